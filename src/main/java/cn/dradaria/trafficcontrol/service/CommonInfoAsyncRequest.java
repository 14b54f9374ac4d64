/*
 * Sends its Bundle one-way to the service and reports through the callback. If the callback is
 * null, nothing is sent.
 */
package cn.dradaria.trafficcontrol.service;

import android.os.Bundle;
import android.os.RemoteException;

import cn.dradaria.analytic.interfaces.RemoteDataCallback;
import cn.dradaria.analytic.util.NeoLog;
import cn.dradaria.trafficcontrol.interfaces.IDataTransfer;

public class CommonInfoAsyncRequest extends ServiceRequest {
    public static final String TAG = CommonInfoAsyncRequest.class.getSimpleName();
    public Bundle mInBundle;

    public CommonInfoAsyncRequest(Bundle bundle, RemoteDataCallback cb) {
        super(cb);
        mInBundle = bundle;
    }

    @Override
    public void processRequest(IDataTransfer dataTransfer) {
        Bundle out = new Bundle();
        if (mCallback == null) {
            return;
        }
        try {
            mCallback.onStart();
            dataTransfer.transferAsync(mInBundle);
            // Because the call is one-way, success is reported with the still-empty out Bundle as
            // soon as the call is handed off, not after the service has handled it.
            mCallback.onSuccess(out);
        } catch (RemoteException e) {
            e.printStackTrace();
            NeoLog.e(TAG, "processRequest RemoteException");
            mCallback.onException(ServiceErrorCode.ERROR_REMOTE_SERVICE_DIE);
        }
    }
}
