package app.core;

import com.torbedor.iReader.DB.SPHelperTemp;

/**
 * Pop-ups the user closed for good, by position.
 */
public class PopupDisplayRules {

    public static final String KEY_BLOCKED = "popup_blocked_";

    public static boolean isBlocked(int position) {
        return SPHelperTemp.getInstance().getBoolean(KEY_BLOCKED + position, false);
    }

    public static void block(int position) {
        SPHelperTemp.getInstance().setBoolean(KEY_BLOCKED + position, true);
    }
}
