/*
 * Default IDataHandler: both send methods do nothing and insert always returns -1; only
 * setRequestParams has an effect, storing the handler and cache Handler in public fields.
 * BinderDataHandler extends it and overrides insert and both send methods.
 */
package cn.dradaria.analytic.sdk;

import android.content.Context;
import android.os.Handler;

import cn.dradaria.analytic.interfaces.IDataHandler;
import cn.dradaria.analytic.interfaces.RemoteDataCallback;

import java.util.List;

public class BaseDataHandler implements IDataHandler {

    public IDataHandler mDataHandler = null;
    public Handler mRequestCacheHandler = null;

    @Override
    public synchronized long insert(Context context,List<String> commonInfoList) {
        return -1;
    }

    @Override
    public void setRequestParams(IDataHandler dataHandler, Handler cacheHandler) {
        this.mDataHandler = dataHandler;
        this.mRequestCacheHandler = cacheHandler;
    }

    @Override
    public void sendWhiteToTraffic(Context context, RemoteDataCallback remoteDataCallback) {
        
    }

    @Override
    public void sendtoTraffic(Context context, List<String> commonInfoList) {
        
    }

}
