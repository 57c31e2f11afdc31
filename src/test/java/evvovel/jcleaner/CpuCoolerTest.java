/*
 * Robolectric tests of the CPU cooler screen. The battery temperature comes from a sticky battery
 * broadcast in tenths of a degree; the tests check the reading, the status chosen for it, the
 * running-app list, the cool-down result, and that a visit right after a cool-down goes straight
 * to the result. openCooler holds frames until the app list has loaded, so the list can be
 * checked.
 */
package evvovel.jcleaner;

import static evvovel.jcleaner.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashSet;

import evvovel.jcleaner.utils.PrefUtils;

@RunWith(RobolectricTestRunner.class)
public class CpuCoolerTest {

    @Test
    public void showsTheTemperatureAndAppsThenCoolsDown() throws Exception {
        installLauncherApp("com.example.mail", "Mail");
        installLauncherApp("com.example.maps", "Maps");
        addLauncherEntry("com.example.mail", "Mail");
        addUsageStats("com.example.mail");
        addUsageStats("com.example.maps");
        // 550 tenths is 55 °C.
        MainActivity activity = openCooler(550);

        Fragment cooler = screen(activity);
        RecyclerView list = (RecyclerView) find(cooler, R.id.recyclerView);
        assertTrue(list.isShown());
        // Two rows: Mail once despite its second launcher entry.
        assertEquals(2, list.getChildCount());
        assertEquals(new HashSet<>(Arrays.asList("Mail", "Maps")), rowTexts(list, R.id.appName));
        assertEquals("55", text(cooler, R.id.textTemp));
        assertEquals("°C", text(cooler, R.id.textTempUnit));
        // At 55 °C the first status shows; the second test gets the other one at 45 °C.
        assertEquals(context().getString(R.string.cpu_cooler_result_1), text(cooler, R.id.textStatus));

        find(cooler, R.id.btnCoolDown).performClick();
        waitFor(() -> shown(cooler, R.id.container));
        assertFalse(list.isShown());
        assertEquals(context().getString(R.string.cpu_cooler_result), text(cooler, R.id.textStatus));
        // the lowered temperature: about 5% of the 55 °C reading plus 1 to 4
        assertTrue(text(cooler, R.id.textTemp).matches("[3-6]°C"));
        assertTrue(PrefUtils.isRecentlyChecked(context(), "optimize_cpu_cooler"));

        clickBack(cooler);
        // Reopened right after the cool-down, the screen shows the result and no list.
        clickTile(activity, R.id.AutoStart);
        Fragment again = screen(activity);
        waitFor(() -> shown(again, R.id.container));
        assertFalse(find(again, R.id.recyclerView).isShown());
        assertEquals(context().getString(R.string.cpu_cooler_result), text(again, R.id.textStatus));
    }

    @Test
    public void aNormalReadingShowsTheOtherStatusAndAnImplausibleOneIsReplaced() throws Exception {
        installLauncherApp("com.example.mail", "Mail");
        addUsageStats("com.example.mail");

        Fragment normal = screen(openCooler(450));
        assertEquals("45", text(normal, R.id.textTemp));
        assertEquals(context().getString(R.string.cpu_cooler_result_2), text(normal, R.id.textStatus));

        // A reading of 0 is replaced by a value from 40 to 60.
        int replaced = Integer.parseInt(text(screen(openCooler(0)), R.id.textTemp));
        assertTrue(replaced >= 40 && replaced <= 60);
    }

    /** Opens the CPU Cooler with the battery at the given temperature, in tenths of a degree. */
    private static MainActivity openCooler(int temperature) throws InterruptedException {
        // A sticky broadcast stays after sending, so the screen gets this intent as soon as it
        // registers for battery changes.
        context().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("temperature", temperature));
        MainActivity activity = start();
        // Robolectric plays animations to their end as soon as frames run, so the scan rings are
        // held until the running apps, which load on a thread while the rings turn, are there
        ShadowChoreographer.setPaused(true);
        activity.findViewById(R.id.AutoStart).performClick();
        // Runs the click's fragment transaction so the screen exists.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment cooler = screen(activity);
        // Waits up to 250 × 20 ms, five seconds, for the screen's items field to be set.
        for (int i = 0; i < 250 && ReflectionHelpers.getField(cooler, "items") == null; i++) {
            Thread.sleep(20);
        }
        // Frames run again, so the paused animations can finish and show the list.
        ShadowChoreographer.setPaused(false);
        waitFor(() -> find(cooler, R.id.recyclerView).isShown());
        return activity;
    }
}
