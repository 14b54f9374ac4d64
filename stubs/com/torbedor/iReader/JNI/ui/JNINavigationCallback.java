package com.torbedor.iReader.JNI.ui;

/* Stand-in for the native reader engine (no native library here): plain Java in its place. */
/** Told when the engine has gone to a requested place. */
public interface JNINavigationCallback {
    void onNavigationSuccess();
}
