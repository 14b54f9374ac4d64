/*
 * Chooses the analytics data handler: a BinderDataHandler when the traffic-control app is
 * installed, the ROM check passes and transfer is permitted, otherwise null, logging how long the
 * checks took.
 */
package cn.dradaria.analytic.sdk;

import android.content.Context;

import cn.dradaria.analytic.interfaces.IDataHandler;
import cn.dradaria.analytic.util.AppUtil;
import cn.dradaria.analytic.util.NeoLog;

/**
 * data handler factory
 * 
 */
public class DataHandlerFactory {

    public static final String TAG = "DataHandlerFactory";

    /**
     * get commoninfo datahandler
     * 
     * @param context context
     * @return DataHandler
     */
    public static IDataHandler getDataHandler(Context context) {
        long startProcessTime = System.currentTimeMillis();
        IDataHandler mIDataHandler = null;
        // && stops at the first failing check, so later checks are skipped; any failure leads to a
        // null return, which callers must expect.
        if (AppUtil.isTrafficControlInstalled(context) && AppUtil.isNubiaRom(context) && AppUtil.canTransferDataToTrafficControl(context)) {
            mIDataHandler = new BinderDataHandler();
            NeoLog.iSdk(TAG, "Use BinderDataHandler COST time:" + (System.currentTimeMillis() - startProcessTime));
        } else {
            NeoLog.iSdk(TAG, "Use SdkDataHandler COST time:" + (System.currentTimeMillis() - startProcessTime));
        }
        return mIDataHandler;
    }

}
