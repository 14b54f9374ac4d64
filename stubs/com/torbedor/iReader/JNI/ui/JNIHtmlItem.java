package com.torbedor.iReader.JNI.ui;

/* Stand-in for the native reader engine (no native library here): plain Java in its place. */
/** An html page the engine lays into the book (a fee page, an ad page): its data and type. */
public class JNIHtmlItem {
    public byte[] htmlData;
    public String type;
}
