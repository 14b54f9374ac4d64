package com.torbedor.iReader.JNI.parser;

/* Stand-in for the native reader engine (no native library here): plain Java in its place. */
/** A chapter of a serialized epub: its files, with the words and sizes of each (";"-separated). */
public class SerialEpubChapterItem extends EBK3ChapterItem {
    public String mChapFiles;
    public String mChapWords;
    public String mChapSizes;
}
