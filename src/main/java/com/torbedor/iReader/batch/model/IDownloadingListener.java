package com.torbedor.iReader.batch.model;

import java.util.List;

/**
 * Results of the downloading list: the list once loaded, and a task's new status
 * (bookId, chapterId, status) as it changes.
 */
public interface IDownloadingListener<T> {
    void onLoadIngListSuccess(List<T> list);

    void onLoadIngListFailed();

    void updateItem(int bookId, int chapterId, int status);
}
