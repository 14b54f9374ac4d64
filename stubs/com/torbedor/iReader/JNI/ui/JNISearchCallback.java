package com.torbedor.iReader.JNI.ui;

/* Stand-in for the native reader engine (no native library here): plain Java in its place. */
/** Told of a text search: its start, each match (start, end, text around it) and its end. */
public interface JNISearchCallback {
    void onSearchStart();

    void onFind(String positionStart, String positionEnd, String summary);

    /** success: the search ran through (false when it could not be done). */
    void onSearchEnd(boolean success);
}
