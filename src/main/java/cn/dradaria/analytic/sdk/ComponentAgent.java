/*
 * Entry point of the analytics SDK: an eagerly built singleton that, once setParams has run,
 * forwards data and white-sheet requests to the IDataHandler chosen by DataHandlerFactory. When
 * that handler is a BinderDataHandler, a single-thread executor is created for it, so queued sends
 * run one at a time in submission order. If no handler is chosen, sendData and fetchWhiteSheet do
 * nothing.
 */
package cn.dradaria.analytic.sdk;

import android.content.Context;
import android.os.Handler;

import cn.dradaria.analytic.interfaces.IDataHandler;
import cn.dradaria.analytic.interfaces.RemoteDataCallback;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * sdk entry
 * 
 */
public class ComponentAgent {

    public IDataHandler mDataHandler = null;
    public Handler mRequestCacheHandler = null;
    public Context mApplicationContext = null;
    public ExecutorService mBinderExecutors = null;
    public static ComponentAgent mInstance = new ComponentAgent();

    /**
     * get instance
     * 
     * @return ComponentAgent
     */
    public static ComponentAgent getInstance() {
        return mInstance;
    }

    /**
     * initialize
     */
    public void setParams(Context context) {
        this.mApplicationContext = context;
        mDataHandler = DataHandlerFactory.getDataHandler(mApplicationContext);
        if (mDataHandler != null) {
            // The handler is given itself as its data handler, together with mRequestCacheHandler,
            // which this class never assigns.
            mDataHandler.setRequestParams(mDataHandler, mRequestCacheHandler);
            if (mDataHandler instanceof BinderDataHandler) {
                // Each setParams call makes a new executor and replaces the previous one in the
                // handler.
                mBinderExecutors = Executors.newSingleThreadExecutor();
                ((BinderDataHandler) mDataHandler).setExecutorService(mBinderExecutors);
            }
        }
    }

    /**
     * send data
     * 
     * @param context context
     * @param commonInfoList commoninfo list
     */
    public void sendData(final Context context,final List<String> commonInfoList) {
        if (mDataHandler != null) {
            mDataHandler.sendtoTraffic(context, commonInfoList);
        }
    }

    /**
     * fetch white sheet
     * 
     * @param context context
     * @param remoteDataCallback remoteDataCallback
     */
    public void fetchWhiteSheet(final Context context, final RemoteDataCallback remoteDataCallback) {
        if (mDataHandler != null) {
            mDataHandler.sendWhiteToTraffic(context, remoteDataCallback);
        }
    }
}
