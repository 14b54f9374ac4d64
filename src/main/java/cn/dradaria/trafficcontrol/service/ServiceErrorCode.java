/*
 * Maps integer result codes to short messages. The codes run from 0 for success down to -10. A
 * static block fills a SparseArray with one message per code, and getErrorMsg looks a code up.
 */
package cn.dradaria.trafficcontrol.service;

import android.util.SparseArray;

public final class ServiceErrorCode {
    public static final int SUCCESS = 0;
    /**
     * Reported by the request classes when the binder call throws RemoteException.
     */
    public static final int ERROR_REMOTE_SERVICE_DIE = -1;
    public static final int ERROR_NOT_SUPPORT_DATA_TYPE = -2;
    public static final int ERROR_API_INVOKE = -3;
    public static final int ERROR_NO_EXIST_APP_DETAIL_INFO = -4;
    public static final int ERROR_NO_SERVER_TIME = -5;
    public static final int ERROR_NO_SEND_STRATEGY = -6;
    public static final int ERROR_NO_EXIST_DATATRANSFER_LISTENER = -7;
    public static final int ERROR_TRANSFER_NULL_BUNDLE = -8;
    public static final int ERROR_APPINFO_INSERT_TABLE = -9;
    public static final int ERROR_TOO_LARGE_DATA = -10;
    public static final SparseArray<String> mErrorCodeArray = new SparseArray<>();

    static {
        // A new code needs its own put here, or getErrorMsg returns the fallback text for it.
        mErrorCodeArray.put(SUCCESS, "success");
        mErrorCodeArray.put(ERROR_REMOTE_SERVICE_DIE, "remote service die");
        mErrorCodeArray.put(ERROR_NOT_SUPPORT_DATA_TYPE, "data type not support");
        mErrorCodeArray.put(ERROR_API_INVOKE, "api invoke error");
        mErrorCodeArray.put(ERROR_NO_EXIST_APP_DETAIL_INFO, "app detail info not exist");
        mErrorCodeArray.put(ERROR_NO_SERVER_TIME, "server time not exist");
        mErrorCodeArray.put(ERROR_NO_SEND_STRATEGY, "send strategy not exist");
        mErrorCodeArray.put(ERROR_NO_EXIST_DATATRANSFER_LISTENER, "data transfer listener not exist");
        mErrorCodeArray.put(ERROR_TRANSFER_NULL_BUNDLE, "data transfer is null");
        mErrorCodeArray.put(ERROR_APPINFO_INSERT_TABLE, "appinfo insert into table error");
        mErrorCodeArray.put(ERROR_TOO_LARGE_DATA, "commonInfo insert too large");

    }

    /**
     * For example, getErrorMsg(-10) gives "commonInfo insert too large", while an unmapped code
     * such as 1 or -11 gives "unknow error message".
     */
    public static String getErrorMsg(int errorCode) {
        return mErrorCodeArray.get(errorCode, "unknow error message");
    }
}
