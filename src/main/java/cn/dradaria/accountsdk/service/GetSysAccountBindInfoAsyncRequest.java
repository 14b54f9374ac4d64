/*
 * Wraps one third-party bind info query to the account service as a background task; the listener
 * given at construction is handed to the service to receive the answer.
 */
package cn.dradaria.accountsdk.service;

import android.os.RemoteException;

import cn.dradaria.accountsdk.aidl.IGetThirdBindInfoListener;
import cn.dradaria.accountsdk.aidl.INBAccountService;

/**
 * get system account bind info request!inner class!
 */
public class GetSysAccountBindInfoAsyncRequest extends ServiceAsyncRequest {
    public final IGetThirdBindInfoListener mListener;

    public GetSysAccountBindInfoAsyncRequest(IGetThirdBindInfoListener listener) {
        mListener = listener;
    }

    @Override
    public void processRequest(INBAccountService service) {
        try {
            service.getThirdBindInfo(mListener);
        } catch (RemoteException e) {
            // On a RemoteException no callback reaches the listener.
            e.printStackTrace();
        }
    }
}
