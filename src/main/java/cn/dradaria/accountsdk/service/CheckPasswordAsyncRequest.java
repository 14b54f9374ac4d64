/*
 * Wraps one password check against the account service as a background task: the password and
 * listener are stored at construction and forwarded together when the handler executes the task.
 */
package cn.dradaria.accountsdk.service;

import android.os.RemoteException;

import cn.dradaria.accountsdk.aidl.ICheckPasswordListener;
import cn.dradaria.accountsdk.aidl.INBAccountService;

/**
 * check password request,inner class!
 */
public class CheckPasswordAsyncRequest extends ServiceAsyncRequest {
    public final ICheckPasswordListener mListener;
    public final String mPassword;

    public CheckPasswordAsyncRequest(String pwd, ICheckPasswordListener listener) {
        mListener = listener;
        mPassword = pwd;
    }

    @Override
    public void processRequest(INBAccountService service) {
        try {
            service.checkPassword(mPassword, mListener);
        } catch (RemoteException e) {
            // On a RemoteException the listener is never called back.
            e.printStackTrace();
        }
    }
}
