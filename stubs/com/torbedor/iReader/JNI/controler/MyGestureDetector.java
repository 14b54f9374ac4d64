package com.torbedor.iReader.JNI.controler;

import android.content.Context;
import android.view.GestureDetector;

/* Stand-in for the native reader engine (no native library here): plain Java in its place. */
/** The gesture detector of the page view. */
public class MyGestureDetector extends GestureDetector {
    public MyGestureDetector(Context context, OnGestureListener listener) {
        super(context, listener);
    }
}
