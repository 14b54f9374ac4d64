/*
 * The base AsyncTask for one HTTP call. doInBackground runs the subclass's processRequest off the
 * main thread. The result then goes to the NetResponseListener, posted to the Looper of the
 * constructing thread when it has one, or delivered directly on the worker thread otherwise. The
 * constructing thread therefore decides where onResult runs.
 */
package cn.dradaria.accountsdk.http;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

public abstract class HttpAsyncRequest <T> extends AsyncTask<Void,Void,Void>{
	
    public final  NetResponseListener<T> mListener;
    public Looper mCurLooper;

    public HttpAsyncRequest(NetResponseListener<T> listener) {
        mListener = listener;
        // Captured at construction, not at execution. It is null on a thread without a Looper.
        mCurLooper = Looper.myLooper();
    }

    public abstract T processRequest();

    private void deliverResult(final T result) {
        // A cancelled task never calls the listener, so the caller gets no result at all.
        if (isCancelled()) {
            return;
        }

        // deliver on the looper of the creating thread when there is one
        if (hasLooper()) {
            Handler handler = new Handler(mCurLooper);
            handler.post(new Runnable() {

                @Override
                public void run() {
                    notifyListener(result);
                }
            });
        } else {
            notifyListener(result);
        }
    }

    private boolean hasLooper() {
        return mCurLooper != null;
    }

    private void notifyListener(final T result) {
        mListener.onResult(result);
    }


    public void cancel() {
        // Passing true lets AsyncTask interrupt the worker thread while processRequest is running.
        super.cancel(true);
    }

    @Override
    public Void doInBackground(Void... arg0) {
        if (!isCancelled()) {
            final T result = processRequest();
            deliverResult(result);
        }

        return null;
    }
    

}
