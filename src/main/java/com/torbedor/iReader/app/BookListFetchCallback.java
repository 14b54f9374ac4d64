/*
 * Carries the caller's context, names, flag and callback through an asynchronous book-list fetch
 * and moves both outcomes onto a handler. Success posts a BookListDialogRunnable to the
 * application handler. Failure posts a task on the main looper that hides the progress dialog and
 * shows the message as a toast.
 */
package com.torbedor.iReader.app;

import android.content.Context;
import android.os.Handler;

import app.core.BookExtraInfoFetcher;
import app.core.BookListCallback;
import app.core.BookListResponse;
import app.core.BookListInfo;

public final class BookListFetchCallback implements BookExtraInfoFetcher.BookListFetchListener {
    final public Context context;
    final public boolean flag;
    final public String[] names;
    final public BookListCallback callback;

    public BookListFetchCallback(Context context, String[] names, boolean flag, BookListCallback callback) {
        this.context = context;
        this.names = names;
        this.flag = flag;
        this.callback = callback;
    }

    @Override
    public void onFetchMyBookListSuccess(BookListResponse<BookListInfo[]> response) {
        // The response is passed on as it is; BookListDialogRunnable checks it for null and for an
        // empty result.
        IreaderApplication.getInstance().getHandler().post(
                new BookListDialogRunnable(this, response));
    }

    @Override
    public void onFetchMyBookListError(final int error, final String message) {
        // Posting to the main looper runs the dialog and toast calls on the UI thread.
        new Handler(APP.getAppContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                APP.hideProgressDialog();
                APP.showToast(message);
            }
        });
    }
}
