package com.torbedor.iReader.cartoon.ui;

import app.core.CartoonAdapterData;
import com.torbedor.iReader.cartoon.CartoonPages.PageItem;
import java.util.List;

public interface PageDataSource extends CartoonAdapterData {

    void appendItems(List<PageItem> list);

    int findItemPosition(int chapterIndex, int pageNumber);

    PageItem getItem(int value);

    void resetItems();

    void prependItems(List<PageItem> list);

    void removeHead();

    void removeTail();

    void setItems(List<PageItem> list);

    void clearItems();

    int getItemCount();

    int getFirstChapterIndex();

    int getLastChapterIndex();

    List<PageItem> getItems();
}
