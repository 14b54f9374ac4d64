package com.torbedor.iReader.JNI.engine;

/* Stand-in for the native reader engine (no native library here): plain Java in its place. */
/** Told while the engine lays the book out in pages. */
public interface JNIDividePageCallback {
    void onStart();

    void onChange(int progress);

    void onEnd();
}
