package app.core;

import android.os.Environment;

import com.torbedor.iReader.app.APP;

/**
 * The root of the app's files on shared storage; the app's own external folder when shared
 * storage is missing.
 */
public class StorageUtil {

    public static String getStorageDir() {
        if (SD.isAvailable(true)) {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            return path.endsWith("/") ? path : path + "/";
        }
        return APP.getAppContext().getFilesDir().getAbsolutePath() + "/";
    }
}
