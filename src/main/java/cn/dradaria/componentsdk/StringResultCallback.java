/*
 * Adapts ResultCallback to CallbackListener by passing the error code and message through
 * unchanged. With a null listener the result is dropped.
 */
package cn.dradaria.componentsdk;

import cn.dradaria.componentsdk.constant.CallbackListener;

final class StringResultCallback implements ResultCallback {
    final CallbackListener listener;

    StringResultCallback(CallbackListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(int errorCode, String message) {
        if(listener != null) {
            listener.callback(errorCode,message);
        }
    }
}
