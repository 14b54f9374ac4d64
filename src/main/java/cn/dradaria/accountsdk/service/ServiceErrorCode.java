/*
 * Maps the service error codes to short English messages, using a static SparseArray filled once
 * when the class loads.
 */
package cn.dradaria.accountsdk.service;

import android.util.SparseArray;

/**
 * service error table
 */
public final class ServiceErrorCode {
    public final static int ERR_ACCOUNT_NOT_EXIST = -6;
    public final static int ERR_ACCOUNT_APK_NOT_INSTALL = -7;
    public final static int ERR_REMOTE_SERVICE_DIE = -8;
    public final static int ERR_API_NOT_SURPORT = -9;

    public final static SparseArray<String> mErrorCodeArray = new SparseArray<>();

    static {
        mErrorCodeArray.put(ERR_ACCOUNT_NOT_EXIST, "account not exist");
        mErrorCodeArray.put(ERR_ACCOUNT_APK_NOT_INSTALL, "account apk not install");
        mErrorCodeArray.put(ERR_REMOTE_SERVICE_DIE, "remote service is die");
        mErrorCodeArray.put(ERR_API_NOT_SURPORT, "api is not surport");
    }

    public static String getErrMsg(int errorCode) {
        // Unknown codes fall back to the default, for example getErrMsg(-8) gives "remote service
        // is die" while getErrMsg(0) gives "unknown error".
        return mErrorCodeArray.get(errorCode, "unknown error");
    }
}
