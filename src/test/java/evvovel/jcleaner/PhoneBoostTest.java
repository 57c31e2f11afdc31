/*
 * Robolectric tests of the phone boost screen and of the helpers behind it. Apps are installed
 * with launcher entries and usage stats; the screen tests check the list, selection, clearing, the
 * optimized state on a second visit and the release of the bound service, while others call
 * AppUtils and ProcessKiller directly. The last test starts real host processes under an
 * application uid, so it needs Linux, setpriv and the right to switch uid.
 */
package evvovel.jcleaner;

import static evvovel.jcleaner.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.SpannableString;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import evvovel.jcleaner.fragment.MainFragment;
import evvovel.jcleaner.model.SortableItem;
import evvovel.jcleaner.utils.AppUtils;
import evvovel.jcleaner.utils.PrefUtils;
import evvovel.jcleaner.utils.ProcessKiller;

@RunWith(RobolectricTestRunner.class)
public class PhoneBoostTest {

    /**
     * Host processes started by the last test, kept so each can be stopped after the test, even
     * one that fails.
     */
    private final List<Process> processes = new ArrayList<>();

    @After
    public void stopProcesses() {
        // Each process sleeps for a minute; stopping it keeps it out of later scans of /proc.
        processes.forEach(Process::destroyForcibly);
    }

    @Test
    public void listsRunningAppsClearsThemAndThenShowsTheOptimizedState() {
        installLauncherApp("com.example.mail", "Mail");
        installLauncherApp("com.example.maps", "Maps");
        addLauncherEntry("com.example.mail", "Mail");
        addUsageStats("com.example.mail");
        addUsageStats("com.example.maps");
        MainActivity activity = start();

        clickTile(activity, R.id.SpeedUp);
        Fragment boost = screen(activity);
        RecyclerView list = (RecyclerView) find(boost, R.id.recycler_view);
        waitFor(() -> list.isShown() && list.getChildCount() == 2);
        assertEquals(new HashSet<>(Arrays.asList("Mail", "Maps")), rowTexts(list, R.id.appName));
        // these apps come from usage stats, which measure no memory: the total is the measured 0 B
        assertEquals("0", text(boost, R.id.text_size));
        assertEquals("B", text(boost, R.id.text_unit));

        // Clicking the second row unselects it; the first stays selected, so the clear button
        // still shows.
        list.getChildAt(1).performClick();
        idle(100);
        assertTrue(((RadioButton) list.getChildAt(0).findViewById(R.id.app_selected)).isChecked());
        assertFalse(((RadioButton) list.getChildAt(1).findViewById(R.id.app_selected)).isChecked());
        assertTrue(shown(boost, R.id.btn_clear));

        find(boost, R.id.btn_clear).performClick();
        waitFor(() -> shown(boost, R.id.icon_result));
        String cleared = ((TextView) list.getChildAt(0).findViewById(R.id.appName)).getText().toString();
        // The shadow keeps the package last passed to killBackgroundProcesses; the still-selected
        // row's label, lowercased, names it, so Mail gives com.example.mail.
        assertEquals("com.example." + cleared.toLowerCase(), shadowOf(context().getSystemService(ActivityManager.class)).getBackgroundPackage());
        assertFalse(list.isShown());
        assertTrue(text(boost, R.id.text_size).startsWith(context().getString(R.string.memory_freed)));
        assertTrue(PrefUtils.isRecentlyChecked(context(), "optimize_phone_boost"));

        clickBack(boost);
        clickTile(activity, R.id.SpeedUp);
        Fragment again = screen(activity);
        waitFor(() -> shown(again, R.id.icon_result));
        // Cleared a moment ago, the screen shows the optimized text and no list.
        assertEquals(context().getString(R.string.memory_optimized), text(again, R.id.text_unit));
        assertFalse(find(again, R.id.recycler_view).isShown());
    }

