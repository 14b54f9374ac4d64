/*
 * Wraps one cloud space query to the account service as a background task; the listener kept here
 * is passed to the service, which reports back through it.
 */
package cn.dradaria.accountsdk.service;

import android.os.RemoteException;

import cn.dradaria.accountsdk.aidl.IGetAccountInfoListener;
import cn.dradaria.accountsdk.aidl.INBAccountService;

/**
 * get cloud space request,inner class!
 */
public class GetCloudSpaceAsyncRequest extends ServiceAsyncRequest {
    public final IGetAccountInfoListener mListener;

    public GetCloudSpaceAsyncRequest(IGetAccountInfoListener listener) {
        mListener = listener;
    }

    @Override
    public void processRequest(INBAccountService service) {
        try {
            service.getCloudSpace(mListener);
        } catch (RemoteException e) {
            // On a RemoteException the listener gets no callback.
            e.printStackTrace();
        }
    }
}
