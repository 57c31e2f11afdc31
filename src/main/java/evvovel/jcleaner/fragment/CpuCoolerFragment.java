/*
 * Runs a CPU cooler screen as a chain of ConstraintLayout transitions and animations. initViews
 * registers a battery receiver that keeps the latest temperature, starts a background thread that
 * fills the running-app list, and runs two ring animators. When the inner ring ends, showResult
 * either shows the reading and app list, or jumps to showCoolingResult if a run was recent or no
 * apps were listed. A tap on the cool button (onCoolDown) kills background apps and moves to the
 * cooling layout, then runCoolingAnimation plays snow and progress and hands off to
 * showCoolingResult. After a further transition and a 500 ms delay, showNativeAdLayout shows the
 * final layout with the ad that loadAd stored.
 */
package evvovel.jcleaner.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.transition.AutoTransition;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.List;

import evvovel.jcleaner.BaseFragment;
import evvovel.jcleaner.R;
import evvovel.jcleaner.adapter.CpuCoolerAdapter;
import evvovel.jcleaner.model.IconLabel;
import evvovel.jcleaner.utils.AppUtils;
import evvovel.jcleaner.utils.PrefUtils;
import evvovel.jcleaner.utils.ProcessKiller;

/**
 * The BindView fields are assigned by CpuCoolerFragment_ViewBinding's constructor, which also
 * routes button clicks to onCoolDown.
 */
public class CpuCoolerFragment extends BaseFragment {

