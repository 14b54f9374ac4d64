package com.torbedor.iReader.bookshelf.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import app.core.ReadTimeListener;
import com.torbedor.iReader.tools.Util;

/**
 * The tool row above the shelf grid: this week's reading time, the filter and the edit action.
 * Each part has its id (tv_read_time_by_week, tv_bookshelf_filter, tv_bookshelf_edit), and a tap
 * on any of them goes to the row's click listener.
 */
public class BookShelfToolLayout extends LinearLayout implements ReadTimeListener {
    private final TextView mReadTimeView;
    private final TextView mFilterView;
    private final TextView mEditView;
    private int mFilterType;

    public BookShelfToolLayout(Context context) {
        this(context, null);
    }

    public BookShelfToolLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = Util.dipToPixel2(context, 8);
        mReadTimeView = addText(context, com.vellelor.iReaderFree.R.id.tv_read_time_by_week, 1f, padding);
        mFilterView = addText(context, com.vellelor.iReaderFree.R.id.tv_bookshelf_filter, 0f, padding);
        mEditView = addText(context, com.vellelor.iReaderFree.R.id.tv_bookshelf_edit, 0f, padding);
        mEditView.setText("编辑");
        clearFilter();
        setReadTimeText(0, 0);
    }

    private TextView addText(Context context, int id, float weight, int padding) {
        TextView view = new TextView(context);
        view.setId(id);
        view.setPadding(padding, padding, padding, padding);
        addView(view, new LayoutParams(weight > 0 ? 0 : LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, weight));
        return view;
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        mReadTimeView.setOnClickListener(listener);
        mFilterView.setOnClickListener(listener);
        mEditView.setOnClickListener(listener);
    }

    /** Minutes read and listened this week. */
    @Override
    public void setReadTimeText(int readTime, int listenTime) {
        mReadTimeView.setText(listenTime > 0 ? "本周阅读" + readTime + "分钟 收听" + listenTime + "分钟" : "本周阅读" + readTime + "分钟");
    }

    public void setFilterType(int filterType) {
        mFilterType = filterType;
        mFilterView.setSelected(filterType != 0);
    }

    public void setFilterText(String text) {
        mFilterView.setText(text);
    }

    /** Back to no filter. */
    public void clearFilter() {
        setFilterType(0);
        setFilterText("筛选");
    }

    public void resetFilter() {
        clearFilter();
    }

    public void setReadEditEnable(boolean enable) {
        mEditView.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setReadFilterViewEnable(boolean enable) {
        mFilterView.setVisibility(enable ? VISIBLE : GONE);
    }
}
