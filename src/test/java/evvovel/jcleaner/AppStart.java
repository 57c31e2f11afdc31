/*
 * Not a check but a runner: it feeds this machine's disk and memory figures into Robolectric's
 * shadows, builds MainActivity, lets the main looper run for a second, then prints the visible
 * view tree with ids, texts and gauge percentages. It asserts nothing, so it passes whenever the
 * app starts; it reads /proc/meminfo, so it throws on a host without that file.
 */
package evvovel.jcleaner;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import evvovel.jcleaner.widget.circleprogress.ArcProgress;

/**
 * Starts the app in Robolectric and prints what its main screen shows (README: the start command).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws IOException {
        // The phone's part: it reports its own storage and memory, here those of this machine.
        File disk = new File(System.getProperty("user.dir"));
        // ShadowStatFs takes block counts, so each byte figure is converted; total, free and
        // usable go in that order.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), blocks(disk.getTotalSpace()),
                blocks(disk.getFreeSpace()), blocks(disk.getUsableSpace()));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        for (String line : Files.readAllLines(Paths.get("/proc/meminfo"))) {
            if (line.startsWith("MemAvailable:")) {
                // /proc/meminfo gives kB, hence the factor 1024; only available memory is set, and
                // the total is left to the shadow.
                memory.availMem = Long.parseLong(line.split("\\s+")[1]) * 1024;
            }
        }
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setMemoryInfo(memory);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the main-thread tasks due within one second, so work posted during creation shows
        // before printing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("== " + activity.getTitle() + ": main screen");
        print(activity.getWindow().getDecorView(), "");
    }

    private static int blocks(long bytes) {
        // Integer division drops a partial last block.
        return (int) (bytes / ShadowStatFs.BLOCK_SIZE);
    }

    private static void print(View view, String indent) {
        // Invisible and gone views are skipped with all their children, so the print matches what
        // the screen shows.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // getResourceEntryName gives the id's bare name; views without an id print no name.
        String name = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        // Buttons are TextViews too, so their labels are printed; an ArcProgress prints its
        // progress; other views print only their class.
        String shown = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\""
                : view instanceof ArcProgress ? " " + ((ArcProgress) view).getProgress() + "%" : "";
        System.out.println(indent + view.getClass().getSimpleName() + name + shown);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each level of the tree is indented by two more spaces.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
