package app.core;

public class EpubManager {

    private static EpubManager sInstance;

    public static synchronized EpubManager getInstance() {
        if (sInstance == null) {
            sInstance = new EpubManager();
        }
        return sInstance;
    }

    public void getDownloadManager() {
    }
}
