package app.core;

import com.torbedor.iReader.DB.SPHelperTemp;

/**
 * The new-user campaign the server assigned this user: its id and landing page, kept in the
 * preferences.
 */
public class NewUserManager {
    public static final String KEY_ACT_ID = "new_user_act_id";
    public static final String KEY_URL = "new_user_url";

    private static NewUserManager sInstance;

    public static synchronized NewUserManager getInstance() {
        if (sInstance == null) {
            sInstance = new NewUserManager();
        }
        return sInstance;
    }

    public String getNewUserActId() {
        return SPHelperTemp.getInstance().getString(KEY_ACT_ID, "");
    }

    public String getNewUserUrl() {
        return SPHelperTemp.getInstance().getString(KEY_URL, "");
    }

    public boolean isNewUser() {
        return getNewUserActId().length() > 0;
    }
}
