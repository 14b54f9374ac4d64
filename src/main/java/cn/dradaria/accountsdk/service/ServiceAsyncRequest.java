/*
 * Base for account service requests: each subclass puts its remote call in processRequest, and
 * execute with the bound service runs it once on a background thread.
 */
package cn.dradaria.accountsdk.service;

import android.os.AsyncTask;

import cn.dradaria.accountsdk.aidl.INBAccountService;
import cn.dradaria.accountsdk.common.SDKLogUtils;

/**
 * the basic request class
 */
public abstract class ServiceAsyncRequest extends AsyncTask<INBAccountService, Void,Void> {

    public abstract void processRequest(INBAccountService service);

    public void cancel(){
        // Passing true lets a running task's thread be interrupted.
        super.cancel(true);
    }

    @Override
    public Void doInBackground(INBAccountService... serviceArray) {
        // A task cancelled before it starts skips the remote call entirely.
        if (!isCancelled()) {
            try {
                SDKLogUtils.d("service api processing now!");
                // Only the first element is used: the single service the request handler passes to
                // execute.
                processRequest(serviceArray[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
