package app.core;

public class CloudNotebookDownloader {

    private static CloudNotebookDownloader sInstance;

    public static synchronized CloudNotebookDownloader getInstance() {
        if (sInstance == null) {
            sInstance = new CloudNotebookDownloader();
        }
        return sInstance;
    }

    public void deleteBookData(String text) {
    }

    public void clearDownloadInfo(String text) {
    }

    public void toggleDownload(String text) {
    }

    public boolean isDownloading(String text) {
        return false;
    }

    public void startDownload(String text, String text1, String text2, String text3, int value, long time) {
    }
}
