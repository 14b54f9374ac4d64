/*
 * Sends its Bundle to the service, waits for the reply and reports through the callback. If the
 * callback is null, nothing is sent.
 */
package cn.dradaria.trafficcontrol.service;

import android.os.Bundle;
import android.os.RemoteException;

import cn.dradaria.analytic.interfaces.RemoteDataCallback;
import cn.dradaria.analytic.util.NeoLog;
import cn.dradaria.trafficcontrol.interfaces.IDataTransfer;

public class NoCommonInfoSyncRequest extends ServiceRequest {
    public static final String TAG = NoCommonInfoSyncRequest.class.getSimpleName();
    public Bundle mInBundle;

    public NoCommonInfoSyncRequest(Bundle bundle, RemoteDataCallback cb) {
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
            // Blocks the request thread until the service replies; the proxy fills out, and
            // onSuccess then receives it. A RemoteException skips onSuccess.
            dataTransfer.transfer(mInBundle, out);
            NeoLog.i(TAG, "transfer");
            mCallback.onSuccess(out);
        } catch (RemoteException e) {
            e.printStackTrace();
            NeoLog.e(TAG, "processRequest RemoteException");
            mCallback.onException(ServiceErrorCode.ERROR_REMOTE_SERVICE_DIE);
        }

    }


}
