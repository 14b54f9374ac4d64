package com.torbedor.iReader.cartoon.download;

public class CartoonDownloadManager {

    private static CartoonDownloadManager sInstance;

    public static synchronized CartoonDownloadManager getInstance() {
        if (sInstance == null) {
            sInstance = new CartoonDownloadManager();
        }
        return sInstance;
    }

    public void cancelTask(String text) {
    }
}
