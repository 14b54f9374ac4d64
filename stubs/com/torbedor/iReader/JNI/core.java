package com.torbedor.iReader.JNI;

/* Stand-in for the native reader engine (no native library here): plain Java in its place. */
public class core {
}
