/*
 * Adapts ResultCallback to CallbackListener by forwarding the error code with a new empty
 * ArrayList and dropping the message. A null listener makes the result a no-op.
 */
package cn.dradaria.componentsdk;

import cn.dradaria.componentsdk.constant.CallbackListener;

import java.util.ArrayList;

final class EmptyListResultCallback implements ResultCallback {
	final CallbackListener listener;
	
	EmptyListResultCallback(CallbackListener listener) {
		this.listener = listener;
	}

	@Override
	public void onResult(int errorCode, String message) {
		if(listener != null) {
			listener.callback(errorCode, new ArrayList());
		}
	}
}
