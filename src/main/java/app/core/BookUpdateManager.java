package app.core;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cloud3.vo.CloudBook;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.util.ArrayList;
import java.util.List;

/**
 * The local copy of the cloud shelf's books, kept as JSON so the tab shows at once; an entry's
 * mUpdateTime orders it among the others.
 */
public class BookUpdateManager {
    private static final BookUpdateManager sInstance = new BookUpdateManager();

    private List<CloudBook> mItems;

    public static BookUpdateManager getInstance() {
        return sInstance;
    }

    private String getPath() {
        return PATH.getCloudCachePath() + "/cloud_books.json";
    }

    private synchronized List<CloudBook> load() {
        if (mItems == null) {
            mItems = new ArrayList<CloudBook>();
            try {
                String json = FILE.read(getPath());
                if (json != null && json.length() > 0) {
                    mItems.addAll(JSON.parseArray(json, CloudBook.class));
                }
            } catch (Exception e) {
                LOG.e(e);
            }
        }
        return mItems;
    }

    public synchronized long getLastestUpdateTime() {
        long latest = 0;
        for (CloudBook item : load()) {
            latest = Math.max(latest, item.mUpdateTime);
        }
        return latest;
    }

    /**
     * Adds the entries, replacing stored ones with the same id.
     */
    public synchronized void save(List<CloudBook> items) {
        List<CloudBook> stored = load();
        for (CloudBook item : items) {
            for (int i = stored.size() - 1; i >= 0; i--) {
                if (stored.get(i).mBookId == item.mBookId) {
                    stored.remove(i);
                }
            }
            stored.add(item);
        }
        try {
            FILE.createDir(PATH.getCloudCachePath());
            FILE.writeFile(JSON.toJSONString(stored).getBytes("UTF-8"), getPath());
        } catch (Exception e) {
            LOG.e(e);
        }
    }
}
