package com.torbedor.iReader.JNI.ui;

/* Stand-in for the native reader engine (no native library here): plain Java in its place. */
/** Content the engine inserts at a chapter's end: an ad or an html page. */
public class JNIChapterPatchItem {
    public JNIAdItem adItem;
    public byte[] htmlData;
    public boolean forbidSelfPage;
}
