package app.core;

import android.text.TextUtils;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cartoon.CartoonPaintHead;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Book-keeping of the cartoon reader's chapter ("paint") downloads, shared by the reader, the
 * fee tasks and the download manager:
 * <ul>
 * <li>{@link #tasks}: by chapter head path, the loaded {@link CartoonPaintHead} or a marker that
 * its download is under way;</li>
 * <li>{@link #pendingChapters}: chapters waiting for a purchase before they can be fetched;</li>
 * <li>{@link #downloadingPaints}: chapter indexes whose download is running.</li>
 * </ul>
 */
public class CartoonTaskManager {
    /** Value in {@link #tasks} for a head whose download has started but not finished. */
    private static final Object PENDING = new Object();

    private String mMaxFeePaintId;

    public final Map<String, Object> tasks = new ConcurrentHashMap<String, Object>();
    public final List<Integer> pendingChapters = Collections.synchronizedList(new ArrayList<Integer>());
    public final Set<Integer> downloadingPaints = Collections.synchronizedSet(new HashSet<Integer>());

    private static CartoonTaskManager sInstance;

    public static synchronized CartoonTaskManager getInstance() {
        if (sInstance == null) {
            sInstance = new CartoonTaskManager();
        }
        return sInstance;
    }

    /** Drops every entry for the given head path (its fee task was reset). */
    public void cancel(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (tasks.get(path) == PENDING) {
            tasks.remove(path);
        }
    }

    /**
     * Result of a chapter's fee check. On success the chapter's head counts as downloading; on
     * failure the pending marker is dropped so the chapter can be asked for again.
     */
    public void onFeeResult(String url, String path, boolean success) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (success && !TextUtils.isEmpty(url)) {
            tasks.put(path, PENDING);
        } else if (tasks.get(path) == PENDING) {
            tasks.remove(path);
        }
    }

    public void setMaxFeePaintId(String path) {
        mMaxFeePaintId = path;
    }

    public void removeByPath(String path) {
        if (path != null) {
            tasks.remove(path);
        }
    }

    /**
     * After a purchase screen closes: the chapters that waited for it are no longer held back,
     * so their pending markers are dropped and the reader's next preload asks for them again.
     */
    public void retryPendingDownloads() {
        List<Integer> chapters;
        synchronized (pendingChapters) {
            chapters = new ArrayList<Integer>(pendingChapters);
            pendingChapters.clear();
        }
        for (Integer chapter : chapters) {
            if (chapter != null) {
                downloadingPaints.remove(chapter);
            }
        }
        Iterator<Map.Entry<String, Object>> it = tasks.entrySet().iterator();
        while (it.hasNext()) {
            if (it.next().getValue() == PENDING) {
                it.remove();
            }
        }
    }

    public CartoonPaintHead getPaintHead(String path) {
        Object value = path == null ? null : tasks.get(path);
        return value instanceof CartoonPaintHead ? (CartoonPaintHead) value : null;
    }

    /**
     * True, and the chapter is marked as downloading, when neither its head is loaded nor its
     * download already running; false otherwise.
     */
    public boolean canDownloadHead(String bookId, int chapterIndex) {
        String path = PATH.getCartoonPaintHeadPath(bookId, String.valueOf(chapterIndex));
        synchronized (tasks) {
            if (tasks.containsKey(path) || downloadingPaints.contains(chapterIndex)) {
                return false;
            }
            tasks.put(path, PENDING);
            downloadingPaints.add(chapterIndex);
            return true;
        }
    }

    public void clear() {
        tasks.clear();
        pendingChapters.clear();
        downloadingPaints.clear();
        mMaxFeePaintId = null;
    }

    /** The fee task for the head path is finished: its pending marker is dropped. */
    public void flush(String path) {
        if (path != null && tasks.get(path) == PENDING) {
            tasks.remove(path);
        }
    }
}
