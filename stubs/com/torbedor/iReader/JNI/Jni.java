package com.torbedor.iReader.JNI;

import android.content.pm.Signature;

/* Stand-in for the native reader engine (no native library here): plain Java in its place. */
/** What the native library is given at start: the app's signing certificate. */
public class Jni {
    public static Signature ac;
}
