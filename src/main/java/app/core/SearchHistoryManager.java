package app.core;

import android.content.Context;

public class SearchHistoryManager {

    private static SearchHistoryManager sInstance;

    public static synchronized SearchHistoryManager getInstance() {
        if (sInstance == null) {
            sInstance = new SearchHistoryManager();
        }
        return sInstance;
    }

    public void start() {
    }

    public void init(Context context, CrashReportSender crashReportSender, String text) {
    }
}
