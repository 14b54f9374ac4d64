/*
 * Holds the serializable progress record of one download: the target path, URL, sizes, status and
 * temp path. The constructor either resumes from the size of an existing file when range is true,
 * or deletes that file and starts from zero. The static helpers turn byte counts into a 0–1
 * fraction, a percentage capped at 99, or a "current/total" text in G, M or K.
 */
package com.torbedor.iReader.core.download;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.io.File;
import java.io.Serializable;
import java.text.DecimalFormat;

public class DOWNLOAD_INFO implements Serializable {
    //格式化double
    public static final DecimalFormat DFormat = new DecimalFormat("0.0");
    public static final long serialVersionUID = -7571718977005301947L;
    public String mDownloadURL;
    public String filePathName = "";
    // 是否支持断点续传
    public boolean isRange;
    //是否需要创建临时文件
    public boolean isCreateTmp;
    public int fileTotalSize;
    public int fileCurrSize;
    public int downloadSize;
    public String mTmpFilePath;
    public double mPercentage;
    public int downloadStatus;

    public DOWNLOAD_INFO(String pathName, String downloadURL, int totalSize, boolean range, boolean createTmpFile) {
        this.isRange = range;
        this.isCreateTmp = createTmpFile;
        this.mDownloadURL = URL.appendURLParam(downloadURL);
        this.filePathName = pathName;
        this.fileTotalSize = totalSize;
        this.downloadStatus = 0;
        String realPathName = this.filePathName;
        if (createTmpFile) {
            // The temp name is the path plus the URL's hashCode plus ".tmp", so different URLs for
            // the same path get different temp files. An empty URL gives just the path plus
            // ".tmp".
            realPathName = !TextUtils.isEmpty(downloadURL) ? createTmpPathName(this.filePathName + String.valueOf(downloadURL.hashCode())) : createTmpPathName(this.filePathName);

        }

        // When createTmpFile is false, mTmpFilePath is the same as filePathName.
        this.mTmpFilePath = realPathName;
        if (range) {//支持断点续传
            int size = (int) FILE.getSize(realPathName);
            this.fileCurrSize = size;
            this.downloadSize = size;
            // On resume, the percentage comes from createProgress, so it tops out at 99.0 even
            // when the file is complete.
            this.mPercentage = createProgress(this.fileTotalSize, this.downloadSize);
        } else {//不支持断点续传，则删除已有文件，重新下载
            this.fileCurrSize = 0;
            this.mPercentage = 0D;
            this.downloadSize = 0;
            FILE.delete(realPathName);
        }
    }

    /**
     * 创建下载进度信息
     *
     * @param totalsize    总长度
     * @param downloadSize 下载长度
     * @return 下载百分比
     */
    public static final float createDownloadProgress(int totalsize, int downloadSize) {
        // A total of 0 gives 0, and the result is capped at 1.0. Example: 150 out of 100 gives
        // 1.0.
        float progress;
        if (totalsize == 0) {
            progress = 0f;
        } else {
            progress = (float) downloadSize / (float) totalsize;
        }
        try {
            float pro = 1.0f;
            pro = Math.min(progress, pro);
            return pro;
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
            return 0f;
        }
    }

    /**
     * 创建下载百分比
     *
     * @param totalsize    总长度
     * @param downloadSize 下载长度
     * @return 下载百分比
     */
    public static final double createProgress(int totalsize, int downloadSize) {
        // The fraction is capped at 0.99, multiplied by 100, and rounded to one decimal through a
        // format and parse round trip. Example: 1 of 3 gives 33.3, and 100 of 100 gives 99.0.
        double progress;
        if (totalsize == 0) {
            progress = 0D;
        } else {
            progress = (double) downloadSize / (double) totalsize;
        }
        try {
            double pro = 0.99d;
            if (progress < pro) {
                pro = progress;
            }
            pro = pro * 100;
            return DFormat.parse(DFormat.format(pro)).doubleValue();
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
            return 0D;
        }
    }

    /**
     * 创建下载进度
     *
     * @param byte_total 总长度
     * @param byte_cur   下载长度
     * @return 下载进度
     */
    @SuppressLint("DefaultLocale")
    public static final String createProgressText(int byte_total, int byte_cur) {
        // The unit is chosen from the total: above 1 GiB it is G with two decimals, above 1 MiB it
        // is M, and otherwise K with one decimal. The current size uses the same unit. Example:
        // total 5242880 and current 1048576 give "1.00M/5.00M", while a total of exactly 1048576
        // is not above 1 MiB and falls to K.
        double total_giga = byte_total / (1024.0 * 1024.0 * 1024.0);
        double total_mega = byte_total / (1024.0 * 1024.0);
        String strBytes;
        if (total_giga > 1) {
            strBytes = String.format("%.2f", byte_cur / (1024.0 * 1024 * 1024)) + "G/" + String.format("%.2f",
                    total_giga) + "G";
        } else if (total_mega > 1) {
            strBytes = String.format("%.2f", byte_cur / (1024.0 * 1024)) + "M/" + String.format("%.2f", total_mega)
                    + "M";
        } else {
            strBytes = String.format("%.1f", byte_cur / (1024.0)) + "K/" + String.format("%.1f", byte_total / (1024.0))
                    + "K";
        }

        return strBytes;
    }

    public static final String createTmpPathName(String filepathName) {
        return filepathName + ".tmp";
    }

    public double getDownloadProgress() {
        // Status 4 reports the download as complete whatever the sizes are.
        if (downloadStatus == 4) {
            return 1.0;
        }
        return createDownloadProgress(fileTotalSize, downloadSize);
    }

    public void reset() {
        this.mPercentage = 0D;
        this.downloadSize = 0;
        this.fileCurrSize = 0;
        downloadStatus = 0;
        this.fileTotalSize = 0;
        try {
            File f = new File(filePathName);
            File temp = new File(mTmpFilePath);
            // deleteOnExit only schedules both files for deletion when the JVM exits; nothing is
            // removed during this call.
            f.deleteOnExit();
            temp.deleteOnExit();
        } catch (Exception e) {
        }
    }
}
