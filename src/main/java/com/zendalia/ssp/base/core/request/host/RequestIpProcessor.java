package com.zendalia.ssp.base.core.request.host;

import android.content.SharedPreferences;

import com.zendalia.ssp.base.core.frame.net.AbsNetProcessor;
import com.zendalia.ssp.base.core.frame.net.AbsNetTask;
import com.zendalia.ssp.base.core.frame.net.http.HttpResult;
import com.zendalia.ssp.base.utils.LogUtils;
import com.zendalia.ssp.base.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Decides whether the host-to-IP mapping must be fetched again or can be taken from shared
 * preferences. startProcess compares the time since the last request against the stored interval.
 * When it is expired, the base class runs a RequestIpTask. Its result reaches handleResult, which
 * saves the mapping, interval and time stamp and then passes the mapping to RequestIpManager.
 * Otherwise the cached mapping string is parsed directly, and preferences are obtained once in the
 * constructor.
 */
class RequestIpProcessor extends AbsNetProcessor {

    /** Preference. */
    private SharedPreferences prefs;

    public RequestIpProcessor() {
        prefs = Utils.getPreferences();
    }

    @Override
    protected AbsNetTask createTask() {
        return new RequestIpTask();
    }

    @Override
    public void handleResult(HttpResult httpResult) throws Exception {

        try {

            // A missing "mapping" object or "interval" number throws JSONException, caught below,
            // so nothing is saved or parsed.
            JSONObject json = new JSONObject(httpResult.getContent());
            String dnsData = json.getJSONObject("mapping").toString();
            // The interval arrives in seconds and is stored in milliseconds, for example 3600
            // becomes 3,600,000.
            long interval = json.getLong("interval") * 1000;

            // 写缓存文件
            SharedPreferences.Editor editor = prefs.edit();
            // All three values are written in one commit before parsing, so the next startProcess
            // sees the new interval and time stamp.
            editor.putString(RequestIpManager.KEY_HOST, dnsData).putLong(RequestIpManager.KEY_INTERVAL, interval)
                    .putLong(RequestIpManager.KEY_LAST_REQUEST, System.currentTimeMillis()).commit();
            // 逻辑层解析数据
            RequestIpManager.getInstance().parseMapping(dnsData);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onError(String erroMsg, int erroCode) {
        LogUtils.e("----- onErrorReceived -----");
        LogUtils.e("----- eroCode : " + erroCode);
        LogUtils.e("----- eroMsg : " + erroMsg);
    }

    @Override
    public void onNetworkError() {
        LogUtils.e("----- onNetworkError -----");
    }

    @Override
    public void onStatus(int itmestatu) {
    }

    @Override
    public void startProcess() {
        // 比较时间间隔，如果时间间隔内，需要取上次的缓存；如果不在时间间隔内，需要重新请求并缓存数据。
        long interval = prefs.getLong(RequestIpManager.KEY_INTERVAL, RequestIpManager.ONE_DAY_MILLIS);
        // With no saved interval, one day is used as the default.
        if (Utils.isIntervalExpired(RequestIpManager.KEY_LAST_REQUEST, interval, 0L)) {
            // 启动发起请求
            super.startProcess();
        } else {
            // This is null when nothing has been cached yet, and parseMapping ignores it.
            String dnsData = prefs.getString(RequestIpManager.KEY_HOST, null);
            RequestIpManager.getInstance().parseMapping(dnsData);
        }
    }

}
