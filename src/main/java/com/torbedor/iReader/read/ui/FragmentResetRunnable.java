/*
 * Restarts the reader for a ChapterLoadCallback. It finishes the activity's current
 * BookBrowserFragment if one exists, installs a fresh one, records the listener's file path as
 * pendingFilePath, and reopens the shelf item through BookshelfController.
 */
package com.torbedor.iReader.read.ui;

import app.core.BookshelfController;

public class FragmentResetRunnable implements Runnable {
    public final ChapterLoadCallback callback;

    public FragmentResetRunnable(ChapterLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (Activity_BookBrowser_TXT.getBookBrowserFragment2(callback.listener.activity) != null) {
            callback.listener.activity.getCoverFragmentManager().finishFragment(Activity_BookBrowser_TXT.getBookBrowserFragment2(callback.listener.activity), false);
        }
        Activity_BookBrowser_TXT.setBookBrowserFragment(callback.listener.activity, new BookBrowserFragment());
        // Message 123 deletes this file once the book's zip arrives.
        Activity_BookBrowser_TXT.setPendingFilePath(callback.listener.activity, callback.listener.filePath);
        BookshelfController.INSTANCE.openBook(callback.shelfItem, false, false, false);
    }
}
