package com.torbedor.iReader.Plug;

import android.content.Context;

/**
 * What the app hands a plugin: the context the plugin's classes and resources are loaded in.
 */
public interface IPlatform {
    Context getAPPContext();
}
