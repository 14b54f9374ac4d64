package com.torbedor.iReader.bookshelf.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.torbedor.iReader.tools.Util;

/**
 * Shown instead of the grid while the shelf (or the current filter) has no book: a message and
 * two actions, import local books and go to the store. Both actions go to the go listener, which
 * tells them apart by view.
 */
public class BookShelfEmptyView extends LinearLayout {
    public View importView;
    public View goView;
    private final TextView mMessageView;
    private int mFilterType;

    public BookShelfEmptyView(Context context) {
        this(context, null);
    }

    public BookShelfEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int padding = Util.dipToPixel2(context, 12);
        mMessageView = new TextView(context);
        mMessageView.setGravity(Gravity.CENTER);
        addView(mMessageView);
        TextView importText = new TextView(context);
        importText.setId(com.vellelor.iReaderFree.R.id.tv_bookshelf_empty_import);
        importText.setText("导入本地书籍");
        importText.setGravity(Gravity.CENTER);
        importText.setPadding(padding, padding, padding, padding);
        importView = importText;
        addView(importText);
        TextView goText = new TextView(context);
        goText.setText("去书城逛逛");
        goText.setGravity(Gravity.CENTER);
        goText.setPadding(padding, padding, padding, padding);
        goView = goText;
        addView(goText);
        refresh();
    }

    public void setGoListener(View.OnClickListener listener) {
        importView.setOnClickListener(listener);
        goView.setOnClickListener(listener);
    }

    /** With a filter on, the shelf is not empty, only the filter finds nothing; import is hidden. */
    public void setFilterType(int filterType) {
        mFilterType = filterType;
        refresh();
    }

    public void refresh() {
        mMessageView.setText(mFilterType == 0 ? "书架空空如也" : "没有符合筛选条件的书籍");
        importView.setVisibility(mFilterType == 0 ? VISIBLE : GONE);
    }

    public void refreshTheme() {
        refresh();
        invalidate();
    }
}
