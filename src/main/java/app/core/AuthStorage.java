package app.core;

import android.content.Context;

/**
 * Keeps the token of a third-party login per platform, in the app's private preferences.
 */
public class AuthStorage {
    public static final String PREFS = "third_auth";

    public static void save(Context context, String authType, ThirdPartyAuthToken info) {
        if (context == null || authType == null || info == null) {
            return;
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(authType + "_id", info.primaryId)
                .putString(authType + "_token", info.token)
                .putString(authType + "_expires", String.valueOf(info.expiresIn))
                .putLong(authType + "_time", System.currentTimeMillis())
                .apply();
    }
}
