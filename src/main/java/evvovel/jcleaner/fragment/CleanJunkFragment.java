/*
 * Runs the junk scan-and-clean screen through the bound CleanJunkService and its callbacks. If a
 * clean was recorded recently, initViews shows an empty result after 2 seconds. Otherwise it
 * builds four junk groups and binds the service, and the connection starts the scan. Scan
 * callbacks update the counters; showScanResult totals the groups into junkSize and either ends
 * early or animates to the list, where selection changes add or subtract sizes. doClearJunk
 * animates to the cleaning layout and starts cleaning when the transition ends; onCleanFinished
 * records the time and schedules showResult, which leads on to showSummary.
 */
package evvovel.jcleaner.fragment;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.transition.AutoTransition;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;

import java.util.ArrayList;
import java.util.List;

import evvovel.jcleaner.BaseFragment;
import evvovel.jcleaner.R;
import evvovel.jcleaner.adapter.CleanJunkAdapter;
import evvovel.jcleaner.model.ItemGroup;
import evvovel.jcleaner.model.ValueLabel;
import evvovel.jcleaner.service.CleanJunkService;
import evvovel.jcleaner.utils.PrefUtils;
import evvovel.jcleaner.utils.SizeFormatter;

public class CleanJunkFragment extends BaseFragment implements CleanJunkService.CleanListener {

    @BindView(R.id.btn_clean)
    ImageView btnClean;

    @BindView(R.id.image_cleaning)
    ImageView imageCleaning;

    @BindView(R.id.image_scanning)
    ImageView imageScanning;

    @BindView(R.id.constraint_layout)
    ConstraintLayout mConstraintLayout;

