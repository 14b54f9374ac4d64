package app.core;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.torbedor.iReader.bookshelf.ui.view.FilterView;

/**
 * The panel of the shelf's filter dialog: one row for each filter type of ShelfSyncManager, tagged
 * with its Integer type. The current type is shown selected; a tap on a row goes to the filter
 * click listener.
 */
public class ShelfEventTracker {
    /** Indexed by the filter type that ShelfSyncManager.matchesFilter tests. */
    private static final String[] FILTER_NAMES = {"全部", "三天内更新", "一周内更新", "未读", "在读", "已读完", "已购买", "未购买", "降价", "本地"};
    private int mCurrentFilterType;
    private LinearLayout mRootView;
    public FilterClickListener mIFilterClickListener;

    public ShelfEventTracker(FragmentActivity activity) {
        mRootView = new LinearLayout(activity);
        mRootView.setOrientation(LinearLayout.VERTICAL);
        mRootView.setBackgroundColor(Color.WHITE);
        View.OnClickListener rowClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIFilterClickListener != null) {
                    mIFilterClickListener.onClick(v);
                }
            }
        };
        for (int type = 0; type < FILTER_NAMES.length; type++) {
            FilterView row = new FilterView(activity);
            row.setTag(Integer.valueOf(type));
            row.setText(FILTER_NAMES[type]);
            row.setOnClickListener(rowClick);
            mRootView.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        refresh();
    }

    public Object setiFilterClickListener(FilterClickListener filterClickListener) {
        mIFilterClickListener = filterClickListener;
        return null;
    }

    public View getRootView() {
        return mRootView;
    }

    /** Marks the row of the current filter type. */
    public void refresh() {
        for (int i = 0; i < mRootView.getChildCount(); i++) {
            View row = mRootView.getChildAt(i);
            row.setSelected((Integer) row.getTag() == mCurrentFilterType);
        }
    }

    public void setCurrentFilterType(int value) {
        mCurrentFilterType = value;
        refresh();
    }
}
