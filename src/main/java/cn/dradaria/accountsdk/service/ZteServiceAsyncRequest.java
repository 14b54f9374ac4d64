/*
 * Base for ZTE account service requests: subclasses put their remote call in processRequest, and
 * execute with the ZTE service runs it once on a background thread.
 */
package cn.dradaria.accountsdk.service;

import android.os.AsyncTask;

import cn.dradaria.accountsdk.common.SDKLogUtils;

import org.zx.AuthComp.IMyService;

/**
 * the basic zte request class
 */
public abstract class ZteServiceAsyncRequest extends AsyncTask<IMyService,Void,Void> {
    public abstract void processRequest(IMyService service);

    public void cancel(){
        // Passing true allows a running task's thread to be interrupted.
        super.cancel(true);
    }

    @Override
    public Void doInBackground(IMyService... params) {
        // Cancelling before the task starts skips the remote call.
        if (!isCancelled()) {
            try {
                SDKLogUtils.d("service api processing now!");
                // Only the first argument is used, the service that the ZTE handler passes to
                // execute.
                processRequest(params[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
