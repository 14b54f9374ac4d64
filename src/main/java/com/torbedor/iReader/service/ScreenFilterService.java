package com.torbedor.iReader.service;

import android.content.Context;
import android.content.Intent;

import app.core.ScreenFilterServiceProxy;

/**
 * Starts and stops the eye-protection screen filter, which ScreenFilterServiceProxy draws. A
 * start while it runs makes it take up the current settings.
 */
public class ScreenFilterService {
    public static void start(Context context) {
        startService(context);
    }

    public static void startService(Context context) {
        if (context != null) {
            context.startService(new Intent(context, ScreenFilterServiceProxy.class));
        }
    }

    public static void stopService(Context context) {
        if (context != null) {
            context.stopService(new Intent(context, ScreenFilterServiceProxy.class));
        }
    }
}
