package app.core;

import android.content.Intent;

import com.torbedor.iReader.app.APP;

/** Tells the app (shelf, widgets) that the reader closed a book. */
public class BookCloseNotifier {
    public static final String ACTION_BOOK_CLOSED = "com.torbedor.iReader.action.BOOK_CLOSED";

    public static void notifyClosed(int bookId) {
        Intent intent = new Intent(ACTION_BOOK_CLOSED);
        intent.setPackage(APP.getAppContext().getPackageName());
        intent.putExtra("bookId", bookId);
        APP.getAppContext().sendBroadcast(intent);
    }
}
