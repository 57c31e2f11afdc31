/*
 * Robolectric tests of the junk cleaning screen. Each test creates files of set sizes under
 * external storage, and the first also an app whose reported cache is 400,000 bytes, then opens
 * the tile. They check the group sizes, selecting files and whole groups, the cleaning result and
 * which files go, and the two cases where no clean is offered: junk under the threshold, and a
 * clean recorded within the last three minutes.
 */
package evvovel.jcleaner;

import static evvovel.jcleaner.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.RandomAccessFile;

import evvovel.jcleaner.utils.PrefUtils;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class CleanJunkTest {

    private final File root = Environment.getExternalStorageDirectory();

    @Test
    public void scansSelectsAndCleansTheJunk() throws Exception {
        File apk = file("Download/old.apk", 600_000);
        File log = file("logs/app.log", 300_000);
        File tmp = file("tmp/cache.tmp", 200_000);
        File song = file("Music/song.mp3", 900_000);
        // The parent is the app's cache folder itself, whose removal is checked after the clean.
        File cache = file("Android/data/com.example.mail/cache/img.bin", 50_000).getParentFile();
        installLauncherApp("com.example.mail", "Mail");
        // a second launcher activity of the same app: its cache counts once
        addLauncherEntry("com.example.mail", "Mail");
        shadowOf(context().getPackageManager()).setApplicationIcon("com.example.mail", new ColorDrawable());
        // StorageStats has no public constructor, so it is built and its cacheBytes set by
        // reflection; the shadow then reports that figure for the app.
        StorageStats stats = ReflectionHelpers.callConstructor(StorageStats.class);
        ReflectionHelpers.setField(stats, "cacheBytes", 400_000L);
        shadowOf(context().getSystemService(StorageStatsManager.class)).addStorageStats(
                StorageManager.UUID_DEFAULT, "com.example.mail", Process.myUserHandle(), stats);
        MainActivity activity = start();

        clickTile(activity, R.id.RubbishClean);
        Fragment junk = screen(activity);
        RecyclerView list = (RecyclerView) find(junk, R.id.list_items);
        // Four group rows before any is expanded.
        assertEquals(4, list.getChildCount());
        waitFor(() -> shown(junk, R.id.btn_clean));
        idle(1000);
        // 400,000 / 1024 is 390.6, shown as 391 KB: the cache counts once despite two launcher
        // entries (twice would be 781 KB) and the 50,000-byte file is not added.
        assertEquals("391 KB", ((TextView) row(list, "App cache").findViewById(R.id.size)).getText().toString());
        // 600,000, 300,000 and 200,000 bytes divided by 1024 give 586, 293 and 195 KB; the mp3 is
        // in no group.
        assertEquals("586 KB", ((TextView) row(list, "APK files").findViewById(R.id.size)).getText().toString());
        assertEquals("293 KB", ((TextView) row(list, "Log files").findViewById(R.id.size)).getText().toString());
        assertEquals("195 KB", ((TextView) row(list, "Temporary files").findViewById(R.id.size)).getText().toString());

        // Clicking the group expands it, so its file rows appear in the list.
        row(list, "Log files").performClick();
        idle(1000);
        row(list, "app.log").findViewById(R.id.junk_selected).performClick();
        idle(100);
        assertFalse(((RadioButton) row(list, "Log files").findViewById(R.id.group_selected)).isChecked());
        // The log file is out, leaving 400,000 + 600,000 + 200,000 = 1,200,000 bytes, 1.14 MB,
        // shown as 1.1.
        assertEquals("1.1", text(junk, R.id.text_junk_size));

        find(junk, R.id.btn_clean).performClick();
        waitFor(() -> shown(junk, R.id.image_summary));
        // The cache folder is deleted although its size came from the reported stats.
        assertFalse(apk.exists() || tmp.exists() || cache.exists());
        assertTrue(log.exists() && song.exists());
        // freed: the app cache and the apk and tmp files, each counted once
        assertEquals("1.1", text(junk, R.id.text_junk_size));
        assertEquals("MB " + context().getString(R.string.clean_junk_summary), text(junk, R.id.text_unit_size));
        // The clean records its time under this key; the third test writes the same key to skip
        // the scan.
        assertTrue(PrefUtils.isRecentlyChecked(context(), "optimize_junk_files"));
    }

    @Test
    public void underTheThresholdTheResultShowsAtOnce() throws Exception {
        // 1,023,999 bytes is one byte under 1024 × 1024; here no clean button is shown and the
        // unit text is the app name.
        file("logs/app.log", 1_023_999);
        MainActivity activity = start();

        clickTile(activity, R.id.RubbishClean);
        Fragment junk = screen(activity);
        waitFor(() -> shown(junk, R.id.image_summary));
        assertFalse(shown(junk, R.id.btn_clean));
        assertEquals(context().getString(R.string.app_name), text(junk, R.id.text_unit_size));
    }

    @Test
    public void withinThreeMinutesOfACleanTheScreenDoesNotScan() throws Exception {
        file("Download/old.apk", 2_000_000);
        // A check recorded just now: the screen shows the result without scanning, so the list
        // never gets an adapter.
        PrefUtils.putCurrentTime(context(), "optimize_junk_files");
        MainActivity activity = start();

        clickTile(activity, R.id.RubbishClean);
        Fragment junk = screen(activity);
        waitFor(() -> shown(junk, R.id.image_summary));
        assertNull(((RecyclerView) find(junk, R.id.list_items)).getAdapter());
    }

    @Test
    public void aGroupToggleSelectsAndUnselectsAllItsFiles() throws Exception {
        file("Download/one.apk", 600_000);
        file("Download/two.apk", 600_000);
        MainActivity activity = start();
        clickTile(activity, R.id.RubbishClean);
        Fragment junk = screen(activity);
        RecyclerView list = (RecyclerView) find(junk, R.id.list_items);
        waitFor(() -> shown(junk, R.id.btn_clean));
        row(list, "APK files").performClick();
        idle(1000);

        // The first toggle unselects both files, 0.0; the second selects both again, 1,200,000
        // bytes, shown as 1.1.
        row(list, "APK files").findViewById(R.id.group_selected).performClick();
        idle(100);
        assertFalse(selected(row(list, "one.apk")) || selected(row(list, "two.apk")));
        assertEquals("0.0", text(junk, R.id.text_junk_size));

        row(list, "APK files").findViewById(R.id.group_selected).performClick();
        idle(100);
        assertTrue(selected(row(list, "one.apk")) && selected(row(list, "two.apk")));
        assertEquals("1.1", text(junk, R.id.text_junk_size));
    }

    private File file(String path, int size) throws Exception {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(size);
        }
        return file;
    }

    /** The group or file row that shows the given name. */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Group rows name themselves in group_name, file rows in junk_name.
            TextView title = row.findViewById(R.id.group_name) != null ? row.findViewById(R.id.group_name) : row.findViewById(R.id.junk_name);
            if (name.contentEquals(title.getText())) {
                return row;
            }
        }
        // Fails the test when no child view shows that name.
        throw new AssertionError("no row " + name);
    }

    private static boolean selected(View fileRow) {
        return ((RadioButton) fileRow.findViewById(R.id.junk_selected)).isChecked();
    }
}
