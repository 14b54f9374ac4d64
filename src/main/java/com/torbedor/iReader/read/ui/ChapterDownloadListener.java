package com.torbedor.iReader.read.ui;

import org.json.JSONObject;

import app.core.HttpEvent;
import app.core.HttpEventListener;

/**
 * Listens to the request for a book's shelf entry; when it answers, the reader is restarted on
 * the entry, which downloads and opens the book.
 */
public class ChapterDownloadListener implements HttpEventListener {
    /** Event tag of a finished request with a text answer. */
    static final int EVENT_FINISH_STRING = 5;

    public final Activity_BookBrowser_TXT activity;
    public final String filePath;

    public ChapterDownloadListener(Activity_BookBrowser_TXT activity, String filePath) {
        this.activity = activity;
        this.filePath = filePath;
    }

    public void onHttpEvent(HttpEvent event, int tag, Object msg) {
        if (tag != EVENT_FINISH_STRING || !(msg instanceof String)) {
            return;
        }
        try {
            JSONObject command = new JSONObject((String) msg).getJSONObject("command");
            activity.runOnUiThread(new FragmentResetRunnable(new ChapterLoadCallback(this, command)));
        } catch (Exception e) {
            // an answer without a shelf entry leaves the reader as it is
        }
    }
}
