package com.torbedor.iReader.ui.view.widget;

/**
 * 监听滑动事件
 */
public interface OnScrollChangedListener {

    /**
     * @param changeX X页面移动距离
     * @param changeY Y方向移动距离
     */
    void onScrollChanged(ILibraryTabLinkageItem tab, int changeX, int changeY);
}
