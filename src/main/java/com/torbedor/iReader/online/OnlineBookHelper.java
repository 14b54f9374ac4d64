package com.torbedor.iReader.online;

import android.content.Intent;

import com.torbedor.iReader.idea.ActionManager;

/**
 * Tells the parts showing an online book that it changed on the server, e.g. after an order.
 */
public class OnlineBookHelper {
    public static final String ACTION_REFRESH_BOOK = "action_refresh_online_book";

    private static final OnlineBookHelper sInstance = new OnlineBookHelper();

    public static OnlineBookHelper getInstance() {
        return sInstance;
    }

    public void refreshBook(int bookId) {
        Intent intent = new Intent(ACTION_REFRESH_BOOK);
        intent.putExtra("bookId", bookId);
        ActionManager.sendBroadcast(intent);
    }
}
