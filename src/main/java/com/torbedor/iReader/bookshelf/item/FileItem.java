package com.torbedor.iReader.bookshelf.item;

import java.io.File;

public class FileItem {
    private boolean mCHM;
    private boolean mEpub;
    private String mFullPath;
    private boolean mHTML;
    private boolean mHWN;
    private String mName;
    private boolean mOffice;
    private boolean mPDF;
    public Object mSelected;
    public Object mFileName;
    public Object mFile;

    public FileItem(File arg0) {
    }

    public static boolean isCHM(int value) {
        return false;
    }

    public static boolean isHTML(int value) {
        return false;
    }

    public static boolean isPDF(int value) {
        return false;
    }

    public static boolean isOffice(int value) {
        return false;
    }

    public boolean isHTML() {
        return mHTML;
    }

    public boolean isCHM() {
        return mCHM;
    }

    public boolean isPDF() {
        return mPDF;
    }

    public String getFullPath() {
        return mFullPath;
    }

    public String getName() {
        return mName;
    }

    public boolean isOffice() {
        return mOffice;
    }

    public boolean isHWN() {
        return mHWN;
    }

    public boolean isEpub() {
        return mEpub;
    }
}
