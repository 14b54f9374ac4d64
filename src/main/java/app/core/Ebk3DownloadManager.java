package app.core;

import com.torbedor.iReader.app.PATH;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads the chapters of a serialized (ebk3) book from a chapter to its last one, one after
 * another through the chapter downloads, and reports how far it got.
 */
public class Ebk3DownloadManager {
    private static Ebk3DownloadManager sInstance;
    private Ebk3DownloadProgressListener mListener;
    /** Book file -> its running batch. */
    private final Map<String, Batch> mBatches = new HashMap<>();

    private class Batch extends Thread {
        final int bookId;
        final EbkDownloadProgress progress = new EbkDownloadProgress();
        volatile boolean canceled;

        Batch(int bookId, int start, int total) {
            this.bookId = bookId;
            progress.start = start;
            progress.current = start;
            progress.total = total;
        }

        @Override
        public void run() {
            ChapterDownloadManager chapters = ChapterDownloadManager.getInstance();
            for (int i = progress.start; i < progress.total && !canceled; i++) {
                progress.current = i;
                String path = PATH.getChapPathName(bookId, i);
                if (!new File(path).exists()) {
                    chapters.downloadChapter(bookId, i, 0);
                    while (!canceled && chapters.getDownload(path) != null) {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            canceled = true;
                        }
                    }
                }
                Ebk3DownloadProgressListener listener = mListener;
                if (listener != null) {
                    listener.onEventProgress(progress, false);
                }
            }
            Ebk3DownloadProgressListener listener = mListener;
            if (listener != null) {
                listener.onEventProgress(progress, true);
            }
        }
    }

    public static synchronized Ebk3DownloadManager getInstance() {
        if (sInstance == null) {
            sInstance = new Ebk3DownloadManager();
        }
        return sInstance;
    }

    public void setEBK3DownloadProgressListener(Ebk3DownloadProgressListener listener) {
        mListener = listener;
    }

    /** Downloads chapters start..total-1 of the book in file. */
    public synchronized void download(int bookId, int start, String file, int total) {
        if (isDownloading(file)) {
            return;
        }
        Batch batch = new Batch(bookId, start, total);
        mBatches.put(file, batch);
        batch.start();
    }

    public synchronized boolean isDownloading(String file) {
        Batch batch = mBatches.get(file);
        return batch != null && batch.isAlive() && !batch.canceled;
    }

    public synchronized void cancelDownload(String file) {
        Batch batch = mBatches.remove(file);
        if (batch != null) {
            batch.canceled = true;
        }
    }

    public void cancel(String file) {
        cancelDownload(file);
    }
}
