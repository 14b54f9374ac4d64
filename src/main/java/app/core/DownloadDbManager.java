package app.core;

/**
 * The table of the downloads, so that they are known again after a restart.
 */
public class DownloadDbManager {

    private static volatile DownloadDbManager sInstance;

    public static DownloadDbManager getInstance() {
        if (sInstance == null) {
            synchronized (DownloadDbManager.class) {
                if (sInstance == null) {
                    sInstance = new DownloadDbManager();
                }
            }
        }
        return sInstance;
    }

    public void init() {
        com.torbedor.iReader.DB.DBAdapter.getInstance().execSQL("create table if not exists download_task"
                + " (id integer primary key autoincrement, url text, path text, status integer, size integer)");
    }

    /**
     * Downloads that were running when the app stopped are marked paused (status 2).
     */
    public void restore() {
        com.torbedor.iReader.DB.DBAdapter.getInstance().execSQL("update download_task set status = 2 where status = 1");
    }
}
