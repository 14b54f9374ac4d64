package app.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.download.Download;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Downloads the chapter files of online books. A finished chapter is announced to the reader with
 * message 111 (its path), a failed one with 112; one asked for by openChapter opens in the reader.
 * It also remembers per book the chapter being fetched, its fee state and its download state.
 */
public class ChapterDownloadManager {
    static final int MSG_CHAP_DOWNLOAD_FINISH = 111;
    static final int MSG_CHAP_DOWNLOAD_FAIL = 112;
    static final String URL_CHAP_FEE = URL.URL_BASE_PHP + "/api/chapter/fee?bid=";

    private static ChapterDownloadManager sInstance;
    private final Map<String, Download> mTasks = new LinkedHashMap<>();
    /** Download id (given to progress dialogs) -> chapter path. */
    private final Map<String, String> mIds = new HashMap<>();
    private final Map<Integer, Integer> mCurrentChapter = new HashMap<>();
    private final Map<Integer, Integer> mFeeState = new HashMap<>();
    private final Map<Integer, Integer> mDownloadState = new HashMap<>();
    /** Chapters asked for to be read (openChapter): path -> chapter index, opened when they arrive. */
    private final Map<String, Integer> mToOpen = new HashMap<>();
    private boolean mFromReaderBrowser;

    private class ChapterDownload extends Download {
        final String path;

        ChapterDownload(String url, String path) {
            this.path = path;
            init(url, path, 0, true);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            finished(path, MSG_CHAP_DOWNLOAD_FINISH);
        }

        @Override
        public void onError() {
            super.onError();
            finished(path, MSG_CHAP_DOWNLOAD_FAIL);
        }
    }

    public static synchronized ChapterDownloadManager getInstance() {
        if (sInstance == null) {
            sInstance = new ChapterDownloadManager();
        }
        return sInstance;
    }

    private void finished(final String path, int what) {
        final Integer open;
        synchronized (this) {
            mTasks.remove(path);
            open = mToOpen.remove(path);
        }
        if (open != null) {
            // the download's progress (FeeDownloadTask) was shown on the screen that asked
            APP.hideProgressDialog();
        }
        if (open != null && what == MSG_CHAP_DOWNLOAD_FINISH) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    openDownloadedBook(path, open, false);
                }
            });
        }
        Message msg = new Message();
        msg.what = what;
        msg.obj = path;
        APP.sendMessage(msg);
    }

    /** Shows the progress of the download of key; cancelling the dialog cancels it. */
    public static void notifyStatus(String tip, String key) {
        APP.showProgressDialog(tip, new APP.ProgressCancelListener() {
            @Override
            public void onCancel(Object obj) {
                getInstance().cancelDownload((String) obj);
            }
        }, key);
    }

    /** Opens a book whose download finished, at chapter chapIndex: a chapter file as its online book. */
    public static void openDownloadedBook(String path, int chapIndex, boolean showMenu) {
        BookNavigator.openBook(path, PATH.getBookIDByChapPathName(path), chapIndex, showMenu, false, false, false,
                false, -1, -1, "", -1, null);
    }

    public synchronized Download prepareTask(String path) {
        return mTasks.get(path);
    }

    public synchronized void startTask(String path, String url) {
        Download task = mTasks.get(path);
        if (task == null) {
            task = new ChapterDownload(url, path);
            mTasks.put(path, task);
        }
        if (!task.isRunning()) {
            task.start();
        }
    }

    public synchronized Download getDownload(String path) {
        return mTasks.get(path);
    }

    /**
     * Starts fetching a chapter (index from 0) of a book; returns the download's id. Its fee is
     * asked first (FeeDownloadTask): a free chapter is then downloaded, one to be bought is offered
     * on the order page, or, fetched ahead (from 1), left.
     */
    public String downloadChapter(int bookId, int chapIndex, int from) {
        String path = PATH.getChapPathName(bookId, chapIndex);
        FeeManager.getInstance().addFee(URL.appendURLParam(URL_CHAP_FEE + bookId + "&cid=" + (chapIndex + 1)), path,
                from == 0 ? FeeDownloadTask.TYPE_4 : FeeDownloadTask.TYPE_3);
        String id = UUID.randomUUID().toString();
        synchronized (this) {
            mIds.put(id, path);
        }
        return id;
    }

    public String download(int bookId, int chapIndex, int from) {
        return downloadChapter(bookId, chapIndex, from);
    }

    /** Fetches a chapter (index from 0) to be read: the reader opens it when it has arrived. */
    public String openChapter(int bookId, int chapIndex) {
        synchronized (this) {
            mToOpen.put(PATH.getChapPathName(bookId, chapIndex), chapIndex);
        }
        return downloadChapter(bookId, chapIndex, 0);
    }

    /** The reader waits for chapters of bookId (state 1: a chapter is awaited). */
    public synchronized void prepare(int bookId, int state) {
        mDownloadState.put(bookId, state);
    }

    public synchronized void setDownloadState(int bookId, int state) {
        mDownloadState.put(bookId, state);
    }

    public synchronized void cancel(String path) {
        mToOpen.remove(path);
        Download task = mTasks.remove(path);
        if (task != null) {
            task.finish();
        }
    }

    /** Cancels by download id (or by path). */
    public void cancelDownload(String id) {
        String path;
        synchronized (this) {
            path = mIds.remove(id);
        }
        cancel(path != null ? path : id);
    }

    public void removeDownload(String path) {
        cancel(path);
    }

    public void removeChapter(String path) {
        cancel(path);
    }

    public synchronized void setCurrentChapter(int bookId, int chapterId) {
        mCurrentChapter.put(bookId, chapterId);
        mFromReaderBrowser = true;
    }

    public synchronized void setFeeState(int bookId, int state) {
        mFeeState.put(bookId, state);
    }

    public synchronized int getFeeState(int bookId) {
        Integer state = mFeeState.get(bookId);
        return state == null ? 0 : state;
    }

    /** Whether the last chapter fee was asked for from the reader (then the reader opens it). */
    public synchronized boolean getFromReaderBrowser() {
        return mFromReaderBrowser;
    }
}
