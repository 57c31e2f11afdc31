/*
 * Thin helpers over the default shared preferences for boolean flags, long values and timestamps.
 * Writes use apply, so they are saved asynchronously and the calls return before the disk write.
 */
package evvovel.jcleaner.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

public class PrefUtils {

    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Stored unit code, or 0 when never set.
     */
    public static int getTempUnit(Context context) {
        return PrefUtils.getPreferences(context).getInt("temp_unit", 0);
    }

    public static void putTrue(Context context, String key) {
        putFlag(context, key, true);
    }

    public static void saveOptimizedMemorySize(Context context, long totalSize) {
        putLong(context, "optimized_memory_size", totalSize);
    }

    public static boolean getFlag(Context context, String key) {
        return PrefUtils.getPreferences(context).getBoolean(key, false);
    }

    /**
     * True when the timestamp under key, as written by putCurrentTime, is less than 180,000 ms (3
     * minutes) old. A missing key reads as 0, so it gives false.
     */
    public static boolean isRecentlyChecked(Context context, String key) {
        return System.currentTimeMillis() - getPreferences(context).getLong(key, 0L) < 180000;
    }

    public static void putCurrentTime(Context context, String s) {
        putLong(context, s, System.currentTimeMillis());
    }

    public static void putLong(Context context, String key, long value) {
        PrefUtils.getPreferences(context).edit().putLong(key, value).apply();
    }

    public static void putFlag(Context context, String key, boolean value) {
        PrefUtils.getPreferences(context).edit().putBoolean(key, value).apply();
    }
}
