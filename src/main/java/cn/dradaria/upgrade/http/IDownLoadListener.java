/*
 * Callbacks for a download: progress, completion with the destination path, pause, start, resume
 * and an error status.
 */
package cn.dradaria.upgrade.http;

public interface IDownLoadListener {

    void onDownloadProgress(int progress);

    void onDownloadComplete(String destPath);

    void onDownloadPause();

    void onStartDownload();

    void onResumeDownload();

    void onDownloadError(int status);
}
