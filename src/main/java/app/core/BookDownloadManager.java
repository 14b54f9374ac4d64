package app.core;

public class BookDownloadManager {

    public interface CancelCallback {
    }

    public interface ProgressCancelListener {
    }
}
