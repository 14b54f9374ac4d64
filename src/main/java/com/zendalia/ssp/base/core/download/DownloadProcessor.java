/*
 * Downloads a DownloadItem's file over HTTP and resumes from the bytes already saved. createTask
 * builds a DownloadTask, which asks for the range that starts at the item's local size. onResponse
 * then checks the response's ETag, or the URL when there is none, against the stored tag, and
 * starts over from zero when they differ. It writes the body at the local offset and reports
 * start, progress, finish or error to the listener. The item is shared state: if another caller
 * changes its state during the read loop, the loop stops.
 */
package com.zendalia.ssp.base.core.download;

import android.text.TextUtils;

import com.zendalia.ssp.base.core.download.bean.DownloadItem;
import com.zendalia.ssp.base.core.download.listener.DownloadListener;
import com.zendalia.ssp.base.core.frame.net.AbsNetProcessor;
import com.zendalia.ssp.base.core.frame.net.AbsNetTask;
import com.zendalia.ssp.base.core.frame.net.http.HttpResult;
import com.zendalia.ssp.base.utils.FileUtils;
import com.zendalia.ssp.base.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;

public class DownloadProcessor extends AbsNetProcessor {

    /**
     * The processor reads and writes this item's sizes, ETag and state; each task from createTask
     * gets the same instance.
     */
    private DownloadItem item;
    private DownloadListener listener;

    DownloadProcessor(DownloadItem item) {
        this.item = item;
    }

    /**
     * May stay null; every notify helper checks for null before calling it.
     */
    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    protected AbsNetTask createTask() {
        return new DownloadTask(item);
    }

    @Override
    public void onResponse(HttpResult result) throws Exception {
        BufferedInputStream is = null;
        // Each read fills at most 2048 bytes.
        byte[] buf = new byte[2048];
        RandomAccessFile out = null;

        // 得到文件长度
        try {

            // If the header lookup throws, the tag stays empty and the URL stands in for it below.
            String eTag = "";
            try {
                eTag = result.getConnection().getHeaderField("ETag");
            } catch (Exception e) {
                e.printStackTrace();
            }

            long totalLen = result.getContentLength();
            // 对比eTag,若不同则是被更新过,从0开始下载;
            if (TextUtils.isEmpty(eTag)) {
                eTag = item.getDownloadUrl();
            }
            // A total of zero is taken to mean no earlier attempt, so this response's length and
            // tag become the baseline to compare against next time.
            if (item.getCurrentFileSize() == 0) {
                item.setCurrentFileSize(totalLen);// 获得总大小
                item.setETag(eTag);
            } else {
                // A different tag means the remote file changed: both sizes reset and the download
                // restarts, and this response is left unread.
                if (!eTag.equals(item.getETag())) {

                    item.setCurrentFileSize(0);
                    item.setLocalFileSize(0);
                    LogUtils.debug("reDownLoad");
                    startProcess();
                    return;
                }
            }

            // A plain 200 means the server sent the whole file and ignored Range, so writing
            // restarts at offset 0. Example: local 500, reply 200 → local 0, and the old file is
            // deleted below.
            if (result.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                item.setLocalFileSize(0);
                item.setCurrentFileSize(totalLen);
            }
            int buffered = 0;

            File tmp = new File(item.getSavePath());
            // RandomAccessFile does not truncate, so a stale file would keep its old tail bytes
            // past the new data; a failed delete is only logged.
            if (item.getLocalFileSize() == 0 && tmp.exists()) {
                if (tmp.delete()) {
                    LogUtils.info("删除文件成功");
                } else {
                    LogUtils.e("删除文件失败");
                }
            }

            notifyDownloadStart(item);
            item.setCurrentState(DownloadItem.STATE_START);
            // "rwd" writes each chunk's content to storage synchronously.
            out = new RandomAccessFile(tmp, "rwd");
            is = new BufferedInputStream(result.getInputStream());

            out.seek(item.getLocalFileSize());

            // Starting at 0 makes the first chunk always send a progress report.
            long time = 0;

            // The read runs before the state check, so a chunk read after a state change is
            // neither written nor counted.
            while ((buffered = is.read(buf)) != -1 && item.getCurrentState() == DownloadItem.STATE_START) {
                out.write(buf, 0, buffered);
                item.setLocalFileSize(item.getLocalFileSize() + buffered);

                // Progress is reported at most about once per second.
                if (System.currentTimeMillis() - time > 1000) {
                    notifyProgress(item);
                    time = System.currentTimeMillis();
                }
            }

            // With no content length the total is unknown, so a stream read to its end sets it.
            if (buffered == -1 && item.getCurrentFileSize() < 0) {
                item.setCurrentFileSize(item.getLocalFileSize());
            }

            // Certain states set while reading decide the outcome before the sizes are compared; a
            // pause keeps its state and saves the bytes written so far.
            int state = item.getCurrentState();
            if ((state == DownloadItem.STATE_COMPLETED) || (state == DownloadItem.STATE_DOWNLOADING) || (state == DownloadItem.STATE_DONE)) {

                notifyDownloadFinished(item);

            } else if (state == DownloadItem.STATE_PAUSE) {

                notifyProgress(item);

            } else if ((item.getCurrentFileSize() != 0) && (item.getCurrentFileSize() == item.getLocalFileSize())) {

                // A total of 0 never counts as ready. Example: total 1000, local 1000 → ready and
                // the state becomes STATE_INSTALLING; local 900 → size mismatch error.
                notifyDownloadReady(item);

            } else {
                notifyError(-8, "File Size Cannot Match !");
            }

        } catch (IOException e) {
            // Only IOException is caught here; other exceptions leave onResponse. Either way, the
            // finally block closes both streams.
            notifyError(-8, "下载失败 : " + LogUtils.getStackTraceString(e));
            e.printStackTrace();

        } finally {
            FileUtils.closeQuietly(out, is);
        }

    }

    @Override
    public void onErrorReceived(String eroMsg, int eroCode) {
        LogUtils.e("----- onErrorReceived -----");
        LogUtils.e("----- eroCode : " + eroCode);
        LogUtils.e("----- eroMsg : " + eroMsg);

        // The received code is only logged; the listener always gets -8.
        notifyError(-8, eroMsg);
    }

    @Override
    public void onResponseCode(int statusCode) {
    }

    /**
     * Only logged: the state is not changed and the listener is not told.
     */
    @Override
    public void onNetworkError() {
        LogUtils.e("----- onNetworkError -----");
    }

    private void notifyDownloadReady(DownloadItem item) {
        // The state is set before the listener is called, so the listener already sees
        // STATE_INSTALLING.
        item.setCurrentState(DownloadItem.STATE_INSTALLING);
        if (listener != null) {
            listener.notifyComplete(item);
        }
    }

    private void notifyDownloadStart(DownloadItem item) {
        if (listener != null) {
            listener.notifyStart(item);
        }
    }

    private void notifyProgress(DownloadItem item) {
        if (listener != null) {
            // Progress goes out through the listener's notifyPause.
            listener.notifyPause(item);
        }
    }

    private void notifyDownloadFinished(DownloadItem item) {
        if (listener != null) {
            listener.notifyInstall(item);
        }
    }

    private void notifyError(int errCode, String errMsg) {
        // Always marks this processor's item as failed before notifying.
        item.setCurrentState(DownloadItem.STATE_ERROR);
        if (listener != null) {
            listener.notifyError(item, errCode, errMsg);
        }
    }

}
