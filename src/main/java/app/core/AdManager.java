/*
 * Keeps one shared ad controller that holds the ad schedule, the signer, the request parameters
 * and the ad show history. All network and download work is handed to AdService through Intents.
 * The constructor makes sure the ad root directory exists and parses the saved show history. A
 * schedule request and a log report are each signed by the SignHandler and sent as UTF-8 form
 * bytes, so setISignHandler and at least one parameter setter must run first or nothing is sent.
 * loadAdSchedule must succeed before findAdUnit or startResourceDownloads do anything, and release
 * writes the history back before dropping the instance.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.torbedor.ad.AdService;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AdManager {
    /**
     * Created lazily by getInstance under the class lock and set back to null by release, so the
     * next getInstance builds a new manager that reloads its files.
     */
    public static AdManager instance;

    public SignHandler signHandler;
    public AdSchedule adSchedule;
    /**
     * Shared across calls: besides the app parameters, it keeps the support lists, timestamp and
     * sign that each schedule request writes into it.
     */
    public ArrayMap<String, String> extraParams = new ArrayMap<String, String>();
    public ReadRecords history;

    public static final String KEY_APP_ID = "app_id";
    public static final String KEY_SUPPORT_PLATFORM = "support_platform";
    public static final String KEY_SUPPORT_AD_TYPE = "support_ad_type";
    public static final String KEY_SUPPORT_POSITION = "support_position";

    public static AdManager getInstance() {
        synchronized (AdManager.class) {
            if (instance == null) {
                instance = new AdManager();
            }
        }
        return instance;
    }

    public AdManager() {
        ensureDirectories();
        // Read from the same path that clearHistory writes to, which is how the shown-ad history
        // carries over between instances.
        history = ReadRecords.parse(AdFileStorage.getAdShowHistoryFileString());
    }

    /**
     * 判断当前目录是否存在，不存在则创建
     */
    private void ensureDirectories() {
        String dir = AdFileStorage.getAdRootFileString();
        // An empty root path skips creation; the mkdirs result is not checked, so a failed
        // creation is not reported.
        if (!TextUtils.isEmpty(dir)) {
            File f = new File(dir);
            if (!f.exists() || !f.isDirectory()) {//当前目录不存在，则创建当前目录
                f.mkdirs();
            }
        }
    }


    /**
     * 加载本地保存的广告调度表
     */
    public boolean loadAdSchedule(Context context) {
        File file = DateUtil.getScheduleFile(context);
        // With no file, or with empty content below, false is returned and any previously loaded
        // schedule stays as it was.
        if (file == null) {
            return false;
        }

        String content = FileUtils.readFileToString(file);
        if (TextUtils.isEmpty(content)) {
            return false;
        }

        AdLog.debug("AD", "AdSchedule:" + content);
        // Assigned even when parsing fails, so a bad file leaves adSchedule null and the method
        // returns false.
        adSchedule = AdSchedule.parse(content);

        AdLog.debug("AD", "load AdSchedule:" + String.valueOf(adSchedule != null));

        return adSchedule != null;
    }

    public void setISignHandler(SignHandler handler) {
        this.signHandler = handler;
    }

    public void setBaseAppParams(String appID) {
        // Storing the app id makes extraParams non-empty, which buildScheduleRequest requires
        // before it builds anything.
        extraParams.put(KEY_APP_ID, appID);
    }

    public void setExtAppParams(Map<String, String> params) {
        // Entries whose keys are already present, app_id included, are overwritten.
        extraParams.putAll(params);
    }

    public void setSupportPlatform(int[] platform) {
        // A null array keeps the current AdConfig value, and the two setters below do the same;
        // the array is stored by reference in static config and used by all later requests.
        if (platform != null) {
            AdConfig.supportPlatforms = platform;
        }
    }

    public void setSupportAdType(int[] types) {
        if (types != null) {
            AdConfig.supportAdTypes = types;
        }
    }

    public void setSupportPosition(String[] positions) {
        if (positions != null) {
            AdConfig.supportPositions = positions;
        }
    }

    /**
     * 更新广告调度表
     */
    public void requestScheduleUpdate(Context context) {
        if (context != null) {
            byte[] msg = buildScheduleRequest();
            // Null when no signer is set, no parameters are set, or building threw; no service is
            // started then.
            if (msg == null) {
                return;
            }

            Intent service = new Intent(context, AdService.class);
            service.setAction("com.torbedor.ad.update.adschedule");
            // The URL is read from AdConfig at send time, so useTestServer affects requests made
            // after it.
            service.putExtra("url", AdConfig.scheduleUrl);
            service.putExtra("data", msg);
            context.startService(service);
        }
    }

    /**
     * 构建获取调度表的请求
     */
    private byte[] buildScheduleRequest() {
        // 签名配置缺失或参数为空时不发送AD请求
        byte[] sent = null;
        if (signHandler != null && !extraParams.isEmpty()) {
            try {
                //填入参数
                extraParams.put(KEY_SUPPORT_PLATFORM, DateUtil.joinInts(AdConfig.supportPlatforms, ','));
                extraParams.put(KEY_SUPPORT_AD_TYPE, DateUtil.joinInts(AdConfig.supportAdTypes, ','));
                extraParams.put(KEY_SUPPORT_POSITION, DateUtil.joinStrings(AdConfig.supportPositions, ','));
                // Milliseconds since the epoch, added before signing so each request carries a
                // fresh signature.
                extraParams.put("timestamp", String.valueOf(System.currentTimeMillis()));
                //计算签名
                String str = DateUtil.buildSignContent(extraParams);
                String sign = signHandler.sign(str);
                extraParams.put("sign", sign);

                //最终发送的字符串
                sign = DateUtil.buildQuery(extraParams);
                AdLog.verbose("http", "send:" + sign);

                sent = sign.getBytes("utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return sent;
    }

    /**
     * 提交日志操作
     */
    public void reportLog(Context context, int action, Map<String, String> log) {
        // 签名配置缺失或log为空时不发送AD请求
        byte[] byLog = buildLogPayload(action, log);
        if (byLog == null) {
            return;
        }
        // >> log提交

        Intent service = new Intent(context, AdService.class);
        service.setAction("com.torbedor.ad.report.log");
        service.putExtra("data", byLog);
        // This URL is fixed here and not taken from AdConfig, so useTestServer does not redirect
        // log reports.
        service.putExtra("url", "http://log.example/ad-agent/slog");
        context.startService(service);
    }

    /**
     * 构造的日志
     * @return 构造好的日志结果,结果包含效验码
     */
    private byte[] buildLogPayload(int action, Map<String, String> log){
        // 签名配置缺失或log为空，不发送AD请求
        byte[] byData = null;
        if (signHandler != null && log != null && !log.isEmpty()) {
            try {
                JSONObject jo = new JSONObject();
                for (Map.Entry<String, String> e : log.entrySet()) {
                    if (e != null) {
                        jo.put(e.getKey(), e.getValue());
                    }
                }
                // Written after the caller's entries, so an action or timestamp key in the log map
                // is replaced.
                jo.put("action", String.valueOf(action));
                jo.put("timestamp", String.valueOf(System.currentTimeMillis()));

                String strData = jo.toString();
                StringBuilder sb = new StringBuilder();
                sb.append("data").append("=").append(DateUtil.encode(strData)).append("&");
                sb.append("sign_type").append("=RSA").append("&");
                // The signature covers the raw JSON text, not its encoded form; the body reads
                // data=...&sign_type=RSA&sign=...
                sb.append("sign").append("=").append(DateUtil.encode(signHandler.sign(strData)));
                try {
                    byData = sb.toString().getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
            }
        }
        return byData;
    }

    /**
     * 启动广告图片资源下载
     */
    public void startResourceDownloads(Context context) {
        if (adSchedule == null || context == null)
            return;

        Intent service;
        // One download service start per ad whose resource is not ready; null entries are skipped.
        List<PendingAd> ads = adSchedule.getResNotReadyAds();
        for (int i = 0; i < ads.size(); i++) {
            PendingAd ad = ads.get(i);
            if (ad != null) {
                service = new Intent(context, AdService.class);
                service.setAction("com.torbedor.ad.download.resource");
                service.putExtra("type", ad.getResource().getResourceType());
                service.putExtra("url", ad.getResource().getResourceUrl());
                context.startService(service);
            }
        }
    }

    /**
     * 查找广告
     */
    public AdEntry findAdUnit(String adCode) {
        // Without a loaded schedule, or with an empty code, null is returned.
        if (adSchedule != null && !TextUtils.isEmpty(adCode)) {
            return adSchedule.findAd(adCode);
        }
        return null;
    }


    /**
     * 获取广告展现历史
     */
    public ReadRecords getHistory() {
        return history;
    }

    /**
     * 广告使用测试服
     */
    public void useTestServer() {
        // Changes the static schedule URL for every later schedule request in this process; the
        // log URL in reportLog is unchanged.
        AdConfig.scheduleUrl = "http://mtest.ad.example/api/internal.do";
    }

    /** On app exit: saves the history and drops the instance, so that the next launch reloads both. */
    public void release() {
        // The history is saved before the instance is cleared, so the next instance's constructor
        // reads what was just written.
        clearHistory();
        synchronized (AdManager.class) {
            instance = null;
        }
    }

    public void clearHistory() {
        // Only writes the history to its file; the in-memory history object is left untouched.
        if (history != null) {
            history.save(AdFileStorage.getAdShowHistoryFileString());
        }
    }
}
