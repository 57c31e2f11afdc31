/*
 * Checks the main screen's gauges and capacity text against shadowed storage and memory figures,
 * then opens each of the four tiles in turn, expecting its screen class and the main screen again
 * after back, and finally that the toolbar's menu item starts a view intent for the site.
 */
package evvovel.jcleaner;

import static evvovel.jcleaner.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import evvovel.jcleaner.fragment.AppManagerFragment;
import evvovel.jcleaner.fragment.CleanJunkFragment;
import evvovel.jcleaner.fragment.CpuCoolerFragment;
import evvovel.jcleaner.fragment.MainFragment;
import evvovel.jcleaner.fragment.PhoneBoostFragment;
import evvovel.jcleaner.utils.AppUtils;
import evvovel.jcleaner.widget.circleprogress.ArcProgress;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void mainScreenShowsStorageAndMemoryAndOpensEachTile() {
        // 1,000,000 blocks of 4096 bytes, a quarter of them available
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 300_000, 250_000);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Available memory is set to a fifth of the total, so four fifths is in use.
        memory.availMem = AppUtils.getTotalMemory(context()) / 5;
        shadowOf(context().getSystemService(ActivityManager.class)).setMemoryInfo(memory);

        MainActivity activity = start();

        // 750,000 of the 1,000,000 blocks are not available, so 75; memory in use is 80.
        assertEquals(75, ((ArcProgress) activity.findViewById(R.id.arc_store)).getProgress());
        assertEquals(80, ((ArcProgress) activity.findViewById(R.id.arc_process)).getProgress());
        // Used 3,072,000,000 bytes / 1024³ = 2.86, shown as 2.9 GB; total 4,096,000,000 bytes =
        // 3.81, shown as 3.8 GB.
        assertEquals("2.9 GB / 3.8 GB", ((TextView) activity.findViewById(R.id.tvCapacity)).getText().toString());

        int[] tiles = {R.id.SpeedUp, R.id.RubbishClean, R.id.AutoStart, R.id.Software};
        Class<?>[] screens = {PhoneBoostFragment.class, CleanJunkFragment.class, CpuCoolerFragment.class, AppManagerFragment.class};
        // tiles and screens are matched by index.
        for (int i = 0; i < tiles.length; i++) {
            clickTile(activity, tiles[i]);
            assertEquals(screens[i], screen(activity).getClass());
            clickBack(screen(activity));
            assertTrue(screen(activity) instanceof MainFragment);
        }

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Runs the menu item as a tap on it would.
        toolbar.getMenu().performIdentifierAction(R.id.action_site, 0);
        Intent site = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://apps-home.example/", site.getDataString());
    }
}
