package com.torbedor.iReader.cartoon;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

/**
 * Collects the cached page files of one comic book (their names start with the book id) while a
 * directory is listed.
 */
public class CartoonFileFilter implements FileFilter {
    private final String mPrefix;
    private final ArrayList<String> mFiles;

    public CartoonFileFilter(int bookId, ArrayList<String> files) {
        mPrefix = String.valueOf(bookId);
        mFiles = files;
    }

    @Override
    public boolean accept(File file) {
        String name = file.getName();
        if (file.isFile() && name.startsWith(mPrefix) && (name.length() == mPrefix.length()
                || !Character.isDigit(name.charAt(mPrefix.length())))) {
            mFiles.add(file.getAbsolutePath());
        }
        return false;
    }
}
