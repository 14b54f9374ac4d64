package com.torbedor.iReader.JNI.ui;

import android.graphics.RectF;

/* Stand-in for the native reader engine (no native library here): plain Java in its place. */
/** Told of the engine's page events, and asked for the pages and ads it lays into the book. */
public interface JNIEventCallback {
    enum EventType {
        EventTypeShow(0), EventTypeHide(1);

        public final int value;

        EventType(int value) {
            this.value = value;
        }
    }

    void onPageEventChange(int type, int arg1, int index, int offset, int arg4);

    /** The fee page of a chapter that must be bought. */
    JNIHtmlItem onLoadFeeHtml(int chapterIndex);

    JNIHtmlItem onLoadPagePatchHtml(int chapterId, int padIndex, boolean isFull, boolean isTxt);

    JNIHtmlItem onLoadPageAdHtml(int chapterId, int padIndex, RectF rect1, RectF rect2, int pageChapterIndex,
                                 boolean firstInChapter);

    JNIAdItem onLoadPageAdItem(int chapterIndex, int position, int offset, int pageType, RectF adRect, RectF unused,
                               int adType, boolean isSuspendEvent);

    JNIAdItem[] onLoadPagePatchAdItem(int beforeChapIndex, int currentChapIndex, int totalPageCount, int pageOffset,
                                      boolean isDatChapOrImg, boolean flag);

    /** The number of ideas on a paragraph range, shown beside it. */
    String onLoadInformationIdeaCountEvent(int chapterIndex, float startPara, int currentChapterIndex, float endPara);
}
