/*
 * Manages a single package download of a range of chapters, shared through a lazily created
 * singleton. startFeeDownload validates the range, clears matching fee and chapter entries, queues
 * a new PackageDownload, and hands a fee URL to FeeManager; restartDownload replaces the current
 * task so it resumes at the next chapter. notifyStatus shows a progress dialog whose cancel path
 * feeds into notifyDownloadFinished, which opens the finished book or posts a message, and then
 * forgets the current task. packageDownload is the shared state all these methods read and clear.
 */
package app.core;

import android.os.Message;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.core.download.Download;
import com.torbedor.iReader.core.ebk3.PackageDownload;
import com.torbedor.iReader.tools.FILE;

public final class PackageDownloadManager extends DownloadManagerBase {
    public static final int MAX_RETRIES = 3;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    public static volatile PackageDownloadManager instance = null;
    private PackageDownload packageDownload;
    /**
     * Copied from ChapterDownloadManager at fee start; decides whether a finished download posts a
     * message or opens the book directly.
     */
    public boolean fromReaderBrowser;
    public boolean feeSuccess = false;
    /**
     * When false, new fee downloads are created in the closed state, which makes the notify
     * methods return early.
     */
    public boolean autoStart = true;

    public PackageDownloadManager() {
        super();
        initialize();
    }

    public static PackageDownloadManager getInstance() {
        if (instance == null) {
            synchronized (PackageDownloadManager.class) {
                if (instance == null) {
                    instance = new PackageDownloadManager();
                }
            }
        }
        return instance;
    }