    @BindView(R.id.list_items)
    RecyclerView mRecyclerView;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.my_template)
    TemplateView nativeAdLayout;

    @BindView(R.id.text_junk_size)
    TextView textJunkSize;

    @BindView(R.id.text_status)
    TextView textStatus;

    @BindView(R.id.text_unit_size)
    TextView textUnitSize;

    private CleanJunkAdapter junkAdapter;
    private List<ItemGroup> junkItems;
    private CleanJunkService junkService;
    private Animation scanAnimation;

    /**
     * Set from bindService's return and cleared after each unbindService, so clearBackStack and
     * onDestroyView never unbind twice.
     */
    private boolean serviceBound = false;
    /**
     * Size shown on screen: first the summed scan totals, then adjusted by selection, then
     * replaced by the cleaned size in onCleanFinished; zero makes showResult show the app name
     * instead of a number.
     */
    private long junkSize = 0L;
    /**
     * Assigned only by the ad loader's success callback; if it is still null at summary time, the
     * ad template is hidden.
     */
    private UnifiedNativeAd nativeAd = null;

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The service's binder must be a CleanBinder for this cast; the listener is set before
            // startScanning so the first scan callbacks reach this fragment.
            junkService = ((CleanJunkService.CleanBinder) service).getService();
            junkService.setListener(CleanJunkFragment.this);
            junkService.startScanning();
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clears the listener so the service keeps no reference to this fragment; the
            // connection itself is not unbound here.
            junkService.setListener(null);
            junkService = null;
            serviceBound = false;
        }
    };

    @SuppressLint({"SetTextI18n", "DefaultLocale"})
    private void showResult() {
        if (context != null) {
            textStatus.setVisibility(View.INVISIBLE);
            imageCleaning.setVisibility(View.INVISIBLE);
            imageCleaning.clearAnimation();
            mConstraintLayout.findViewById(R.id.image_summary).setVisibility(View.VISIBLE);

            ConstraintSet set = new ConstraintSet();
            set.clone(context, R.layout.layout_clean_junk_summary);

            AutoTransition transition = new AutoTransition();
            transition.addListener(new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(Transition transition) {
                }

                @Override
                public void onTransitionEnd(Transition transition) {
                    // Passes junkSize as it stands when the delay expires.
                    new Handler().postDelayed(() -> showSummary(junkSize), 500);
                }

                @Override
                public void onTransitionCancel(Transition transition) {
                }

                @Override
                public void onTransitionPause(Transition transition) {
                }

                @Override
                public void onTransitionResume(Transition transition) {
                }
            });

            TransitionManager.beginDelayedTransition(mConstraintLayout, transition);
            set.applyTo(mConstraintLayout);

            textJunkSize.setTextColor(ContextCompat.getColor(context, R.color.accent));
            textJunkSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp100));
            textUnitSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp100));

            // Example: junkSize 0 shows an empty number with the app name as unit; otherwise
            // SizeFormatter's ratio is printed with one decimal in the default locale, so 2.46
            // becomes 2.5.
            if (junkSize == 0L) {
                textJunkSize.setText("");
                textUnitSize.setText(R.string.app_name);
            } else {
                ValueLabel valueLabel = SizeFormatter.toSizeResult(junkSize);
                textJunkSize.setText(String.format("%.1f", valueLabel.ratio));
                textUnitSize.setText(valueLabel.text + " " + getString(R.string.clean_junk_summary));
            }
        }
    }

    /**
     * Requests one native ad; only the success callback assigns nativeAd, so a failed load leaves
     * it null and showSummary hides the template.
     */
    private void loadAd() {
        AdLoader.Builder builder = new AdLoader.Builder(context, "YOUR_AD_UNIT_ID");
        builder.forUnifiedNativeAd(ad -> nativeAd = ad);
        builder.build().loadAd(new AdRequest.Builder().build());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_clean_junk;
    }

    @Override
    public void onDestroyView() {
        // leaving by the system's back, or before the service was connected, also releases it
        if (serviceBound) {
            context.unbindService(serviceConnection);
            serviceBound = false;
        }
        // The loaded ad is destroyed together with the view it was shown in.
        nativeAdLayout = null;
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroyView();
    }

    @OnClick
    public void doClearJunk() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requireActivity().getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
        }
        mToolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
        mConstraintLayout.findViewById(R.id.layout_banner).setVisibility(View.GONE);
        mConstraintLayout.findViewById(R.id.segment).setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);

        btnClean.setVisibility(View.GONE);

        if (junkService != null && junkService.getCacheTotal() > 0) {
            ConstraintSet set = new ConstraintSet();
            set.clone(context, R.layout.layout_clean_junk_clean);

            AutoTransition transition = new AutoTransition();
            transition.addListener(new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(Transition transition) {
                }

                @Override
                public void onTransitionEnd(Transition transition) {
                    // Cleaning starts only after the layout change finishes; junkItems carries the
                    // groups with their enabled flags as last set through the list.
                    junkService.startCleaning(junkItems);
                }

                @Override
                public void onTransitionCancel(Transition transition) {
                }

                @Override
                public void onTransitionPause(Transition transition) {
                }

                @Override
                public void onTransitionResume(Transition transition) {
                }
            });

            TransitionManager.beginDelayedTransition(mConstraintLayout, transition);
            set.applyTo(mConstraintLayout);
            textStatus.setText(R.string.clean_junk_cleaning);
            textStatus.setTextColor(ContextCompat.getColor(context, R.color.primary));
            textJunkSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp80));
            textUnitSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp60));
            textStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp16));

            imageCleaning.startAnimation(
                    AnimationUtils.loadAnimation(context, R.anim.progress_rotation));
            imageCleaning.setVisibility(View.VISIBLE);
        } else {

            showResult();
        }
    }

    @Override
    public void clearBackStack() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requireActivity().getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
        }
        if (serviceBound) {
            context.unbindService(serviceConnection);
            serviceBound = false;
        }
        super.clearBackStack();
    }

    @Override
    public void initViews(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requireActivity().getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
        }
        loadAd();

        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener(v -> clearBackStack());

        // Loaded once here and started in onScanStart.
        scanAnimation = AnimationUtils.loadAnimation(context, R.anim.progress_inifity_rotation);
        // Cleaned recently: skip the scan and show the empty result
        if (PrefUtils.isRecentlyChecked(context, "optimize_junk_files")) {

            // The key matches the one onCleanFinished stores. No scan runs in this branch, so on a
            // fresh fragment junkSize is still 0, passes the check and the empty result is shown
            // after 2000 ms.
            new Handler().postDelayed(() -> {
                mConstraintLayout.findViewById(R.id.junk_loading_results).setVisibility(View.GONE);
                imageScanning.setVisibility(View.GONE);
                imageScanning.clearAnimation();
                if (junkSize < 1024000L) {
                    junkSize = 0L;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        requireActivity().getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                    }
                    mToolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                    mConstraintLayout.findViewById(R.id.segment).setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.GONE);

                    btnClean.setVisibility(View.GONE);
                    showResult();
                }
            }, 2000L);
        } else {

            // Groups appear in insertion order; their ids run 1, 2, 4, 3, so an id is not the row
            // position.
            junkItems = new ArrayList<>();
            junkItems.add(new ItemGroup(1, getString(R.string.junk_cache_residual),
                    false));
            junkItems.add(new ItemGroup(2, getString(R.string.junk_cache_running),
                    false));
            junkItems.add(new ItemGroup(4, getString(R.string.junk_cache_trash),
                    false));
            junkItems.add(new ItemGroup(3, getString(R.string.junk_cache_apk),
                    false));
            // Null saved state means expansion starts fresh; the RecyclerView receives the
            // manager's wrapped adapter rather than junkAdapter itself, so expanding and
            // collapsing go through the manager.
            RecyclerViewExpandableItemManager itemManager = new RecyclerViewExpandableItemManager(null);
            junkAdapter = new CleanJunkAdapter(context, itemManager, junkItems);
            junkAdapter.setListener(new CleanJunkAdapter.JunkSelectionListener() {
                @Override
                public void onSelectedSizeChanged(long sizeDiff, boolean isChecked) {
                    if (isChecked) {
                        junkSize += sizeDiff;
                    } else {
                        junkSize -= sizeDiff;
                    }
                    ValueLabel valueLabel = SizeFormatter.toSizeResult(junkSize);
                    textJunkSize.setText(String.format("%.1f", valueLabel.ratio));
                    textUnitSize.setText(valueLabel.text);
                }

                @Override
                public void onSelectionChanged() {
                    // The button shows while any group is enabled; INVISIBLE rather than GONE
                    // keeps its space in the layout.
                    boolean hasItemSelected = false;
                    for (ItemGroup item : junkItems) {
                        if (item.enabled) {
                            hasItemSelected = true;
                            break;
                        }
                    }

                    if (hasItemSelected) {
                        btnClean.setVisibility(View.VISIBLE);
                    } else {
                        btnClean.setVisibility(View.INVISIBLE);
                    }
                }
            });

            mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            mRecyclerView.setAdapter(itemManager.createWrappedAdapter(junkAdapter));
            ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            itemManager.attachRecyclerView(mRecyclerView);

            // BIND_AUTO_CREATE creates the service if needed; scanning begins in
            // onServiceConnected. Bound from here on, so leaving before the connection unbinds.
            serviceBound = context.bindService(new Intent(context, CleanJunkService.class), serviceConnection,
                    Context.BIND_AUTO_CREATE);
        }
    }

    @SuppressLint({"SetTextI18n", "DefaultLocale"})
    private void showScanResult(List<ItemGroup> results) {
        if (getView() != null) {
            mConstraintLayout.findViewById(R.id.junk_loading_results).setVisibility(View.GONE);
            imageScanning.setVisibility(View.GONE);
            imageScanning.clearAnimation();

            // Example: groups of 300,000 and 500,000 add 800,000; that is below 1,024,000, so
            // junkSize is reset to 0 and the empty result is shown without the list.
            for (ItemGroup item : results) {
                junkSize += item.totalSize;
            }
            // Too little junk found: treat it as nothing to clean
            if (junkSize < 1024000L) {
                junkSize = 0L;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    requireActivity().getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                }
                mToolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                mConstraintLayout.findViewById(R.id.segment).setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);

                btnClean.setVisibility(View.GONE);
                showResult();
                return;
            }

            ConstraintSet set = new ConstraintSet();
            set.clone(context, R.layout.layout_clean_junk_scanned);

            AutoTransition transition = new AutoTransition();
            transition.addListener(new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(Transition transition) {
                }

                @Override
                public void onTransitionEnd(Transition transition) {
                    // Fragment.getResources throws IllegalStateException once the fragment is
                    // detached, so fixed dip sizes are used in that case.
                    try {
                        textJunkSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp70));
                        textUnitSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp20));
                        textStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp60));
                    } catch (Exception exception) {
                        textJunkSize.setTextSize(
                                TypedValue.COMPLEX_UNIT_DIP,
                                56
                        );
                        textUnitSize.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                        textStatus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    }
                    mConstraintLayout.findViewById(R.id.layout_banner).setVisibility(View.VISIBLE);
                }

                @Override
                public void onTransitionCancel(Transition transition) {
                }

                @Override
                public void onTransitionPause(Transition transition) {
                }

                @Override
                public void onTransitionResume(Transition transition) {
                }
            });

            TransitionManager.beginDelayedTransition(mConstraintLayout, transition);
            set.applyTo(mConstraintLayout);

            // Refilled in place, keeping the same list object that was passed to CleanJunkAdapter
            // and is later given to startCleaning.
            junkItems.clear();
            junkItems.addAll(results);
            junkAdapter.notifyDataSetChanged();


            // The counter shows the service's own total, read separately from the junkSize summed
            // above.
            ValueLabel valueLabel = SizeFormatter.toSizeResult(
                    junkService != null ? junkService.getCacheTotal() : 0L);


            textStatus.setTextColor(ContextCompat.getColor(context, R.color.accent));

            textStatus.setText(getString(R.string.clean_junk_counter) + " " + String.format("%.1f", valueLabel.ratio) + " " + valueLabel.text);

        }
    }

    private void showSummary(long junkSize) {
        // Both checks guard this delayed call from showResult, which may land after the view is
        // gone. It switches to the finish layout and close icon, and shows the ad template only if
        // an ad arrived.
        if (context != null && getView() != null) {
            mToolbar.setNavigationIcon(R.drawable.ic_close_white);
            mToolbar.setTitle("");

            ConstraintSet set = new ConstraintSet();
            set.clone(context, R.layout.layout_clean_junk_finish);

            TransitionManager.beginDelayedTransition(mConstraintLayout);
            set.applyTo(mConstraintLayout);
            ((ImageView) mConstraintLayout.findViewById(R.id.image_summary)).setImageResource(R.drawable.noti_icon);

            mConstraintLayout.findViewById(R.id.segment).setBackgroundColor(ContextCompat.getColor(context, R.color.accent));
            TemplateView temp = mConstraintLayout.findViewById(R.id.my_template);

            if (nativeAd != null) {
                nativeAdLayout.setVisibility(View.VISIBLE);
                temp.setNativeAd(nativeAd);
            } else {
                nativeAdLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onScanStart(Context context) {
        // Starts the endless rotation loaded in initViews; showScanResult clears it.
        imageScanning.startAnimation(scanAnimation);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onScanProgress(Context context, String path, int category, String size) {
        // The number shown is the service's running total, formatted to one decimal.
        textStatus.setText(path);

        ValueLabel valueLabel = SizeFormatter.toSizeResult(
                junkService != null ? junkService.getCacheTotal() : 0L
        );
        textJunkSize.setText(String.format("%.1f", valueLabel.ratio));
        textUnitSize.setText(valueLabel.text);
    }

    @Override
    public void onScanFinished(Context context, List<ItemGroup> results) {
        showScanResult(results);
    }

    @Override
    public void onCleanStart(Context context) {
    }

    @Override
    public void onCleanFinished(Context context, long cleanedSize) {
        Handler handler = new Handler();
        // Stores the time under the key isRecentlyChecked reads, so reopening the screen soon
        // afterwards skips the scan.
        PrefUtils.putCurrentTime(context, "optimize_junk_files");


        handler.postDelayed(() -> {
            // After 1000 ms junkSize becomes the cleaned amount, which showResult then displays.
            junkSize = cleanedSize;
            showResult();
        }, 1000L);

    }
}
