package com.torbedor.iReader.module.idriver.main.bean;

/**
 * The app's download of one apk as a module sees it.
 */
public class DownloadInfo {
}
