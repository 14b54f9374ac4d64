package com.torbedor.iReader.JNI.runtime;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/*
 * Stand-in for the native comic engine (the real one is a native library that is not here). It
 * opens a comic that is a folder or a zip of page images and lists the pages' image files in
 * order. Encrypted comic packages fail to open.
 */
public class cartcore {
    private static final String[] IMAGE_EXT = {".jpg", ".jpeg", ".png", ".webp", ".gif", ".bmp"};

    private ZipFile mZip;
    private final List<String> mPages = new ArrayList<>();

    /** Opens the comic at path; false when it holds no page images. */
    public boolean openCart(String path) {
        closeCart();
        File file = new File(path);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (isImage(f.getName())) {
                        mPages.add(f.getAbsolutePath());
                    }
                }
            }
        } else if (file.isFile()) {
            try {
                mZip = new ZipFile(file);
                Enumeration<? extends ZipEntry> entries = mZip.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    if (!entry.isDirectory() && isImage(entry.getName())) {
                        mPages.add(entry.getName());
                    }
                }
            } catch (IOException e) {
                closeCart();
            }
        }
        Collections.sort(mPages);
        return !mPages.isEmpty();
    }

    private static boolean isImage(String name) {
        String lower = name.toLowerCase();
        for (String ext : IMAGE_EXT) {
            if (lower.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    /** The page image files: paths in a folder, entry names in a zip. */
    public List<String> getPageFiles() {
        return mPages;
    }

    public void closeCart() {
        mPages.clear();
        if (mZip != null) {
            try {
                mZip.close();
            } catch (IOException e) {
                // nothing left to release
            }
            mZip = null;
        }
    }
}
