package app.core;

import com.torbedor.iReader.cartoon.CartoonPaintHead;

public class PageLoader {
    private boolean mNetworkEnabled;

    public void cancel() {
    }

    public void load(CartoonPaintHead.CartoonPage cartoonPage, String text, int value) {
    }

    public void release() {
    }

    public void setNetworkEnabled(boolean enable) {
        mNetworkEnabled = enable;
    }

    public void clearCache() {
    }

    public void start() {
    }
}
