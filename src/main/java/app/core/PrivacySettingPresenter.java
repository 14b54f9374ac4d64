/*
 * Reads and changes the signed-in user's privacy settings over HTTP and passes them to the
 * attached fragment view. getPrivacyInfo fetches the current values, parsePrivacyBody stores the
 * four setting strings in fields and mirrors private_mark into SPHelperTemp, and a UI-thread
 * runnable hands them to applyPrivacyStatus. setPrivacyStatus sends one change and leaves the
 * reply to SetPrivacyListener, which checks it through isSuccessResponse and writes the accepted
 * value back into these same fields. Both requests build their URL from a signed parameter map
 * through encodeParams.
 */
package app.core;

import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.plugin.PluginRely;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivacySettingPresenter {
    public final String setPrivacyUrl = PluginRely.URL_BASE_PHP + "/zyuc/api/homepage/home/setprivacy?"; //设置隐私设置信息url
    /**
     * The four setting fields start null and are filled by parsePrivacyBody or by
     * SetPrivacyResultTask after a successful change; per the status doc, "closed" marks a setting
     * private.
     */
    public String readBookSetting; // 读书足迹
    public String feedSetting; // 动态私信
    public String profileSetting; // 荣誉勋章
    public String privateMarkSetting; //批注墙
    public PrivacySettingFragmentPresenter view;
    public final String privacyUrl = PluginRely.URL_BASE_PHP + "/zyuc/api/homepage/home/privacy?"; //获取隐私设置信息url


    public PrivacySettingPresenter(PrivacySettingFragmentPresenter view) {
        this.view = view;
    }

    /**
     * 设置隐私
     *
     * @param kinds  1 read_book 2 feed 3 profile 9 private_mark
     * @param status closed为私密
     */
    public void setPrivacyStatus(final int kinds, final String status) {
        Map<String, String> params = new HashMap<>();
        params.put("usr", PluginRely.getUserName());
        // kinds and status are put in afterwards, so they are not in the map yet when addSignParam
        // runs.
        PluginRely.addSignParam(params);
        params.put("kinds", kinds + "");
        params.put("status", status);
        // encodeParams leaves usr out of the query built here, even though usr was in the map
        // during signing.
        String url = PluginRely.appendURLParam(setPrivacyUrl + encodeParams(params, "usr"));

        // The listener carries kinds and status so the result task knows which field to overwrite
        // without fetching the settings again.
        PluginRely.getUrlString(true, url, new SetPrivacyListener(this, kinds, status), null);

    }

    /**
     * Joins entries as key=value pairs separated by &, URL-encoding values but not keys and
     * skipping the userNameKey entry and any empty key or value. Order follows HashMap iteration
     * and is not fixed. Example: {usr=a, kinds=1, status=closed} with userNameKey usr gives
     * kinds=1&status=closed in some order.
     */
    public static final String encodeParams(Map<String, String> params, String userNameKey) {
        StringBuilder enCodeParams = new StringBuilder(10);
        enCodeParams.setLength(0);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry == null) {
                continue;
            }
            String key = entry.getKey();
            String value = entry.getValue();
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                continue;
            }
            if (!key.equals(userNameKey)) {
                enCodeParams.append(entry.getKey() + "=" + URLEncoder.encode(entry.getValue())
                        + "&");
            }
        }

        final String retParams = enCodeParams.toString();

        // When every entry was skipped, the builder is empty and substring(0, -1) would throw, so
        // an empty string is returned instead.
        if (retParams.length() < 1) {
            return "";
        }

        return retParams.substring(0, retParams.length() - 1);
    }

    // 供设置隐私的请求回调使用
    public static boolean isSuccessResponse(PrivacySettingPresenter presenter, Object result) {
        return presenter.isSuccessCode(result);
    }

    /**
     * True only for a non-empty JSON string whose code is 0. optInt also yields 0 when code is
     * absent, so a reply of {} counts as success.
     */
    private boolean isSuccessCode(Object result) {
        boolean isSuccess = false;
        if (result == null || !(result instanceof String)
                || TextUtils.isEmpty((String) result)) {
            return isSuccess;
        }
        int errCode = -1;
        try {
            JSONObject object = new JSONObject((String) result);
            errCode = object.optInt("code");
        } catch (JSONException e) {
            e.printStackTrace();
            return isSuccess;
        }

        if (errCode == 0) {
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * 获取隐私设置
     */
    public void getPrivacyInfo() {
        // Same signed URL as setPrivacyStatus, but without kinds and status.
        Map<String, String> params = new HashMap<>();
        params.put("usr", PluginRely.getUserName());
        PluginRely.addSignParam(params);
        String url = PluginRely.appendURLParam(privacyUrl + encodeParams(params, "usr"));

        // Action 0 is handled as a network failure and action 5 as a delivered response; all other
        // actions are ignored.
        PluginRely.getUrlString(true, url, new PluginRely.IPluginHttpListener() {
            @Override
            public <T> void onHttpEvent(int action, Object result, Object... objects) {
                boolean success = false;
                switch (action) {
                    case 0:
                        // Checked here and again inside the runnable, because the view can detach
                        // between posting the runnable and its run on the UI thread.
                        if (view.isViewAttached()) {
                            PluginRely.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (view.isViewAttached()) {
                                        PluginRely.showToast(view.getView().getResources()
                                                .getString(R.string.net_error));
                                    }

                                }
                            });
                        }
                        break;
                    case 5:
                        // 获取数据解析
                        success = parsePrivacyBody(result);
                        if (view.isViewAttached()) {
                            // The anonymous Runnable can capture only final or effectively final
                            // locals, and success is assigned twice, so it is copied first.
                            final boolean sus = success;
                            PluginRely.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (view.isViewAttached()) {
                                        if (sus) {
                                            view.getView().applyPrivacyStatus(readBookSetting, feedSetting,
                                                    profileSetting, privateMarkSetting);
                                        } else {
                                            PluginRely.showToast(view.getView().getResources()
                                                    .getString(R.string.net_error));
                                        }
                                    }
                                }
                            });
                        }
                        break;
                    default:
                        break;
                }
            }
        }, null);
    }

    /**
     * Succeeds whenever the reply has a body object, even if keys are missing, because optString
     * turns a missing key into an empty string. Example: {"body":{"feed":"closed"}} sets
     * feedSetting to closed, sets the other three fields to empty strings and stores the flag as
     * false.
     */
    private boolean parsePrivacyBody(Object result) {
        boolean isSuccess = false;
        if (result == null || !(result instanceof String)
                || TextUtils.isEmpty((String) result)) {
            return isSuccess;
        }
        try {
            JSONObject object = new JSONObject((String) result).optJSONObject("body");
            if (object != null) {
                isSuccess = true;
                feedSetting = object.optString("feed");
                readBookSetting = object.optString("read_book");
                profileSetting = object.optString("profile");
                privateMarkSetting = object.optString("private_mark");
                // The flag is true only when private_mark is exactly "closed";
                // SetPrivacyResultTask writes the same key by the same rule after a kind 9 change.
                SPHelperTemp.getInstance().setBoolean("KEY_PRIVACY_SETTING_CLOSED",
                        "closed".equals(privateMarkSetting));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return isSuccess;
    }

}
