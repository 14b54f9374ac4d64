package app.core;

import com.torbedor.iReader.DB.SPHelperTemp;

/**
 * Keeps the teenagers mode (1 on, 0 off) in the preferences; those watching the preferences hear
 * of a change.
 */
public class TeenagersModeStore {
    public static final String KEY_MODE = "teenagers_mode";

    public int getCurrentMode() {
        return SPHelperTemp.getInstance().getInt(KEY_MODE, 0);
    }

    public void setCurrentModeAndNotifyObservers(int mode) {
        SPHelperTemp.getInstance().setInt(KEY_MODE, mode);
    }
}
