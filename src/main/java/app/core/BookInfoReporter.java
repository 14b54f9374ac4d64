package app.core;

import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;

/** The book a gift is being sent from, for the gift page to name it. */
public class BookInfoReporter {
    public static void saveGiftBookInfo(String bookId, String bookName) {
        SharedPreferences sp = APP.getAppContext().getSharedPreferences("gift_book", APP.getPreferenceMode());
        sp.edit().putString("bookId", bookId).putString("bookName", bookName).apply();
    }
}
