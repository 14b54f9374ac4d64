package app.core;

import java.io.File;

/** Deletes a directory with everything in it. */
public class DirectoryDeleter {

    private final File dir;

    public DirectoryDeleter(File dir) {
        this.dir = dir;
    }

    public boolean delete() {
        return delete(dir);
    }

    private static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
