/*
 * Asks the system to kill the background processes of each package that ProcessManager reports as
 * running, except the caller's own. The work runs on a new thread so the caller is not blocked.
 */
package evvovel.jcleaner.utils;

import android.app.ActivityManager;
import android.content.Context;

public class ProcessKiller {
    public static void killBackgroundApps(final Context context) {
        new Thread() {
            @Override
            public void run() {
                ActivityManager m = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                // A package with several processes is requested once per process.
                for (ProcessManager.Process process : ProcessManager.getRunningAppProcesses()) {
                    if (!context.getPackageName().equals(process.getPackageName())) {
                        m.killBackgroundProcesses(process.getPackageName());
                    }
                }
            }
        }.start();
    }
}
