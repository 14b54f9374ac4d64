package app.core;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.voice.entity.AlbumAssetBean;

/**
 * The stored AlbumAssetBeans of one format type, one JSON file per chapter beside the chapter.
 */
public class AlbumAssetDao {
    private final int mType;

    public AlbumAssetDao(int type) {
        mType = type;
    }

    private String getPath(int albumId, int audioId) {
        return BookFormatManager.getInstance().getFormat(mType).getChapterPath(albumId, audioId) + ".asset";
    }

    public AlbumAssetBean query(int albumId, int audioId) {
        String path = getPath(albumId, audioId);
        if (!FILE.isExist(path)) {
            return null;
        }
        try {
            return JSON.parseObject(FILE.read(path), AlbumAssetBean.class);
        } catch (Exception e) {
            LOG.e(e);
            return null;
        }
    }

    public AlbumAssetBean getAsset(int albumId, int audioId) {
        return query(albumId, audioId);
    }

    public void insert(AlbumAssetBean bean) {
        if (bean == null) {
            return;
        }
        String path = getPath(bean.mAlbumId, bean.mAudioId);
        FILE.createDir(path.substring(0, path.lastIndexOf('/') + 1));
        try {
            FILE.writeFile(JSON.toJSONString(bean).getBytes("UTF-8"), path);
        } catch (Exception e) {
            LOG.e(e);
        }
    }
}
