package com.torbedor.aac.net;

import java.io.File;

/**
 * The cache of downloaded audio chapters under cacheDir/aac. A chapter bought with a token keeps
 * a "name.token" file beside it; clearNoToken drops the chapters that have none.
 */
public class AacCache {

    public static class Config {
        public String cacheDir;
        public int cacheSize;
        public int cacheMode;
        public String packageName;

        public static class Builder {
            private final Config config = new Config();

            public Builder setCacheDir(String dir) {
                config.cacheDir = dir;
                return this;
            }

            /** Chapters kept at most. */
            public Builder setCacheSize(int size) {
                config.cacheSize = size;
                return this;
            }

            public Builder setCacheMode(int mode) {
                config.cacheMode = mode;
                return this;
            }

            public Builder setPackageName(String packageName) {
                config.packageName = packageName;
                return this;
            }

            public Config build() {
                return config;
            }
        }
    }

    private static final AacCache INSTANCE = new AacCache();
    private Config config;

    public static AacCache instance() {
        return INSTANCE;
    }

    public void init(Config config) {
        this.config = config;
    }

    public File getCacheDir() {
        if (config == null || config.cacheDir == null) {
            return null;
        }
        File dir = new File(config.cacheDir, "aac");
        dir.mkdirs();
        return dir;
    }

    public void clearNoToken() {
        File dir = getCacheDir();
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && !file.getName().endsWith(".token")
                    && !new File(dir, file.getName() + ".token").exists()) {
                file.delete();
            }
        }
    }
}
