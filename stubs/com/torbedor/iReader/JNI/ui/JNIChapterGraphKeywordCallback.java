package com.torbedor.iReader.JNI.ui;

import java.util.List;

/* Stand-in for the native reader engine (no native library here): plain Java in its place. */
/** Asked by the engine for the knowledge-graph keywords of a chapter, to mark them in the text. */
public interface JNIChapterGraphKeywordCallback {
    List<String> loadChapterGraphKeyword(int chapterIndex);
}
