package com.torbedor.iReader.batch.model;

import java.util.List;

/**
 * Results of a book's list of downloaded chapters, with the total size of their files.
 */
public interface IDownloadDetailListener<T> {
    void onLoadDetailListSuccess(List<T> list, long totalSize);

    void onLoadDetailListFailed();
}
