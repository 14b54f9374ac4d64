/*
 * Wraps one Baidu account binding call to the account service as a background task, holding the
 * flag and listener until the request handler executes it with its bound service.
 */
package cn.dradaria.accountsdk.service;

import android.os.RemoteException;

import cn.dradaria.accountsdk.aidl.IGetBaiduAccountInfoListener;
import cn.dradaria.accountsdk.aidl.INBAccountService;

/**
 * bind baidu account request inner class
 */
public class BindBaiduAccountAsyncRequest extends ServiceAsyncRequest {
    public final IGetBaiduAccountInfoListener mListener;
    public final boolean mIsToExplicit;

    /**
     * The boxed Boolean is unboxed into the primitive field, so passing null throws a
     * NullPointerException here at construction.
     */
    public BindBaiduAccountAsyncRequest(Boolean isToExplicit, IGetBaiduAccountInfoListener listener) {
        mListener = listener;
        mIsToExplicit = isToExplicit;
    }

    @Override
    public void processRequest(INBAccountService service) {
        try {
            service.startBindBaiduAccount(mIsToExplicit, mListener);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
