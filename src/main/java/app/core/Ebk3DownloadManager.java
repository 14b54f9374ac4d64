package app.core;

public class Ebk3DownloadManager {
    private static Ebk3DownloadManager sInstance;

    public static synchronized Ebk3DownloadManager getInstance() {
        if (sInstance == null) {
            sInstance = new Ebk3DownloadManager();
        }
        return sInstance;
    }
}
