package app.core;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.core.download.Download;
import com.torbedor.iReader.tools.FILE;

/**
 * Download of one chapter (paint) of a cartoon, queued by CartoonDownloadManager under its id.
 * Status 3 marks a task waiting for a free slot.
 */
public class CartoonTask extends Download {
    public static final int STATUS_WAITING = 3;

    public final String cartoonId;
    public final int id;
    public String extraInfo;

    public CartoonTask(String cartoonId, int id, String url, String extraInfo) {
        this.cartoonId = cartoonId;
        this.id = id;
        this.extraInfo = extraInfo;
        init(url, PATH.getPaintPath(cartoonId, String.valueOf(id)), 0, true);
    }

    public DOWNLOAD_INFO getDownload() {
        return mDownloadInfo;
    }

    public void markWaiting() {
        setDownloadStatus(STATUS_WAITING);
    }

    /** Stops the download and drops what was fetched so far. */
    public void cancel() {
        finish();
        setDownloadStatus(STATUS_PAUSED);
        FILE.delete(mDownloadInfo.mTmpFilePath);
    }
}
