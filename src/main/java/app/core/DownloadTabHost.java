package app.core;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * The tabs of the batch-download screen. The downloading tab shows its items in a list, which
 * the downloading adapter walks to refresh the rows on screen.
 */
public class DownloadTabHost extends LinearLayout {
    private final RecyclerView mRecyclerView;

    public DownloadTabHost(Context context) {
        this(context, null);
    }

    public DownloadTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mRecyclerView = new RecyclerView(context);
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public DownloadTabHost getDownloadingTab() {
        return this;
    }

    public ViewGroup getRecyclerView() {
        return mRecyclerView;
    }
}
