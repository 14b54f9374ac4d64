package com.torbedor.iReader.read.ui;

import org.json.JSONObject;

/** The shelf entry a book download answered with, and the request it came from. */
public class ChapterLoadCallback {
    public final ChapterDownloadListener listener;
    public final JSONObject shelfItem;

    public ChapterLoadCallback(ChapterDownloadListener listener, JSONObject shelfItem) {
        this.listener = listener;
        this.shelfItem = shelfItem;
    }
}
