/*
 * Loads images by URL into views and also returns raw image bytes. load() tags the view with the
 * URL and looks it up in a DoubleCache; on a miss it downloads on the named pool. In either case
 * showBytes posts a runnable to the UI thread that decodes the data and applies it only if the
 * view's tag still equals that URL, so a view reused for another URL drops stale results. Decoded
 * data goes onto an ImageView or a view background. When the bytes match a fixed four-byte
 * signature and the view is a GifView, the raw bytes go to the GifView's decoder instead. getBytes
 * and loadBitmap run the same cache-then-network path synchronously, and non-empty downloads are
 * stored in the cache.
 */
package com.zendalia.ssp.base.core.view.imageloader;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zendalia.ssp.base.core.common.Config;
import com.zendalia.ssp.base.core.common.ImgDownListener;
import com.zendalia.ssp.base.core.frame.net.AbsNetTask;
import com.zendalia.ssp.base.core.frame.net.http.HttpResult;
import com.zendalia.ssp.base.core.frame.schedule.ITask;
import com.zendalia.ssp.base.core.frame.schedule.ThreadManager;
import com.zendalia.ssp.base.core.view.gif.GifView;
import com.zendalia.ssp.base.core.view.imageloader.cache.DoubleCache;
import com.zendalia.ssp.base.core.view.imageloader.cache.ImageCache;
import com.zendalia.ssp.base.utils.FileUtils;
import com.zendalia.ssp.base.utils.KeyUtil;
import com.zendalia.ssp.base.utils.LogUtils;
import com.zendalia.ssp.base.utils.Utils;

import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * 加载类
 */
public class ImageLoader {
    /**
     * 线程池名称
     */
    private static final String threadPoolName = "IMAGE_THREAD_POOL";

    /**
     * Shared by every decodeForView call and set up once in the static block.
     */
    private static BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    private static ThreadManager.ThreadPoolProxy threadPool = null;
    private static ImageCache cache = null;

    static {
        // The pool and the cache are created once, when the class is first used.
        threadPool = ThreadManager.getNamedPool(threadPoolName);
        cache = new DoubleCache();
        // Dithering is turned off; these options are applied only in decodeForView, and loadBitmap
        // decodes with defaults.
        decodeOptions.inDither = false;
        decodeOptions.inPurgeable = true;
        decodeOptions.inInputShareable = true;
    }

    public static ThreadManager.ThreadPoolProxy getThreadPool() {
        return threadPool;
    }

    /**
     * UI线程加载图片
     *
     * @param view UI控件，只支持View和GifView
     * @param url  下载地址
     */
    public static void load(final View view, final String url, final ImgDownListener listener) {
        // Null views and empty URLs are ignored without any listener callback.
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        // The tag has to be set before any result arrives, because showBytes compares it with the
        // URL to discard results of earlier requests on the same view.
        view.setTag(url);
        byte[] bytes = cache.get(url);
        // A cache hit skips the listener's progress callbacks entirely.
        if (bytes != null) {
            showBytes(view, url, bytes);
        } else {
            downloadAndShow(view, url, listener);
        }
    }

    /**
     * 后台线程下载并显示，只支持View和GifView
     *
     * @param view UI控件
     * @param url  地址
     */
    private static void downloadAndShow(final View view, final String url, final ImgDownListener listener) {
        // The download runs on a pool thread; a failed or empty download shows nothing and leaves
        // the view as it was.
        Runnable run = new Runnable() {
            @Override
            public void run() {
                byte[] bytes = download(url, listener);
                if (bytes != null && bytes.length != 0) {
                    showBytes(view, url, bytes);
                }
            }
        };
        threadPool.execute(run);
    }

