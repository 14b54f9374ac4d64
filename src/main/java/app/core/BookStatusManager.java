package app.core;

/**
 * The status of the books on the shelf (finished or updated), cached in SPHelperTemp by book id.
 */
public class BookStatusManager {

    private static volatile BookStatusManager sInstance;

    public static BookStatusManager getInstance() {
        if (sInstance == null) {
            synchronized (BookStatusManager.class) {
                if (sInstance == null) {
                    sInstance = new BookStatusManager();
                }
            }
        }
        return sInstance;
    }

    public static final String KEY_STATUS = "book_status_cache";

    private final java.util.Map<String, Integer> mStatus = new java.util.concurrent.ConcurrentHashMap<String, Integer>();

    public void loadCache() {
        try {
            org.json.JSONObject json = new org.json.JSONObject(com.torbedor.iReader.DB.SPHelperTemp.getInstance().getString(KEY_STATUS, "{}"));
            java.util.Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                mStatus.put(key, json.optInt(key));
            }
        } catch (Exception e) {
            com.torbedor.iReader.tools.LOG.e(e);
        }
    }

    public int getStatus(String bookId) {
        Integer status = mStatus.get(bookId);
        return status == null ? 0 : status;
    }
}
