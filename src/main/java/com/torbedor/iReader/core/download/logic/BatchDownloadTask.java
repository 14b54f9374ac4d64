package com.torbedor.iReader.core.download.logic;

import android.text.TextUtils;

import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.voice.entity.AlbumAssetBean;
import com.torbedor.net.HttpChannel;

import app.core.BookFormatManager;
import app.core.HttpEvent;
import app.core.HttpEventListener;

/**
 * The download of one chapter of an audio book or album. Its address is the stored asset of the
 * chapter (what the fee answer gave); without one the chapter must go through the fee first.
 */
public class BatchDownloadTask {
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_PAUSED = 2;
    public static final int STATUS_WAITING = 3;
    public static final int STATUS_FINISHED = 4;
    public static final int STATUS_ERROR = -1;

    public int bookId;
    public String bookName;
    public int chapterId;
    public String chapterName;
    public int type;
    public int progress;
    public DownloadInfo mDownloadInfo = new DownloadInfo();
    private Tasker mTasker;

    public BatchDownloadTask(int bookId, String bookName, int chapterId, String chapterName, int type) {
        this.bookId = bookId;
        this.bookName = bookName;
        this.chapterId = chapterId;
        this.chapterName = chapterName;
        this.type = type;
    }

    public String getKey() {
        return getKey(type, bookId, chapterId);
    }

    public static String getKey(int type, int bookId, int chapterId) {
        return type + "_" + bookId + "_" + chapterId;
    }

    public String getFilePath() {
        return BookFormatManager.getInstance().getFormat(type).getChapterPath(bookId, chapterId);
    }

    public Tasker getTasker() {
        return mTasker;
    }

    /**
     * Starts the download; false when the chapter has no address yet.
     */
    boolean start(final Listener listener) {
        AlbumAssetBean asset = BookFormatManager.getInstance().getAlbumAssetDao(type).query(bookId, chapterId);
        if (asset == null || TextUtils.isEmpty(asset.mUrl)) {
            return false;
        }
        mTasker = new Tasker(asset.mUrl, listener);
        mTasker.resume();
        return true;
    }

    public static class DownloadInfo {
        public int status;
    }

    interface Listener {
        void onFinished(BatchDownloadTask task);

        void onFailed(BatchDownloadTask task);
    }

    /**
     * The running transfer; pause drops it, resume starts it again from the start.
     */
    public class Tasker {
        private final String mUrl;
        private final Listener mListener;
        private HttpChannel mChannel;

        Tasker(String url, Listener listener) {
            mUrl = url;
            mListener = listener;
        }

        public void pause() {
            if (mChannel != null) {
                mChannel.cancel();
                mChannel = null;
            }
            if (mDownloadInfo.status == STATUS_RUNNING) {
                mDownloadInfo.status = STATUS_PAUSED;
            }
        }

        public void resume() {
            if (mDownloadInfo.status == STATUS_FINISHED || mChannel != null) {
                return;
            }
            mDownloadInfo.status = STATUS_RUNNING;
            final String path = getFilePath();
            final String tmpPath = path + ".tmp";
            FILE.createDir(path.substring(0, path.lastIndexOf('/') + 1));
            mChannel = new HttpChannel();
            mChannel.setOnHttpEventListener(new HttpEventListener() {
                @Override
                public void onHttpEvent(HttpEvent event, int eventType, Object data) {
                    if (eventType == 7) {
                        mChannel = null;
                        FILE.rename(tmpPath, path);
                        progress = 100;
                        mDownloadInfo.status = STATUS_FINISHED;
                        mListener.onFinished(BatchDownloadTask.this);
                    } else if (eventType == 0) {
                        mChannel = null;
                        mDownloadInfo.status = STATUS_ERROR;
                        mListener.onFailed(BatchDownloadTask.this);
                    }
                }
            });
            mChannel.download(mUrl, tmpPath);
        }
    }
}
