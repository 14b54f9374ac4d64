/*
 * Drives one ReportTrackerTask and reacts to each per-URL result: a response code below 300
 * deletes the stored row, while any other code, a failure or a cancel marks the batch
 * unsuccessful. Once the task's last URL is handled, the listener is told only if every result
 * succeeded, and unless skipRetry is set the manager resends the rows still stored.
 */
package com.zendalia.ssp.base.core.report.track;

import com.zendalia.ssp.base.core.frame.listeners.TrackerTaskListener;
import com.zendalia.ssp.base.core.frame.net.AbsNetProcessor;
import com.zendalia.ssp.base.core.frame.net.AbsNetTask;
import com.zendalia.ssp.base.core.frame.net.http.HttpResult;
import com.zendalia.ssp.base.core.report.error.ErrorInfo;
import com.zendalia.ssp.base.core.report.error.ReportErrorManager;
import com.zendalia.ssp.base.core.request.host.bean.DnsBean;
import com.zendalia.ssp.base.utils.LogUtils;

import java.util.Set;

class ReportTrackerProcessor extends AbsNetProcessor {

    private ReportTrackerTask task;
    private TrackerTaskListener listener;
    /**
     * Cumulative across the batch; e.g. with three URLs where the second returns 404, success
     * stays false and the listener is not called after the third.
     */
    private boolean success = true;
    private boolean skipRetry = false;

    ReportTrackerProcessor(Set<String> urlSet, TrackerTaskListener listener,
                           boolean skipRetry) {
        this.listener = listener;
        this.skipRetry = skipRetry;
        task = new ReportTrackerTask(urlSet);
    }

    ReportTrackerProcessor(Set<String> urlSet, TrackerTaskListener listener,
                           boolean skipRetry, boolean isAdHub) {
        this.listener = listener;
        this.skipRetry = skipRetry;
        task = new ReportTrackerTask(urlSet, isAdHub);
    }

    /**
     * useUrlSet false makes the task send the given stored DnsBean rows instead of raw URLs.
     */
    ReportTrackerProcessor(boolean useUrlSet, Set<DnsBean> set,
                           TrackerTaskListener listener, boolean skipRetry) {
        this.listener = listener;
        this.skipRetry = skipRetry;
        task = new ReportTrackerTask(useUrlSet, set);
    }

    public void setReqType(AbsNetTask.ReqType reqType) {
        if (task != null)
            task.setReqType(reqType);
    }

    public void setBody(byte[] body) {
        if (task != null)
            task.setBody(body);
    }

    public void setRetryEnabled(boolean enable) {
        // No null check here, as every constructor assigns task.
        task.setRetryEnabled(enable);
    }

    @Override
    protected AbsNetTask createTask() {
        return task;
    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onCancel() {
        success = false;
    }

    @Override
    public void onResponse(HttpResult result) throws Exception {
        LogUtils.e("监播发送结果 ,   httpCode：" + result.getResponseCode() + " , URL："
                + task.getUrl());
        // Codes below 300 count as delivered; the stored row of the current URL is removed by the
        // id from task.getBeanId().
        if (result.getResponseCode() < 300) {
            success &= true;
            ReportTrackerManager.getInstance().deleteTracker(task.getBeanId());
        } else {
            LogUtils.e("  httpCode：" + result.getResponseCode());
            success &= false;
        }
        // Results for URLs before the last one return here, so notifying and resending happen
        // once, after the final URL.
        if (!task.isFinished()) {// 如果任务没自然结束，直接终止，不向下继续延伸
            return;
        }

        if (success)
            notifyListener();

        if (!skipRetry) {
            // 如果skipRetry并未跳过重试，而是走自然结束，则剩下的监播可以直接在这里重传
            ReportTrackerManager.getInstance().sendStoredTrackers();
        }
    }

    @Override
    public void onFailure(String msg, int failureType) {


        reportError(-11, "监播发送失败, " + "error_msg : " + msg + "  \nURL："
                + task.getUrl());
        // Failures are reported through ReportErrorManager with code -11 and leave the row in
        // place, so the URL stays stored for a resend.
        success &= false;
        if (!skipRetry && task.isFinished()) {
            // 最后一条监播处理完后，重传剩下的
            ReportTrackerManager.getInstance().sendStoredTrackers();
        }
    }

    /**
     * 上报成功调用listener结束后续行为
     */
    private void notifyListener() {
        if (listener == null)
            return;
        listener.onTaskFinished();
    }

    private void reportError(int code, String msg) {
        ReportErrorManager.getInstance().reportError(new ErrorInfo(), code, msg);
    }
}
