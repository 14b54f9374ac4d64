package com.torbedor.iReader.JNI.parser;

/* Stand-in for the native reader engine (no native library here): plain Java in its place. */
public class ChapterItem {
}
