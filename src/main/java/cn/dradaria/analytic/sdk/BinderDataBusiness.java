/*
 * Moves data-handler work off the calling thread: setParams supplies an ExecutorService and a
 * BinderDataHandler, and each public method submits one task that calls back into that handler's
 * insert or fetchWhiteSheet. setParams must run first, since both methods use the two fields
 * directly.
 */
package cn.dradaria.analytic.sdk;

import android.content.Context;

import cn.dradaria.analytic.interfaces.RemoteDataCallback;

import java.util.List;
import java.util.concurrent.ExecutorService;

public class BinderDataBusiness{

    public ExecutorService mBinderExecutors = null;
    public BinderDataHandler mDataHandler = null;

    public void setParams(ExecutorService binderExecutors, BinderDataHandler dataHandler) {
        this.mBinderExecutors = binderExecutors;
        this.mDataHandler = dataHandler;
    }

    public void sendToTrafficControl(final Context context, final long launchTime,
            final List<String> commonInfoList) {
        mBinderExecutors.execute(new Runnable() {
            @Override
            public void run() {
                mDataHandler.insert(context, commonInfoList);
            }
        });
    }

    public void fetchWhiteSheet(final Context context, final RemoteDataCallback remoteDataCallback) {
        mBinderExecutors.execute(new Runnable() {
            @Override
            public void run() {
                mDataHandler.fetchWhiteSheet(context, remoteDataCallback);
            }
        });
    }

}
