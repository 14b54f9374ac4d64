package com.torbedor.iReader.fileDownload;

import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.tools.FILE;

/** A downloadable file as listed to the user (a font, a skin, a plugin) with its download state. */
public class FileDownloadInfor {

    public int mCategory;
    public String mFileName;
    public String mIConURL;
    public String mShowName;
    public int mShowSize;
    public String mDescription;
    public String mVersion;
    public DOWNLOAD_INFO mDownload_INFO;

    public FileDownloadInfor() {
    }

    public FileDownloadInfor(int category, String filePathName, String downloadUrl, String iconUrl, String description,
                             String version, int size, String showName, boolean range) {
        mCategory = category;
        mFileName = FILE.getName(filePathName);
        mIConURL = iconUrl;
        mDescription = description;
        mVersion = version;
        mShowSize = size;
        mShowName = showName;
        mDownload_INFO = new DOWNLOAD_INFO(filePathName, downloadUrl, size, range, false);
    }
}
