package com.torbedor.iReader.JNI.engine;

/* Stand-in for the native reader engine (no native library here): plain Java in its place. */
/** A sentence to read aloud with its position and, for audio books, the audio it maps to. */
public class JNITwsContent {
    public String content;
    public String posStart;
    public String posEnd;
    public int audioBid;
    public int audioChapId;
    public int startTime;
    public int endTime;
    public int paraId;
}
