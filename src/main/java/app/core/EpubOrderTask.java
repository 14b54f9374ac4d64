package app.core;

public class EpubOrderTask {
    private static EpubOrderTask sInstance;

    public static synchronized EpubOrderTask getInstance() {
        if (sInstance == null) {
            sInstance = new EpubOrderTask();
        }
        return sInstance;
    }
}
