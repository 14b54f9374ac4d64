package com.torbedor.iReader.core.ebk3;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.core.download.Download;
import com.torbedor.iReader.tools.FILE;

import java.io.File;

import app.core.PackageDownloadManager;
import app.core.ZipBookArchive;

/**
 * The download of a package of chapters (startChapID to endChapID) of an online book from the
 * site, into the local package file: a zip of the chapters' files, unpacked beside it, where the
 * reader reads them. When it is complete the book opens at openBookChapID, unless the download
 * was closed (downloadClose) meanwhile.
 */
public class PackageDownload extends Download {
    private int bookID;
    private int openBookChapID;
    private int startChapID;
    private int endChapID;
    private String site;
    private String bookFullPath;
    private boolean open = true;

    public void init(int bookID, int openBookChapID, int startChapID, int endChapID, String site, String bookFullPath,
                     String localPath) {
        this.bookID = bookID;
        this.openBookChapID = openBookChapID;
        this.startChapID = startChapID;
        this.endChapID = endChapID;
        this.site = site;
        this.bookFullPath = bookFullPath;
        String url = site + (site != null && site.contains("?") ? "&" : "?") + "bookId=" + bookID
                + "&startChapId=" + startChapID + "&endChapId=" + endChapID;
        init(url, localPath, 0, true);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        String pack = mDownloadInfo.filePathName;
        ZipBookArchive.unzipFile(pack, new File(pack).getParent() + File.separator);
        FILE.delete(pack);
        // the download's progress (FeeDownloadTask) was shown on the screen that ordered the pack
        APP.hideProgressDialog();
        PackageDownloadManager.getInstance().notifyDownloadFinished(bookFullPath,
                PATH.getChapPathName(bookID, openBookChapID), bookID, openBookChapID);
    }

    public void downloadClose() {
        open = false;
    }

    public boolean isOpen() {
        return open;
    }

    public int getBookID() {
        return bookID;
    }

    public int getOpenBookChapID() {
        return openBookChapID;
    }

    public int getStartChapID() {
        return startChapID;
    }

    public int getEndChapID() {
        return endChapID;
    }

    /** The chapter after the ones already in the local package. */
    public int getNextStartChapId() {
        return Math.min(startChapID + 1, endChapID);
    }

    public String getDownURLSite() {
        return site;
    }

    public String getBookFullPath() {
        return bookFullPath;
    }
}
