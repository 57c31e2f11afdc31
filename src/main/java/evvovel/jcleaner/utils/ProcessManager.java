package evvovel.jcleaner.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the running app processes from /proc: those whose uid lies in Android's application range.
 */
public class ProcessManager {

    public static class Process {
        public final int pid;
        private final String name;

        Process(int pid, String name) {
            this.pid = pid;
            this.name = name;
        }

        /**
         * The process name up to its first ':', so "com.example:remote" gives "com.example".
         */
        public String getPackageName() {
            int colon = name.indexOf(':');
            return colon < 0 ? name : name.substring(0, colon);
        }
    }

    public static List<Process> getRunningAppProcesses() {
        List<Process> processes = new ArrayList<>();
        // listFiles gives null when /proc cannot be listed, and the result is then an empty list.
        File[] dirs = new File("/proc").listFiles();
        if (dirs != null) {
            for (File dir : dirs) {
                // Only numeric entries are processes, so names such as self or meminfo are
                // skipped.
                if (!dir.getName().matches("\\d+")) {
                    continue;
                }
                try {
                    int uid = readUid(dir);
                    if (uid >= android.os.Process.FIRST_APPLICATION_UID && uid <= android.os.Process.LAST_APPLICATION_UID) {
                        processes.add(new Process(Integer.parseInt(dir.getName()), readName(dir)));
                    }
                } catch (IOException e) {
                    // the process ended while it was read
                }
            }
        }
        return processes;
    }

    private static int readUid(File dir) throws IOException {
        try (BufferedReader reader = new BufferedReader(new FileReader(new File(dir, "status")))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Uid:")) {
                    // The Uid line lists the real, effective, saved and filesystem uids, and the
                    // first, the real uid, is taken.
                    return Integer.parseInt(line.split("\\s+")[1]);
                }
            }
        }
        // -1 lies outside the application range, so a status without a Uid line drops the process.
        return -1;
    }

    /**
     * The first argument of the command line, which Android sets to the process name.
     */
    private static String readName(File dir) throws IOException {
        try (BufferedReader reader = new BufferedReader(new FileReader(new File(dir, "cmdline")))) {
            String cmdline = reader.readLine();
            // An empty cmdline reads as null, and the name is then empty.
            if (cmdline == null) {
                return "";
            }
            // Arguments are separated by NUL bytes, so the first one ends at the first NUL.
            int end = cmdline.indexOf('\0');
            return end < 0 ? cmdline : cmdline.substring(0, end);
        }
    }
}
