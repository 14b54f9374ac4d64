package app.core;

import android.os.Environment;

/**
 * The shared storage of the device.
 */
public class SD {

    /**
     * Whether it is there; with writable, whether it can be written too.
     */
    public static boolean isAvailable(boolean writable) {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return !writable && Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }
}
