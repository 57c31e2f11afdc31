/*
 * Formats storage sizes and reads the total and free bytes of removable external storage and of
 * the internal data partition through StatFs.
 */
package evvovel.jcleaner.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

import evvovel.jcleaner.model.StorageSizes;

public class StorageUtils {
    /**
     * Works like SizeFormatter.formatSize but with one decimal, and GB values always keep it. For
     * example, 1,610,612,736 bytes gives "1.5 GB". The decimal separator follows the default
     * locale.
     */
    public static String formatStorageSize(long n) {
        if (n >= 1073741824) {
            return String.format("%.1f GB", n / 1073741824f);
        } else if (n >= 1048576) {
            float size = n / 1048576f;
            return String.format(size > 100 ? "%.0f MB" : "%.1f MB", size);
        } else if (n >= 1024) {
            float size = n / 1024f;
            return String.format(size > 100 ? "%.0f KB" : "%.1f KB", size);
        } else {
            return String.format("%d B", n);
        }
    }

    /**
     * Returns null unless the primary external storage is removable, mounted and readable by
     * StatFs, so callers must handle null.
     */
    public static StorageSizes getExternalStorageInfo() {
        StorageSizes info = null;
        // 检查手机是否有外置存储卡
        if (Environment.isExternalStorageRemovable()) {
            String state = Environment.getExternalStorageState();
            // 判断外置存储卡是否存在
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                File externalDir = Environment.getExternalStorageDirectory();
                try {
                    StatFs externalStatFs = new StatFs(externalDir.getPath());
                    // 获取分区中存储块的数量
                    long totalBlocks = externalStatFs.getBlockCount();
                    // 获取分区中每块的大小 Byte
                    long blockSize = externalStatFs.getBlockSize();
                    // 获取分区中可用的存储块数量
                    long availableBlocks = externalStatFs.getAvailableBlocks();
                    // 获取分区大小 （总容量）
                    info = new StorageSizes();
                    // Block counts and block size are held in long variables before multiplying,
                    // so large volumes do not overflow int.
                    info.totalBytes = totalBlocks * blockSize;
                    // 获取分区可用空间 （剩余容量+可用）
                    info.freeBytes = availableBlocks * blockSize;
                } catch (IllegalArgumentException iae) {
                    // unreadable path: no external storage info
                }
            }
        }

        return info;
    }

    public static StorageSizes getInternalStorageInfo(Context context) {
        // Always returns a value, measured on the data partition from Environment.getDataDirectory
        // rather than on any app-specific path.
        StatFs internalStatFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = internalStatFs.getBlockSize();
        long totalBlocks = internalStatFs.getBlockCount();
        long availableBlocks = internalStatFs.getAvailableBlocks();
        StorageSizes info = new StorageSizes();
        // freeBytes is the space available to apps.
        info.totalBytes = totalBlocks * blockSize;
        info.freeBytes = availableBlocks * blockSize;
        return info;
    }
}
