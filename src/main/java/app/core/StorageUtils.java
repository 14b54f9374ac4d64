/*
 * Checks whether external storage is mounted and how much free space it has, with free-space
 * checks built on the mount check. The mount state is cached in sdCardState so repeated checks can
 * skip asking the system. Free space is reported in megabytes by getStorageFreeSpace and in bytes
 * by getStorageFreeSpaceSize.
 */
package app.core;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.os.StatFs;

/**
 * 系统存储空间工具类
 *
 */
public class StorageUtils {

    public static final int MIN_FREE_SPACE_MB = 10;

    /**
     * 检查是否有足够的空余空间来保存指定大小的文件
     *
     * @param size 准备要保存的文件的大小
     */
    public static final boolean hasSpaceFor(double size) {
        // Compares megabytes; a file of 50 needs at least 150 free because 100 is kept in reserve.
        double result = getStorageFreeSpace();//存储空间的空余空间
        double thresh_hold = 100;//预留的空余空间
        return result >= size + thresh_hold;
    }

    public static boolean hasMinimumFreeSpace() {
        // Strictly more than 10 MB; on a StatFs failure the fallback of 11 makes this true.
        return getStorageFreeSpace() > MIN_FREE_SPACE_MB;
    }

    /**
     * -1 means not yet checked, 0 means not mounted, 1 means mounted.
     */
    public static int sdCardState = -1;

    /**
     * 如果已经请求检查过一次，就不再去调用系统检查，以节省时间.
     */
    public static boolean isSdCardMounted() {
        return checkSdCardMounted(true);
    }

    public static boolean checkSdCardMounted(boolean requestOnce) {
        try {
            // With requestOnce a cached result is returned directly, including a cached 0, so an
            // unmounted card is never rechecked this way.
            if (requestOnce) {
                if (sdCardState > 0) {
                    return true;
                } else if (sdCardState == -1) {
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        sdCardState = 1;
                        return true;

                    } else {
                        sdCardState = 0;
                    }
                }
                return false;
            } else {
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    sdCardState = 1;
                    return true;

                } else {
                    sdCardState = 0;
                }
                return false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 方法名：getSDCardDir()
     * 功 能：取得SD Card
     */
    @SuppressLint("SdCardPath")
    public static String getSDCardDir() {
        String rootDir = "";
        // When not mounted the result is just "/", which the free-space methods use to detect
        // missing storage.
        if (isSdCardMounted()) {
            try {
                rootDir = Environment.getExternalStorageDirectory().toString();
            } catch (Throwable e) {
                e.printStackTrace();
                // Falls back to the common mount path only if reading the directory threw.
                rootDir = "/sdcard";// 通常为 /sdcard
            }
        }
        return rootDir + "/";
    }

    public static String getStorageDir() {
        return getSDCardDir();
    }

    /**
     * 方法名：getStorageFreeSpace()
     * 功 能：取得SD卡剩余空间
     */
    public static int getStorageFreeSpace() {
        if (getSDCardDir().equals("/")) {
            return 0;
        }

        long free;
        try {
            StatFs stat = new StatFs(getStorageDir());
            long blocksize = stat.getBlockSize();
            long avaliable_block = stat.getAvailableBlocks();
            // Available blocks times block size, converted from bytes to megabytes by two
            // divisions of 1024.
            free = avaliable_block * blocksize / 1024 / 1024;
        } catch (Exception e) {
            free = 11;
        }
        return (int) free;
    }

    public static long getStorageFreeSpaceSize() {
        if (getSDCardDir().equals("/")) {
            return 0;
        }
        long free;
        try {
            StatFs stat = new StatFs(getStorageDir());
            long blocksize = stat.getBlockSize();
            // The int block count is promoted to long by the multiplication, so the byte count is
            // computed as a long.
            int avaliable_block = stat.getAvailableBlocks();
            free = avaliable_block * blocksize;
        } catch (Exception e) {
            // On failure this returns 11 bytes, unlike the megabyte version above.
            free = 11;
        }
        return free;
    }
}