    @BindView(R.id.btnCoolDown)
    ImageView btnCoolDown;
    @BindView(R.id.fallSnow)
    ImageView fallSnow;
    @BindView(R.id.lineProgress)
    CircleProgressBar lineProgress;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.snowContainer)
    ScrollView snowContainer;
    @BindView(R.id.solidLineProgress)
    CircleProgressBar solidLineProgress;
    @BindView(R.id.textStatus)
    TextView textStatus;
    @BindView(R.id.textTemp)
    TextView textTemp;
    @BindView(R.id.textTempUnit)
    TextView textTempUnit;
    @BindView(R.id.native_ad)
    TemplateView nativeAdLayout;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.scanCpu)
    ImageView scanCpu;
    @BindView(R.id.constraintLayout)
    ConstraintLayout mConstraintLayout;
    /**
     * Set by onCoolDown and by showCoolingResult, and nothing in this class sets it back to false,
     * so the cooling sequence can start at most once per fragment instance.
     */
    private boolean busy = false;
    private CpuCoolerAdapter adapter;
    /**
     * Assigned by the thread started in initViews and null until that thread finishes; showResult
     * treats null or empty as nothing to cool, and runCoolingAnimation derives its duration from
     * the list size.
     */
    private List<IconLabel> items;
    /**
     * Set by the ad loader callback and left null if no ad arrives, in which case
     * showNativeAdLayout hides the template; destroyed in onDestroyView.
     */
    private UnifiedNativeAd nativeAd = null;
    /**
     * True when PrefUtils reports a recent run under the key that showCoolingResult writes; it
     * shortens the scan to 3 s and skips the app list.
     */
    private boolean optimized;
    /**
     * Written by the battery receiver on the main thread; showResult replaces an implausible reading.
     */
    private int temperature;
    /**
     * Registered in initViews and unregistered in onStop; each battery broadcast overwrites
     * temperature, with integer division so a raw 312 becomes 31, and a missing extra becomes 0,
     * which showResult later replaces.
     */
    BroadcastReceiver temperatureReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The battery temperature is reported in tenths of a degree Celsius.
            temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
        }
    };

    /**
     * Plays the cooling phase: the snow image slides down while solidLineProgress fills and the
     * button spins, all over 200 ms per listed app. Requires items to be non-null, since the
     * duration is read from its size.
     */
    private void runCoolingAnimation() {
        // Height is the screen width scaled by 854/240, e.g. 1080 px wide gives 3843 px; the same
        // value is the slide distance, so the image moves by its own height.
        int scrollEndY = fallSnow.getLayoutParams().height =
                (int) (getResources().getDisplayMetrics().widthPixels * 854f / 240);
        // Reassigning the params makes the view lay itself out again with the new height.
        fallSnow.setLayoutParams(fallSnow.getLayoutParams());
        TranslateAnimation animation = new TranslateAnimation(
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, scrollEndY);
        // Example: 10 listed apps give 2000 ms for both the snow slide and the progress fill, so
        // the two end together.
        final int repeatTime = items.size() * 200;
        animation.setDuration(repeatTime);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removes the whole snow container once the slide has finished.
                snowContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Posting to the container's queue defers the scroll until after the layout requested
        // above; the slide then starts 100 ms later from the bottom of the scroll range.
        snowContainer.post(() -> {
            try {
                snowContainer.fullScroll(ScrollView.FOCUS_DOWN);
                snowContainer.postDelayed(() -> {
                    fallSnow.setVisibility(View.VISIBLE);
                    fallSnow.startAnimation(animation);
                }, 100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // The end of this animator, not the end of the snow slide, is what moves the flow on to
        // the result.
        ValueAnimator progressAnimator = ValueAnimator.ofInt(0, 100);
        progressAnimator.setDuration(repeatTime);
        progressAnimator.addUpdateListener(
                (ValueAnimator animation1) -> solidLineProgress.setProgress((Integer) animation1.getAnimatedValue()));
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation1) {
                super.onAnimationEnd(animation1);
                // Stops the rotation started at the end of this method before the result layout is
                // applied.
                btnCoolDown.clearAnimation();
                showCoolingResult();
            }
        });
        progressAnimator.start();
        Animation rotate = AnimationUtils.loadAnimation(context, R.anim.rotation_anim);
        btnCoolDown.startAnimation(rotate);
    }

    /**
     * Requests one native ad; nothing is shown here, because the callback only stores the ad for
     * showNativeAdLayout to use later.
     */
    private void loadAd() {
        AdLoader.Builder builder = new AdLoader.Builder(context, "ca-app-pub-0000000000000000/0000000000");
        // An ad that arrives after showNativeAdLayout has already run is stored but not displayed
        // by this class.
        builder.forUnifiedNativeAd(unifiedNativeAd -> nativeAd = unifiedNativeAd);
        builder.build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Final step, run 500 ms after the result-2 transition ends: it animates to the
     * fragment_cpu_cooler_result constraints, marks the button as done and shows the stored ad if
     * one loaded.
     */
    private void showNativeAdLayout() {
        // Runs from a delayed handler, so the fragment may have lost its context or its view by then.
        if (context != null && getView() != null) {
            mToolbar.setNavigationIcon(R.drawable.ic_done_white_24dp);
            mToolbar.setTitle("");
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(context, R.layout.fragment_cpu_cooler_result);
            // Must come before applyTo so the transition captures the old positions and animates
            // to the new ones; clone above reads only constraints from that layout, not new views.
            TransitionManager.beginDelayedTransition(mConstraintLayout);
            constraintSet.applyTo(mConstraintLayout);
            btnCoolDown.setImageResource(R.drawable.whitecube_done);
            mConstraintLayout.findViewById(R.id.container).setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));

            if (nativeAd != null) {
                nativeAdLayout.setVisibility(View.VISIBLE);
                // Looks the template up again by the same id the nativeAdLayout field was bound
                // to.
                TemplateView templateView = mConstraintLayout.findViewById(R.id.native_ad);
                templateView.setNativeAd(nativeAd);
            } else {
                nativeAdLayout.setVisibility(View.GONE);
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void showCoolingResult() {
        // Also blocks the cool button when this is reached straight from showResult, where
        // onCoolDown never ran.
        busy = true;
        if (context != null) {
            solidLineProgress.setVisibility(View.GONE);
            ConstraintSet constraintSet2 = new ConstraintSet();
            constraintSet2.clone(context, R.layout.fragment_cpu_cooler_result_2);
            Transition transition2 = new AutoTransition();
            transition2.addListener(new Transition.TransitionListener() {
                @Override
                public void onTransitionEnd(Transition transition) {
                    // Transition callbacks arrive on the main thread, so this Handler binds to the
                    // main looper and the delayed call runs there too.
                    Handler handler = new Handler();
                    handler.postDelayed(CpuCoolerFragment.this::showNativeAdLayout, 500);
                }

                @Override
                public void onTransitionResume(Transition transition) {

                }

                @Override
                public void onTransitionPause(Transition transition) {

                }

                @Override
                public void onTransitionCancel(Transition transition) {

                }

                @Override
                public void onTransitionStart(Transition transition) {

                }
            });
            TransitionManager.beginDelayedTransition(mConstraintLayout, transition2);
            constraintSet2.applyTo(mConstraintLayout);
            btnCoolDown.setPadding(0, 0, 0, 0);
            btnCoolDown.setImageResource(R.drawable.whitecube);
            // Uses the pixel unit because getDimension already returns pixels, so the size is not
            // scaled a second time.
            textStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.normal_text));
            textTemp.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.normal_text));
            textTemp.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            // A recent run: hide the temperature block and show only the label and result text,
            // without writing a new timestamp.
            if (optimized) {
                mConstraintLayout.findViewById(R.id.container).setVisibility(View.GONE);
                btnCoolDown.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
                textTemp.setText("CPU");
                textStatus.setText(R.string.cpu_cooler_result);
            } else {

                // Stores the time under the same key that initViews passes to
                // PrefUtils.isRecentlyChecked to set optimized on later visits.
                PrefUtils.putCurrentTime(context, "optimize_cpu_cooler");
                textStatus.setText(R.string.cpu_cooler_result);
                // Shown value is 5% of the stored reading plus a random amount in [1, 4),
                // truncated; e.g. 40 gives 2 plus that amount, so 3 to 5.
                int newTempVal = (int) (temperature * 0.05 + Math.random() * 3 + 1);
                // 0 selects Celsius; any other value shows Fahrenheit as C × 1.8 + 32, truncated,
                // e.g. 4 °C gives 39 °F.
                if (PrefUtils.getTempUnit(context) == 0) {
                    textTemp.setText(newTempVal + "°C");
                } else {
                    textTemp.setText(((int) (newTempVal * 1.8 + 32)) + "°F");
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            requireContext().unregisterReceiver(temperatureReceiver);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onDestroyView() {
        nativeAdLayout = null;
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroyView();
    }

    /**
     * Carries no ids; the click wiring is done in CpuCoolerFragment_ViewBinding, whose btnCoolDown
     * listener calls this method.
     */
    @OnClick
    public void onCoolDown() {
        // Repeat taps do nothing once busy is set, including taps after the result screen is
        // already showing.
        if (!busy) {
            busy = true;
            // Background apps are killed before any animation starts; the app list on screen is
            // only hidden, not changed.
            ProcessKiller.killBackgroundApps(context);
            // setStatusBarColor exists from API 21, so older devices get only the toolbar color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                requireActivity().getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.red_collapse));
            }
            mToolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.red_collapse));
            // Hides the temperature, status and list views so that only the cooling layout remains
            // visible.
            mConstraintLayout.findViewById(R.id.container).setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            textTemp.setVisibility(View.GONE);
            textTempUnit.setVisibility(View.GONE);
            textStatus.setVisibility(View.GONE);
            solidLineProgress.setProgress(0);
            solidLineProgress.setProgressTextColor(ContextCompat.getColor(context, android.R.color.transparent));
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(context, R.layout.fragment_cpu_cooler_cooling);

            Transition transition = new AutoTransition();
            // The cooling animation starts only after this layout change has finished animating.
            transition.addListener(new Transition.TransitionListener() {
                @Override
                public void onTransitionEnd(Transition transition) {
                    runCoolingAnimation();
                }

                @Override
                public void onTransitionResume(Transition transition) {

                }

                @Override
                public void onTransitionPause(Transition transition) {

                }

                @Override
                public void onTransitionCancel(Transition transition) {

                }

                @Override
                public void onTransitionStart(Transition transition) {

                }
            });
            TransitionManager.beginDelayedTransition(mConstraintLayout, transition);
            constraintSet.applyTo(mConstraintLayout);
            btnCoolDown.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
            btnCoolDown.setImageResource(R.drawable.ic_blower);
        }
    }

    /**
     * Called when the inner scan animator ends; with apps listed and no recent run it shows the
     * reading and app list through fragment_cpu_cooler_result_1, otherwise it goes on to
     * showCoolingResult.
     */
    @SuppressLint("SetTextI18n")
    public void showResult() {
        // Guards against the animator ending after the fragment has been detached.
        if (context == null || !isAdded()) {
            return;
        }
        // Use a plausible value when the battery reading looks invalid. Checked here, on the main
        // thread, after the battery broadcast has been delivered.
        if (temperature <= 10 || temperature >= 80) {
            // The replacement is 40 to 59 after truncation.
            temperature = (int) (40 + 20 * Math.random());
        }
        scanCpu.setVisibility(View.GONE);
        lineProgress.setVisibility(View.GONE);
        solidLineProgress.setVisibility(View.GONE);
        mConstraintLayout.findViewById(R.id.textCpuTemp).setVisibility(View.GONE);
        // A list that is still null, or an empty one, takes the same path as a recent run.
        if (!optimized && items != null && !items.isEmpty()) {
            adapter = new CpuCoolerAdapter(items);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            mRecyclerView.setAdapter(adapter);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                requireActivity().getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.red_collapse));
            }
            mToolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.red_collapse));
            ConstraintSet constraintSet1 = new ConstraintSet();
            constraintSet1.clone(context, R.layout.fragment_cpu_cooler_result_1);
            TransitionManager.beginDelayedTransition(mConstraintLayout);
            constraintSet1.applyTo(mConstraintLayout);

            // Same unit rule as showCoolingResult, e.g. 45 °C shows as 113 °F.
            if (PrefUtils.getTempUnit(context) == 0) {
                textTempUnit.setText("°C");
                textTemp.setText("" + temperature);
            } else {
                textTempUnit.setText("°F");
                textTemp.setText("" + ((int) (temperature * 1.8 + 32)));
            }
            // Above 50 selects result_1, 50 or below selects result_2; the test always uses the
            // Celsius value, whatever unit is displayed.
            if (temperature > 50) {
                textStatus.setText(R.string.cpu_cooler_result_1);
            } else {
                textStatus.setText(R.string.cpu_cooler_result_2);
            }
        } else {
            showCoolingResult();
        }
    }

    @Override
    public void initViews(View view) {
        // The battery broadcast is sticky, so registering delivers the current temperature at
        // once, before showResult reads it at the end of the 3 or 5 second scan.
        requireContext().registerReceiver(temperatureReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        loadAd();
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        // The back arrow resets the status bar color and pops the back stack through
        // BaseFragment.clearBackStack.
        mToolbar.setNavigationOnClickListener(view1 -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                requireActivity().getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.red_collapse));
            }
            super.clearBackStack();
        });
        optimized = PrefUtils.isRecentlyChecked(context, "optimize_cpu_cooler");
        // Loads running apps off the main thread; the result is only assigned here and is read
        // later by showResult and runCoolingAnimation.
        new Thread(() -> {
            items = AppUtils.getRunningAppsLite();
        }).start();

        // The outer ring loops from 0 to 100 every 1.5 s until the inner animator's end stops it.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 100);
        valueAnimator.setRepeatMode(ValueAnimator.RESTART);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setDuration(1500);
        valueAnimator.addUpdateListener((ValueAnimator animation) -> lineProgress.setProgress((Integer) animation.getAnimatedValue()));
        valueAnimator.start();

        ValueAnimator valueAnimatorInner = ValueAnimator.ofInt(0, 100);
        // Scan length is 3 s after a recent run and 5 s otherwise.
        if (optimized) {
            valueAnimatorInner.setDuration(3000);
        } else {
            valueAnimatorInner.setDuration(5000);
        }
        valueAnimatorInner.addUpdateListener((ValueAnimator animation) -> solidLineProgress.setProgress((Integer) animation.getAnimatedValue()));
        valueAnimatorInner.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // end() ends the infinitely repeating outer animator before showResult changes the
                // layout.
                valueAnimator.end();
                showResult();
            }
        });
        valueAnimatorInner.start();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cpu_cooler;
    }

}
