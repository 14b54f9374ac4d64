// Stand-in for the maker's extension of the support library's SwipeRefreshLayout (not served), as
// used by the book list page: the same pull rules as MultiSwipeRefreshLayout.
package android.support.extend.swipeRefreshLayout;

import android.content.Context;
import android.util.AttributeSet;

public class NumbSwipeRefreshLayout extends MultiSwipeRefreshLayout {
    public NumbSwipeRefreshLayout(Context context) {
        super(context);
    }

    public NumbSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