    @Test
    public void withNoRunningAppsTheResultShowsAtOnce() {
        MainActivity activity = start();

        clickTile(activity, R.id.SpeedUp);
        Fragment boost = screen(activity);
        waitFor(() -> shown(boost, R.id.icon_result));
        // Here the adapter is set but empty.
        assertEquals(0, ((RecyclerView) find(boost, R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void leavingTheScreenReleasesTheServiceAlsoBeforeItIsConnected() {
        MainActivity activity = start();
        clickTile(activity, R.id.SpeedUp);
        waitFor(() -> shown(screen(activity), R.id.icon_result));
        // Back after the screen has finished loading.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle(100);
        assertTrue(screen(activity) instanceof MainFragment);
        assertTrue(shadowOf((Application) context()).getBoundServiceConnections().isEmpty());

        activity.findViewById(R.id.SpeedUp).performClick();
        // Runs the transaction without idling the looper, so back comes before the service
        // connection has been set up; the service must be released in both cases.
        activity.getSupportFragmentManager().executePendingTransactions();
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle(100);
        assertTrue(shadowOf((Application) context()).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void anAppWhoseLabelIsStyledTextIsListedAndTheLookupGoesOn() {
        installLauncherApp("com.example.note", "Note");
        // The second launcher entry labels the same app with styled text; both lookups list Note
        // as a plain string and still go on to Maps.
        addLauncherEntry("com.example.note", new SpannableString("Note"));
        installLauncherApp("com.example.maps", "Maps");
        addUsageStats("com.example.note");
        addUsageStats("com.example.maps");

        Set<String> labels = new HashSet<>();
        AppUtils.getRunningApps().forEach(app -> labels.add(app.getLabel()));
        assertEquals(new HashSet<>(Arrays.asList("Note", "Maps")), labels);
        labels.clear();
        AppUtils.getRunningAppsLite().forEach(app -> labels.add(app.getLabel()));
        assertEquals(new HashSet<>(Arrays.asList("Note", "Maps")), labels);
    }

    @Test
    public void neitherThisAppNorAppsWithoutALauncherAreListed() {
        installLauncherApp("com.example.mail", "Mail");
        // This app has a launcher entry and sync has none; both have usage stats, yet only Mail is
        // listed.
        installLauncherApp(context().getPackageName(), "JCleaner");
        PackageInfo sync = new PackageInfo();
        sync.packageName = "com.example.sync";
        sync.applicationInfo = new ApplicationInfo();
        sync.applicationInfo.packageName = sync.packageName;
        shadowOf(context().getPackageManager()).installPackage(sync);
        addUsageStats("com.example.mail");
        addUsageStats("com.example.sync");
        addUsageStats(context().getPackageName());

        List<SortableItem> apps = AppUtils.getRunningApps();

        assertEquals(1, apps.size());
        assertEquals("Mail", apps.get(0).getLabel());
    }

    @Test
    public void processKillerAsksToKillOtherAppsButNeverThisOne() throws Exception {
        ActivityManager manager = context().getSystemService(ActivityManager.class);
        // A process named after this app only: no kill is asked for, so the shadow records no
        // package.
        spawnAppProcess(context().getPackageName());
        killBackgroundApps();
        assertNull(shadowOf(manager).getBackgroundPackage());

        // ProcessManager cuts the name at the colon, so the kill is asked for com.example.mail.
        spawnAppProcess("com.example.mail:remote");
        // the later process has the higher pid, so it is the last one asked for
        spawnAppProcess(context().getPackageName() + ":worker");
        killBackgroundApps();
        assertEquals("com.example.mail", shadowOf(manager).getBackgroundPackage());
    }

    /** Runs a process as an Android app would: an application uid, named after its package. */
    private void spawnAppProcess(String name) throws Exception {
        // setpriv runs bash with uid and gid 10123, inside Android's application uid range, and
        // exec -a makes the process name the first entry of /proc cmdline, which ProcessManager
        // reads.
        Process process = new ProcessBuilder("setpriv", "--reuid=10123", "--regid=10123", "--clear-groups",
                "bash", "-c", "exec -a " + name + " sleep 60").start();
        processes.add(process);
        // Done once exec has replaced bash, so cmdline already shows the name instead of bash.
        waitFor(() -> new java.io.File("/proc/" + process.pid() + "/cmdline").exists()
                && readCmdline(process).startsWith(name));
    }

    private static String readCmdline(Process process) {
        try {
            // Entries in cmdline are separated by NUL bytes; startsWith still matches the first
            // one.
            return new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("/proc/" + process.pid() + "/cmdline")));
        } catch (java.io.IOException e) {
            // A process that has gone reads as empty, which fails the name check.
            return "";
        }
    }

    private static void killBackgroundApps() throws InterruptedException {
        ProcessKiller.killBackgroundApps(context());
        // Threads whose class is declared inside ProcessKiller are joined, so the kill requests
        // are finished before the shadow is checked.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().startsWith(ProcessKiller.class.getName())) {
                thread.join();
            }
        }
    }
}