    public int getChapCount() {
        if (packageDownload == null)
            return 0;
        // Number of chapters from the opening chapter to the end; for example opening chapter 4
        // and end chapter 9 give 5.
        return packageDownload.getEndChapID() - packageDownload.getOpenBookChapID();
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public synchronized void deleteCurrent() {
        if (this.packageDownload != null) {
            // The task is keyed by its file path, the same key used by cancelDownload and passed
            // to cancelTask.
            String KEY = packageDownload.mDownloadInfo.filePathName;
            removeTask(KEY);
        }
    }

    public void notifyDownloadFinished(String formName, String msgTips, int id, int openBookChapID) {
        // A closed current download suppresses the finish handling and also leaves packageDownload
        // set.
        if (this.packageDownload != null && !this.packageDownload.isOpen())
            return;
        if (FILE.isExist(formName)) {
            // Message code 111 carries the tip text to the app; otherwise the downloaded book is
            // opened at the given chapter.
            if (fromReaderBrowser) {
                Message msg = new Message();
                msg.what = 111;
                msg.obj = msgTips;
                APP.sendMessage(msg);
            } else {
                ChapterDownloadManager.openDownloadedBook(formName, openBookChapID, true);
            }
        }
        // Clears the task after handling, so chapter counts return 0 until a new download starts.
        this.packageDownload = null;
    }

    public void notifyStatus(String URL, String localURL) {
        if (this.packageDownload != null && !this.packageDownload.isOpen())
            return;
        APP.showProgressDialog(URL, new APP.ProgressCancelListener() {

            @Override
            public void onCancel(Object key) {
                // The dialog key is the download URL passed in, used here as the task key to
                // cancel.
                PackageDownloadManager.getInstance()
                        .cancelTask((String) key);
                // If the book file already exists despite cancelling, it is treated as finished,
                // using the chapter path as the message text.
                if (getPackageDownload() != null && FILE.isExist(getPackageDownload().getBookFullPath())) {
                    int bookID = getPackageDownload().getBookID();
                    PackageDownloadManager.this
                            .notifyDownloadFinished(getPackageDownload().getBookFullPath(),
                                    PATH.getChapPathName(bookID, getPackageDownload().getOpenBookChapID()),
                                    bookID, getPackageDownload().getOpenBookChapID());
                }
            }
        }, localURL);
    }

    public synchronized void restartDownload(PackageDownload download) {
        // Resumes from the next start chapter reported by the previous task, keeping the same
        // book, opening chapter, end chapter and site.
        int newStartChapter = download.getNextStartChapId();
        String LocalURL = PATH.getPACKPathName(download.getBookID(), newStartChapter);
        String key = PATH.getChapPathName(download.getBookID(), newStartChapter);
        // Clears any separate chapter entry for the resumed start chapter before the package takes
        // over.
        ChapterDownloadManager.getInstance()
                .removeChapter(key);
        packageDownload = null;
        packageDownload = new PackageDownload();
        // Carries over the closed state so a restarted task stays silent if the old one was.
        if (!download.isOpen())
            packageDownload.downloadClose();
        packageDownload.init(download.getBookID(), download.getOpenBookChapID(), newStartChapter, download.getEndChapID(),
                download.getDownURLSite(), download.getBookFullPath(), LocalURL);
        if (packageDownload != null)
            packageDownload.start();
    }

    // 费用下载（在线）
    public synchronized String startFeeDownload(int bookID, String price,
                                                int startOnLineChapterID, int endOnLineChapterID, String feeUrl,
                                                String site, String bookName) {
        fromReaderBrowser = ChapterDownloadManager
                .getInstance()
                .getFromReaderBrowser();
        feeSuccess = false;
        // Converts the online chapter numbers to local ones by subtracting one; start 5 and end 10
        // become 4 and 9, and both the opening and start chapter are set to 4.
        int openBookChapID = startOnLineChapterID - 1;
        int endChapID = endOnLineChapterID - 1;
        // Returns an empty string for a negative or reversed range, before any state besides
        // fromReaderBrowser and feeSuccess has changed.
        if (openBookChapID < 0 || endChapID < 0 || openBookChapID > endChapID) {
            return "";
        }
        String LocalURL = PATH.getPACKPathName(bookID, openBookChapID);
        String key = PATH.getChapPathName(bookID, openBookChapID);
        FeeManager.getInstance().removeFeeFromMaps(key);
        ChapterDownloadManager.getInstance().removeChapter(key);
        // If a task for this package path already exists, it is reused and its path returned
        // without creating another.
        if (hasTask(LocalURL))
            return LocalURL;
        packageDownload = new PackageDownload();
        packageDownload.init(bookID, openBookChapID, openBookChapID,
                endChapID, site, bookName, LocalURL);
        if (!autoStart)
            packageDownload.downloadClose();
        addTask(packageDownload);
        String feeUrlTemp = null;
        StringBuffer sb = new StringBuffer();
        sb.append("price=" + price);
        sb.append("&bookId=" + bookID);
        // Appends the parameters with "&" when the URL already has a query part after its first
        // character, otherwise with "?"; for example "a?x=1" becomes "a?x=1&price=...&bookId=...".
        if (feeUrl.indexOf("?") > 0) {
            feeUrlTemp = feeUrl + "&" + sb.toString();
        } else {
            feeUrlTemp = feeUrl + "?" + sb.toString();
        }
        if (TextUtils.isEmpty(feeUrlTemp)) {
            packageDownload.start();
            return LocalURL;
        }
        // The task is queued but not started here; the fee request is handed to FeeManager along
        // with the package path.
        FeeManager.getInstance().addFee(feeUrlTemp, LocalURL, 6);
        return LocalURL;
    }

    public boolean getFeeSuccess() {
        return feeSuccess;
    }

    public void setFeeSuccess(boolean feeSuccess) {
        this.feeSuccess = feeSuccess;
    }

    public void cancelDownload() {
        Download download = getPackageDownload();
        if (download != null) {
            String key = download.mDownloadInfo.filePathName;
            // Only cancels when the task has a non-empty file path key.
            if (!StringUtil.isEmpty(key))// 删除当前下载任务
                cancelTask(key);
        }
    }

    public synchronized int getStartChapCount() {
        if (packageDownload == null) return 0;
        // Chapters already passed between the opening chapter and the current start chapter; 0
        // when no task is active.
        return packageDownload.getStartChapID() - packageDownload.getOpenBookChapID();
    }

    private PackageDownload getPackageDownload() {
        return packageDownload;
    }
}
