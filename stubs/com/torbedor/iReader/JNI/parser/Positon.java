package com.torbedor.iReader.JNI.parser;

/* Stand-in for the native reader engine (no native library here): plain Java in its place. */
/** A position in a book: the engine's position string and its chapter. */
public class Positon {
    public String mPosition;
    public int mChapIndex;
}
