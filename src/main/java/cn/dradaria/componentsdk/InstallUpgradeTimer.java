/*
 * Countdown that limits the upgrade wait started by InstallHandler message 6. Ticks only log the
 * milliseconds left.
 */
package cn.dradaria.componentsdk;

import android.os.CountDownTimer;
import android.widget.Toast;

import cn.dradaria.componentsdk.constant.ErrorCode;
import cn.dradaria.componentsdk.until.LogUtil;

class InstallUpgradeTimer extends CountDownTimer {
    final PayClientManager manager;

    public InstallUpgradeTimer(PayClientManager payClientManager, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.manager = payClientManager;
    }

    @Override
    public void onFinish() {
        // Reaching the end means no completion message cancelled the timer in time. Failure is
        // reported first, then the registered receiver and the progress view are torn down.
        MiscCallbackListener.finishPayCallback(ErrorCode.INSTALL_FAILED, "升级失败");
        manager.mTimer.cancel();
        manager.unregisterReceiver();
        manager.cancelInstallProgress();
        Toast.makeText(PayClientManager.mContext, "升级失败，请稍后重试！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        LogUtil.debug(manager.TAG, " silentInstall timer run" + millisUntilFinished);
    }
}
