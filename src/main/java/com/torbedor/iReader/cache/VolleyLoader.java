package com.torbedor.iReader.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.HttpChannel;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import app.core.QueuedBackgroundExecutor;
import app.core.HttpEvent;
import app.core.HttpEventListener;

/**
 * Loads the app's images: drawables of the app, local files, and pictures of the server, which are
 * saved to a file (the request's cache key, or a file in the cache folder) and kept in memory.
 */
public class VolleyLoader {

    private static volatile VolleyLoader sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final LruCache<String, Bitmap> mMemoryCache;
    private final Set<ImageContainer> mCanceled = Collections.newSetFromMap(new WeakHashMap<ImageContainer, Boolean>());
    private final Map<View, ImageContainer> mViewRequests = new WeakHashMap<View, ImageContainer>();
    private final ArrayList<Runnable> mPausedTasks = new ArrayList<Runnable>();
    private String mCacheDir;
    private String mSkinName = "";
    private boolean mPaused;

    private VolleyLoader() {
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024);
        mMemoryCache = new LruCache<String, Bitmap>(Math.max(maxKb / 8, 1024)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return Math.max(1, value.getByteCount() / 1024);
            }
        };
    }

    public static VolleyLoader getInstance() {
        if (sInstance == null) {
            synchronized (VolleyLoader.class) {
                if (sInstance == null) {
                    sInstance = new VolleyLoader();
                }
            }
        }
        return sInstance;
    }

    /**
     * Pictures of the server without a cache key of their own are saved under dir/name/.
     */
    public void init(String dir, String name) {
        if (TextUtils.isEmpty(dir)) {
            return;
        }
        mCacheDir = dir + (dir.endsWith("/") ? "" : "/") + name + "/";
        new File(mCacheDir).mkdirs();
    }

    public VolleyLoader getImageLoader() {
        return this;
    }

    /**
     * While paused (a list is flung), pictures of the server wait to be loaded.
     */
    public synchronized void pause() {
        mPaused = true;
    }

    public void resume() {
        ArrayList<Runnable> tasks;
        synchronized (this) {
            mPaused = false;
            tasks = new ArrayList<Runnable>(mPausedTasks);
            mPausedTasks.clear();
        }
        for (Runnable task : tasks) {
            QueuedBackgroundExecutor.execute(task);
        }
    }

    public void onAppExit() {
        mMemoryCache.evictAll();
        synchronized (this) {
            mPausedTasks.clear();
        }
    }

    /**
     * Drawables are cached per skin, so a new skin loads them again.
     */
    public void switchSkinName(String skinName) {
        String name = skinName == null ? "" : skinName;
        if (!name.equals(mSkinName)) {
            mSkinName = name;
            for (String key : mMemoryCache.snapshot().keySet()) {
                if (key.startsWith("res:")) {
                    mMemoryCache.remove(key);
                }
            }
        }
    }

    // ---------------------------------------------------------------- local images

    public Bitmap get(Context context, int resId) {
        if (resId == 0) {
            return null;
        }
        String key = "res:" + mSkinName + ":" + resId;
        Bitmap bitmap = mMemoryCache.get(key);
        if (bitmap == null || bitmap.isRecycled()) {
            Context ctx = context == null ? APP.getAppContext() : context;
            try {
                bitmap = BitmapFactory.decodeResource(ctx.getResources(), resId);
            } catch (Throwable e) {
                LOG.e(e);
                bitmap = null;
            }
            if (bitmap != null) {
                mMemoryCache.put(key, bitmap);
            }
        }
        return bitmap;
    }

    /**
     * A drawable of a plugin; the plugins' drawables are shipped with the app.
     */
    public Bitmap get(Context context, int resId, String pluginName) {
        return get(context, resId);
    }

    public Bitmap get(Context context, String path) {
        return get(path, 0, 0);
    }

    /**
     * A picture file, scaled down to about width x height when they are given.
     */
    public Bitmap get(String path, int width, int height) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String key = memoryKey(path, width, height);
        Bitmap bitmap = mMemoryCache.get(key);
        if (bitmap != null && !bitmap.isRecycled()) {
            return bitmap;
        }
        bitmap = decodeFile(path, width, height, null);
        if (bitmap != null) {
            mMemoryCache.put(key, bitmap);
        }
        return bitmap;
    }

    public Bitmap getCachedBitmap(String key) {
        return getCachedBitmap(key, 0, 0);
    }

    /**
     * The picture of key from memory, or from its file when that is there.
     */
    public Bitmap getCachedBitmap(String key, int width, int height) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        Bitmap bitmap = mMemoryCache.get(memoryKey(key, width, height));
        if (bitmap != null && !bitmap.isRecycled()) {
            return bitmap;
        }
        return new File(key).isFile() ? get(key, width, height) : null;
    }

    private static String memoryKey(String key, int width, int height) {
        return width > 0 || height > 0 ? key + "#" + width + "x" + height : key;
    }

    private static Bitmap decodeFile(String path, int width, int height, Bitmap.Config config) {
        if (!new File(path).isFile()) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (width > 0 && height > 0) {
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                int sample = 1;
                while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                    sample *= 2;
                }
                options.inSampleSize = sample;
                options.inJustDecodeBounds = false;
            }
            if (config != null) {
                options.inPreferredConfig = config;
            }
            return BitmapFactory.decodeFile(path, options);
        } catch (Throwable e) {
            LOG.e(e);
            return null;
        }
    }

    // ---------------------------------------------------------------- pictures of the server

    public ImageContainer get(String url, String cacheKey, ImageListener listener) {
        return get(null, url, cacheKey, listener, 0, 0, null);
    }

    public ImageContainer get(String url, String cacheKey, ImageListener listener, Bitmap.Config config) {
        return get(null, url, cacheKey, listener, 0, 0, config);
    }

    public ImageContainer get(String url, String cacheKey, ImageListener listener, int width, int height) {
        return get(null, url, cacheKey, listener, width, height, null);
    }

    public ImageContainer get(String url, String cacheKey, ImageListener listener, int width, int height,
                              Bitmap.Config config) {
        return get(null, url, cacheKey, listener, width, height, config);
    }

    /**
     * A request for view: an earlier request of the same view that has not ended is cancelled.
     */
    public ImageContainer get(View view, String url, String cacheKey, ImageListener listener) {
        return get(view, url, cacheKey, listener, 0, 0, null);
    }

    public ImageContainer get(View view, String url, String cacheKey, ImageListener listener, int width, int height,
                              int tag) {
        return get(view, url, cacheKey, listener, width, height, null);
    }

    private ImageContainer get(View view, final String url, String cacheKey, final ImageListener listener,
                               final int width, final int height, final Bitmap.Config config) {
        final String path = TextUtils.isEmpty(cacheKey) ? defaultPath(url) : cacheKey;
        final String memoryKey = memoryKey(path, width, height);
        Bitmap cached = mMemoryCache.get(memoryKey);
        if (cached != null && !cached.isRecycled()) {
            ImageContainer container = new ImageContainer(cached, url, path, memoryKey, listener);
            container.isCache = true;
            if (view != null) {
                ImageContainer previous;
                synchronized (mViewRequests) {
                    previous = mViewRequests.remove(view);
                }
                cancelImage(previous);
            }
            if (listener != null) {
                listener.onResponse(container, true);
            }
            return container;
        }
        final ImageContainer container = new ImageContainer(null, url, path, memoryKey, listener);
        if (view != null) {
            ImageContainer previous;
            synchronized (mViewRequests) {
                previous = mViewRequests.put(view, container);
            }
            if (previous != null) {
                cancelImage(previous);
            }
        }
        if (path == null) {
            deliverError(container, new ErrorVolley("no url"));
            return container;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (isCanceled(container)) {
                    return;
                }
                Bitmap bitmap = decodeFile(path, width, height, config);
                if (bitmap != null) {
                    container.isCache = true;
                    deliver(container, bitmap, memoryKey);
                    return;
                }
                download(container, url, path, width, height, config);
            }
        };
        boolean paused;
        synchronized (this) {
            paused = mPaused && !new File(path).isFile();
            if (paused) {
                mPausedTasks.add(task);
            }
        }
        if (!paused) {
            QueuedBackgroundExecutor.execute(task);
        }
        return container;
    }

    private void download(final ImageContainer container, String url, final String path, final int width,
                          final int height, final Bitmap.Config config) {
        if (TextUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://"))) {
            deliverError(container, new ErrorVolley("no picture at " + url));
            return;
        }
        // a file of its own for each download: two downloads of one picture must not share it
        final String tmpPath = path + "." + System.nanoTime() + ".tmp";
        HttpChannel channel = new HttpChannel();
        channel.setOnHttpEventListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpEvent event, int eventType, Object data) {
                if (eventType == HttpChannel.EVENT_FILE) {
                    File tmp = new File(tmpPath);
                    File target = new File(path);
                    target.delete();
                    if (!tmp.renameTo(target)) {
                        deliverError(container, new ErrorVolley("cannot save " + path));
                        return;
                    }
                    Bitmap bitmap = decodeFile(path, width, height, config);
                    if (bitmap == null) {
                        target.delete();
                        deliverError(container, new ErrorVolley("not a picture: " + container.getRequestUrl()));
                    } else {
                        deliver(container, bitmap, memoryKey(path, width, height));
                    }
                } else if (eventType == HttpChannel.EVENT_ERROR) {
                    new File(tmpPath).delete();
                    deliverError(container, new ErrorVolley(String.valueOf(data)));
                }
            }
        });
        channel.download(url, tmpPath);
    }

    private String defaultPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String dir = mCacheDir;
        if (dir == null) {
            dir = APP.getAppContext().getCacheDir().getAbsolutePath() + "/lru/";
            new File(dir).mkdirs();
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest(url.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return dir + sb;
        } catch (Exception e) {
            return dir + url.hashCode();
        }
    }

    private boolean isCanceled(ImageContainer container) {
        synchronized (mCanceled) {
            return mCanceled.contains(container);
        }
    }

    private void deliver(final ImageContainer container, final Bitmap bitmap, String memoryKey) {
        mMemoryCache.put(memoryKey, bitmap);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isCanceled(container)) {
                    return;
                }
                container.mBitmap = bitmap;
                if (container.mListener != null) {
                    container.mListener.onResponse(container, false);
                }
            }
        });
    }

    private void deliverError(final ImageContainer container, final ErrorVolley error) {
        error.mCacheKey = container.mCacheKey;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isCanceled(container) && container.mListener != null) {
                    container.mListener.onErrorResponse(error);
                }
            }
        });
    }

    /**
     * The listener of container hears nothing more.
     */
    public void cancelImage(ImageContainer container) {
        if (container == null) {
            return;
        }
        synchronized (mCanceled) {
            mCanceled.add(container);
        }
    }
}
