package com.torbedor.iReader.fileDownload;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.MD5;

import java.util.concurrent.atomic.AtomicInteger;

/** Where downloaded files and their icons are kept. */
public class FileDownloadConfig {

    /** Orders download tasks of equal priority by when they were queued. */
    public static final AtomicInteger SequenceGenerator = new AtomicInteger();

    /** The file a download named name (a plugin id or a file name) is saved to. */
    public static String getDownloadFullPath(String name) {
        return PATH.getCacheDir() + "download/" + name;
    }

    /** The icon of url, saved under the url's file name. */
    public static String getDownloadFullIconPath(String url) {
        return PATH.getCacheDir() + "icon/" + FILE.getName(url);
    }

    /** The icon of url, saved under the url's hash, for urls without a usable file name. */
    public static String getDownloadFullIconPathHashCode(String url) {
        return PATH.getCacheDir() + "icon/" + MD5.getMD5(url);
    }
}
