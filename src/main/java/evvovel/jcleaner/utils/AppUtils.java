/*
 * Builds lists of installed and running launcher apps and reads device memory totals for the
 * cleaner screens. Installed apps come straight from the package manager. Running apps are found
 * by grouping process ids per package, then matching each group to a launcher activity. When no
 * process is visible, the groups come from running services before Android O, or from recent usage
 * stats from O on. Package and activity managers are cached in static fields on first use and
 * shared by the methods. The caller's own package is left out of every list.
 */
package evvovel.jcleaner.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Debug;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import evvovel.jcleaner.BaseApplication;
import evvovel.jcleaner.model.ItemInfo;
import evvovel.jcleaner.model.SortableItem;
import evvovel.jcleaner.model.IconLabel;
import evvovel.jcleaner.model.UniqueIntList;

public class AppUtils {
    /**
     * Cached on the first call of any public list method and reused by every later call.
     */
    private static PackageManager packageManager = null;
    /**
     * Set only by getRunningApps and getRunningAppsLite. getServiceProcessGroups uses it without a
     * null check, so it must run after one of them has set it.
     */
    private static ActivityManager activityManager = null;

    /**
     * Returns one item per non-system app that has a launcher activity, sorted by display label,
     * with its install time and base APK size. An app whose package lookup fails is dropped.
     */
    public static List<ItemInfo> getInstalledApps() {
        if (packageManager == null)
            packageManager = BaseApplication.getAppInstance().getPackageManager();
        List<ItemInfo> appList = new ArrayList();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        // Sorting comes before deduplication, so each package takes the position of its first
        // launcher activity in label order.
        Collections.sort(list, new ResolveInfo.DisplayNameComparator(packageManager));
        Set<String> listed = new HashSet<>();
        for (ResolveInfo info : list) {
            // Apps with FLAG_SYSTEM set are skipped; only user-installed apps are listed, each once
            // however many launcher activities it has.
            if ((info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && listed.add(info.activityInfo.packageName)) {
                ItemInfo item = new ItemInfo();
                item.name = info.activityInfo.applicationInfo.loadLabel(packageManager).toString();
                item.summary = info.activityInfo.packageName;
                // The app's own package is already marked as listed here, but it is never added.
                if (!(item.summary.equals(BaseApplication.getAppInstance().getPackageName()))) {
                    item.icon = info.loadIcon(packageManager);
                    try {
                        PackageInfo packageInfo = packageManager.getPackageInfo(item.summary, 0);
                        // lastModified holds the first install time, not the time of the last
                        // update.
                        item.lastModified = packageInfo.firstInstallTime;
                        ApplicationInfo appInfo = packageManager.getApplicationInfo(item.summary, 0);
                        // Only the file at publicSourceDir is measured, so data, cache and split
                        // APKs are not counted. File.length gives 0 if the path cannot be read.
                        item.sizeBytes = new File(appInfo.publicSourceDir).length();
                        appList.add(item);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return appList;
    }

    /**
     * Lists running launcher apps with their private dirty memory in bytes, each one pre-checked
     * for the caller's selection. Any exception stops the scan and returns the items gathered so
     * far.
     */
    public static List<SortableItem> getRunningApps() {
        if (packageManager == null)
            packageManager = BaseApplication.getAppInstance().getPackageManager();
        if (activityManager == null)
            activityManager = (ActivityManager) BaseApplication.getAppInstance().getSystemService(Context.ACTIVITY_SERVICE);
        List<SortableItem> appList = new ArrayList<>();
        try {
            List<UniqueIntList> processGroups = getRunningProcessGroups();
            // No process could be seen, so service or usage-stats groups are tried instead. Groups
            // from usage stats carry no pids.
            if (processGroups.size() == 0) {
                processGroups = getServiceProcessGroups();
            }
            if (processGroups.size() > 0) {
                Intent intent = new Intent(Intent.ACTION_MAIN, null);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                // Launcher activities are walked in the package manager's order, not sorted, so
                // the result follows that order.
                for (ResolveInfo info : packageManager.queryIntentActivities(intent, 0)) {
                    UniqueIntList processGroup = findProcessGroup(processGroups, info.activityInfo.packageName);
                    if (processGroup == null) {
                        continue;
                    }
                    // used once, so an app with several launcher activities is listed once
                    processGroups.remove(processGroup);
                    int[] pids = new int[processGroup.values.size()];
                    for (int i = 0; i < processGroup.values.size(); i = i + 1) {
                        pids[i] = processGroup.values.get(i);
                    }
                    Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(pids);
                    long ramSize = 0;
                    if (memoryInfo != null) {
                        for (Debug.MemoryInfo processMemory : memoryInfo) {
                            // getTotalPrivateDirty reports kilobytes. For example, two processes
                            // at 30000 and 2000 KB give 32000 × 1024 = 32,768,000 bytes.
                            ramSize += processMemory.getTotalPrivateDirty() * 1024;
                        }
                    }
                    // Before Android O an app with no measured memory is skipped. From O on it is
                    // kept with size 0, as happens for usage-stats groups with no pids.
                    if (ramSize <= 0) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                            continue;
                        }
                    }
                    SortableItem item = new SortableItem();
                    item.setLabel(info.loadLabel(packageManager).toString());
                    item.setPackageName(info.activityInfo.packageName);
                    item.setIcon(info.loadIcon(packageManager));
                    item.setSize(ramSize);
                    // Every listed app starts checked.
                    item.setChecked(true);
                    appList.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appList;
    }

    /**
     * Uses the same discovery and matching as getRunningApps but measures no memory, so matched
     * apps are kept whatever their memory use. Each item is flagged true.
     */
    public static List<IconLabel> getRunningAppsLite() {
        if (packageManager == null) {
            packageManager = BaseApplication.getAppInstance().getPackageManager();
        }
        if (activityManager == null) {
            activityManager = (ActivityManager) BaseApplication.getAppInstance().getSystemService(Context.ACTIVITY_SERVICE);
        }
        List<IconLabel> appList = new ArrayList();
        try {
            List<UniqueIntList> processGroups = getRunningProcessGroups();
            if (processGroups.size() == 0) {
                processGroups = getServiceProcessGroups();
            }
            if (processGroups.size() > 0) {
                Intent intent = new Intent(Intent.ACTION_MAIN, null);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                for (ResolveInfo info : packageManager.queryIntentActivities(intent, 0)) {
                    UniqueIntList processGroup = findProcessGroup(processGroups, info.activityInfo.packageName);
                    if (processGroup == null) {
                        continue;
                    }
                    // used once, so an app with several launcher activities is listed once
                    processGroups.remove(processGroup);
                    IconLabel item = new IconLabel();
                    item.setLabel(info.loadLabel(packageManager).toString());
                    item.setIcon(info.loadIcon(packageManager));
                    item.setFlag(true);
                    appList.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appList;
    }

    /**
     * Groups the pids reported by ProcessManager under their package name, keeping first-seen
     * order. For example, two processes of one package give one group holding both pids.
     */
    private static List<UniqueIntList> getRunningProcessGroups() {
        String selfName = BaseApplication.getAppInstance().getPackageName();
        LinkedHashMap<String, UniqueIntList> processGroups = new LinkedHashMap();
        for (ProcessManager.Process process : ProcessManager.getRunningAppProcesses()) {
            String procName = process.getPackageName();
            if (!procName.equals(selfName)) {
                UniqueIntList processGroup = processGroups.get(procName);
                if (processGroup == null) {
                    processGroup = new UniqueIntList(procName);
                    processGroups.put(procName, processGroup);
                }
                processGroup.add(process.pid);
            }
        }
        return new ArrayList(processGroups.values());
    }

    /**
     * Fallback grouping. Before O, it collects the packages of up to 500 running services, each
     * group holding the service pids. From O on, it collects every package with usage stats, each
     * with an empty group. A failure in the usage-stats path returns whatever was collected,
     * possibly nothing.
     */
    private static List<UniqueIntList> getServiceProcessGroups() {
        String selfName = BaseApplication.getAppInstance().getPackageName();
        LinkedHashMap<String, UniqueIntList> processGroups = new LinkedHashMap();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            for (ActivityManager.RunningServiceInfo serviceInfo : activityManager.getRunningServices(500)) {
                String procName = serviceInfo.service.getPackageName();
                if (!procName.equals(selfName)) {
                    UniqueIntList processGroup = processGroups.get(procName);
                    if (processGroup == null) {
                        processGroup = new UniqueIntList(procName);
                        processGroups.put(procName, processGroup);
                    }
                    processGroup.add(serviceInfo.pid);
                }
            }
        } else {
            try {
                UsageStatsManager usm = (UsageStatsManager) BaseApplication.getAppInstance().getSystemService(Context.USAGE_STATS_SERVICE);
                long now = System.currentTimeMillis();
                // 100,000,000 ms reaches about 27.8 hours back from now. A null or empty result
                // leaves no groups.
                List<UsageStats> statsList = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - 100000000, now);
                if (statsList != null && statsList.size() > 0) {
                    String pkgName;
                    for (UsageStats appUsage : statsList) {
                        pkgName = appUsage.getPackageName();
                        if (pkgName.equals(selfName)) {
                            continue;
                        }
                        UniqueIntList processGroup = processGroups.get(pkgName);
                        // Only the key is recorded and no pid is added, so memory lookups for
                        // these groups have nothing to measure.
                        if (processGroup == null) {
                            processGroups.put(pkgName, new UniqueIntList(pkgName));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new ArrayList(processGroups.values());
    }

    /**
     * Linear search that returns the first group whose key equals procName ignoring case. It
     * returns null when none matches or when iteration throws.
     */
    private static UniqueIntList findProcessGroup(List<UniqueIntList> processGroups, String procName) {
        try {
            UniqueIntList g;
            Iterator<UniqueIntList> iterator = processGroups.iterator();
            do {
                if (iterator.hasNext()) {
                    g = iterator.next();
                } else {
                    return null;
                }
            } while (!g.key.equalsIgnoreCase(procName));
            return g;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Available RAM in bytes, as reported by the activity manager's MemoryInfo.
     */
    public static long getAvailableMemory(Context context) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(mi);
        return mi.availMem;
    }

    /**
     * Total RAM in bytes, read from the first line of /proc/meminfo. For example, "MemTotal:
     * 3823456 kB" splits so that fields[1] is 3823456, and 3823456 × 1024 = 3,915,218,944. Any
     * read or parse failure returns 0.
     */
    @SuppressLint("LogConditional")
    public static long getTotalMemory(Context context) {
        long totalRam = 0;
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"), 8192);
            String[] fields = reader.readLine().split("\\s+");
            totalRam = Integer.parseInt(fields[1]);
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalRam * 1024;
    }
}
