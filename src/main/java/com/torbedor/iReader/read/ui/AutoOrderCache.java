package com.torbedor.iReader.read.ui;

public class AutoOrderCache {
    private static AutoOrderCache sInstance;

    public static synchronized AutoOrderCache getInstance() {
        if (sInstance == null) {
            sInstance = new AutoOrderCache();
        }
        return sInstance;
    }
}
