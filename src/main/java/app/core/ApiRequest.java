package app.core;

import com.torbedor.net.HttpChannel;

/**
 * Handle of one request sent through RequestClient, so its answer can be dropped (cancel).
 */
public class ApiRequest {
    private volatile boolean mCanceled;
    private HttpChannel mChannel;

    void attach(HttpChannel channel) {
        mCanceled = false;
        mChannel = channel;
    }

    public void cancel() {
        mCanceled = true;
        if (mChannel != null) {
            mChannel.cancel();
            mChannel = null;
        }
    }

    public boolean isCanceled() {
        return mCanceled;
    }
}
