package app.core;

public class EpubOrderManager {
    private static EpubOrderManager sInstance;

    public static synchronized EpubOrderManager getInstance() {
        if (sInstance == null) {
            sInstance = new EpubOrderManager();
        }
        return sInstance;
    }
}
