package com.torbedor.iReader.JNI.ui;

/* Stand-in for the native reader engine (no native library here): plain Java in its place. */
/** Told of a text search: its start, each match, and its end with the number of matches. */
public interface JNISearchCallback {
    void onSearchStart();

    void onFind(String summary, String positionStart, String positionEnd);

    void onSearchEnd(int count);
}
