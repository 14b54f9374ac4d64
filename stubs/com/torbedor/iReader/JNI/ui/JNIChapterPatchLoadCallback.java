package com.torbedor.iReader.JNI.ui;

import java.util.List;

/* Stand-in for the native reader engine (no native library here): plain Java in its place. */
/** Asked by the engine for what to insert at chapter ends, for the book it opens. */
public interface JNIChapterPatchLoadCallback {
    int openBook();

    int getCurrChapIndex();

    List<JNIChapterPatchItem> loadChapterFooter(int chapIndex);

    JNIAdItem[] loadChapterFooterAdItem(int adId);
}
