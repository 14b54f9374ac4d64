/*
 * Resolves and creates the ad cache and ad download directories on external storage. It prefers
 * the app-specific directories from Context and falls back to a path built under the external
 * storage root. initDirs must run first, because it fills the static adVideoDir and adResDir
 * fields that the later getters read. Those getters return null until their base directory exists.
 * The storage-mounted check is cached in cardStatus, so repeated path building does not need to
 * query the storage state each time.
 */
package app.core;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 路径配置
 */
public class AdFileStorage {


    public static File adVideoDir;  //.ad
    public static File adResDir; //download 目录
    /**
     * Three-state cache of the mounted check: -1 means not yet checked, 0 means not mounted and 1
     * means mounted.
     */
    public static int cardStatus = -1;


    public static boolean isStorageAvailable() {
        return checkStorageState(true);
    }

    /**
     * With check_card true the cached answer wins, so after a first unmounted result this keeps
     * returning false. Passing false re-reads the storage state and refreshes the cache.
     */
    public static boolean checkStorageState(boolean check_card) {
        if (check_card) {
            if (cardStatus > 0) return true;

            if (cardStatus == -1) {
                String status = android.os.Environment.getExternalStorageState();

                if (status.equals(android.os.Environment.MEDIA_MOUNTED)) {
                    cardStatus = 1;
                    return true;
                } else {
                    cardStatus = 0;
                }
            }
            return false;
        } else {
            String status = android.os.Environment.getExternalStorageState();
            if (status.equals(android.os.Environment.MEDIA_MOUNTED)) {
                cardStatus = 1;
                return true;
            } else {
                cardStatus = 0;
                return false;
            }
        }
    }



    /**
     * Must run before the getters below, which return null while these fields are null or point to
     * directories that do not exist.
     */
    public static void initDirs(Context context) {
        adVideoDir = getAdCacheDir(context);
        adResDir = getAdDownloadDir(context);
    }


    public static File getAdCacheDir(Context context) {
        if (context == null) {
            return null;
        }
        File cacheDir = null;
        try {
            cacheDir = context.getExternalCacheDir();
        } catch (Throwable ignore) {

        }
        // Fallback path, for example <root>/Android/data/<package>/cache/. When storage is not
        // mounted the root part is empty, so the path starts with a bare slash.
        if (cacheDir == null) {
            cacheDir = new File(getSDCardDir() + "Android/data/" + context.getPackageName() + "/cache/");
        }
        // The hidden .ad subdirectory is appended to either base. The result of mkdirs is not
        // checked, so the returned File may not exist.
        cacheDir = new File(cacheDir, ".ad");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        return cacheDir;
    }

    public static String getSDCardDir() {
        String sdDir = null;
        boolean sdCardExist = isStorageAvailable();
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory().toString();
        }
        // The result always ends with a slash so callers can append a relative path directly; it
        // is just "/" when storage is unavailable.
        return (sdDir == null ? "" : sdDir) + "/";
    }

    public static File getAdDownloadDir(Context context) {
        if (context == null) {
            return null;
        }
        File downloadDir = null;
        try {
            downloadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (downloadDir == null) {
                downloadDir = new File(getSDCardDir() + "Android/data/" + context.getPackageName() + "/files/Download/");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // downloadDir is null here only when something in the try block threw before any
        // assignment succeeded.
        if (downloadDir != null) {
            downloadDir = new File(downloadDir, ".zyad");
            if (!downloadDir.exists()) {
                downloadDir.mkdirs();
            }
            return downloadDir;
        }
        return null;
    }


    public static File getAdResDir() {
        File file;
        // Needs initDirs to have set adResDir and that directory to exist; the .r subfolder is
        // created on demand.
        if (adResDir != null && adResDir.exists()) {
            file = new File(adResDir, ".r");
            if (!file.exists()) {
                file.mkdirs();
            }
            return file;
        }
        return null;
    }

    public static String getAdResFileString() {
        File file;
        if (adResDir != null && adResDir.exists()) {
            file = new File(adResDir, ".r");
            if (!file.exists()) {
                file.mkdirs();
            }
            return file.getAbsolutePath();
        }
        return null;
    }


    public static String getAdRootFileString() {
        if (adResDir != null && adResDir.exists()) {
            return adResDir.getAbsolutePath();
        }
        return null;
    }



    /**
     * 本地曝光记录文件的路径 history.db
     */
    public static String getAdShowHistoryFileString() {
        // Only builds the path; the history.db file itself is not created here.
        if (adResDir != null && adResDir.exists()) {
            File file = new File(adResDir, "history.db");
            return file.getAbsolutePath();
        }
        return null;
    }


    /**
     * 视频文件 ad/v
     */

    public static File getAdVideoDir() {
        File file;
        // Depends on adVideoDir from initDirs; the .v subfolder is created on demand.
        if (adVideoDir != null && adVideoDir.exists()) {
            file = new File(adVideoDir, ".v");
            if (!file.exists()) {
                file.mkdirs();
            }
            return file;
        }
        return null;
    }


    public static File getAdInfoFile(String url) {
        // The file name is the result of Md5Utils.md5HexOfString on the URL plus an _info suffix,
        // placed in the video directory.
        String name = Md5Utils.md5HexOfString(url) + "_info";
        return new File(getAdVideoDir(), name);
    }
}
