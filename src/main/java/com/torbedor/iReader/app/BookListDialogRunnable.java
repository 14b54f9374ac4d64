/*
 * Shows the add-to-book-list dialog after a book-list fetch has succeeded. It uses the context,
 * names, flag and callback held by BookListFetchCallback, is posted to the application handler,
 * and first hides the progress dialog.
 */
package com.torbedor.iReader.app;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.ui.view.widget.dialog.helper.Add2BookListDialogHelper;

import app.core.BookListInfo;
import app.core.BookListResponse;

public class BookListDialogRunnable implements Runnable {
        final public BookListFetchCallback outer ;
        final public BookListResponse<BookListInfo[]> response ;

    public BookListDialogRunnable(BookListFetchCallback fetchCallback, BookListResponse<BookListInfo[]> data) {
        outer = fetchCallback;
        response=data;
    }

    @Override
    public void run() {
        APP.hideProgressDialog();
        // With no context or an empty result, it falls back to the static showBookListDialog, and
        // only when the context is an ActivityBase; otherwise nothing is shown.
        if (outer.context == null || response==null
                ||response.data==null
                || response.data.length==0){
            if(outer.context instanceof ActivityBase) {
                Add2BookListDialogHelper.showBookListDialog((ActivityBase) outer.context
                        ,outer.names,outer.flag, outer.callback);
            }
            return;
        }

        // The boolean is true when fewer items arrived than totalCount: 20 of 35 gives true, and
        // 35 of 35 gives false.
        new Add2BookListDialogHelper(outer.context, outer.flag,
                response.data,outer.names,
                response.data!=null&&(response.data.length < response.totalCount),
                outer.callback);
    }
}
