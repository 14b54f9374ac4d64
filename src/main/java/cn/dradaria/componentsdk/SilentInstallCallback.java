/*
 * Listener that reacts only to the message "silent_install", posting message 6 to start the timed
 * upgrade wait. Any other message is ignored, as is the error code.
 */
package cn.dradaria.componentsdk;

import cn.dradaria.componentsdk.constant.CallbackListener;
import cn.dradaria.componentsdk.until.LogUtil;

class SilentInstallCallback extends CallbackListener {
    private static final long serialVersionUID = 1;

    final PayClientManager manager;

    SilentInstallCallback(PayClientManager payClientManager) {
        this.manager = payClientManager;
    }

    @Override
    public void callback(int errorCode, Object message) {
        // A message that is not a String throws ClassCastException at this cast; null passes
        // through and is ignored.
        handleCallback(errorCode, (String)message);
    }

	public void handleCallback(int errorCode, String message) {
		if ("silent_install".equals(message)) {
			manager.mHandler.sendEmptyMessage(6);
			LogUtil.debug(manager.TAG, "callback s = " + message);
		}
	}
}
