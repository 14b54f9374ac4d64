/*
 * Wraps one web-sync login call to the bound account service as a background task: the URL and
 * listener are kept at construction and passed through unchanged when the request handler executes
 * the task with its service.
 */
package cn.dradaria.accountsdk.service;

import android.os.RemoteException;

import cn.dradaria.accountsdk.aidl.IAppWebSynLoginListener;
import cn.dradaria.accountsdk.aidl.INBAccountService;

/**
 * the request for synchronize web account,inner class!
 */
public class AppWebSynLoginRequest extends ServiceAsyncRequest {
    public final IAppWebSynLoginListener mListener;
    public final String mWebUrl;

    public AppWebSynLoginRequest(String url, IAppWebSynLoginListener listener) {
        mListener = listener;
        mWebUrl = url;
    }

    @Override
    public void processRequest(INBAccountService service) {
        try {
            service.appWebSynlogin(mWebUrl, mListener);
        } catch (RemoteException e) {
            // A failed remote call is only logged, and the listener gets no callback for it.
            e.printStackTrace();
        }
    }
}
