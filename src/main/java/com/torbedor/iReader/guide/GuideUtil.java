package com.torbedor.iReader.guide;

import com.torbedor.iReader.DB.SPHelperTemp;

/**
 * Which guides still have to be shown. A guide, once shown, is marked under its key (GuideUI does
 * that); some guides are meant for new users only.
 */
public class GuideUtil {

    /** Guide shown to every user. */
    public static final int USER_ALL = 1001;
    /** Guide shown to new users only. */
    public static final int USER_NEW = 1002;

    private static final String KEY_USER_TYPE = "guide_user_type";
    private static final String KEY_USER_VERSION = "guide_user_version";

    public static boolean needShowGuide(String key) {
        return !SPHelperTemp.getInstance().getBoolean(key, false);
    }

    public static boolean needShowGuide(String key, int userType) {
        if (userType == USER_NEW && SPHelperTemp.getInstance().getInt(KEY_USER_TYPE, 0) != USER_NEW) {
            return false;
        }
        return needShowGuide(key);
    }

    /** Whether the first-start flow has run, which records the user as new or old. */
    public static boolean hasShowGuide() {
        return SPHelperTemp.getInstance().getInt(KEY_USER_TYPE, 0) != 0;
    }

    public static void saveNewUserProp() {
        SPHelperTemp.getInstance().setInt(KEY_USER_TYPE, USER_NEW);
    }

    /** Records an upgrading user and the version they came from. */
    public static void saveOldUserProp(String version) {
        SPHelperTemp.getInstance().setInt(KEY_USER_TYPE, USER_ALL);
        SPHelperTemp.getInstance().setString(KEY_USER_VERSION, version);
    }
}
