package com.torbedor.iReader.JNI.ui;

import android.graphics.RectF;

/* Stand-in for the native reader engine (no native library here): plain Java in its place. */
/** The view the engine renders into: rectangles it marks (selection) can be added and removed. */
public interface JNIGLRender {
    void addRectF(RectF rect);

    void delRectF(RectF rect);

    void clrShap();
}
