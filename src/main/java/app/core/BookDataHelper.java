package app.core;

public class BookDataHelper {
    private RecycleWindowListener mIRecyleBkWDCListener;
    private boolean mReady;

    public void refresh() {
    }

    public void startRecycle() {
    }

    public void startRecycleWithCategory() {
    }

    public boolean isReady() {
        return mReady;
    }

    public boolean onBackPress() {
        return false;
    }

    public void setIRecyleBkWDCListener(RecycleWindowListener recycleWindowListener) {
        mIRecyleBkWDCListener = recycleWindowListener;
    }
}
