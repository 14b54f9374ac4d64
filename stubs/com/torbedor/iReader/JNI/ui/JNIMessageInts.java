package com.torbedor.iReader.JNI.ui;

import android.graphics.Point;

/* Stand-in for the native reader engine (no native library here): plain Java in its place. */
/** Two numbers the engine sends with a message (a point: x and y). */
public class JNIMessageInts extends Point {
}
