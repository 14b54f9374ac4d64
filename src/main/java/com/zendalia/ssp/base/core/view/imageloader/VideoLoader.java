/*
 * Makes a video available as a local file and returns its absolute path, or "" when that fails.
 * The file lives in FileUtils' download directory under a name that fileNameFor derives from the
 * URL. An existing file is reused only when its MD5 equals the expected value, ignoring case;
 * otherwise it is deleted and the URL is downloaded again. download streams the response into that
 * file and checks the MD5 of the written file before returning the path. All of this runs on the
 * calling thread.
 */
package com.zendalia.ssp.base.core.view.imageloader;

import android.content.Context;
import android.text.TextUtils;

import com.zendalia.ssp.base.core.frame.net.AbsNetTask;
import com.zendalia.ssp.base.core.frame.net.http.HttpResult;
import com.zendalia.ssp.base.core.frame.schedule.ITask;
import com.zendalia.ssp.base.core.frame.schedule.ThreadManager;
import com.zendalia.ssp.base.utils.FileUtils;
import com.zendalia.ssp.base.utils.KeyUtil;
import com.zendalia.ssp.base.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * 视频资源下载
 */
public class VideoLoader {
    /**
     * 线程池名称
     */
    private static final String threadPoolName = "VIDEO_THREAD_POOL";

    /**
     * Named pool created once when the class loads and exposed to callers through getThreadPool.
     */
    private static ThreadManager.ThreadPoolProxy threadPool = null;

    static {
        threadPool = ThreadManager.getNamedPool(threadPoolName);
    }

    public static ThreadManager.ThreadPoolProxy getThreadPool() {
        return threadPool;
    }

    /**
     * 获取视频路径
     *
     * @param url
     * @param context
     * @param imgmd5
     */
    public static String getVideoPath(String url, Context context, String imgmd5) {
        try {
            LogUtils.info("getVideoUrl url: " + url);
            // An empty URL falls through to the empty-string result.
            if (!TextUtils.isEmpty(url)) {
                //先检索视频本地文件------
                String path = FileUtils.getDownloadDir() + fileNameFor(url);
                LogUtils.info("getVideoUrl path: " + path + ",imgmd5:" + imgmd5);
                File file = new File(path);
                if (file != null && file.exists()) {
                    //本地文件存在,用文件md5值来判断是否完整
                    String filemd5 = FileUtils.getFileMd5(file);
                    LogUtils.info("getVideoUrl file imgmd5:" + imgmd5 + ", local file md5:" + filemd5);
                    // The comparison ignores case on both sides; an empty expected MD5 or an empty
                    // file hash counts as a mismatch, so the file is deleted and downloaded again.
                    if (!TextUtils.isEmpty(imgmd5) && !TextUtils.isEmpty(filemd5) && imgmd5.toLowerCase().equals(filemd5.toLowerCase())) {
                        //两者一致,返回本地文件路径
                        LogUtils.info("getVideoUrl file.getAbsolutePath(): " + path);
                        return file.getAbsolutePath();
                    } else {
                        //两者不一致的话,那么直接删除已存在的文件
                        LogUtils.info("delete file.getAbsolutePath(): " + path);
                        file.delete();
                    }
                }
                //本地文件不可用则重新下载
                return download(url, context, imgmd5);
            }
        } catch (Exception e) {
            // Any exception along the way ends in the empty-string result.
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 网络请求并缓存
     *
     * @param url 请求地址
     * @return 请求结果
     */
    private static String download(String url, Context context, String imgmd5) {
        // Returns "" if connecting failed, if the response has no stream, or if the written file's
        // MD5 does not match.
        long star = System.currentTimeMillis();
        LogUtils.info("start connect ");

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
        if (httpresult != null) {
            InputStream in = httpresult.getInputStream();
            // When there is no stream, the result is closed in the else branch and "" is returned.
            if (in != null) {
                long start1 = System.currentTimeMillis();
                LogUtils.info("start loadImageDate ");
                String path = FileUtils.getDownloadDir() + fileNameFor(url);
                File file = new File(path);
                FileOutputStream fos = null;
                try {
                    // 打开文件输出流
                    fos = new FileOutputStream(file);
                    // 下载
                    byte[] buffer = new byte[1024];
                    int length;
                    // Copies the response in 1 KB chunks until read returns no more bytes; the
                    // output stream is opened without append, so any older content is overwritten
                    // from the start.
                    while ((length = in.read(buffer)) > 0) {
                        fos.write(buffer, 0, length);
                    }
                    // 关闭流
                    fos.close();
                    //下载完成后,根据imgmd5来检测下载后的资源文件的完整性
                    String filemd5 = FileUtils.getFileMd5(file);
                    long end = System.currentTimeMillis();
                    LogUtils.info("end loadImageDate cast " + (end - start1) + ",file imgmd5:" + imgmd5 + ", local file md5:" + filemd5);
                    // On a mismatch the file stays on disk and "" is returned; the next
                    // getVideoPath call finds it, sees the mismatch and deletes it before
                    // downloading again.
                    if (!TextUtils.isEmpty(imgmd5) && !TextUtils.isEmpty(filemd5) && imgmd5.toLowerCase().equals(filemd5.toLowerCase())) {
                        //下载后的md5值相等,返回文件路径
                        return file.getAbsolutePath();
                    }

                } catch (Exception e) {
                    // A failure while writing or hashing deletes the partial file so it cannot be
                    // mistaken for a cached copy.
                    File file1 = new File(path);
                    if (file1 != null && file1.exists()) {
                        file1.delete();
                    }
                    e.printStackTrace();
                } finally {
                    // After a successful copy the stream is already closed, and an error from this
                    // second close is ignored; the HTTP result is closed here on every path that
                    // reaches the try.
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (Exception ignored) {
                        }
                    }
                    if (httpresult != null) {
                        httpresult.close();
                    }
                }

            } else {
                httpresult.close();
            }
        }
        return "";
    }

    //根据url生成本地文件名
    private static String fileNameFor(String url) {
        // getVideoPath and download both build the path through this method, so a lookup and a
        // download for the same URL refer to the same file.
        return KeyUtil.hashKey(url);
    }

}
