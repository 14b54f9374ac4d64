/*
 * Checks the server for a newer version, either asynchronously with the result sent to an
 * IGetVersionListener, or on the calling thread as a ResultInfo. Both paths collect PostApkInfo,
 * post its encrypted parameters through HttpUtils.post and parse the reply with VersionDataParser.
 * ResultInfo carries an error code, 0 on success, and the parsed data. A network failure gives
 * 1000 and an unparsable reply gives 1001.
 */
package cn.dradaria.upgrade.http;

import android.content.Context;
import android.os.AsyncTask;

import cn.dradaria.upgrade.constants.HttpConstants;
import cn.dradaria.upgrade.model.PostApkInfo;
import cn.dradaria.upgrade.model.VersionData;
import cn.dradaria.upgrade.parser.VersionDataParser;
import cn.dradaria.upgrade.util.InfoCollect;
import cn.dradaria.upgrade.util.NuLog;

import java.io.IOException;

/**
 * @brief send http request and handle response
 */
public class HttpRequestManager {
    public static final String TAG = "HttpRequestManager";
    /**
     * Holds the latest asynchronous task so that the next call can cancel it; a cancelled
     * AsyncTask does not run onPostExecute.
     */
    public AsyncTask<Object, Object, ResultInfo> mHttpRequesTask;
    public class ResultInfo {
        public int erorCode = 0;
        public VersionData versionData = null;
    }

    /**
     * Public asynchronous entry; it always uses the regular check-version URL.
     */
    public synchronized void getVersion(final Context context, final String secretKey, final String appKey, final IGetVersionListener listener) {
        getVersion(context, secretKey, appKey, listener, false);
    }
    /**
     * isTest selects the config URL instead of the check-version URL. The method returns at once:
     * the work runs on AsyncTask.THREAD_POOL_EXECUTOR, and the callbacks run on the main thread.
     */
    private synchronized void getVersion(final Context context, final String secretKey, final String appKey, final IGetVersionListener listener, final boolean isTest) {
        if (mHttpRequesTask != null){
            mHttpRequesTask.cancel(true);
        }
        mHttpRequesTask = new AsyncTask<Object, Object, ResultInfo>() {

            @Override
            public void onCancelled() {
                super.onCancelled();
            }

            @Override
            public void onPostExecute(ResultInfo info) {
                super.onPostExecute(info);
                // A null result comes from failed info collection or a cancelled task. No listener
                // method is called then, only a log entry.
                if (info == null || listener == null) {
                    NuLog.e(TAG, "getVersion result null.");
                    return;
                }
                // A result with code 0 always has versionData set, because doInBackground returns
                // 0 only after a successful parse. Success with an update goes to onGetNewVersion,
                // success without one to onGetNoVersion, and any nonzero code to onError.
                if (info.erorCode == 0 && info.versionData.isUpdate()) {
                    listener.onGetNewVersion(info.versionData);
                } else {
                    if (info.erorCode == 0) {
                        listener.onGetNoVersion();
                    } else {
                        listener.onError(info.erorCode);
                    }
                }
            } //end onPostExecute

            @Override
            public ResultInfo doInBackground(Object... params) {
                ResultInfo info = new ResultInfo();
                PostApkInfo postApkInfo = InfoCollect.getPostApkInfo(context);
                if (postApkInfo == null) {
                    NuLog.e(TAG, "create PostApkInfo instance fail.");
                    return null;
                }
                // Checked after the slow info collection, so a task cancelled by a newer call
                // skips the network request.
                if (isCancelled()){
                    return null;
                }
                String JsonResult = "";
                try {
                    String cfgUrl;
                    if(isTest){
                        cfgUrl = HttpConstants.getVersionURLWithConfig();
                    } else {
                        cfgUrl = HttpConstants.getCheckVersionURL();
                    }

                    JsonResult = HttpUtils.post(cfgUrl, postApkInfo.getEncryptParams(secretKey, appKey), secretKey, appKey);
                    NuLog.d(TAG, "(respone)" + JsonResult);
                    // HttpUtils.post returns the SERVER_BUSY marker undecoded. It is caught here
                    // before parsing and mapped to 2004.
                    if(JsonResult != null && JsonResult.equals(HttpUtils.SERVER_BUSY)){
                        info.erorCode = 2004;
                        NuLog.w(TAG, "(error) server_busy");
                        return info;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    NuLog.w(TAG, "(error) net error");
                    info.erorCode = 1000;
                    return info;
                }
                VersionData versionData = VersionDataParser.parse(JsonResult);
                if (versionData == null) {
                    info.erorCode = 1001;
                    NuLog.w(TAG, "parse VersionData error");
                    return info;
                } else {
                    info.versionData = versionData;
                    info.erorCode = 0;
                    return info;
                }
            }
        };
        mHttpRequesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object());
    }

    /**
     * Blocking variant: it runs the network call on the calling thread, which therefore cannot be
     * the main thread. It has no cancellation or listener and returns null only when info is null.
     */
    public ResultInfo getVersion(PostApkInfo info, String secretKey, String appKey) {
        if(info == null){
            return null;
        }
        ResultInfo resultInfo = new ResultInfo();
        String JsonResult = "";
        try {
            JsonResult = HttpUtils.post(HttpConstants.getCheckVersionURL(), info.getEncryptParams(secretKey, appKey), secretKey, appKey);
            NuLog.d(TAG, "JsonResult:" + JsonResult);
        } catch (IOException e) {
            e.printStackTrace();
            resultInfo.erorCode = 1000;
            return resultInfo;
        }
        VersionData versionData = VersionDataParser.parse(JsonResult);
        if (versionData == null) {
            resultInfo.erorCode = 1001;
            return resultInfo;
        } else {
            resultInfo.versionData = versionData;
            return resultInfo;
        }
    }


}
