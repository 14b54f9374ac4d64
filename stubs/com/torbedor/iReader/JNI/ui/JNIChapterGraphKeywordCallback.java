package com.torbedor.iReader.JNI.ui;

/* Stand-in for the native reader engine (no native library here): plain Java in its place. */
public interface JNIChapterGraphKeywordCallback {
}
