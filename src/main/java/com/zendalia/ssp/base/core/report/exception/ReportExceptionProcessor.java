/*
 * Decides whether a crash upload may start and handles its result. startProcess requires the
 * network check to pass and at least ONE_DAY_MS to have passed since the time stored under
 * LAST_TIME_KEY, then starts the task that createTask makes. On success it records the current
 * time and clears the exception_cache table. Failures and network errors are only logged, so the
 * rows stay for a later attempt.
 */
package com.zendalia.ssp.base.core.report.exception;

import com.zendalia.ssp.base.core.frame.net.AbsNetProcessor;
import com.zendalia.ssp.base.core.frame.net.AbsNetTask;
import com.zendalia.ssp.base.core.frame.net.http.HttpResult;
import com.zendalia.ssp.base.utils.LogUtils;
import com.zendalia.ssp.base.utils.NetworkUtils;
import com.zendalia.ssp.base.utils.Utils;

/**
 * 崩溃日志上传 结果
 */
class ReportExceptionProcessor extends AbsNetProcessor {
    @Override
    public void onProgress(int percent) {
    }

    @Override
    public void onSuccess(HttpResult response) throws Exception {
        LogUtils.debug("上传崩溃日志成功");
        // 返回成功 清空表中数据
        Utils.getPreferences().edit().putLong(ReportExceptionManager.LAST_TIME_KEY, System.currentTimeMillis()).commit();
        ReportExceptionManager.getInstance().clearExceptions();
    }

    @Override
    public void onFailure(String eroMsg, int eroCode) {
        LogUtils.error("上传崩溃日志失败" + "   eroCode   :  " + eroCode + "    eroMsg   ：  " + eroMsg);
    }

    @Override
    public void onNetworkError() {
        LogUtils.error("上传崩溃日志" + "  网络错误");
    }

    @Override
    protected AbsNetTask createTask() {
        return new ReportExceptionTask();
    }

    @Override
    public void startProcess() {
        if (!isNetworkAllowed()) {
            LogUtils.warn("不符合上报崩溃信息网络条件" + " 当前网络类型：" + NetworkUtils.getNetworkType());
            return;
        }
        // 超过一天
        if (!Utils.isIntervalElapsed(ReportExceptionManager.LAST_TIME_KEY, ReportExceptionManager.ONE_DAY_MS, 0L)) {
            LogUtils.warn("距离上次发送时间未达到24小时，中断上报");
            return;
        }
        super.startProcess();
    }

    private boolean isNetworkAllowed() {
        int curType = NetworkUtils.getNetworkType();
        int switchOnGrade = Utils.getPreferences().getInt(ReportExceptionManager.SWITCH_KEY, 0);
        LogUtils.debug("崩溃日志上传开关 : " + switchOnGrade);
        // Upload is allowed when the stored grade is at least the current network type number; for
        // example, grade 2 allows type 1 but blocks type 3.
        return switchOnGrade >= curType;
    }
}
