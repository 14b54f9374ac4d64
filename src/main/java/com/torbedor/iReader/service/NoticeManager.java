package com.torbedor.iReader.service;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The notices waiting to be shown, one by action.
 */
public class NoticeManager {
    private static NoticeManager sInstance;
    private final Map<Integer, NoticeData> mNotices = new LinkedHashMap<>();

    public static synchronized NoticeManager getInstance() {
        if (sInstance == null) {
            sInstance = new NoticeManager();
        }
        return sInstance;
    }

    public synchronized void add(int action, NoticeData data) {
        if (data != null) {
            mNotices.put(action, data);
        }
    }

    public synchronized void remove(int action) {
        mNotices.remove(action);
    }

    public synchronized void clear() {
        mNotices.clear();
    }

    public synchronized Map<Integer, NoticeData> getNotices() {
        return new LinkedHashMap<>(mNotices);
    }
}
