/*
 * Wraps one settings account info lookup on the account service as a background task, storing the
 * listener until the request handler executes the task with its bound service.
 */
package cn.dradaria.accountsdk.service;

import android.os.RemoteException;

import cn.dradaria.accountsdk.aidl.IGetSettingAccountInfoListener;
import cn.dradaria.accountsdk.aidl.INBAccountService;

/**
 * Get the NXT account centers
 * the interface for details
 */
public class GetSettingAccountInfoAsyncRequest extends ServiceAsyncRequest {
    public final IGetSettingAccountInfoListener mListener;

    public GetSettingAccountInfoAsyncRequest(IGetSettingAccountInfoListener listener) {
        mListener = listener;
    }

    @Override
    public void processRequest(INBAccountService service) {
        try {
            service.getSettingAccountInfo(mListener);
        } catch (RemoteException e) {
            // A failed remote call is only logged, so the listener is not told.
            e.printStackTrace();
        }
    }
}
