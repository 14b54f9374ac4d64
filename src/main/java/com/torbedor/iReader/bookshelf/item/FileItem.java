package com.torbedor.iReader.bookshelf.item;

import java.io.File;
import java.util.Locale;

/**
 * A local file offered to the shelf (imported, received over Wi-Fi, opened from outside). Its
 * format is told by the file extension; the static checks take a shelf book type instead
 * (3 chm, 4 html, 12 pdf, 14 to 21 office documents).
 */
public class FileItem {
    public File mFile;
    public String mFileName;
    public boolean mSelected;

    public FileItem(File file) {
        mFile = file;
        mFileName = file == null ? "" : file.getName();
    }

    public String getFullPath() {
        return mFile == null ? "" : mFile.getAbsolutePath();
    }

    public String getName() {
        return mFileName;
    }

    private String extension() {
        int dot = mFileName == null ? -1 : mFileName.lastIndexOf('.');
        return dot < 0 ? "" : mFileName.substring(dot + 1).toLowerCase(Locale.US);
    }

    public boolean isPDF() {
        return "pdf".equals(extension());
    }

    public boolean isCHM() {
        return "chm".equals(extension());
    }

    public boolean isHTML() {
        String ext = extension();
        return "htm".equals(ext) || "html".equals(ext);
    }

    public boolean isEpub() {
        return "epub".equals(extension());
    }

    /** Handwritten notes. */
    public boolean isHWN() {
        return "hwn".equals(extension());
    }

    public boolean isOffice() {
        String ext = extension();
        return "doc".equals(ext) || "docx".equals(ext) || "xls".equals(ext) || "xlsx".equals(ext)
                || "ppt".equals(ext) || "pptx".equals(ext);
    }

    public static boolean isPDF(int bookType) {
        return bookType == 12;
    }

    public static boolean isCHM(int bookType) {
        return bookType == 3;
    }

    public static boolean isHTML(int bookType) {
        return bookType == 4;
    }

    public static boolean isOffice(int bookType) {
        return bookType >= 14 && bookType <= 21 && bookType != 19;
    }
}
