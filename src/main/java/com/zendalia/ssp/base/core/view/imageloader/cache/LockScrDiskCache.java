package com.zendalia.ssp.base.core.view.imageloader.cache;

import com.zendalia.ssp.base.utils.FileUtils;
import com.zendalia.ssp.base.utils.KeyUtil;

import java.io.File;

/**
 * The lock screen ads' images, kept on disk only, as "&lt;key&gt;.0" in the image cache dir, where
 * the lock screen ad looks for them.
 */
public class LockScrDiskCache extends DoubleCache {
    @Override
    protected File fileOf(String url) {
        return new File(FileUtils.getImageCacheDir() + KeyUtil.generateKey(url) + ".0");
    }
}
