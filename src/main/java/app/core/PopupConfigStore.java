package app.core;

import android.support.v4.app.FragmentActivity;

public class PopupConfigStore {

    private static PopupConfigStore sInstance;

    public static synchronized PopupConfigStore getInstance() {
        if (sInstance == null) {
            sInstance = new PopupConfigStore();
        }
        return sInstance;
    }

    public String getFilePath(String text) {
        return null;
    }

    public CharSequence getConfig(String text) {
        return null;
    }

    public void update(String text, String text1) {
    }

    public void clear(String text) {
    }

    public CharSequence get(String text) {
        return null;
    }

    public void showPopup(FragmentActivity fragmentActivity, int value) {
    }
}
