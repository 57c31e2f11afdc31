/*
 * Robolectric test of the app manager screen. It installs two user apps with apk files of known
 * size and one system app, opens the tile, and checks the rows, the uninstall request, that a
 * cancelled removal keeps the row and a completed one drops it, and that the open button launches
 * the app.
 */
package evvovel.jcleaner;

import static evvovel.jcleaner.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {

    @Test
    public void listsUserAppsUninstallsAndOpensThem() throws Exception {
        // Row dates are formatted in the default time zone, so fixing it at UTC keeps the expected
        // strings the same on any machine.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // Sizes come from the apk lengths: 3,000,000 / 1024 / 1024 is 2.86 MB, and 150,000 / 1024
        // is 146.5, shown as 146 KB.
        installLauncherApp("com.example.zebra", "Zebra", 0, apk("zebra.apk", 3_000_000), 1_709_640_000_000L);
        installLauncherApp("com.example.atlas", "Atlas", 0, apk("atlas.apk", 150_000), 1_577_880_000_000L);
        // A second launcher entry for Zebra; the list still has one row for it.
        addLauncherEntry("com.example.zebra", "Zebra");
        // A system app without an apk; only two rows are expected, so it is not listed.
        installLauncherApp("com.android.settings", "Settings", ApplicationInfo.FLAG_SYSTEM, null, 0);
        MainActivity activity = start();

        clickTile(activity, R.id.Software);
        Fragment manager = screen(activity);
        RecyclerView list = (RecyclerView) find(manager, R.id.list_items);
        waitFor(() -> list.getChildCount() == 2);
        // Rows are asserted in name order, Atlas first, although Zebra was installed first.
        assertRow(list, 0, "Atlas", "146 KB", "Jan 01, 2020");
        assertRow(list, 1, "Zebra", "2.86 MB", "Mar 05, 2024");

        // the system's uninstall screen comes back with the app still installed: the row stays
        ShadowActivity.IntentForResult uninstall = uninstall(activity, list, 0);
        assertEquals(Intent.ACTION_DELETE, uninstall.intent.getAction());
        assertEquals(Uri.parse("package:com.example.atlas"), uninstall.intent.getData());
        // A request code from a fragment can carry extra bits above the low 16, so only those bits
        // are compared with 11.
        assertEquals(11, uninstall.requestCode & 0xffff);
        shadowOf(activity).receiveResult(uninstall.intent, Activity.RESULT_CANCELED, null);
        idle(100);
        assertEquals(2, list.getChildCount());

        // uninstalled: the row goes
        uninstall = uninstall(activity, list, 0);
        // The package is removed before the result arrives, so it is already gone when the screen
        // handles the result.
        shadowOf(context().getPackageManager()).removePackage("com.example.atlas");
        shadowOf(activity).receiveResult(uninstall.intent, Activity.RESULT_OK, null);
        idle(100);
        assertEquals(1, list.getChildCount());
        assertRow(list, 0, "Zebra", "2.86 MB", "Mar 05, 2024");

        list.getChildAt(0).findViewById(R.id.btnOpenApp).performClick();
        Intent launch = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.zebra", launch.getComponent().getPackageName());
    }

    private static ShadowActivity.IntentForResult uninstall(MainActivity activity, RecyclerView list, int row) {
        list.getChildAt(row).findViewById(R.id.btnUninstall).performClick();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private static void assertRow(RecyclerView list, int position, String name, String size, String date) {
        ViewGroup row = (ViewGroup) list.getChildAt(position);
        assertEquals(name, ((TextView) row.findViewById(R.id.appName)).getText().toString());
        assertEquals(size, ((TextView) row.findViewById(R.id.appMemory)).getText().toString());
        assertEquals(date, ((TextView) row.findViewById(R.id.appDate)).getText().toString());
    }

    /**
     * setLength gives the temp file exactly the wanted size without writing its content.
     */
    private static File apk(String name, int size) throws Exception {
        File file = File.createTempFile("app", name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(size);
        }
        return file;
    }
}
