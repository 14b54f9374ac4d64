package com.torbedor.iReader.cartoon;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

/**
 * Collects the DRM token files of one book (their names start with the book id) while a directory
 * is listed.
 */
public class DrmFileFilter implements FileFilter {
    private final String mPrefix;
    private final ArrayList<String> mFiles;

    public DrmFileFilter(int bookId, ArrayList<String> files) {
        mPrefix = String.valueOf(bookId);
        mFiles = files;
    }

    @Override
    public boolean accept(File file) {
        if (file.isFile() && file.getName().startsWith(mPrefix)
                && (file.getName().length() == mPrefix.length()
                || !Character.isDigit(file.getName().charAt(mPrefix.length())))) {
            mFiles.add(file.getAbsolutePath());
        }
        return false;
    }
}
