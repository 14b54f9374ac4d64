package app.core;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Files kept in one directory up to a count and a total size; when over, the least recently used
 * go first.
 */
public class FileCache {
    private final File mDir;
    private final int mMaxCount;
    private final long mMaxSize;

    private FileCache(FileCacheBuilder builder) {
        mDir = new File(builder.dir);
        mMaxCount = builder.maxCount;
        mMaxSize = builder.maxSize;
    }

    /**
     * The cached file of that name, null when there is none; with touch false its use time stays.
     * Finding it trims the cache to its limits.
     */
    public File getFile(String name, boolean touch) {
        trim();
        File file = new File(mDir, name);
        if (!file.isFile()) {
            return null;
        }
        if (touch) {
            file.setLastModified(System.currentTimeMillis());
        }
        return file;
    }

    private void trim() {
        File[] files = mDir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        long size = 0;
        for (int i = 0; i < files.length; i++) {
            size += files[i].length();
            if (i >= mMaxCount || size > mMaxSize) {
                files[i].delete();
            }
        }
    }

    public void clear() {
        File[] files = mDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    public static class FileCacheBuilder {
        private final String dir;
        private int maxCount = Integer.MAX_VALUE;
        private long maxSize = Long.MAX_VALUE;

        public FileCacheBuilder(String dir) {
            this.dir = dir;
        }

        public FileCacheBuilder setMaxCount(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        public FileCacheBuilder setMaxSize(long maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public FileCache build() {
            return new FileCache(this);
        }
    }
}
