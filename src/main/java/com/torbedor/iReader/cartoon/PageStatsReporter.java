package com.torbedor.iReader.cartoon;

import com.torbedor.iReader.cartoon.CartoonPages.PageItem;

public class PageStatsReporter {

    public void reportPage(PageItem pageItem, int value) {
    }
}
