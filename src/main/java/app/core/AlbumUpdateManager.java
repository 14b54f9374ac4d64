package app.core;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cloud3.vo.CloudAlbum;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.util.ArrayList;
import java.util.List;

/**
 * The local copy of the cloud shelf's albums, kept as JSON so the tab shows at once; an entry's
 * downloadTime orders it among the others.
 */
public class AlbumUpdateManager {
    private static final AlbumUpdateManager sInstance = new AlbumUpdateManager();

    private List<CloudAlbum> mItems;

    public static AlbumUpdateManager getInstance() {
        return sInstance;
    }

    private String getPath() {
        return PATH.getCloudCachePath() + "/cloud_albums.json";
    }

    private synchronized List<CloudAlbum> load() {
        if (mItems == null) {
            mItems = new ArrayList<CloudAlbum>();
            try {
                String json = FILE.read(getPath());
                if (json != null && json.length() > 0) {
                    mItems.addAll(JSON.parseArray(json, CloudAlbum.class));
                }
            } catch (Exception e) {
                LOG.e(e);
            }
        }
        return mItems;
    }

    public synchronized long getLastestUpdateTime() {
        long latest = 0;
        for (CloudAlbum item : load()) {
            latest = Math.max(latest, item.downloadTime);
        }
        return latest;
    }

    /**
     * Adds the entries, replacing stored ones with the same id.
     */
    public synchronized void save(List<CloudAlbum> items) {
        List<CloudAlbum> stored = load();
        for (CloudAlbum item : items) {
            for (int i = stored.size() - 1; i >= 0; i--) {
                if (stored.get(i).albumId == item.albumId) {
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
