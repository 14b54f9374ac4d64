package app.core;

public class EpubManager {
    private DownloadManager mDownloadManager;

    private static EpubManager sInstance;

    public static synchronized EpubManager getInstance() {
        if (sInstance == null) {
            sInstance = new EpubManager();
        }
        return sInstance;
    }

    public DownloadManager getDownloadManager() {
        return mDownloadManager;
    }
}
