package com.torbedor.iReader.cache.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.cache.glide.request.target.BitmapCustomViewTarget;

import java.io.File;

/**
 * Loads pictures of the server into listeners, image views and targets, through VolleyLoader's
 * file and memory cache.
 */
public class ZyImageLoader {

    private static volatile ZyImageLoader sInstance;

    public static ZyImageLoader getInstance() {
        if (sInstance == null) {
            synchronized (ZyImageLoader.class) {
                if (sInstance == null) {
                    sInstance = new ZyImageLoader();
                }
            }
        }
        return sInstance;
    }

    private static String imagePath(String url) {
        return PATH.getCacheDir() + "image/" + (url == null ? 0 : url.hashCode());
    }

    private void load(String url, String path, int width, int height, Bitmap.Config config, final Callback callback) {
        if (TextUtils.isEmpty(url)) {
            callback.onError(new Exception("empty url"));
            return;
        }
        File dir = new File(path).getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        VolleyLoader.getInstance().get(url, path, new ImageListener() {
            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                callback.onResponse(response.mBitmap, isImmediate);
            }

            @Override
            public void onErrorResponse(ErrorVolley error) {
                callback.onError(error);
            }
        }, width, height, config);
    }

    private interface Callback {
        void onResponse(Bitmap bitmap, boolean isImmediate);

        void onError(Exception e);
    }

    public void get(final String url, final ZyImageLoaderListener listener, int width, int height) {
        get(url, listener, width, height, null);
    }

    public void get(final String url, final ZyImageLoaderListener listener, int width, int height, Bitmap.Config config) {
        load(url, imagePath(url), width, height, config, new Callback() {
            @Override
            public void onResponse(Bitmap bitmap, boolean isImmediate) {
                if (listener != null) {
                    listener.onResponse(bitmap, url, isImmediate);
                }
            }

            @Override
            public void onError(Exception e) {
                if (listener != null) {
                    listener.onError(e, url, null);
                }
            }
        });
    }

    public void get(ImageView view, String url, int width, int height, Bitmap.Config config) {
        get(view, url, width, height, 0, null, config);
    }

    /**
     * The view shows defaultResId while the picture loads, and failureDrawable if it fails.
     */
    public void get(final ImageView view, final String url, int width, int height, int defaultResId,
                    final Drawable failureDrawable, Bitmap.Config config) {
        if (view == null) {
            return;
        }
        if (defaultResId != 0) {
            view.setImageResource(defaultResId);
        }
        view.setTag(url);
        load(url, imagePath(url), width, height, config, new Callback() {
            @Override
            public void onResponse(Bitmap bitmap, boolean isImmediate) {
                if (TextUtils.equals(url, (String) view.getTag())) {
                    view.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onError(Exception e) {
                if (failureDrawable != null && TextUtils.equals(url, (String) view.getTag())) {
                    view.setImageDrawable(failureDrawable);
                }
            }
        });
    }

    public <T extends View> void get(BitmapCustomViewTarget<T> target, String url, int width, int height,
                                     Bitmap.Config config) {
        get(target, url, width, height, 0, null, config);
    }

    public <T extends View> void get(final BitmapCustomViewTarget<T> target, final String url, int width,
                                     int height, int defaultResId, final Drawable failureDrawable, Bitmap.Config config) {
        if (target == null) {
            return;
        }
        load(url, imagePath(url), width, height, config, new Callback() {
            @Override
            public void onResponse(Bitmap bitmap, boolean isImmediate) {
                target.onResourceReady(bitmap, url);
            }

            @Override
            public void onError(Exception e) {
                target.onLoadFailed(failureDrawable, url);
            }
        });
    }

    /**
     * Saves the picture of url as the file name (a path, or a name in the cache folder).
     */
    public void downloadImage(String url, String name, int width, int height, Bitmap.Config config) {
        downloadImage(url, name, (ZyImageLoaderListener) null, width, height, config);
    }

    public void downloadImage(String url, String name, ZyImageLoaderListener listener, int width, int height,
                              Bitmap.Config config) {
        downloadImage(url, name, listener, width, height, config, false);
    }

    public void downloadImage(final String url, String name, final ZyImageLoaderListener listener, int width,
                              int height, Bitmap.Config config, boolean isHaveAnim) {
        load(url, filePath(url, name), width, height, config, new Callback() {
            @Override
            public void onResponse(Bitmap bitmap, boolean isImmediate) {
                if (listener != null) {
                    listener.onResponse(bitmap, url, isImmediate);
                }
            }

            @Override
            public void onError(Exception e) {
                if (listener != null) {
                    listener.onError(e, url, null);
                }
            }
        });
    }

    public void downloadImage(final String url, String name, final GlideLoadListener<File> listener, int width,
                              int height, Bitmap.Config config) {
        final String path = filePath(url, name);
        load(url, path, width, height, config, new Callback() {
            @Override
            public void onResponse(Bitmap bitmap, boolean isImmediate) {
                if (listener != null) {
                    listener.onResourceReady(new File(path), url);
                }
            }

            @Override
            public void onError(Exception e) {
                if (listener != null) {
                    listener.onLoadFailed(e, url);
                }
            }
        });
    }

    private static String filePath(String url, String name) {
        if (TextUtils.isEmpty(name)) {
            return imagePath(url);
        }
        return name.startsWith("/") ? name : PATH.getCacheDir() + "image/" + name;
    }
}
