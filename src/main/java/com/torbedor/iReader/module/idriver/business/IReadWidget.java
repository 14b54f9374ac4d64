package com.torbedor.iReader.module.idriver.business;

import android.content.res.Configuration;

/**
 * The reading widget the business module lays over the reader (pendant and its menu).
 */
public interface IReadWidget {
    void initDataManager(String bookId, int chapterIndex);

    void setBookName(String bookName);

    void setFileName(String fileName);

    void refresh(int chapterIndex);

    void onPaging();

    void closeMenu();

    void showReadingPendantView();

    void hideReadingPendantView();

    void onConfigurationChanged(Configuration newConfig);

    void onCustomMultiWindowChanged(boolean isInMultiWindowMode);

    void finish();
}
