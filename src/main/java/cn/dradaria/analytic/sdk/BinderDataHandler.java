/*
 * Delivers analytics data to the traffic-control service through the ClientSdk singleton.
 * sendtoTraffic and sendWhiteToTraffic run on the caller's thread and hand work to a
 * BinderDataBusiness, which runs insert or fetchWhiteSheet on the executor set through
 * setExecutorService; that executor must be set before either call. insert splits the strings into
 * batches and sends one bundle per batch, and fetchServerTime stores the server time offset in
 * shared preferences.
 */
package cn.dradaria.analytic.sdk;

import android.content.Context;
import android.os.Bundle;

import cn.dradaria.analytic.interfaces.RemoteDataCallback;
import cn.dradaria.analytic.util.AppUtil;
import cn.dradaria.analytic.util.BundleFactory;
import cn.dradaria.analytic.util.CommonInfoFactory;
import cn.dradaria.analytic.util.NeoLog;
import cn.dradaria.analytic.util.SharedPreferEditor;
import cn.dradaria.trafficcontrol.bean.ReportInfoBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class BinderDataHandler extends BaseDataHandler {

    public static final String TAG = "BinderDataHandler";
    public ExecutorService mBinderExecutors = null;
    public BinderDataBusiness mBinderDataBusiness = null;
    /**
     * Launch time aligned by AppUtil.timeAlignment in sendtoTraffic; read by the insert success
     * callback only for logging.
     */
    public long mAppLaunchTime = 0l;

    public BinderDataHandler() {

    }

    public void setExecutorService(ExecutorService executors) {
        mBinderExecutors = executors;
    }

    private void handleTime(Context context, long remoteServerTime) {
        // -1 means no server time, so the stored offset is left as it is.
        if (-1L == remoteServerTime) {
            return;
        }
        SharedPreferEditor.setServerTimeOffset(context, remoteServerTime);
    }

    /**
     * get time
     * 
     * @param context
     */
    public synchronized void fetchServerTime(final Context context) {
        Bundle bundle = BundleFactory.decodeServerTime();
        ClientSdk.getInstance(context).send(bundle, new RemoteDataCallback() {

            @Override
            public void onException(int errStatus) {
            }

            @Override
            public void onSuccess(Bundle bundle) {
                // Bundle.getLong yields 0 when the key is absent, and handleTime stores that 0
                // because only -1 is skipped.
                long time = bundle.getLong("responseFetchSystemTime");
                NeoLog.i(TAG, "fetchServerTime success with serverTime" + time + ",timeZone:"
                        + bundle.getString("responseFetchTimeZone"));
                handleTime(context, time);
            }

            @Override
            public void onStart() {
            }
        });

    }

    /**
     * get white sheet
     * 
     * @param context
     * @param callback
     */
    public synchronized void fetchWhiteSheet(final Context context,
            final RemoteDataCallback callback) {
        Bundle bundle = BundleFactory.decodeWhiteSheet();
        // Runs on the executor task from BinderDataBusiness; being synchronized like insert and
        // fetchServerTime, it never overlaps them on the same handler.
        ClientSdk.getInstance(context).send(bundle, callback);
    }

    @Override
    public synchronized long insert(final Context context,final List<String> commonInfoList) {
        // Each inner list is one batch with its own bundle, send and callback, so one failed batch
        // does not stop the rest; an empty outer list sends nothing.
        ArrayList<ArrayList<ReportInfoBean>> arrayList = CommonInfoFactory.splitContexts(context, commonInfoList);
        for (int i = 0; i < arrayList.size(); i++) {
            Bundle bundle = BundleFactory.createBundle(context, arrayList.get(i));
            ClientSdk.getInstance(context).send(bundle, new RemoteDataCallback() {
                @Override
                public void onException(int errStatus) {

                }
    
                @Override
                public void onSuccess(Bundle bundle) {
                    NeoLog.e(TAG,
                            "send AppInfoBean to trafficcontrol success, sServerTimeOffset:"
                                    + NubiaConfig.sServerTimeOffset);
                    if (mBinderDataBusiness != null) {
                        NeoLog.i(TAG,
                                "now I will deal session event crash,this is the first time to send session,event,crash to trafficcontrol:"
                                        + mAppLaunchTime);
                    }
                }
    
                @Override
                public void onStart() {
    
                }
            });
        }
        // Returns 0 whatever the sends do, since their results arrive later through the callbacks.
        return 0l;
    }

    @Override
    public void sendWhiteToTraffic(Context context, RemoteDataCallback remoteDataCallback) {
        // Created lazily and reused; setParams runs on every call so the current executor is
        // picked up.
        if (mBinderDataBusiness == null) {
            mBinderDataBusiness = new BinderDataBusiness();
        }
        mBinderDataBusiness.setParams(mBinderExecutors, this);
        mBinderDataBusiness.fetchWhiteSheet(context, remoteDataCallback);
    }

    @Override
    public void sendtoTraffic(Context context, List<String> commonInfoList) {
        long startTime = System.currentTimeMillis();
        // Stored before the task is queued, so the insert callbacks see the latest call's value.
        mAppLaunchTime = AppUtil.timeAlignment(startTime);
        if (mBinderDataBusiness == null) {
            mBinderDataBusiness = new BinderDataBusiness();
        }
        mBinderDataBusiness.setParams(mBinderExecutors, this);
        mBinderDataBusiness.sendToTrafficControl(context, mAppLaunchTime, commonInfoList);
        // Measures only the time to queue the work on the caller's thread; the sends happen later
        // on the executor.
        NeoLog.i(TAG, "BinderDataHandler onAppLaunch COST time:" + (System.currentTimeMillis() - startTime));
    }
}
