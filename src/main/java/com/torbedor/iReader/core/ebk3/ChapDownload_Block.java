package com.torbedor.iReader.core.ebk3;

import com.torbedor.iReader.core.download.Download;

import app.core.DownloadCallback;

/**
 * Downloads one chapter of an online book again, e.g. to repair a book that failed to open; the
 * listener hears the start and the outcome.
 */
public class ChapDownload_Block extends Download {
    private DownloadCallback listener;

    public ChapDownload_Block(String url, String bookPath, String chapterPath, int bookId, int chapterId) {
        init(url, chapterPath, 0, false);
    }

    public void setListener(DownloadCallback listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        if (listener != null) {
            listener.onStart();
        }
        super.start();
    }

    public void cancel() {
        finish();
        listener = null;
    }

    @Override
    public void onFinish() {
        super.onFinish();
        if (listener != null) {
            listener.onFinish();
        }
    }

    @Override
    public void onError() {
        super.onError();
        if (listener != null) {
            listener.onFail();
        }
    }
}
