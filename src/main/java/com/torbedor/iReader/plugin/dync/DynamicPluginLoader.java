package com.torbedor.iReader.plugin.dync;

import android.content.Context;
import android.os.Bundle;

import app.core.ActivityLauncher;

/**
 * Opens the pages of a plugin by url ("plugin://&lt;plugin&gt;/&lt;Page&gt;").
 */
public class DynamicPluginLoader {
    public static String getPluginPath(String pluginKey) {
        return ActivityLauncher.PLUGIN_SCHEME + pluginKey;
    }

    public static void startFragment(Context context, String url, Bundle bundle) {
        ActivityLauncher.launchFragment(context, url, bundle);
    }
}
