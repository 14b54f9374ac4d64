package app.core;

import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.tools.LOG;

/**
 * A job in three steps: onPrepare on the calling thread, doInBackground on the background
 * executor, onResult (with the failure, if any) back on the main thread.
 */
public abstract class AsyncJob<T> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public void onPrepare() throws Exception {
    }

    public abstract T doInBackground() throws Exception;

    public void onResult(T result, Exception e) throws Exception {
    }

    public void execute() {
        try {
            onPrepare();
        } catch (Exception e) {
            deliver(null, e);
            return;
        }
        QueuedBackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                T result = null;
                Exception error = null;
                try {
                    result = doInBackground();
                } catch (Exception e) {
                    error = e;
                }
                final T r = result;
                final Exception err = error;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(r, err);
                    }
                });
            }
        });
    }

    private void deliver(T result, Exception error) {
        try {
            onResult(result, error);
        } catch (Exception e) {
            LOG.e(e);
        }
    }
}
