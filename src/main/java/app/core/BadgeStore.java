package app.core;

public class BadgeStore {
    private static BadgeStore sInstance;

    public static synchronized BadgeStore getInstance() {
        if (sInstance == null) {
            sInstance = new BadgeStore();
        }
        return sInstance;
    }
}
