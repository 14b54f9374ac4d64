package com.torbedor.iReader.fileDownload;

import download.DownloadInfo;

/** A file the download screens handle: its type (6 an apk, 17 an upload) and its download. */
public class FileProperty {

    public int type;
    public DownloadInfo downloadInfo;

    public FileProperty(int type, DownloadInfo downloadInfo) {
        this.type = type;
        this.downloadInfo = downloadInfo;
    }
}
