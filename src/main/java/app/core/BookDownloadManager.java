package app.core;

import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.serializedEpub.bean.BookCatalog;
import com.torbedor.iReader.core.serializedEpub.bean.ChapPackFeeInfo;
import com.torbedor.iReader.read.ui.ChapterFeeCallback;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads the chapters of serialized books and orders the ones that must be bought. Whether a
 * chapter may be had is the server's answer: a chapter it does not hand out fails, and its answer
 * (the fee page) is the failure's data. Observers are told on the main thread.
 */
public class BookDownloadManager {

    /** Cancels the running order or download when the progress dialog is cancelled. */
    public static class CancelCallback implements APP.ProgressCancelListener {
        @Override
        public void onCancel(Object extra) {
            BookDownloadManager.getInstance().cancelCurrent();
        }
    }

    /** The same for the dialog shown while a chapter downloads. */
    public static class ProgressCancelListener implements APP.ProgressCancelListener {
        @Override
        public void onCancel(Object extra) {
            BookDownloadManager.getInstance().cancelCurrent();
        }
    }

    private static final BookDownloadManager INSTANCE = new BookDownloadManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile String currFeeSuccessBookId = "";
    private volatile Task current;
    private final Map<String, ChapPackDownload.DownloadProgressListener> downloadListeners =
            new ConcurrentHashMap<String, ChapPackDownload.DownloadProgressListener>();
    private final Map<String, ChapterDownloadCallbacks.DownloadProgressListener> progressListeners =
            new ConcurrentHashMap<String, ChapterDownloadCallbacks.DownloadProgressListener>();
    private final Map<ChapterFeeRequest, ChapterFeeCallback> feeRequests =
            new ConcurrentHashMap<ChapterFeeRequest, ChapterFeeCallback>();

    public static BookDownloadManager getInstance() {
        return INSTANCE;
    }

    /** One request to the server; its observers learn how it ended. */
    private class Task extends ObservedSource implements Runnable {
        private final String url;
        private final String body;
        private final String savePath;
        private volatile boolean cancelled;

        Task(String url, String body, String savePath) {
            this.url = url;
            this.body = body;
            this.savePath = savePath;
        }

