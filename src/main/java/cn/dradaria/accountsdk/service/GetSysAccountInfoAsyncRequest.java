/*
 * Wraps one system account info lookup on the account service as a background task; the listener
 * stored here is passed to the service to receive the result.
 */
package cn.dradaria.accountsdk.service;

import android.os.RemoteException;

import cn.dradaria.accountsdk.aidl.IGetAccountInfoListener;
import cn.dradaria.accountsdk.aidl.INBAccountService;

/**
 * get system account info,inner class!
 */
public class GetSysAccountInfoAsyncRequest extends ServiceAsyncRequest {
    public final IGetAccountInfoListener mListener;

    public GetSysAccountInfoAsyncRequest(IGetAccountInfoListener listener) {
        mListener = listener;
    }

    @Override
    public void processRequest(INBAccountService service) {
        try {
            service.getSystemAccountInfo(mListener);
        } catch (RemoteException e) {
            // A failed remote call is only logged.
            e.printStackTrace();
        }
    }
}
