package com.torbedor.iReader.Plug.Fragment;

import android.app.Activity;
import android.view.KeyEvent;

/**
 * A plugin screen run inside a proxy activity of the app.
 */
public interface FragmentPlugin {
    void attach(Activity proxyActivity, PluginPackage pluginPackage);

    boolean onBackPressed();

    boolean onKeyDown(int keyCode, KeyEvent event);
}
