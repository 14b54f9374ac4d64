/*
 * Wraps one Baidu account info lookup on the account service as a background task; the listener
 * given at construction receives the result from the service.
 */
package cn.dradaria.accountsdk.service;

import android.os.RemoteException;

import cn.dradaria.accountsdk.aidl.IGetBaiduAccountInfoListener;
import cn.dradaria.accountsdk.aidl.INBAccountService;

/**
 * get baidu account info inner class
 */
public class GetBaiduAccountInfoAsyncRequest extends ServiceAsyncRequest {
    public final IGetBaiduAccountInfoListener mListener;

    public GetBaiduAccountInfoAsyncRequest(IGetBaiduAccountInfoListener listener) {
        mListener = listener;
    }

    @Override
    public void processRequest(INBAccountService service) {
        try {
            service.getBaiduAccountInfo(mListener);
        } catch (RemoteException e) {
            // A failed remote call is only logged, so the listener may never be called.
            e.printStackTrace();
        }
    }
}
