package com.torbedor.iReader.JNI.ui;

/* Stand-in for the native reader engine (no native library here): plain Java in its place. */
/** Two numbers the engine sends with a message. */
public class JNIMessageInts {
    public int x;
    public int y;
}
