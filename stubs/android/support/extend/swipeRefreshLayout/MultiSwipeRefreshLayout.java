// Stand-in for the maker's extension of the support library's SwipeRefreshLayout (not served): the
// pull starts only when none of the swipeable children can scroll up, and it can be switched off.
package android.support.extend.swipeRefreshLayout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MultiSwipeRefreshLayout extends SwipeRefreshLayout {
    private final List<View> mSwipeableChildren = new ArrayList<View>();
    private boolean mSwipeRefreshEnable = true;

    public MultiSwipeRefreshLayout(Context context) {
        super(context);
    }

    public MultiSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeableChildren(View... views) {
        for (View view : views) {
            if (view != null && !mSwipeableChildren.contains(view)) {
                mSwipeableChildren.add(view);
            }
        }
    }

    public void setSwipeRefreshEnable(boolean enable) {
        mSwipeRefreshEnable = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mSwipeRefreshEnable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean canChildScrollUp() {
        if (mSwipeableChildren.isEmpty()) {
            return super.canChildScrollUp();
        }
        for (View view : mSwipeableChildren) {
            if (view.isShown() && view.canScrollVertically(-1)) {
                return true;
            }
        }
        return false;
    }
}
