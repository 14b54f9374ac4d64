package app.core;

import com.torbedor.iReader.DB.SPHelperTemp;

/**
 * The returning-user campaign the server assigned this user: its id and landing page, kept in the
 * preferences.
 */
public class OldUserReturnManager {
    public static final String KEY_ACT_ID = "old_user_act_id";
    public static final String KEY_URL = "old_user_url";

    private static OldUserReturnManager sInstance;

    public static synchronized OldUserReturnManager getInstance() {
        if (sInstance == null) {
            sInstance = new OldUserReturnManager();
        }
        return sInstance;
    }

    public String getActId() {
        return SPHelperTemp.getInstance().getString(KEY_ACT_ID, "");
    }

    public String getOldUserUrl() {
        return SPHelperTemp.getInstance().getString(KEY_URL, "");
    }

    public boolean isOldUser() {
        return getActId().length() > 0;
    }
}
