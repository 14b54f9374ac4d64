package app.core;

import java.io.File;

/**
 * Deletes the files of a cache folder; setStop(true) ends a run between two files.
 */
public class CacheCleaner {
    private volatile boolean mStop;

    public void setStop(boolean stop) {
        mStop = stop;
    }

    /**
     * Deletes what dir holds; with deleteSelf, dir itself too.
     */
    public void clearDir(String dir, boolean deleteSelf) {
        if (dir == null) {
            return;
        }
        delete(new File(dir), deleteSelf);
    }

    public void deleteDir(String dir, boolean deleteSelf) {
        clearDir(dir, deleteSelf);
    }

    private void delete(File file, boolean deleteSelf) {
        if (mStop || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                if (mStop) {
                    return;
                }
                delete(child, true);
            }
        }
        if (deleteSelf) {
            file.delete();
        }
    }
}
