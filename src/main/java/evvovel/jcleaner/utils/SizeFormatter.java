/*
 * Converts byte counts to binary units in steps of 1024, either as a number with a unit label or
 * as display text.
 */
package evvovel.jcleaner.utils;

import android.annotation.SuppressLint;

import evvovel.jcleaner.model.ValueLabel;

public class SizeFormatter {
    /**
     * ratio is the value in the chosen unit. For example, 1536 bytes gives 1.5 with text KB. Below
     * 1024 the raw count is used.
     */
    public static ValueLabel toSizeResult(long bytes) {
        ValueLabel info = new ValueLabel();

        if (bytes >= (1024 * 1024 * 1024)) {
            info.text = "GB";
            info.ratio = (float) bytes / (1024 * 1024 * 1024);
        } else if (bytes >= 1024 * 1024) {
            info.text = "MB";
            info.ratio = (float) bytes / (1024 * 1024);
        } else if (bytes >= 1024) {
            info.text = "KB";
            info.ratio = (float) bytes / (1024);
        } else {
            info.text = "B";
            info.ratio = bytes;
        }
        return info;
    }

    /**
     * Uses two decimals, except that MB and KB values above 100 drop them. For example, 1536 gives
     * "1.50 KB" and 150 × 1024 × 1024 gives "150 MB". The decimal separator follows the default
     * locale.
     */
    @SuppressLint("DefaultLocale")
    public static String formatSize(long bytes) {

        if (bytes >= (1024 * 1024 * 1024)) {
            float size = (float) bytes / (1024 * 1024 * 1024);
            return String.format("%.2f GB", size);
        }
        if (bytes >= (1024 * 1024)) {
            float size = (float) bytes / (1024 * 1024);
            if (size > 100)
                return String.format("%.0f MB", size);
            else
                return String.format("%.2f MB", size);
        } else if (bytes >= 1024) {
            float size = (float) bytes / (1024);
            if (size > 100)
                return String.format("%.0f KB", size);
            else
                return String.format("%.2f KB", size);
        } else {
            return String.format("%d B", bytes);
        }

    }
}
