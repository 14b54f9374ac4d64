package com.torbedor.iReader.JNI.engine;

/* Stand-in for the native reader engine (no native library here): plain Java in its place. */
/** A piece of text with its start and end positions. */
public class JNIPositionContent {
    public String content;
    public String posStart;
    public String posEnd;
}
