/*
 * Runs a one-screen memory boost: binding to PhoneBoostService starts a scan, and its finished
 * callback either jumps straight to the result or fills a checkable list of processes. The Clear
 * button kills the checked packages' background processes, then the card animates to a result view
 * that holds a native ad. Each stage clones a different layout into a ConstraintSet and applies it
 * to mConstraintLayout inside a transition, so the views bound once are reused at every stage.
 * selectedSize is the shared running total: it is summed from the scan, adjusted by row taps, then
 * shown and saved on the result. serviceBound tracks the binding so the back arrow and
 * onDestroyView unbind at most once.
 */
package evvovel.jcleaner.fragment;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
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
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

import evvovel.jcleaner.BaseFragment;
import evvovel.jcleaner.R;
import evvovel.jcleaner.adapter.CleanMemoryAdapter;
import evvovel.jcleaner.model.SortableItem;
import evvovel.jcleaner.model.ValueLabel;
import evvovel.jcleaner.service.PhoneBoostService;
import evvovel.jcleaner.utils.PrefUtils;
import evvovel.jcleaner.utils.SizeFormatter;

public class PhoneBoostFragment extends BaseFragment implements PhoneBoostService.BoostListener {

    @BindView(R.id.v_card)
    ConstraintLayout mConstraintLayout;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.fl_adplaceholder)
    TemplateView nativeAdLayout;

    @BindView(R.id.text_size)
    TextView textSize;

    @BindView(R.id.text_status)
    TextView textStatus;

    @BindView(R.id.text_unit)
    TextView textUnit;

    @BindView(R.id.btn_clear)
    ImageView btnClear;

    /**
     * Rows for the list; onBoostFinished refills this same list instance and then calls
     * notifyDataSetChanged, and row taps read items from it by adapter position.
     */
    private List<SortableItem> processes = new ArrayList<>();

    /**
     * True while a bind to PhoneBoostService is held; the return value of bindService sets it, and
     * each unbind path checks it and clears it, so unbindService is not called twice.
     */
    private boolean serviceBound = false;

    private PhoneBoostService phoneBoostService;

    private CleanMemoryAdapter adapter;

    /**
     * Size total of the rows counted as selected. It starts as the sum of every scanned item and
     * rises or falls with each row tap: items of 100 and 40 start it at 140, and unchecking the 40
     * row leaves 100.
     */
    private long selectedSize;

    /**
     * Latches on the first Clear tap, and again in showCleanedResult, so later taps skip the
     * animation and the kill pass; nothing in this class sets it back to false.
     */
    private boolean cleaning = false;

    /**
     * Read once in initViews from the optimize_phone_boost key, which showCleanedResult stamps
     * with the current time after a real clean; when true, onBoostFinished skips the list and
     * shows the already-optimized result.
     */
    private boolean optimizeEnabled;

    /**
     * Filled asynchronously by the loader callback in loadNativeAd; it stays null until an ad
     * arrives, and in that case showResultView hides the ad slot.
     */
    private UnifiedNativeAd nativeAd = null;

    /**
     * Connecting registers this fragment as the boost listener and only then starts the scan, so
     * no scan runs unless the bind succeeds.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            PhoneBoostService.BoostBinder boostBinder = (PhoneBoostService.BoostBinder) service;
            phoneBoostService = boostBinder.getService();
            phoneBoostService.setListener(PhoneBoostFragment.this);
            phoneBoostService.startBoost();

            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Drops the listener before the service reference, so no later callback reaches this
            // fragment.
            phoneBoostService.setListener(null);
            phoneBoostService = null;

            serviceBound = false;
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_phone_boost;
    }

    @Override
    public void onDestroyView() {
        // leaving by the system's back, or before the service was connected, also releases it
        if (serviceBound) {
            requireActivity().unbindService(serviceConnection);
            serviceBound = false;
        }
        // The ad view reference is dropped and the loaded ad destroyed before super.onDestroyView
        // runs.
        nativeAdLayout = null;
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroyView();
    }

    /**
     * Bound to btn_clear. It swaps the card to the clean-animation layout over 200 ms and strips
     * the button's background and padding so only its icon spins. It then starts the kill pass.
     */
    @OnClick(R.id.btn_clear)
    void doCleanMemory() {

        if (!cleaning) {
            cleaning = true;
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(context, R.layout.fragment_clean_memory_animation_view);

            AutoTransition transition = new AutoTransition();
            transition.setDuration(200);
            TransitionManager.beginDelayedTransition(mConstraintLayout, transition);
            constraintSet.applyTo(mConstraintLayout);

            btnClear.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
            btnClear.setPadding(0, 0, 0, 0);
            btnClear.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotate));
            startCleanAnimation();
        }
    }

    /**
     * Starts the ad load first, so the ad can arrive during the scan. It then wires the toolbar
     * and the list and binds the service, whose connection begins the scan.
     */
    @SuppressLint({"DefaultLocale", "SetTextI18n"})
    @Override
    public void initViews(View view) {

        loadNativeAd();

        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        // The back arrow restores the primary status bar colour, unbinds if still bound, and pops
        // the back stack through BaseFragment.
        mToolbar.setNavigationOnClickListener(view1 -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                requireActivity().getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.colorPrimary));
            }
            if (serviceBound) {
                requireActivity().unbindService(serviceConnection);
                serviceBound = false;
            }

            super.clearBackStack();
        });

        optimizeEnabled = PrefUtils.isRecentlyChecked(context, "optimize_phone_boost");

        adapter = new CleanMemoryAdapter(processes);
        // A row tap flips the item's checked state and moves selectedSize by its size, then
        // redraws the total rounded to whole units, so a ratio of 1.6 shows as 2.
        adapter.setListener(position -> {
            SortableItem item = processes.get(position);

            boolean checked = !item.isChecked();
            item.setChecked(checked);
            adapter.notifyItemChanged(position);

            if (checked) {
                selectedSize += item.getSize();
            } else {
                selectedSize -= item.getSize();
            }
            textSize.setText(getString(R.string.memory_freed) + String.format("%.0f", SizeFormatter.toSizeResult(selectedSize).ratio));
            // rows may weigh 0 bytes (from Android O on no other app's memory is measured), so
            // Clear follows the checked rows rather than the size
            boolean anyChecked = false;
            for (SortableItem process : processes) {
                anyChecked |= process.isChecked();
            }
            if (!anyChecked) {
                btnClear.setVisibility(View.INVISIBLE);
            } else {
                btnClear.setVisibility(View.VISIBLE);
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(adapter);

        // The progress ring spins until onBoostFinished clears its animation.
        mConstraintLayout.findViewById(R.id.progress_boost).startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotate));

        //Call service to optimize
        Intent serviceIntent = new Intent(getContext(), PhoneBoostService.class);
        // BIND_AUTO_CREATE creates the service if needed; a false return leaves serviceBound
        // false, so no unbind is attempted later.
        serviceBound = requireActivity().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

        // Writes the shortcut_boost flag only when it is not already set.
        if (!PrefUtils.getFlag(context, "shortcut_boost")) {
            PrefUtils.putTrue(context, "shortcut_boost");
        }

    }

    @Override
    public void onBoostProgress(Context context, int progress, int max) {

    }

    /**
     * Receives the scan result. It returns early once the fragment has no context or is no longer
     * added, because the callback can arrive after the user has left. It reads this.context, not
     * the context parameter.
     */
    @SuppressLint({"SetTextI18n", "DefaultLocale"})
    @Override
    public void onBoostFinished(Context context, List<SortableItem> items) {

        if (this.context == null || !isAdded()) {
            return;
        }

        mConstraintLayout.findViewById(R.id.progress_boost).clearAnimation();
        mConstraintLayout.findViewById(R.id.icon_loading).setVisibility(View.GONE);
        // When the stamp is recent or the scan found nothing, the list is skipped and the cleaned
        // result is shown at once.
        if (optimizeEnabled || items.isEmpty()) {
            mConstraintLayout.findViewById(R.id.progress_boost).setVisibility(View.GONE);
            showCleanedResult();

        } else {
            // Replaces the rows in place and restarts the total from the sum of all scanned sizes.
            this.processes.clear();
            this.processes.addAll(items);
            selectedSize = 0;
            for (SortableItem item : items) {
                selectedSize += item.getSize();
            }

            adapter.notifyDataSetChanged();

            // Swaps the card to the list layout; the ring is hidden and the list revealed only
            // when the transition ends, so neither changes mid-animation.
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(this.context, R.layout.fragment_phone_boost_real_item);

            AutoTransition transition = new AutoTransition();
            transition.addListener(new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(Transition transition) {

                }

                @Override
                public void onTransitionEnd(Transition transition) {
                    mConstraintLayout.findViewById(R.id.progress_boost).setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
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
            constraintSet.applyTo(mConstraintLayout);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                requireActivity().getWindow().setStatusBarColor(ContextCompat.getColor(this.context, R.color.colorPrimary));
            }
            mToolbar.setBackgroundColor(ContextCompat.getColor(this.context, R.color.colorPrimary));

            // Formats the total once for both the status line and the big number; a ratio of 245.3
            // prints as 245 next to the label text.
            ValueLabel inuse = SizeFormatter.toSizeResult(selectedSize);

            textStatus.setText(getString(R.string.active_services) + " " + String.format("%.0f", inuse.ratio) + " " + inuse.text);
            textStatus.setTextColor(ContextCompat.getColor(this.context, R.color.colorWhite));

            textSize.setText(String.format("%.0f", inuse.ratio));
            textUnit.setText(inuse.text);
            textSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_huge));
            textUnit.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_medium));
            textStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_status));
        }

    }

    /**
     * Final stage, reached 500 ms after the cleaned-result transition ends; the context and view
     * checks keep it off the views if the fragment went away during that delay. It applies the
     * resulted layout, sets the OK icon and white background, and fills the ad slot only if an ad
     * has loaded by now.
     */
    private void showResultView() {
        if (context != null && getView() != null) {
            mToolbar.setNavigationIcon(R.drawable.ic_navigation_optimize_item_details_black); //Change Navigation Button
            mToolbar.setTitle("");

            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(context, R.layout.fragment_phone_boost_resulted_item);

            TransitionManager.beginDelayedTransition(mConstraintLayout);
            constraintSet.applyTo(mConstraintLayout);
            ((ImageView) mConstraintLayout.findViewById(R.id.icon_result)).setImageResource(R.drawable.result_status_ok); //Change Result Icon
            mConstraintLayout.findViewById(R.id.view_result_background).setBackgroundColor(ContextCompat.getColor(context, R.color.colorWhite)); //Change Result Background Color


            // The ad slot is filled only here, so an ad arriving after this point is not shown.
            if (nativeAd != null) {
                nativeAdLayout.setVisibility(View.VISIBLE);
                ((TemplateView) mConstraintLayout.findViewById(R.id.fl_adplaceholder)).setNativeAd(nativeAd);

            } else {
                nativeAdLayout.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Reached from onBoostFinished without a clean, or 2 s after the kill pass. It hides the
     * scan-stage views at once, then transitions to the cleaned layout. When that transition ends
     * it hides the button and the clean icon and schedules showResultView 500 ms later.
     */
    private void showCleanedResult() {

        if (getContext() == null || !isAdded()) {
            return;
        }

        // Set here as well, so a Clear tap can't start a kill pass once the result is showing.
        cleaning = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requireActivity().getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.colorPrimary));
        }
        mToolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        btnClear.clearAnimation();
        mConstraintLayout.findViewById(R.id.text_memory).setVisibility(View.GONE);
        mConstraintLayout.findViewById(R.id.icon_memory).setVisibility(View.GONE);
        mConstraintLayout.findViewById(R.id.view_result_background).setVisibility(View.GONE);
        mConstraintLayout.findViewById(R.id.text_title).setVisibility(View.GONE);
        textStatus.setVisibility(View.INVISIBLE);
        mRecyclerView.setVisibility(View.INVISIBLE);

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(context, R.layout.fragment_clean_memory_resulted_item);

        AutoTransition transition = new AutoTransition();
        transition.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {

            }

            @Override
            public void onTransitionEnd(Transition transition) {
                btnClear.setVisibility(View.GONE);
                mConstraintLayout.findViewById(R.id.icon_clean_memory).setVisibility(View.GONE);
                (new Handler()).postDelayed(() -> showResultView(), 500);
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
        constraintSet.applyTo(mConstraintLayout);
        // With a recent stamp it only reports the phone as already optimized. Otherwise it stamps
        // the time and saves selectedSize, and initViews reads that stamp through
        // isRecentlyChecked on a later visit.
        if (optimizeEnabled) {
            textSize.setText("");
            textUnit.setText(R.string.memory_optimized);
        } else {
            PrefUtils.putCurrentTime(context, "optimize_phone_boost");
            PrefUtils.saveOptimizedMemorySize(context, selectedSize);
            textSize.setText(getString(R.string.memory_freed) + String.format(" %.0f", SizeFormatter.toSizeResult(selectedSize).ratio));
            textUnit.setText(SizeFormatter.toSizeResult(selectedSize).text + " " + getString(R.string.memory));
        }
        textSize.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
        textSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_big));
        textUnit.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_big));
    }

    /**
     * Asks ActivityManager to kill background processes for each checked package; this needs the
     * KILL_BACKGROUND_PROCESSES permission. The result follows after a fixed 2 s delay, however
     * many packages were checked.
     */
    private void startCleanAnimation() {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (SortableItem item : processes) {
            if (item.isChecked()) {
                activityManager.killBackgroundProcesses(item.getPackageName());
            }
        }
        (new Handler()).postDelayed(() -> showCleanedResult(), 2000);
    }


    /**
     * Requests one unified native ad; the callback only stores it, and it is displayed later by
     * showResultView.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(context, "ca-app-pub-0000000000000000/0000000000");
        builder.forUnifiedNativeAd(unifiedNativeAd -> nativeAd = unifiedNativeAd);
        builder.build().loadAd(new AdRequest.Builder().build());
    }
}
