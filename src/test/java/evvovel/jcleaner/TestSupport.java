/*
 * Gives Robolectric tests a started MainActivity plus the installed apps, launcher entries, usage
 * stats and service bindings that a real device would supply, and helpers to click and read its
 * screens. start() registers a binder for each of the three services before it builds the
 * activity. idle() and waitFor() move the main looper clock forward so that posted work runs.
 * Other helpers take the Fragment returned by screen() and find views inside its root view by id.
 */
package evvovel.jcleaner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.io.File;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import evvovel.jcleaner.service.CleanJunkService;
import evvovel.jcleaner.service.CpuCoolerService;
import evvovel.jcleaner.service.PhoneBoostService;

/**
 * Starts the app as a phone would and gives it the apps, usage and bindings that the system gives.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Does the system's part of binding each service: hands the service's own binder. */
    public static MainActivity start() {
        // These are registered before the activity is built, so that any bindService call made
        // while setup() runs onCreate, onStart and onResume resolves to these binders and does not
        // fail.
        bind(PhoneBoostService.class);
        bind(CleanJunkService.class);
        bind(CpuCoolerService.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This runs the main-looper tasks that are due within the next 100 ms, which covers work
        // posted during setup.
        idle(100);
        return activity;
    }

    private static void bind(Class<? extends Service> serviceClass) {
        // create() runs the service's onCreate, and onBind then supplies the binder that clients
        // will receive.
        Service service = Robolectric.buildService(serviceClass).create().get();
        Intent intent = new Intent(context(), serviceClass);
        // The shadow application pairs this intent with the component and binder, so a bindService
        // call with an equal intent receives them.
        shadowOf((android.app.Application) context()).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName(context(), serviceClass), service.onBind(intent));
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    public static void waitFor(BooleanSupplier condition) {
        // There are at most 200 rounds. Each round moves looper time forward 100 ms and sleeps 20
        // ms of real time for other threads, so a failure comes after about 20 s of looper time
        // and at least 4 s of wall time.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle(100);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The condition is checked once more after the loop, so a timeout is reported as an
        // assertion failure rather than passing silently.
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    public static void installLauncherApp(String packageName, String label) {
        // The app is installed with no flags, no APK path and an install time of 0.
        installLauncherApp(packageName, label, 0, null, 0);
    }

    /** Installs an app with a launcher activity, its flags, its APK file and its install time. */
    public static void installLauncherApp(String packageName, String label, int flags, File apk, long installTime) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.firstInstallTime = installTime;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        // A null apk leaves publicSourceDir null.
        info.applicationInfo.publicSourceDir = apk == null ? null : apk.getPath();
        ActivityInfo activity = new ActivityInfo();
        // The activity name is the package plus ".Main", for example "com.example.app.Main".
        activity.name = packageName + ".Main";
        activity.packageName = packageName;
        // The activity shares the package's ApplicationInfo, so the label and flags seen through
        // the activity match the package.
        activity.applicationInfo = info.applicationInfo;
        shadowOf(context().getPackageManager()).installPackage(info);
        shadowOf(context().getPackageManager()).addOrUpdateActivity(activity);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // With this filter, an ACTION_MAIN and CATEGORY_LAUNCHER query resolves to this activity.
        shadowOf(context().getPackageManager()).addIntentFilterForActivity(
                new ComponentName(packageName, activity.name), launcher);
    }

    /** Adds one more launcher entry of an installed app, with its own label, as a second launcher activity gives. */
    public static void addLauncherEntry(String packageName, CharSequence label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Second";
        // This reads the info stored by installLauncherApp, so the package must already be
        // installed.
        info.activityInfo.applicationInfo = shadowOf(context().getPackageManager()).getInternalMutablePackageInfo(packageName).applicationInfo;
        // The label is set on the ResolveInfo, not on the application, so this entry shows its own
        // name while the first entry keeps the app label.
        info.nonLocalizedLabel = label;
        Intent launcher = new Intent(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(launcher, info);
    }

    /** Marks the app as used in the last hour, as the usage stats of a running app show. */
    public static void addUsageStats(String packageName) {
        // The usage window runs from one hour (3,600,000 ms) before now up to now.
        long now = System.currentTimeMillis();
        UsageStatsManager manager = context().getSystemService(UsageStatsManager.class);
        shadowOf(manager).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                        .setPackageName(packageName)
                        .setFirstTimeStamp(now - 3_600_000)
                        .setLastTimeStamp(now)
                        .build());
    }

    public static Fragment screen(MainActivity activity) {
        // This returns the fragment placed in the activity's content container, or null if none is
        // there.
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    public static void clickTile(MainActivity activity, int tileId) {
        activity.findViewById(tileId).performClick();
        idle(100);
    }

    public static void clickBack(Fragment screen) {
        Toolbar toolbar = screen.getView().findViewById(R.id.toolbar);
        // Every ImageButton child of the toolbar is clicked, which includes the navigation (up)
        // button; any other ImageButton children are clicked as well.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton) {
                child.performClick();
            }
        }
        idle(100);
    }

    public static View find(Fragment screen, int id) {
        return screen.getView().findViewById(id);
    }

    public static boolean shown(Fragment screen, int id) {
        View view = find(screen, id);
        // A view counts as shown only if it exists, is visible itself, has all ancestors visible
        // and is attached.
        return view != null && view.isShown();
    }

    /** The texts that the shown rows of a list hold in the given view. */
    public static Set<String> rowTexts(ViewGroup list, int id) {
        Set<String> texts = new HashSet<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only rows that exist as child views are counted, and duplicate texts collapse into
            // one entry because a Set is used.
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    public static String text(Fragment screen, int id) {
        return ((TextView) find(screen, id)).getText().toString();
    }
}
