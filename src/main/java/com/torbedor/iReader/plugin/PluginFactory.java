package com.torbedor.iReader.plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.torbedor.iReader.plugin.dync.DynamicPluginLoader;

import app.core.ActivityLauncher;
import app.core.ChapterDecor;
import app.core.DictPlugin;
import app.core.DiffPluginFile;
import app.core.PluginBase;
import app.core.PluginInfo;

/**
 * Makes the plugin object for a plugin key, and opens the search plugin.
 */
public class PluginFactory {
    public static final String SEARCH_PLUGIN = "pluginwebdiff_search";
    public static final String SEARCH_PAGE = "SearchFragment";

    public static AbsPlugin createPlugin(String key) {
        if ("plugin_tts".equals(key)) {
            return new PluginInfo(key);
        }
        if ("plugin_dict2".equals(key)) {
            return new DictPlugin(key);
        }
        if ("plugin_dict".equals(key)) {
            return new ChapterDecor(key);
        }
        if (key != null && key.startsWith("pluginweb")) {
            return new DiffPluginFile(key);
        }
        return new PluginBase(key);
    }

    private static void launchSearch(Context context, Bundle bundle, boolean withAnim) {
        String url = DynamicPluginLoader.getPluginPath(SEARCH_PLUGIN) + "/" + SEARCH_PAGE;
        if (context instanceof Activity) {
            ActivityLauncher.startActivityOrFragmentForResult((Activity) context, url, bundle, -1, withAnim);
        } else {
            ActivityLauncher.launchFragment(context, url, bundle);
        }
    }

    public static void launchSearchPlugin(Context context, int tab) {
        Bundle bundle = new Bundle();
        bundle.putInt("tab", tab);
        launchSearch(context, bundle, true);
    }

    /** Opens the search on its local tab, scanning path for books. */
    public static void launchSearchPlugin(Context context, String path, int tab) {
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        bundle.putInt("tab", tab);
        launchSearch(context, bundle, true);
    }

    public static void launchSearchPluginWhitOutAnimation(Context context, String keyword, int tab) {
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        bundle.putInt("tab", tab);
        launchSearch(context, bundle, false);
    }
}
