package com.torbedor.iReader.plugin.dync;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.hotfix.Plug_Manifest;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the fragment a page url names: "page://main/Name" and "plugin://main/full.ClassName" are
 * the app's own pages, "plugin://&lt;plugin&gt;/Name" a page of an installed plugin (in the package
 * of its main class). Null when the page cannot be had, e.g. its plugin is not installed.
 */
public class PluginFragmentFactory {
    public static final String HOST_MAIN = "main";

    /** The app's pages opened by their simple name. */
    private static final Map<String, String> APP_PAGES = new HashMap<>();

    static {
        APP_PAGES.put("CloudFragment", "com.torbedor.iReader.cloud3.ui.CloudFragment");
        APP_PAGES.put("BookListEditFragment", "com.torbedor.iReader.online.ui.booklist.edit.BookListEditFragment");
        APP_PAGES.put("BookListAddFragment", "com.torbedor.iReader.online.ui.booklist.add.BookListAddFragment");
        APP_PAGES.put("LocalBookFragment", "com.torbedor.iReader.local.filelocal.LocalBookFragment");
    }

    public static BaseFragment createFragment(String url, Bundle bundle) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String name = uri.getLastPathSegment();
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(name)) {
            return null;
        }
        String className;
        if (HOST_MAIN.equals(host)) {
            className = name.indexOf('.') >= 0 ? name : APP_PAGES.get(name);
        } else {
            if (!PluginManager.isInstall(host) || !PluginManager.loadDiffPlugin(host)) {
                return null;
            }
            Plug_Manifest manifest = PluginManager.getInstalledPlugin().get(host);
            String mainClass = manifest == null ? null : manifest.mainClass;
            if (TextUtils.isEmpty(mainClass) || mainClass.lastIndexOf('.') < 0) {
                return null;
            }
            className = mainClass.substring(0, mainClass.lastIndexOf('.') + 1) + name;
        }
        if (className == null) {
            return null;
        }
        try {
            BaseFragment fragment = (BaseFragment) Class.forName(className).newInstance();
            Bundle args = bundle == null ? new Bundle() : new Bundle(bundle);
            args.putString("url", url);
            fragment.setArguments(args);
            return fragment;
        } catch (Throwable e) {
            LOG.e(e);
            return null;
        }
    }
}
