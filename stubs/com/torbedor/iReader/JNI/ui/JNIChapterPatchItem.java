package com.torbedor.iReader.JNI.ui;

/* Stand-in for the native reader engine (no native library here): plain Java in its place. */
/** Content the engine inserts at a chapter's end: an ad, or an html page (name, type, data). */
public class JNIChapterPatchItem {
    public String name;
    public String type;
    public byte[] htmlData;
    public JNIAdItem adItem;
    public boolean forbidSelfPage = true;

    public JNIChapterPatchItem() {
    }

    public JNIChapterPatchItem(String name, String type, byte[] htmlData) {
        this.name = name;
        this.type = type;
        this.htmlData = htmlData;
    }
}
