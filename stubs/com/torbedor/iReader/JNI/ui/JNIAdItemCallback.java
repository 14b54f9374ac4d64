package com.torbedor.iReader.JNI.ui;

/* Stand-in for the native reader engine (no native library here): plain Java in its place. */
/** Told when the engine shows, hides or drops an ad it left room for on a page. */
public interface JNIAdItemCallback {
    void onShow(JNIAdItem adItem);

    void onHide(JNIAdItem adItem);

    void onDestory(JNIAdItem adItem);

    void onManageDetailPage();
}
