/*
 * A GET request for the item's download URL that asks to resume at the saved offset. Just before
 * connecting, it resyncs the item's local size with the file on disk, then sends a Range header
 * from that byte.
 */
package com.zendalia.ssp.base.core.download;

import com.zendalia.ssp.base.core.download.bean.DownloadItem;
import com.zendalia.ssp.base.core.frame.net.AbsNetTask;
import com.zendalia.ssp.base.core.frame.schedule.ITask;

import java.io.File;
import java.net.HttpURLConnection;

class DownloadTask extends AbsNetTask {

    private DownloadItem item;

    DownloadTask(DownloadItem item) {
        super(ReqType.Get);
        this.item = item;
    }

    @Override
    public ITask.LaunchMode getLaunchMode() {
        return LaunchMode.ADD_NEW;
    }

    @Override
    public String getKey() {
        // Every DownloadTask returns the same key, "DownloadTask".
        return this.getClass().getSimpleName();
    }

    @Override
    protected byte[] getRequestBody() {
        return new byte[0];
    }

    @Override
    protected String getUrl() throws Exception {
        return item.getDownloadUrl();
    }

    @Override
    protected void prepareConnection(HttpURLConnection conn) {

        // With a total of 0 the stored local size is sent unchanged. Example: file of 300 bytes,
        // total 1000 → "bytes=300-".
        if (item.getCurrentFileSize() != 0) {
            File file = new File(item.getSavePath());
            if (file.exists()) {
                item.setLocalFileSize(file.length());
            } else {
                item.setLocalFileSize(0);
            }
        }

        conn.setRequestProperty("Range", "bytes=" + item.getLocalFileSize() + "-");

    }
}
