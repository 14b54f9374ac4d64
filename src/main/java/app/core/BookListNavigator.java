package app.core;

import android.app.Activity;
import android.content.Intent;

import com.torbedor.iReader.online.ui.ActivityOnline;

/**
 * Opens a book list's page.
 */
public class BookListNavigator {

    public static void openBookList(Activity activity, String bookListId) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ActivityOnline.class);
        intent.putExtra("bookListId", bookListId);
        activity.startActivityForResult(intent, 4099);
    }
}
