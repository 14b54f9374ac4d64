package com.torbedor.iReader.office;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.read.Book.BookItem;

/** The office app closed a document opened from the shelf: the book counts as just read. */
public class OfficeCloseReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String path = intent == null ? null : intent.getStringExtra("CloseFile");
        if (path == null) {
            return;
        }
        BookItem item = DBAdapter.getInstance().queryBook(path);
        if (item != null) {
            item.mReadTime = System.currentTimeMillis();
            DBAdapter.getInstance().updateBook(item);
        }
    }
}
