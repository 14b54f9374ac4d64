/*
 * Keeps each platform's uid, access token and expiry in one SharedPreferences file, under keys
 * built from the platform name, an underscore and a fixed suffix. ThirdAuthManager reads them
 * through loadAuthToken and isTokenValid and clears one platform through clearAuthToken.
 */
package com.torbedor.iReader.thirdAuthor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 认证授权信息存取工具类
 */
public class ThirdAuthorPrefs {
    private static final String PREF_NAME = "ThirdAuthorAndroidKeeper";
    /**
     * For platform qq the uid key is qq_ThirdAuthorAndroidKeeperUid; the other suffixes build
     * their keys the same way.
     */
    private static final String UID_KEY_SUFFIX = PREF_NAME + "Uid";
    /**
     * Only clearAuthToken writes this key; saveAuthToken and loadAuthToken do not touch it.
     */
    private static final String OPEN_ID_KEY_SUFFIX = PREF_NAME + "OpenId";
    private static final String ACCESS_TOKEN_KEY_SUFFIX = PREF_NAME + "AccessToken";
    private static final String EXPIRES_IN_KEY_SUFFIX = PREF_NAME + "ExpiresIn";

    @SuppressLint("ApplySharedPref")
    public static void saveAuthToken(Context context, String platform, AuthAccessToken authToken) {
        // A null context or token is ignored; commit writes before returning, and only uid, token
        // and expiry are saved, not the Nubia fields or type.
        if (context == null || authToken == null) return;
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(platform + "_" + UID_KEY_SUFFIX, authToken.uid);
        editor.putString(platform + "_" + ACCESS_TOKEN_KEY_SUFFIX, authToken.accessToken);
        editor.putLong(platform + "_" + EXPIRES_IN_KEY_SUFFIX, authToken.expiresIn);
        editor.commit();
    }

    protected static AuthAccessToken loadAuthToken(Context context, String platform) {
        if (context == null) return null;
        // A fresh object comes back whenever context is non-null, even if nothing was saved; uid
        // and token are then empty and expiresIn is 0, so callers must test the fields, not null.
        AuthAccessToken authToken = new AuthAccessToken(platform);
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_APPEND);
        authToken.uid = pref.getString(platform + "_" + UID_KEY_SUFFIX, "");
        authToken.accessToken = pref.getString(platform + "_" + ACCESS_TOKEN_KEY_SUFFIX, "");
        authToken.expiresIn = pref.getLong(platform + "_" + EXPIRES_IN_KEY_SUFFIX, 0);
        return authToken;
    }

    @SuppressLint("ApplySharedPref")
    protected static void clearAllTokens(Context context) {
        if (context == null) return;
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        editor.commit();
    }

    @SuppressLint("ApplySharedPref")
    protected static void clearAuthToken(Context context, String platform) {
        if (context == null) return;
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        // Clearing overwrites the four keys with empty values instead of removing them, which
        // loads the same as never having saved.
        editor.putString(platform + "_" + UID_KEY_SUFFIX, "");
        editor.putString(platform + "_" + ACCESS_TOKEN_KEY_SUFFIX, "");
        editor.putLong(platform + "_" + EXPIRES_IN_KEY_SUFFIX, 0);
        editor.putString(platform + "_" + OPEN_ID_KEY_SUFFIX, "");
        editor.commit();
    }

    protected final static boolean isTokenValid(AuthAccessToken authToken) {
        // Validity rests on the uid alone; neither accessToken nor expiresIn is checked, and a
        // cleared entry with an empty uid fails.
        return authToken != null && authToken.uid != null && !authToken.uid.equals("");
    }
}
