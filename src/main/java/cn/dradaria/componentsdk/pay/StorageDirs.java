package cn.dradaria.componentsdk.pay;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;

public final class StorageDirs {

    public static File getDiskCacheDir(Context context, String uniqueName) {
        // External storage is used only when it is mounted and write permission is held.
        boolean externalStorageAvailable = Environment.MEDIA_MOUNTED
                .equals(Environment.getExternalStorageState()) && hasStoragePermission(context);
        final File file;
        if (externalStorageAvailable) {
            file = new File(Environment.getExternalStorageDirectory(),
                    uniqueName);
        } else {
            file = null;
        }
        // Falls back to the app's internal cache dir when external storage is unusable or the
        // directory can't be created.
        return file == null || !file.exists() && !file.mkdirs() ?
                context.getCacheDir() : file;
    }

    private static boolean hasStoragePermission(Context context) {
        return context.checkCallingOrSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }


}
