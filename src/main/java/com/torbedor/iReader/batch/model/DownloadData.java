package com.torbedor.iReader.batch.model;

/**
 * An item of the download lists (a comic chapter or an audio chapter): it tells whether it is the
 * item of a download task or the same item as another one.
 */
public interface DownloadData {
    boolean checkEquals(String resId, int taskId);

    boolean checkEquals(DownloadData other);
}
