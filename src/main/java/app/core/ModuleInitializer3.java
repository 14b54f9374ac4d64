package app.core;

public class ModuleInitializer3 {

    private static ModuleInitializer3 sInstance;

    public static synchronized ModuleInitializer3 getInstance() {
        if (sInstance == null) {
            sInstance = new ModuleInitializer3();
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
