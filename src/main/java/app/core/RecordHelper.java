package app.core;

import android.app.Activity;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;

public class RecordHelper {

    /** The app's own update check. */
    public static void checkUpdate() {
        AppUpdater.getInstance().checkUpdate();
    }

    public static void showRecord(Activity activity) {
    }

    public static void handleShelfEvent(BookShelfFragment bookShelfFragment) {
    }

    public static void record() {
    }
}
