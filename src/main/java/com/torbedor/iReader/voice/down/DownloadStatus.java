package com.torbedor.iReader.voice.down;

/**
 * How far the batch download of one book is: its state (BatchDownloadTask.STATUS_*) and the
 * percent done over all its chapters.
 */
public class DownloadStatus {
    public int status;
    public float progress;
    public int finishedCount;
    public int totalCount;
}
