package app.core;

import android.app.Activity;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;

public class RecordHelper {

    public static void checkUpdate() {
    }

    public static void showRecord(Activity activity) {
    }

    public static void handleShelfEvent(BookShelfFragment bookShelfFragment) {
    }

    public static void record() {
    }
}
