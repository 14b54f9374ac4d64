package app.core;

public class BookDownloadManager {

    private static final BookDownloadManager INSTANCE = new BookDownloadManager();

    public static BookDownloadManager getInstance() {
        return INSTANCE;
    }


    public interface CancelCallback {
    }

    public interface ProgressCancelListener {
    }
}
