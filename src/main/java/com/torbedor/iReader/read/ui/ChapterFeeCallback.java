package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.JNI.runtime.LayoutCore;

import java.lang.ref.WeakReference;

import app.core.ChapPackObserver;
import app.core.ObservedSource;

/** Hands the answer to a chapter's token request to the reader's engine. */
public class ChapterFeeCallback implements ChapPackObserver {
    private final WeakReference<BookBrowserFragment> mFragment;
    private final int mChapterIndex;
    private final int mBookId;

    public ChapterFeeCallback(BookBrowserFragment fragment, int chapterIndex, int bookId) {
        mFragment = new WeakReference<>(fragment);
        mChapterIndex = chapterIndex;
        mBookId = bookId;
    }

    @Override
    public void update(ObservedSource source, boolean success, Object data) {
        BookBrowserFragment fragment = mFragment.get();
        LayoutCore core = fragment == null ? null : fragment.layoutCore;
        if (core == null) {
            return;
        }
        if (!success) {
            core.onStopAutoScroll();
        }
        core.notifyDownLoadChapFinish(success);
    }
}
