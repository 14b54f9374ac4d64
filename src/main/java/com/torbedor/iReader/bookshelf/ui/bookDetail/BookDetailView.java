package com.torbedor.iReader.bookshelf.ui.bookDetail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BookDetailView extends LinearLayout {
    public BookDetailView(Context context) {
        super(context);
    }

    public BookDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private BookDetailView.DetailViewListener mDetailViewListener;

    public BookDetailView(Context arg0, long arg1) {
        super(arg0);
    }

    public void setDetailViewListener(BookDetailView.DetailViewListener detailViewListener) {
        mDetailViewListener = detailViewListener;
    }

    public interface DetailViewListener {
    }
}
