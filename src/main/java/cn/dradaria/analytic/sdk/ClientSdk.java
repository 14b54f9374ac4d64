/*
 * Process-wide gateway to the traffic-control service: one instance holds a ServiceRequestHandler
 * built on the application context. send wraps a bundle in a request class chosen by the bundle's
 * type string and hands it to that handler, reporting -1 to the callback when the handler returns
 * true. disconnect, isServiceAvailable and reconnect pass straight through to the same handler.
 */
package cn.dradaria.analytic.sdk;

import android.content.Context;
import android.os.Bundle;

import cn.dradaria.analytic.interfaces.RemoteDataCallback;
import cn.dradaria.analytic.util.NeoLog;
import cn.dradaria.trafficcontrol.binder.ServiceRequestHandler;
import cn.dradaria.trafficcontrol.service.CommonInfoAsyncRequest;
import cn.dradaria.trafficcontrol.service.NoCommonInfoSyncRequest;
import cn.dradaria.trafficcontrol.service.ServiceRequest;

/**
 * client sdk
 * 
 */
public class ClientSdk {

    public static final String TAG = "ClientSdk";
    public static volatile ClientSdk sInstance = null;
    public ServiceRequestHandler mServiceRequestHandler = null;
    public Context mContext = null;

    public ClientSdk(Context context) {
        // The application context is kept so the singleton does not hold an activity; a null
        // context throws here.
        this.mContext = context.getApplicationContext();
        mServiceRequestHandler = new ServiceRequestHandler(mContext);
    }

    /**
     * get instance
     * 
     * @param context context
     * @return ClientSdk
     */
    public static ClientSdk getInstance(Context context) {
        // Double-checked locking on the class; the context matters only on the first call.
        if (sInstance == null) {
            synchronized (ClientSdk.class) {
                if (sInstance == null) {
                    sInstance = new ClientSdk(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * disconnect service
     * 
     * @param context context
     */
    public void disconnect(Context context) {
        mServiceRequestHandler.disconnect(context);
    }

    /**
     * is service available
     * 
     * @return available or not
     */
    public boolean isServiceAvailable() {
        return mServiceRequestHandler.isServiceAvailable();
    }

    /**
     * reconnect service
     */
    public void reconnect() {
        NeoLog.i("reconnect with isServiceAvailable:" + isServiceAvailable());
        // Reconnects only when the handler reports the service unavailable, so a call while
        // connected does nothing.
        if (!isServiceAvailable()) {
            mServiceRequestHandler.reconnect();
        }
    }

    /**
     * send common data
     * 
     * @param bundle data
     * @param callback RemoteDatacallback
     */
    public void send(Bundle bundle, RemoteDataCallback callback) {
        if (bundle == null) {
            // A null bundle is dropped without calling the callback.
            return;
        }
        String type = bundle.getString("type");
        NeoLog.i(TAG, "send data type:" + type);
        ServiceRequest serviceRequest = null;
        // The four listed types become NoCommonInfoSyncRequest; anything else, including a bundle
        // with no type, becomes CommonInfoAsyncRequest.
        if ("appInfoData".equals(type) || "fetchReportStrategy".equals(type)
                || "fetchSystemTime".equals(type)
                || "fetchWhiteSheet".equals(type)) {
            serviceRequest = new NoCommonInfoSyncRequest(bundle,
                    callback);
        } else {
            serviceRequest = new CommonInfoAsyncRequest(bundle, callback);
        }
        boolean isServiceDie = mServiceRequestHandler.sendRequest(serviceRequest);
        // A true return from sendRequest is reported to the callback as error -1; a null callback
        // gets nothing.
        if (isServiceDie && callback != null) {
            callback.onException(-1);
            NeoLog.e(TAG, "isServiceDie:" + isServiceDie + ",callback:" + callback);
        }
    }
}
