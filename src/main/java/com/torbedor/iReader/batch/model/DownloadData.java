package com.torbedor.iReader.batch.model;

/**
 * An item of the download lists (a comic chapter or an audio chapter): its download status, and
 * whether it is the item of a download task or the same item as another one.
 */
public abstract class DownloadData {
    public int downloadStatus;

    public abstract boolean checkEquals(String resId, int taskId);

    public abstract boolean checkEquals(DownloadData other);
}