        @Override
        public void run() {
            HttpURLConnection conn = null;
            boolean success = false;
            Object data = null;
            try {
                conn = (HttpURLConnection) new java.net.URL(URL.appendURLParam(url)).openConnection();
                conn.setConnectTimeout(20000);
                conn.setReadTimeout(20000);
                if (body != null) {
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(body.getBytes("UTF-8"));
                    out.close();
                }
                int code = conn.getResponseCode();
                InputStream in = code / 100 == 2 ? conn.getInputStream() : conn.getErrorStream();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                if (in != null) {
                    byte[] buf = new byte[16 * 1024];
                    int n;
                    while (!cancelled && (n = in.read(buf)) != -1) {
                        bytes.write(buf, 0, n);
                    }
                    in.close();
                }
                if (code / 100 == 2 && !cancelled) {
                    if (savePath != null) {
                        File file = new File(savePath);
                        FILE.createDir(file.getParent());
                        OutputStream out = new FileOutputStream(file);
                        try {
                            out.write(bytes.toByteArray());
                        } finally {
                            out.close();
                        }
                        data = savePath;
                    } else {
                        data = bytes.toString("UTF-8");
                    }
                    success = true;
                } else {
                    data = bytes.toString("UTF-8");
                }
            } catch (Exception e) {
                LOG.e(e);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            if (cancelled) {
                return;
            }
            final boolean ok = success;
            final Object result = data;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (current == Task.this) {
                        current = null;
                    }
                    notifyObservers(ok, result);
                }
            });
        }
    }

    private Task start(String url, String body, String savePath, ChapPackObserver observer) {
        Task task = new Task(url, body, savePath);
        task.addObserver(observer);
        current = task;
        QueuedBackgroundExecutor.execute(task);
        return task;
    }

    void cancelCurrent() {
        Task task = current;
        if (task != null) {
            task.cancelled = true;
            current = null;
        }
    }

    private static String chapterUrl(int bookId, int chapterId) {
        return URL.URL_BASE_PHP + "/api/chapter/download?bid=" + bookId + "&cid=" + chapterId;
    }

    /** Downloads the chapter at chapterIndex (chapter chapterIndex + 1) of the book. */
    public void downloadChapter(int bookId, int chapterIndex, ChapPackObserver observer, boolean showTip,
                                Notifier notifier) {
        start(chapterUrl(bookId, chapterIndex + 1), null,
                PATH.getSerializedEpubChapPathName(bookId, chapterIndex + 1), wrap(observer, notifier));
    }

    private ChapPackObserver wrap(final ChapPackObserver observer, final Notifier notifier) {
        if (notifier == null) {
            return observer;
        }
        return new ChapPackObserver() {
            @Override
            public void update(ObservedSource source, boolean success, Object data) {
                if (observer != null) {
                    observer.update(source, success, data);
                }
                notifier.onNotify();
            }
        };
    }

    /** Asks the server for the reading token of a chapter; the data is the server's answer. */
    public void requestChapterToken(int bookId, int chapterIndex, ChapPackObserver observer, boolean autoBuy) {
        start(URL.URL_BASE_PHP + "/api/chapter/token?bid=" + bookId + "&cid=" + (chapterIndex + 1), null, null, observer);
    }

    /**
     * Orders the chapter; the server takes the payment or refuses. On success the chapter is
     * downloaded and the book is remembered as just paid for.
     */
    public void orderChapter(final int bookId, final int chapterId, final ChapPackObserver observer, boolean autoBuy) {
        start(URL.URL_BASE_PHP + "/api/chapter/order", "bid=" + bookId + "&cid=" + chapterId + "&autoBuy=" + (autoBuy ? 1 : 0),
                null, new ChapPackObserver() {
                    @Override
                    public void update(ObservedSource source, boolean success, Object data) {
                        if (!success) {
                            if (observer != null) {
                                observer.update(source, false, data);
                            }
                            return;
                        }
                        setCurrFeeSuccess(String.valueOf(bookId));
                        start(chapterUrl(bookId, chapterId), null, PATH.getSerializedEpubChapPathName(bookId, chapterId),
                                observer);
                    }
                });
    }

    /** Orders a pack of chapters, then downloads it. */
    public void orderChapPack(final int type, final String url, final ChapPackFeeInfo info, final ChapPackObserver observer,
                              final ChapPackDownload.DownloadProgressListener listener) {
        if (info == null) {
            return;
        }
        start(URL.URL_BASE_PHP + "/api/chapter/orderPack", "bid=" + info.bookId + "&start=" + info.startIndex + "&end="
                + info.endIndex, null, new ChapPackObserver() {
            @Override
            public void update(ObservedSource source, boolean success, Object data) {
                if (!success) {
                    if (observer != null) {
                        observer.update(source, false, data);
                    }
                    return;
                }
                setCurrFeeSuccess(String.valueOf(info.bookId));
                downloadPack(type, url, info, observer, listener);
            }
        });
    }

    /** Downloads a bought pack of chapters (a zip) and unpacks it beside the book's chapters. */
    public void downloadPack(int type, String url, final ChapPackFeeInfo info, final ChapPackObserver observer,
                             ChapPackDownload.DownloadProgressListener listener) {
        if (info == null) {
            return;
        }
        if (listener != null) {
            addListener(String.valueOf(info.bookId), listener);
        }
        String packUrl = url != null && url.length() > 0 ? url : info.downloadURL;
        final String zipPath = PATH.getSerializedEpubChapPathName(info.bookId, info.startIndex) + ".pack.zip";
        start(packUrl, null, zipPath, new ChapPackObserver() {
            @Override
            public void update(ObservedSource source, boolean success, Object data) {
                if (success) {
                    String dir = new File(PATH.getSerializedEpubChapPathName(info.bookId, info.startIndex)).getParent();
                    success = ZipBookArchive.unzipFile(zipPath, dir);
                    FILE.delete(zipPath);
                }
                if (observer != null) {
                    observer.update(source, success, data);
                }
            }
        });
    }

    public void downloadChapPack(BookCatalog catalog, int type, ChapPackFeeInfo info) {
        downloadPack(type, info == null ? null : info.downloadURL, info, null, null);
    }

    public void downloadChapters(BookCatalog catalog, int type, ChapPackFeeInfo info) {
        downloadChapPack(catalog, type, info);
    }

    /** A scanned code asks for a download: {"Action": "QRDownload", "Data": {...}}. */
    public void handleQrDownload(JSONObject json) {
        JSONObject data = json == null ? null : json.optJSONObject("Data");
        if (data == null) {
            return;
        }
        ChapPackFeeInfo info = new ChapPackFeeInfo();
        info.bookId = data.optInt("bookId");
        info.bookName = data.optString("bookName");
        info.downloadURL = data.optString("downloadUrl");
        info.startIndex = data.optInt("startIndex", 1);
        info.endIndex = data.optInt("endIndex", 1);
        if (info.bookId > 0 && info.downloadURL.startsWith(URL.URL_BASE_PHP + "/")) {
            downloadPack(0, info.downloadURL, info, null, null);
        }
    }

    /** A chapter fee request of the reader; the request carries out the order it describes. */
    public void request(ChapterFeeRequest request, ChapterFeeCallback callback) {
        if (request == null) {
            return;
        }
        if (callback != null) {
            feeRequests.put(request, callback);
        }
        if (request instanceof Runnable) {
            QueuedBackgroundExecutor.execute((Runnable) request);
        }
    }

    public ChapterFeeCallback getFeeCallback(ChapterFeeRequest request) {
        return feeRequests.remove(request);
    }

    public String getCurrFeeSuccessBookId() {
        return currFeeSuccessBookId;
    }

    public void setCurrFeeSuccess(String bookId) {
        currFeeSuccessBookId = bookId == null ? "" : bookId;
    }

    public void addListener(String bookId, ChapPackDownload.DownloadProgressListener listener) {
        if (bookId != null && listener != null) {
            downloadListeners.put(bookId, listener);
        }
    }

    public void setDownloadListener(String bookId, ChapPackDownload.DownloadProgressListener listener) {
        if (bookId == null) {
            return;
        }
        if (listener == null) {
            downloadListeners.remove(bookId);
        } else {
            downloadListeners.put(bookId, listener);
        }
    }

    public void setProgressListener(String bookId, ChapterDownloadCallbacks.DownloadProgressListener listener) {
        if (bookId == null) {
            return;
        }
        if (listener == null) {
            progressListeners.remove(bookId);
        } else {
            progressListeners.put(bookId, listener);
        }
    }
}
