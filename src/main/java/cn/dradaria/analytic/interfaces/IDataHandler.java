/*
 * Contract for passing collected info strings toward the traffic-control service: setRequestParams
 * configures, insert and sendtoTraffic deliver lists, sendWhiteToTraffic answers through a
 * callback.
 */
package cn.dradaria.analytic.interfaces;

import android.content.Context;
import android.os.Handler;

import java.util.List;

public interface IDataHandler{

    public void setRequestParams(IDataHandler dataHandler, Handler requestCacheHandler);

    public long insert(final Context context, final List<String> commonInfoList);

    public void sendtoTraffic(final Context context, final List<String> commonInfoList);

    void sendWhiteToTraffic(final Context context, final RemoteDataCallback remoteDataCallback);

}
