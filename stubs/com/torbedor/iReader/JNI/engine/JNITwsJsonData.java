package com.torbedor.iReader.JNI.engine;

import java.util.List;

/* Stand-in for the native reader engine (no native library here): plain Java in its place. */
/** A paragraph of an audio book as the engine maps it to the text: times and sentence bounds. */
public class JNITwsJsonData {
    public int audioBid;
    public int audioChapId;
    public int startTime;
    public int endTime;
    public int paraId;
    public int paraIndex;
    public List<JNITwsSentenceData> sentence_node_list;
}
