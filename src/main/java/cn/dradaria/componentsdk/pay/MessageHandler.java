package cn.dradaria.componentsdk.pay;

import android.os.Handler;
import android.os.Looper;

/**
 * Delivers the events of one HTTP transfer to its listeners on the main thread.
 */
public class MessageHandler extends Handler {
    public interface OnBuildConnectListener {
        void onBuildConnect(int bid, int state);
    }

    public interface OnHTTPStatusListener {
        void onHTTPStatus(int bid, int status);
    }

    public interface OnProcessCompleteListener {
        void onProcessComplete(int bid, int pos);
    }

    public interface OnProcessErrorListener {
        void onProcessError(int bid, int errno, Exception e);
    }

    private OnBuildConnectListener mBuildConnectListener;
    private OnHTTPStatusListener mHTTPStatusListener;
    private OnProcessCompleteListener mProcessCompleteListener;
    private OnProcessErrorListener mProcessErrorListener;

    public MessageHandler() {
        super(Looper.getMainLooper());
    }

    public void setOnBuildConnectListener(OnBuildConnectListener l) {
        mBuildConnectListener = l;
    }

    public void setOnHTTPStatusListener(OnHTTPStatusListener l) {
        mHTTPStatusListener = l;
    }

    public void setOnProcessCompleteListener(OnProcessCompleteListener l) {
        mProcessCompleteListener = l;
    }

    public void setOnProcessErrorListener(OnProcessErrorListener l) {
        mProcessErrorListener = l;
    }

    public void notifyBuildConnect(final int bid, final int state) {
        post(new Runnable() {
            @Override
            public void run() {
                if (mBuildConnectListener != null) {
                    mBuildConnectListener.onBuildConnect(bid, state);
                }
            }
        });
    }

    public void notifyHTTPStatus(final int bid, final int status) {
        post(new Runnable() {
            @Override
            public void run() {
                if (mHTTPStatusListener != null) {
                    mHTTPStatusListener.onHTTPStatus(bid, status);
                }
            }
        });
    }

    public void notifyProcessComplete(final int bid, final int pos) {
        post(new Runnable() {
            @Override
            public void run() {
                if (mProcessCompleteListener != null) {
                    mProcessCompleteListener.onProcessComplete(bid, pos);
                }
            }
        });
    }

    public void notifyProcessError(final int bid, final int errno, final Exception e) {
        post(new Runnable() {
            @Override
            public void run() {
                if (mProcessErrorListener != null) {
                    mProcessErrorListener.onProcessError(bid, errno, e);
                }
            }
        });
    }
}
