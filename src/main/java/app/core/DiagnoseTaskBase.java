package app.core;

import com.torbedor.iReader.networkDiagnose.item.DiagnoseException;

/** One probe of the network check: run() measures and reports to the callback once. */
public abstract class DiagnoseTaskBase<T> {

    public interface DiagnoseCallback<T> {
        void onSuccess(T result);

        void onFail(DiagnoseException exception);
    }

    protected final DiagnoseCallback<T> callback;
    protected volatile boolean cancelled;

    protected DiagnoseTaskBase(DiagnoseCallback<T> callback) {
        this.callback = callback;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** Runs the probe on the calling thread. */
    public void run() {
        if (cancelled) {
            return;
        }
        long start = System.currentTimeMillis();
        T result;
        try {
            result = diagnose();
        } catch (Exception e) {
            if (!cancelled && callback != null) {
                callback.onFail(new DiagnoseException(e.getMessage(), System.currentTimeMillis() - start));
            }
            return;
        }
        if (!cancelled && callback != null) {
            callback.onSuccess(result);
        }
    }

    protected abstract T diagnose() throws Exception;
}
