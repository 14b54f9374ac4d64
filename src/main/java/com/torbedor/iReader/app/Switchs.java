/*
 * Holds feature switches in one static Bundle, preset with two defaults, and reads them by key. A
 * missing key returns Bundle's defaults of false, 0 or null.
 */
package com.torbedor.iReader.app;

import android.os.Bundle;

import java.io.Serializable;

public class Switchs {

    /**
     * The field is public and mutable, so other code can put values here at runtime.
     */
    public static Bundle switchBundle = new Bundle();

    static {
        switchBundle.putBoolean("enable_my_e_book", true);
        switchBundle.putInt("api_version", 750);
    }

    public static boolean getBoolean(String key) {
        return switchBundle.getBoolean(key);
    }

    public static Serializable getSerializable(String key) {
        return switchBundle.getSerializable(key);
    }

    public static String getString(String key) {
        return switchBundle.getString(key);
    }

    public static int getInt(String key) {
        return switchBundle.getInt(key);
    }

}
