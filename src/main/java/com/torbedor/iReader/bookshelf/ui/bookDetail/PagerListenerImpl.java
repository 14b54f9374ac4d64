package com.torbedor.iReader.bookshelf.ui.bookDetail;

import com.torbedor.iReader.bookshelf.ui.bookDetail.BookDetailView;
import com.torbedor.iReader.operate.view.FloatingActionButton;
import com.torbedor.iReader.operate.view.FloatingActionMenu;

public class PagerListenerImpl implements BookDetailView.DetailViewListener {

    public PagerListenerImpl(FloatingActionMenu arg0, FloatingActionButton arg1) {
    }

    public PagerListenerImpl(BookDetailPagerAdapter arg0) {
    }
}
