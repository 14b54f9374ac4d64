package com.torbedor.iReader.JNI.graphics;

import android.graphics.Typeface;

/* Stand-in for the native reader engine (no native library here): plain Java in its place. */
/** Gives the engine the typefaces of font names (system fonts and downloaded ones). */
public interface ITypefaceManager {
    Typeface getTypeFace(String name, int style);

    String getHyFontPath(String name);

    boolean isHyFontSupport(String name);

    boolean isSystemFontSupport(String name);
}
