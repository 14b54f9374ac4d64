package com.torbedor.iReader.JNI.util;

import java.io.File;

/* Stand-in for the native reader engine (no native library here): plain Java in its place. */
/** Counting and removing the files of a folder (chapter caches). */
public class ScanTool {
    public static int getFileCountInDir(String dir) {
        File[] files = dir == null ? null : new File(dir).listFiles();
        int count = 0;
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) {
                    count++;
                }
            }
        }
        return count;
    }

    public static void delFilesInDir(String dir) {
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) {
                    f.delete();
                }
            }
        }
    }
}
