/*
 * Holds the slide menu configuration as a list of groups plus a banner URL, parsed from server
 * data, with the bundled slide_config.xml asset serving as fallback and as merge source. The
 * singleton loads on construction; later server pushes go through updateConfig, which reparses,
 * merges newer bundled versions and tells the listener. Reads and writes of the group list through
 * getData and setData are limited to the main thread. It also decides when to refetch the user's
 * experience ranking, stored per user name as ranking plus date, tracks whether the PDF plugin
 * needs updating, and clears the account token on one account query error code.
 */
package app.core;

import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Slide.SlideParser;
import com.torbedor.iReader.Slide.SlideRow;
import com.torbedor.iReader.Slide.SlideRowChildren;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.HttpChannel;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class SlideConfigManager {
    /**
     * Same name as the bundled asset that loadConfig and update open through a string literal.
     */
    public static final String SLIDE_CONFIG_FILE = "slide_config.xml";
    public static final String EXPERIENCE_RANKING_KEY = "experience_ranking";
    public static final String PDF_UPDATE_KEY = "pdf_update";
    /**
     * volatile so the double-checked getInstance publishes a fully constructed manager.
     */
    public static volatile SlideConfigManager instance;
    public AtomicBoolean initialized = new AtomicBoolean(true);
    /**
     * 是否需要强制刷新
     */
    public boolean needForceRefresh = false;

    /**
     * Null until some parse succeeds; replaced by loadConfig, by update, or by setData on the main
     * thread.
     */
    public ArrayList<SlideGroup> slideGroups;
    public String bannerURL;
    public SlideListener listener;

    /**
     * Parses synchronously, so the first getInstance call reads the server config and may open
     * assets.
     */
    public SlideConfigManager() {
        loadConfig();
    }

    public static SlideConfigManager getInstance() {
        if (null == instance) {
            synchronized (SlideConfigManager.class) {
                if (null == instance) {
                    instance = new SlideConfigManager();
                }
            }
        }

        return instance;
    }

    /**
     * A null or non-numeric version becomes 0.0, so any parseable positive version counts as newer
     * than it.
     */
    private double toDouble(String value) {
        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            return 0.0D;
        }
    }

    /**
     * 同名且 other 的版本更高
     */
    private boolean isNewerVersion(SlideRowChildren current, SlideRowChildren other) {
        if (current != null && other != null &&
                !TextUtils.isEmpty(current.mName) && !TextUtils.isEmpty(other.mName)) {
            if (current.mName.equals(other.mName)) {
                double currentVersion = this.toDouble(current.mVersion);
                return currentVersion < this.toDouble(other.mVersion);
            }
        }

        return false;
    }

    /**
     * Decides from the pushed JSON whether to refetch the ranking: with nothing saved for this
     * user it fetches at once; with a saved "ranking.date" value it fetches when the saved date is
     * not today, or when the current hour is past the configured hour. A saved value without a dot
     * never triggers a fetch, and any parse error is only logged.
     */
    private void checkRankingUpdate(String config) {
        try {
            JSONObject json = new JSONObject(config);
            String time = json.optString("time", "0");
            String url = json.optString("url", "");
            String userName = Account.getInstance().getUserName();
            String saved = SPHelper.getInstance().getString("experience_ranking_" + userName, "");
            if (StringUtil.isEmpty(saved)) {
                this.fetchRanking(url);
            } else {
                String savedDate;
                int result;
                if (saved.contains(".")) {
                    // Example: a saved "120.<today>" splits on the dot, and index 1 is the date
                    // part after the ranking number.
                    savedDate = saved.split("\\.")[1];
                    result = DATE.compareYMD(DATE.getDateYMD(), savedDate);
                    if (result != 0) {
                        this.fetchRanking(url);
                        return;
                    }

                    // Example: with time "20", hours up to 20 do nothing and hour 21 fetches; time
                    // defaults to "0".
                    result = Integer.decode(DATE.getDateH());
                    if (result > Integer.decode(time)) {
                        this.fetchRanking(url);
                    }
                }
            }

        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * 内置配置中同名项的版本更高时，用其地址和版本覆盖当前配置
     */
    private void mergeLocalConfig(InputStream assetStream, SlideParser parser, String testConfig) {
        if (parser.onParser(assetStream, true, testConfig)) {
            ArrayList<SlideGroup> localGroups = parser.getArrayList();
            List<SlideRowChildren> currentChildren = this.getFirstRowChildren(this.slideGroups, 0);
            List<SlideRowChildren> localChildren = this.getFirstRowChildren(localGroups, localGroups.size() - 1);
            if (currentChildren != null && localChildren != null) {
                for (int i = 0; i < currentChildren.size(); ++i) {
                    SlideRowChildren current = currentChildren.get(i);

                    for (int j = 0; j < localChildren.size(); ++j) {
                        SlideRowChildren local = localChildren.get(j);
                        if (this.isNewerVersion(current, local)) {
                            current.mURL = local.mURL;
                            current.mVersion = local.mVersion;
                        }
                    }
                }
            }
        }
    }

    /**
     * Synchronized on the same monitor as getData and setData, so swapping the list and calling
     * the listener do not interleave with main-thread reads.
     */
    private synchronized void update(String data, String testConfig) {
        InputStream dataStream = null;
        InputStream assetStream = null;
        try {
            // An empty body or the literal "ok" means no new data, leaving the current groups
            // unchanged.
            if (StringUtil.isEmpty(data) || data.equalsIgnoreCase("ok")) {
                return;
            }
            dataStream = new ByteArrayInputStream(data.getBytes("UTF-8"));
            SlideParser parser = new SlideParser();
            // On a failed parse nothing is assigned and the listener is not told; an exception
            // after the assignment leaves the new groups in place without merge or listener call.
            if (parser.onParser(dataStream, false, testConfig)) {
                this.bannerURL = parser.getBannerURL();
                this.slideGroups = parser.getArrayList();
                assetStream = APP.getAppContext().getAssets().open("slide_config.xml");
                this.mergeLocalConfig(assetStream, parser, testConfig);
                if (this.listener != null) {
                    ArrayList<SlideGroup> groups = this.slideGroups;
                    this.listener.onDataChanged(groups);
                }
            }
        } catch (Exception e) {
            // 解析失败时保留原有数据
        } finally {
            FILE.close(dataStream);
            FILE.close(assetStream);
        }
    }

    /**
     * Requests url with unsigned parameters appended through HttpChannel; an empty url does
     * nothing. The reply's rankingTW (0 if absent) is saved as "ranking.today" under the per-user
     * key that checkRankingUpdate reads, and the listener receives the ranking as text.
     */
    public void fetchRanking(String url) {
        if (!StringUtil.isEmpty(url)) {
            HttpChannel channel = new HttpChannel();
            channel.setOnHttpEventListener(new HttpEventListener() {
                @Override
                public void onHttpEvent(HttpEvent event, int type, Object data) {
                    // Only event type 5 is handled, with its data cast to the response string;
                    // other events are ignored.
                    if (type == 5) {
                        String response = (String) data;
                        if (!StringUtil.isEmpty(response)) {
                            try {
                                JSONObject json = new JSONObject(response);
                                long ranking = json.optLong("rankingTW");
                                String userName = Account.getInstance().getUserName();
                                SPHelper.getInstance().setString("experience_ranking_" + userName, ranking + "." + DATE.getDateYMD());
                                if (SlideConfigManager.this.listener != null) {
                                    SlideConfigManager.this.listener.onRankingChanged(ranking + "");
                                }
                            } catch (JSONException e) {
                                LOG.e(e);
                            }
                        }
                    }

                }
            });
            channel.getUrlString(URL.appendURLParamNoSign(url));
        }
    }

    private boolean isNotEmpty(List list) {
        return list != null && list.size() > 0 ? true : false;
    }

    /**
     * Reads the stored server config for key "8" and pulls its data and testConfig fields. Parsed
     * server data wins, merged with newer bundled versions; otherwise the bundled asset alone is
     * parsed. Observers and the data manager are notified after either path.
     */
    private void loadConfig() {
        InputStream dataStream = null;
        InputStream assetStream = null;
        try {
            String data = null;
            String testConfig = null;
            String config = ServerConfigManager.getInstance().getConfig(String.valueOf(8));
            if (!StringUtil.isEmpty(config)) {
                JSONObject json = new JSONObject(config);
                data = json.optString("data", "");
                testConfig = json.optString("testConfig", "");
            }

            // Empty or "ok" data leaves dataStream null, so the server parse is attempted with no
            // input.
            if (!StringUtil.isEmpty(data) && !data.equalsIgnoreCase("ok")) {
                dataStream = new ByteArrayInputStream(data.getBytes("UTF-8"));
            }

            SlideParser parser = new SlideParser();
            if (parser.onParser(dataStream, false, testConfig)) {
                this.slideGroups = parser.getArrayList();
                this.bannerURL = parser.getBannerURL();
                assetStream = APP.getAppContext().getAssets().open("slide_config.xml");
                this.mergeLocalConfig(assetStream, parser, testConfig);
            } else {
                // 服务端配置不可用时读取内置配置
                dataStream = APP.getAppContext().getAssets().open("slide_config.xml");
                if (parser.onParser(dataStream, true, testConfig)) {
                    this.slideGroups = parser.getArrayList();
                    this.bannerURL = parser.getBannerURL();
                }
            }

            SlideConfigObserver.getInstance().onConfigLoaded();
            SlideDataManager.getInstance().refresh();
        } catch (Exception e) {
            LOG.e(e);
            // The bundled asset is parsed again only if no groups were loaded yet, and without
            // testConfig; the notifications at the end of the try do not run on this path.
            if (null == this.slideGroups) {
                FILE.close(dataStream);
                try {
                    dataStream = APP.getAppContext().getAssets().open("slide_config.xml");
                    SlideParser parser = new SlideParser();
                    if (parser.onParser(dataStream, true, null)) {
                        this.slideGroups = parser.getArrayList();
                        this.bannerURL = parser.getBannerURL();
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        } finally {
            FILE.close(dataStream);
            FILE.close(assetStream);
        }
    }

    /**
     * 取指定分组第一行的子项
     */
    private List<SlideRowChildren> getFirstRowChildren(List<SlideGroup> groups, int index) {
        // Returns null for a null or empty group list, a null group, or a group without rows;
        // index must lie within the list.
        if (this.isNotEmpty(groups)) {
            SlideGroup group = groups.get(index);
            if (group != null && this.isNotEmpty(group.rows)) {
                SlideRow row = group.rows.get(0);
                if (row != null) {
                    return row.mArrayList;
                }
            }
        }

        return null;
    }

    public boolean isNeedForceRefresh() {
        return this.needForceRefresh;
    }

    public boolean isPdfNeedUpdate() {
        return SPHelper.getInstance().getBoolean("pdf_update", false);
    }

    public String getBannerURL() {
        return this.bannerURL;
    }

    public synchronized ArrayList<SlideGroup> getData() {
        // Off the main thread this returns null rather than the list, so background callers get no
        // data.
        return Looper.getMainLooper() == Looper.myLooper() ? this.slideGroups : null;
    }

    /**
     * Finds the first plugin-row item named pluginwebdiff_pdf, ignoring case, and sets the update
     * flag when its version exceeds the stored pdf_new_plug_version (default 0). Example: server
     * "2.1" against stored 2.0 stores true; "2.0" stores false. A missing row leaves the flag as
     * it was, and a bad version string is logged.
     */
    public void getPDFUpdateInfo() {
        try {
            SlideRow pluginList = getInstance().getPluginList();
            if (pluginList == null || pluginList.mArrayList == null) {
                return;
            }

            Iterator<SlideRowChildren> iterator = pluginList.mArrayList.iterator();
            while (iterator.hasNext()) {
                SlideRowChildren children = iterator.next();
                if (!"pluginwebdiff_pdf".equalsIgnoreCase(children.mName)) {
                    continue;
                }

                float localVersion = SPHelperTemp.getInstance().getFloat("pdf_new_plug_version", 0.0F);
                if (Float.parseFloat(children.mVersion) > localVersion) {
                    getInstance().setPdfNeedUpdate(true);
                    return;
                }
                getInstance().setPdfNeedUpdate(false);
                return;
            }
        } catch (Throwable e) {
            LOG.e(e);
        }
    }

    /**
     * Scans groups and their rows in order and returns the first row whose isPlugin is true; null
     * groups are skipped and no match yields null.
     */
    public SlideRow getPluginList() {
        ArrayList<SlideGroup> groups = this.slideGroups;
        int groupCount;
        if (groups == null) {
            groupCount = 0;
        } else {
            groupCount = groups.size();
        }

        for (int i = 0; i < groupCount; ++i) {
            SlideGroup group = groups.get(i);
            int rowCount;
            if (group == null) {
                rowCount = 0;
            } else {
                rowCount = group.rows.size();
            }

            for (int j = 0; j < rowCount; ++j) {
                SlideRow row = group.rows.get(j);
                if (row.isPlugin()) {
                    return row;
                }
            }
        }

        return null;
    }

    /**
     * An empty string is dropped here; update also drops "ok".
     */
    public void updateConfig(String data, String testConfig) {
        if (!TextUtils.isEmpty(data)) {
            this.update(data, testConfig);
        }
    }

    public void checkRanking(String config) {
        if (!StringUtil.isEmpty(config)) {
            this.checkRankingUpdate(config);
        }
    }

    /**
     * Runs only with both an account and a token. A failed query whose bundle has errno 6 clears
     * the stored token; a missing errno reads as -1, and a null bundle is caught and logged.
     */
    public void queryAccountInfo() {
        if (Account.getInstance().hasAccount() && Account.getInstance().hasToken()) {
            AccountInfoFetcher fetcher = new AccountInfoFetcher();
            fetcher.setAccountQueryCallback(new AccountQueryCallback() {
                @Override
                public void onQueryResult(boolean success, Bundle bundle) {
                    try {
                        if (!success && bundle.getInt("errno", -1) == 6) {
                            Account.getInstance().clearToken();
                        }
                    } catch (Exception e) {
                        LOG.e(e);
                    }

                }

                @Override
                public void onStart() {
                }
            });
            fetcher.getAccountInfo();
        }

    }

    public synchronized void setData(ArrayList<SlideGroup> groups) {
        // Calls from other threads are ignored, leaving the current list in place.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            this.slideGroups = groups;
        }
    }

    public void setNeedForceRefresh(boolean needForceRefresh) {
        this.needForceRefresh = needForceRefresh;
    }

    public void setPdfNeedUpdate(boolean needUpdate) {
        SPHelper.getInstance().setBoolean("pdf_update", needUpdate);
    }

    /**
     * The listener is called from update and from the HTTP callback in fetchRanking.
     */
    public synchronized void setSlideListener(SlideListener listener) {
        this.listener = listener;
    }
}
