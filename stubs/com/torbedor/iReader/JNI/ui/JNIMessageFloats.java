package com.torbedor.iReader.JNI.ui;

/* Stand-in for the native reader engine (no native library here): plain Java in its place. */
/** Four numbers the engine sends with a message (a line: two points). */
public class JNIMessageFloats {
    public float x1, y1, x2, y2;

    public JNIMessageFloats(float x1, float y1, float x2, float y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }
}
