package com.torbedor.iReader.JNI.ui;

/* Stand-in for the native reader engine (no native library here): plain Java in its place. */
/** Asked by the engine for the DRM token of the chapter it opens. */
public interface JNITokenLoader {
    byte[] loadToken(int fontSize, int infobarHeight);
}
