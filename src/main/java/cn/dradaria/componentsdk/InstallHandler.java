/*
 * Runs the component install and upgrade flow on the main looper, one message code per step. Codes
 * 1 to 3 show the install dialog, show progress or run the normal install. Codes 4 and 5 end a
 * silent install as success or failure. Codes 6 and 7 start and end a timed upgrade wait. Success
 * resumes payment with the manager's saved mPayInfo, or reports PAY_INFO_NULL when it is null.
 */
package cn.dradaria.componentsdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import cn.dradaria.componentsdk.constant.ErrorCode;

class InstallHandler extends Handler {

	final PayClientManager manager;

	InstallHandler(PayClientManager payClientManager, Looper mainLooper) {
		super(mainLooper);
		this.manager = payClientManager;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			case 1:
				manager.normalInstallDialog();
				break;
			case 2:
				//显示安装进度条
				manager.showInstallProgress("正在安装努比亚安全支付控件");
				break;
			case 3:
				manager.normalInstallApk(PayClientManager.mContext);
				break;
			case 4:
				//安装成功
				manager.cancelInstallProgress();
				Toast.makeText(PayClientManager.mContext, "安装完成！", Toast.LENGTH_SHORT).show();
				if (manager.mPayInfo != null) {
					//启动支付
					manager.openPayComponentAPP(manager.mPayInfo);
				} else {
					//控件安装完成，没有支付信息
					MiscCallbackListener.finishPayCallback(ErrorCode.PAY_INFO_NULL,
							"静默安装完成，丢失数据");
				}

				//删除安装文件
				manager.deleteApk();

				break;
			case 5:
				//安装失败
				manager.cancelInstallProgress();
				//提示用户手动安装，支付中断
				manager.normalInstallDialog();
				MiscCallbackListener.finishPayCallback(ErrorCode.PAY_NOT_INSTALL, "安全支付控件未安装");
				break;
			case 6:
				manager.registerBroadcast();
				manager.showInstallProgress("正在升级安全支付控件");
				// The timer runs for 12 seconds and ticks every 2 seconds. If message 7 does not
				// arrive first, its onFinish reports the upgrade as failed.
				manager.mTimer = new InstallUpgradeTimer(manager, 12000, 2000);
				manager.mTimer.start();
				break;
			case 7:
				// Message 7 depends on message 6 having assigned mTimer. Cancelling it stops the
				// timeout from also reporting failure.
				manager.mTimer.cancel();
				manager.cancelInstallProgress();
				manager.unregisterReceiver();
				Toast.makeText(PayClientManager.mContext, "升级完成！", Toast.LENGTH_SHORT).show();
				if (manager.mPayInfo != null) {
					manager.openPayComponentAPP(manager.mPayInfo);
				} else {
					MiscCallbackListener.finishPayCallback(ErrorCode.PAY_INFO_NULL,"升级完成，请重新发起支付");
				}
				break;
			default:
				break;
		}
	}
}
