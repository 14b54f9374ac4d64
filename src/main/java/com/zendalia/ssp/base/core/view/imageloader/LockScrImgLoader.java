/*
 * Fetches image bytes or bitmaps by URL on the calling thread, checking a LockScrDiskCache first
 * and the network second. On a cache miss, a download is attempted only when RequestAdManager's
 * maxRetryCount is nonzero and NetworkUtils.isRequestAllowed approves it. Non-empty downloaded
 * data is written to the cache. Nothing here touches views; callers that want background work
 * obtain the pool through getThreadPool.
 */
package com.zendalia.ssp.base.core.view.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.zendalia.ssp.base.core.common.ImgDownListener;
import com.zendalia.ssp.base.core.frame.net.AbsNetTask;
import com.zendalia.ssp.base.core.frame.net.http.HttpResult;
import com.zendalia.ssp.base.core.frame.schedule.ITask;
import com.zendalia.ssp.base.core.frame.schedule.ThreadManager;
import com.zendalia.ssp.base.core.request.ad.RequestAdManager;
import com.zendalia.ssp.base.core.view.imageloader.cache.ImageCache;
import com.zendalia.ssp.base.core.view.imageloader.cache.LockScrDiskCache;
import com.zendalia.ssp.base.utils.FileUtils;
import com.zendalia.ssp.base.utils.LogUtils;
import com.zendalia.ssp.base.utils.NetworkUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * 锁屏图片下载和缓存
 */
public class LockScrImgLoader {
    /**
     * 线程池名称
     */
    private static final String threadPoolName = "IMAGE_THREAD_POOL";

    private static BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    private static ThreadManager.ThreadPoolProxy threadPool = null;
    private static ImageCache cache = null;
    static {
        // The pool and the disk cache are created once, when the class is first loaded.
        threadPool = ThreadManager.getNamedPool(threadPoolName);
        cache = new LockScrDiskCache();
        decodeOptions.inDither = false;
        decodeOptions.inPurgeable = true;
        decodeOptions.inInputShareable = true;

    }
    public static ThreadManager.ThreadPoolProxy getThreadPool() {
        return threadPool;
    }

    /**
     * UI线程同步加载
     *
     * @param url 图片地址
     * @return
     */
    public static Bitmap loadBitmap(String url) {
        // Blocks the caller, possibly for a network download, and decodes with default options;
        // returns null when there are no bytes or they cannot be decoded.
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
        // Starts as an empty array, which is returned as-is for an empty URL.
        byte[] data = new byte[0];
        try {
            if (TextUtils.isEmpty(url)) {
                return data;
            }
            data = cache.get(url);
            LogUtils.info("data :" + data);
            boolean isRequest;
            // Only a null or empty cache result leads to the network check; non-empty cached bytes
            // are returned directly.
            if (data == null || data.length <= 0) {
                LogUtils.info("loadFromNet");
                //根据网络控制策略，判断当前网络是否能请求
                int netType = RequestAdManager.getInstance().maxRetryCount;
                LogUtils.info("---getByteArray checkNet netType:" + netType);
                if (netType != 0) {
                    isRequest = NetworkUtils.isRequestAllowed(netType);
                    LogUtils.info("---getByteArray checkNet isRequest:" + isRequest);
                    if (isRequest) {
                        data = download(url, listener);
                    }
                }
            }
        } catch (OutOfMemoryError error) {
            // On OutOfMemoryError the whole disk cache is cleared, and the method returns whatever
            // data held at that point.
            cache.clear();
            error.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 网络请求并缓存
     *
     * @param url 请求地址
     * @return 请求结果
     */
    private static byte[] download(String url, ImgDownListener listener) {
        // Reports progress steps 4 to 7 the same way as ImageLoader.download; a failed connect
        // returns the empty array, and only a non-empty body is written to the lock-screen cache.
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
                if (ret != null && ret.length > 0) {
                    cache.put(url, ret);
                }
            }
            } finally {
                // Closes the result even when the stream is null or reading throws.
                httpresult.close();
            }
        }
        return ret;
    }

}
