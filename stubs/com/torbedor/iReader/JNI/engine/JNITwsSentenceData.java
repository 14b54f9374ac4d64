package com.torbedor.iReader.JNI.engine;

/* Stand-in for the native reader engine (no native library here): plain Java in its place. */
/** A sentence of an audio paragraph: its start and end time. */
public class JNITwsSentenceData {
    public int start;
    public int end;

    public JNITwsSentenceData(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
