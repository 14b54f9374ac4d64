package app.core;

import android.content.Context;

import com.torbedor.iReader.app.APP;

/**
 * Whether this install belongs to a user who has never signed in, decided at launch.
 */
public class NewUserHelper {
    private static final String PREFS = "new_user";

    public static void setNewUserFlag(boolean isNewUser) {
        APP.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean("is_new_user", isNewUser).apply();
    }

    public static boolean isNewUser() {
        return APP.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getBoolean("is_new_user", true);
    }
}
