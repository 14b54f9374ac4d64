package com.zendalia.ssp.base.core.view.imageloader.cache;

import android.util.LruCache;

import com.zendalia.ssp.base.utils.FileUtils;
import com.zendalia.ssp.base.utils.KeyUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Image bytes kept in memory (up to an eighth of the heap) and on disk in the SDK's image cache
 * dir; a disk hit is put back into memory.
 */
public class DoubleCache implements ImageCache {
    private final LruCache<String, byte[]> memory = new LruCache<String, byte[]>(
            (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, byte[] value) {
            return value.length;
        }
    };

    protected File fileOf(String url) {
        return new File(FileUtils.getImageCacheDir() + KeyUtil.generateKey(url));
    }

    @Override
    public byte[] get(String url) {
        byte[] data = memory.get(url);
        if (data != null) {
            return data;
        }
        File file = fileOf(url);
        if (!file.isFile()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            data = FileUtils.readBytes(in);
        } catch (Exception e) {
            return null;
        } finally {
            FileUtils.closeQuietly(in);
        }
        if (data != null && data.length > 0) {
            memory.put(url, data);
        }
        return data != null && data.length > 0 ? data : null;
    }

    @Override
    public void put(String url, byte[] data) {
        if (url == null || data == null || data.length == 0) {
            return;
        }
        memory.put(url, data);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(fileOf(url));
            out.write(data);
        } catch (Exception e) {
            // the memory copy is enough for this run
            FileUtils.closeQuietly(out);
            out = null;
            fileOf(url).delete();
        } finally {
            FileUtils.closeQuietly(out);
        }
    }

    @Override
    public void clear() {
        memory.evictAll();
        File[] files = new File(FileUtils.getImageCacheDir()).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
