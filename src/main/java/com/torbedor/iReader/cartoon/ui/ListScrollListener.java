package com.torbedor.iReader.cartoon.ui;

import com.torbedor.iReader.cartoon.CartoonPaintHead;

public class ListScrollListener {

    public Object getCartoonReader(ActivityCartoon activityCartoon) {
        return null;
    }

    public void applyPaintHead(ActivityCartoon activityCartoon, CartoonPaintHead.CartoonPage cartoonPage) {
    }

    public Object getReadTask(ActivityCartoon activityCartoon) {
        return null;
    }

    public void setPageOffset(ActivityCartoon activityCartoon, int value) {
    }

    public void reloadDisplay(ActivityCartoon activityCartoon) {
    }

    public void jumpToPage(ActivityCartoon activityCartoon, int value, int value2) {
    }
}
