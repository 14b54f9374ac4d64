package com.torbedor.iReader.bookshelf.ui.bookDetail;

/** Hands a detail page's close on to whoever listens to the pager's items. */
public class PagerListenerImpl implements BookDetailView.DetailViewListener {
    private BookDetailPagerAdapter adapter;

    public PagerListenerImpl(BookDetailPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClose() {
        if (adapter.itemClickListener != null) {
            adapter.itemClickListener.onItemClick();
        }
    }
}
