/*
 * Sends a batch of tracking URLs one after another as GET requests, taken either as fresh URLs
 * from a string set or as stored rows from a DnsBean set. For each entry, run points the shared
 * dnsBean at it and calls super.run(), so getUrl, getBeanId and configureConnection all see the
 * current entry. finished turns true just before the last entry runs, and ReportTrackerProcessor
 * reads it to act once per batch.
 */
package com.zendalia.ssp.base.core.report.track;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.zendalia.ssp.base.core.frame.net.AbsNetTask;
import com.zendalia.ssp.base.core.frame.schedule.ITask;
import com.zendalia.ssp.base.core.request.host.bean.DnsBean;
import com.zendalia.ssp.base.utils.LogUtils;
import com.zendalia.ssp.base.utils.Utils;

import java.net.HttpURLConnection;
import java.util.Set;

class ReportTrackerTask extends AbsNetTask {

    /**
     * true sends urlSet, storing each URL first through addTracker; false sends set, rows already
     * in the database.
     */
    private boolean useUrlSet = true;
    private Set<String> urlSet;
    /**
     * When true, configureConnection sets the user-agent header to the device default.
     */
    private boolean useDefaultUserAgent = false;
    private Set<DnsBean> set;
    private boolean finished = false;
    private byte[] body = null;

    ReportTrackerTask(Set<String> urlSet) {
        super(ReqType.Get);
        this.urlSet = urlSet;
        setTrackerMode(true);
    }

    ReportTrackerTask(Set<String> urlSet, boolean useDefaultUserAgent) {
        super(ReqType.Get);
        this.useDefaultUserAgent = useDefaultUserAgent;
        this.urlSet = urlSet;
        setTrackerMode(true);
    }

    ReportTrackerTask(boolean useUrlSet, Set<DnsBean> set) {
        super(ReqType.Get);
        this.useUrlSet = useUrlSet;
        this.set = set;
        setTrackerMode(true);
    }

    @Override
    protected byte[] getBody() {
        if (body != null) {
            return body;
        }
        return new byte[0];
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    /**
     * Overrides the request method set in the constructors, which is GET in each.
     */
    public void setReqType(ReqType _reqType) {
        this.reqType = _reqType;
    }

    public void setRetryEnabled(boolean enable) {
        this.retryEnabled = enable;
    }

    @Override
    protected void configureConnection(HttpURLConnection conn) {
        if (useDefaultUserAgent) {
            String user_agent;
            // WebSettings.getDefaultUserAgent exists from API 17; before that, or if it throws,
            // the http.agent system property is used, and an empty result leaves the header unset.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                try {
                    user_agent = WebSettings.getDefaultUserAgent(Utils.getContext());
                } catch (Exception e) {
                    user_agent = System.getProperty("http.agent");
                }
            } else {
                user_agent = System.getProperty("http.agent");
            }

            if (!TextUtils.isEmpty(user_agent)) {
                conn.setRequestProperty("user-agent", user_agent);
            }
        }

        if (TextUtils.isEmpty(dnsBean.ip)) {
            return;
        }
        conn.setRequestProperty("Host", dnsBean.ip);

    }

    @Override
    protected String getUrl() {
        return dnsBean.host;
    }

    protected long getBeanId() {
        return dnsBean.ttl;
    }

    @Override
    public ITask.LaunchMode getLaunchMode() {
        return ITask.LaunchMode.ADD_NEW;
    }

    @Override
    public String getTaskName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public void run() {
        int index = 0;
        if (useUrlSet) {
            for (String url : urlSet) {
                dnsBean = new DnsBean();
                dnsBean.host = url.trim();
                // The row is stored before the suffix below is appended, so the database keeps the
                // URL as given and a later resend adds its own suffix.
                dnsBean.ttl = ReportTrackerManager.getInstance().addTracker(dnsBean.host);
                if (!TextUtils.isEmpty(dnsBean.host)
                        && dnsBean.host.contains("dradaria.com")) {
                    // For hosts containing the domain literal, fresh sends are tagged is_failed=0
                    // and resends of stored rows is_failed=1.
                    dnsBean.host += "&is_failed=0";
                }
                LogUtils.i("send url:" + dnsBean.host);
                index++;
                // Counting against the set size marks the last iteration; e.g. with 3 URLs,
                // finished becomes true just before the third super.run().
                if (index == urlSet.size())
                    finished = true;
                super.run();
            }
        } else {
            for (DnsBean bean : set) {
                dnsBean = bean;
                dnsBean.host = bean.host;
                if (!TextUtils.isEmpty(dnsBean.host)
                        && dnsBean.host.contains("dradaria.com")) {
                    dnsBean.host += "&is_failed=1";
                }
                dnsBean.ttl = bean.ttl;
                LogUtils.i("send url:" + dnsBean.host);
                index++;
                if (index == set.size())
                    finished = true;
                super.run();
            }
        }
    }

    boolean isFinished() {
        return finished;
    }
}
