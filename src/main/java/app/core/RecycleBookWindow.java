package app.core;

public class RecycleBookWindow {
    private Object mIRecyleBkWDCListener;

    public void setIRecyleBkWDCListener(Object obj) {
        mIRecyleBkWDCListener = obj;
    }
}
