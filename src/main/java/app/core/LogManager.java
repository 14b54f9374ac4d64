package app.core;

public class LogManager {
    private static LogManager sInstance;

    public static synchronized LogManager getInstance() {
        if (sInstance == null) {
            sInstance = new LogManager();
        }
        return sInstance;
    }
}
