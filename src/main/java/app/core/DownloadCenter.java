package app.core;

public class DownloadCenter {
    private static DownloadCenter sInstance;

    public static synchronized DownloadCenter getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadCenter();
        }
        return sInstance;
    }
}
