/*
 * Runs one request against a bound binder service on an AsyncTask background thread; only the
 * first execute argument is used, and the work is skipped if cancelled beforehand.
 */
package cn.dradaria.oauthsdk.aidl;

import android.os.AsyncTask;

import cn.dradaria.binder.IBinderService;

public abstract class ServiceAsyncRequest extends AsyncTask<IBinderService, Void, Void> {
    @Override
    public Void doInBackground(IBinderService... params) {

        if (!isCancelled()) {
            processRequest(params[0]);
        }
        return null;
    }

    public abstract void processRequest(IBinderService service);

    public void cancel() {

        super.cancel(true);
    }
}
