package com.torbedor.iReader.fileDownload;

import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.tools.FILE;

/** A downloadable file as listed to the user (a font, a skin, a plugin) with its download state. */
public class FileDownloadInfor {

    public int mCategory;
    public String mFileName;
    public String mIConURL;
    public String mShowName;
    public String mShowSize;
    public String mExtra;
    public DOWNLOAD_INFO mDownload_INFO;

    public FileDownloadInfor(int category, String filePathName, String downloadUrl, String iconUrl, String showSize,
                             String extra, int totalSize, String showName, boolean range) {
        mCategory = category;
        mFileName = FILE.getName(filePathName);
        mIConURL = iconUrl;
        mShowSize = showSize;
        mExtra = extra;
        mShowName = showName;
        mDownload_INFO = new DOWNLOAD_INFO(filePathName, downloadUrl, totalSize, range, false);
    }
}
