/*
 * Wraps one HttpDownLoader and lets only one download request be active at a time. startDownload
 * keeps the current request in mRequest and starts the loader, or rejects the new request through
 * the listener. cancel, pauseDownload and releaseDownload pass through to the loader.
 */
package cn.dradaria.upgrade.http;

import android.content.Context;

public class HttpDownloadManager {
    public static final String TAG = "HttpDownloadManager";
    public HttpDownLoader mDownLoader = null;
    public Context mContext;
    public DownloadRequest mRequest;

    public HttpDownloadManager(Context context) {
        mDownLoader = new HttpDownLoader(context);
        mContext = context;
    }

    public void cancel() {
        if (mDownLoader != null) {
            mDownLoader.cancel();
        }
    }

    public void pauseDownload(){
        cancel();
    }

    public void releaseDownload() {
        if (mDownLoader != null) {
            mDownLoader.releaseDownload();
        }

    }


    /**
     * Synchronized, so two callers cannot both start the loader. While the stored request is
     * RUNNING the listener gets 1002, and while it is PREPARE it gets 1006. In any other state the
     * new request replaces it, is set to PREPARE and is started.
     */
    public synchronized void startDownload(Context context, DownloadRequest request, IDownLoadListener listener, String secretKey, String appKey) {
        if (request == null) {
            return;
        }
        if (mRequest == null) {
            mRequest = request;
            mDownLoader.doDownLoad(request, listener, secretKey, appKey);
        } else {
            if (mRequest.getState() == DownloadRequest.State.RUNNING) {
                if (listener != null) {
                    listener.onDownloadError(1002);
                }
            } else if (mRequest.getState() == DownloadRequest.State.PREPARE) {
                if (listener != null) {
                    listener.onDownloadError(1006);
                }
            } else {
                mRequest = request;
                mRequest.mState = DownloadRequest.State.PREPARE;
                mDownLoader.doDownLoad(request, listener, secretKey, appKey);
            }
        }
    }

}
