package app.core;

import android.os.Handler;

public class AccountInitHelper {
    private static boolean mEnabled;

    public static boolean isEnabled() {
        return mEnabled;
    }

    public static void start(Handler handler) {
    }
}
