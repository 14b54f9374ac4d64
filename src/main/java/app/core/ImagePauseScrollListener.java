package app.core;

import android.widget.AbsListView;

import com.torbedor.iReader.cache.VolleyLoader;

/**
 * Holds back the loading of pictures while a list scrolls (pauseOnScroll) or is flung
 * (pauseOnFling), and hands the scroll on to the list's own listener.
 */
public class ImagePauseScrollListener implements AbsListView.OnScrollListener {

    private final VolleyLoader mLoader;
    private final boolean mPauseOnScroll;
    private final boolean mPauseOnFling;
    private final AbsListView.OnScrollListener mExternalListener;

    public ImagePauseScrollListener(VolleyLoader loader, boolean pauseOnScroll, boolean pauseOnFling,
                                    AbsListView.OnScrollListener externalListener) {
        mLoader = loader;
        mPauseOnScroll = pauseOnScroll;
        mPauseOnFling = pauseOnFling;
        mExternalListener = externalListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                mLoader.resume();
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                if (mPauseOnScroll) {
                    mLoader.pause();
                }
                break;
            case SCROLL_STATE_FLING:
                if (mPauseOnFling) {
                    mLoader.pause();
                }
                break;
            default:
                break;
        }
        if (mExternalListener != null) {
            mExternalListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mExternalListener != null) {
            mExternalListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