    /**
     * UI线程同步加载
     *
     * @param url 图片地址
     * @return
     */
    public static Bitmap loadBitmap(String url) {
        // Blocks the calling thread, including any network download done by getBytes, and decodes
        // with default options; returns null when no data came back or it could not be decoded.
        Bitmap bitmap = null;
        byte[] bytes = getBytes(url, null);
        if (bytes != null && bytes.length > 0) {
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        return bitmap;
    }

    /**
     * 同步得到二进制
     *
     * @param url
     * @param listener
     * @return
     */
    public static byte[] getBytes(String url, ImgDownListener listener) {
        // Returns an empty array for an empty URL and the cached bytes when they are non-empty;
        // otherwise it downloads. On OutOfMemoryError the whole cache is cleared and the method
        // returns whatever was held at that point, which is null if the cache lookup returned
        // null.
        byte[] bytes = new byte[0];
        try {
            if (TextUtils.isEmpty(url)) {
                return bytes;
            }
            bytes = cache.get(url);
            if (bytes != null && bytes.length > 0) {
                return bytes;
            }
            bytes = download(url, listener);
        } catch (OutOfMemoryError error) {
            cache.clear();
            error.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * 网络请求并缓存
     *
     * @param url 请求地址
     * @return 请求结果
     */
    private static byte[] download(String url, ImgDownListener listener) {
        // Progress is reported to the listener as steps 4 to 7; a failed connect leaves httpresult
        // null, skips steps 6 and 7, and returns the empty array.
        byte[] ret = new byte[0];
        long star = System.currentTimeMillis();
        LogUtils.info("start connect ");

        // 4 开始请求网络
        if (listener != null) {
            listener.onImgDownProgress(4);
        }

        // 请求网络
        HttpResult httpresult = null;
        try {
            httpresult = new HttpResult(new AbsNetTask(AbsNetTask.ReqType.Get) {
                @Override
                public ITask.LaunchMode getLaunchMode() {
                    return ITask.LaunchMode.ADD_NEW;
                }

                @Override
                protected void configureConnection(HttpURLConnection conn) {

                }

                @Override
                protected byte[] getPostData() {
                    return new byte[0];
                }

                @Override
                protected String getUrl() throws Exception {
                    return url;
                }

                @Override
                public String getKey() {
                    return "ImageLoader";
                }
            }.connect(url));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        long netEnd = System.currentTimeMillis();
        LogUtils.info("end connect cast " + (netEnd - star));
        //  5 网络请求结束
        if (listener != null) {
            listener.onImgDownProgress(5);
        }
        // The finally block closes the result even when getInputStream gives null or reading
        // throws.
        if (httpresult != null) {
            try {
            InputStream in = httpresult.getInputStream();
            if (in != null) {
                long start1 = System.currentTimeMillis();
                LogUtils.info("start loadImageDate ");
                //6   二进制获取
                if (listener != null) {
                    listener.onImgDownProgress(6);
                }
                ret = FileUtils.readBytes(in);
                long end = System.currentTimeMillis();
                LogUtils.info("end loadImageDate cast " + (end - start1));
                //  7 二进制获取完成
                if (listener != null) {
                    listener.onImgDownProgress(7);
                }
                // Only non-empty bodies are cached, so a failed or empty response is fetched again
                // on the next request.
                if (ret != null && ret.length > 0) {
                    cache.put(url, ret);
                }
            }
            } finally {
                httpresult.close();
            }
        }
        return ret;
    }


    /**
     * 解码原始数据
     *
     * @param v
     * @param bs
     * @return
     */
    public static Bitmap decodeForView(View v, byte[] bs) {
        // Needs at least four bytes, since the first four are copied for the signature check; a
        // shorter array makes arraycopy throw.
        Bitmap bmp = null;
        byte[] b = new byte[4];
        System.arraycopy(bs, 0, b, 0, 4);
        String temp = KeyUtil.bytesToHex(b);
        // On a signature match with a view whose class is exactly GifView, null is returned so
        // that showBytes hands the raw bytes to the GifView; subclasses of GifView and all other
        // views get a decoded bitmap.
        if (temp.equalsIgnoreCase(
                "47494638")) {
            if (v.getClass() == GifView.class) {
                return null;
            }
            bmp = BitmapFactory.decodeByteArray(bs, 0, bs.length, decodeOptions);
        } else {
            bmp = BitmapFactory.decodeByteArray(bs, 0, bs.length, decodeOptions);
        }
        return bmp;
    }

    /**
     * 对UI控件设置值，自动区分gif、jpg、png格式
     *
     * @param view  UI控件
     * @param url   地址
     * @param bytes 图片数据
     */
    @SuppressLint("NewApi")
    private static void showBytes(final View view, final String url, final byte[] bytes) {
        // A view without a tag is skipped, so only views that went through load(), which sets the
        // tag, are updated.
        if (view == null || view.getTag() == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (bytes == null || bytes.length == 0) {
            return;
        }
        Runnable run = new Runnable() {
            @Override
            public void run() {
                // Decoding happens inside this runnable, on the UI thread.
                Bitmap bitmap = decodeForView(view, bytes);
                Object tag = view.getTag();
                // If the tag has been cleared or replaced with a non-String, the decoded bitmap is
                // recycled and nothing is shown.
                if (tag == null || !(tag instanceof String)) {
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    return;
                }
                String curTag = (String) tag;
                if (TextUtils.equals(curTag, url)) {
                    int currentapiVersion = android.os.Build.VERSION.SDK_INT;
                    if (bitmap != null) {
                        // GifView extends ImageView, so a GifView given data without the signature
                        // lands here and shows a still bitmap through its own setImageBitmap.
                        if (view instanceof ImageView) {

                            try {
                                // 回收该控件上一次设置的bitmap
                                Bitmap temp = (Bitmap) view.getTag(Config.memoryFlag);
                                if (temp != null && !temp.isRecycled()) {
                                    temp.recycle();
                                }
                            } catch (Exception e) {

                            }

                            ((ImageView) view).setImageBitmap(bitmap);
                            view.setTag(Config.memoryFlag, bitmap);
                        } else {
                            // setBackground exists only from API 16, so older devices use
                            // setBackgroundDrawable.
                            if (currentapiVersion < Build.VERSION_CODES.JELLY_BEAN) {
                                view.setBackgroundDrawable(new BitmapDrawable(
                                        bitmap));
                            } else {
                                view.setBackground(new BitmapDrawable(
                                        bitmap));
                            }
                        }
                    } else if (view instanceof GifView) {
                        final GifView gif = (GifView) view;
                        // The show size comes from the view's current measured size; before layout
                        // this is 0, which setShowDimension ignores.
                        gif.setShowDimension(gif.getMeasuredWidth(),
                                gif.getMeasuredHeight());
                        gif.setGifImage(bytes);
                    }
                } else {
                    // A result for a URL the view no longer wants is recycled so it does not
                    // linger.
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                }
            }
        };
        Utils.runOnUiThread(run);
    }


    /**
     * Both overloads delegate to load; the two-argument form passes no listener.
     */
    public static void loadImage(View view, String url, ImgDownListener listener) {
        load(view, url, listener);
    }

    public static void loadImage(View view, String url) {
        load(view, url, null);
    }
}
