package app.core;

import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;

/** Which device each book was read on last, and the chapter token the engine asks for. */
public class ReadTracker {
    private static ReadTracker sInstance;

    public static synchronized ReadTracker getInstance() {
        if (sInstance == null) {
            sInstance = new ReadTracker();
        }
        return sInstance;
    }

    public void recordDevice(long bookId, String device) {
        SharedPreferences sp = APP.getAppContext().getSharedPreferences("read_device", APP.getPreferenceMode());
        sp.edit().putString(String.valueOf(bookId), device).apply();
    }

    /**
     * The DRM token of the chapter being opened, for the given font size and info bar height; name
     * gets the chapter's name. There is no token without the DRM service, so null.
     */
    public static byte[] fetchTokenBytes(int fontSize, int infobarHeight, StringBuilder name) {
        return null;
    }
}
