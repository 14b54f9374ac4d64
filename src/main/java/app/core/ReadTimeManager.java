package app.core;

/**
 * The user's reading time for the shelf: ReadTimeStore counts and fetches it.
 */
public class ReadTimeManager {

    private static volatile ReadTimeManager sInstance;

    public static ReadTimeManager getInstance() {
        if (sInstance == null) {
            synchronized (ReadTimeManager.class) {
                if (sInstance == null) {
                    sInstance = new ReadTimeManager();
                }
            }
        }
        return sInstance;
    }

    public void reset() {
        ReadTimeStore.getInstance().reset();
    }

    public void requestReadTimeData() {
        ReadTimeStore.getInstance().requestReadTimeData();
    }

    /**
     * Fetches the reading time again; without force, only when none is known yet.
     */
    public void refreshReadTime(boolean force) {
        if (force || ReadTimeStore.getInstance().totalReadTime <= 0) {
            requestReadTimeData();
        }
    }

    /**
     * Today's and the total reading time, in minutes.
     */
    public ReadingTimeInfo getReadTimeData() {
        ReadTimeStore store = ReadTimeStore.getInstance();
        ReadingTimeInfo info = new ReadingTimeInfo();
        info.readingTime = store.todayReadTime;
        info.totalTime = store.totalReadTime;
        return info;
    }
}
