package com.torbedor.iReader.plugin;

import android.content.Context;

import com.torbedor.iReader.Plug.IPlatform;
import com.torbedor.iReader.app.APP;

import app.core.PluginContextWrapper;

/**
 * The platform handed to one plugin: a context over the app's that loads the plugin's classes and
 * resources from its installed apk.
 */
public class PlatForm implements IPlatform {
    private final String mPluginName;
    private PluginContextWrapper mContext;

    public PlatForm(String pluginName) {
        mPluginName = pluginName;
    }

    @Override
    public Context getAPPContext() {
        if (mContext == null) {
            Context base = APP.getAppContext();
            if (base == null) {
                return null;
            }
            mContext = new PluginContextWrapper(base);
            mContext.setmPluginName(mPluginName);
        }
        return mContext;
    }
}
