package com.torbedor.iReader.batch.model;

import java.util.List;

/**
 * Model of one book's downloaded chapters: loading the list and deleting chapters.
 */
public abstract class DownloadDetailModel<T> {
    public abstract void loadChapterListById(String id, int subType);

    public abstract void deleteChapter(T chapter);

    public abstract void deleteChapterList(List<T> chapters);

    public void recycle() {
    }
}
