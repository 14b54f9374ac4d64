package com.torbedor.iReader.fileDownload;

/** Listens to the downloads a plugin screen shows. */
public interface DownloadStateListener {
}
