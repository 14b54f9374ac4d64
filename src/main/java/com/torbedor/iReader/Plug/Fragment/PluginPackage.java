package com.torbedor.iReader.Plug.Fragment;

import com.torbedor.iReader.Plug.IPlatform;

/**
 * The package a fragment plugin runs from: its name and its platform.
 */
public class PluginPackage {
    public String mPackageName;
    public IPlatform mPlatForm;

    public PluginPackage(String packageName, IPlatform platForm) {
        mPackageName = packageName;
        mPlatForm = platForm;
    }
}
