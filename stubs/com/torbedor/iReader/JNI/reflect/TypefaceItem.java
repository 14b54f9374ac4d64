package com.torbedor.iReader.JNI.reflect;

import android.graphics.Typeface;

import java.io.File;

/* Stand-in for the native reader engine (no native library here): plain Java in its place. */
/** A font file and the typeface loaded from it. */
public class TypefaceItem {
    public File file;
    public Typeface tf;
}
