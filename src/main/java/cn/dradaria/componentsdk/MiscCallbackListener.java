/*
 * Keeps one static listener that receives the final result of a flow. finishPayCallback translates
 * the code through TranslationErrorCode, hands it to that listener and then resets
 * PayClientManager. Both setters write the same field, so whichever is called later replaces the
 * earlier listener.
 */
package cn.dradaria.componentsdk;

import cn.dradaria.componentsdk.constant.CallbackListener;
import cn.dradaria.componentsdk.until.TranslationErrorCode;

import java.util.ArrayList;

public class MiscCallbackListener {
    public static PayProcessListener mPayProcessListener;

    /**
     * 支付流程监听器
     */
    public interface PayProcessListener {
        void callback(int responseCode, String responseMsg);
    }

    /**
     * 设置支付流程监听器
     */
    public synchronized static void setPayProcessListener(final CallbackListener<String> listener) {
        mPayProcessListener = new PayProcessListener() {
            @Override
            public void callback(int responseCode, String responseMsg) {
                if (listener != null) {
                    listener.callback(responseCode, responseMsg);
                }
            }

        };
    }

    /**
     * 设置获取支持渠道的监听器
     */
    public synchronized static void setChannelProcessListener(final CallbackListener<ArrayList<String>> listener) {
        // The message is dropped, and the wrapped listener always gets a new empty list whatever
        // the response.
        mPayProcessListener = new PayProcessListener() {
            @Override
            public void callback(int responseCode, String responseMsg) {
                if (listener != null) {
                    listener.callback(responseCode, new ArrayList<String>());
                }
            }
        };
    }

    /**
     * 按cp调用支付流程回调监听器处理
     */
    public static void finishPayCallback(int responseCode, String responseMsg) {

        responseCode = TranslationErrorCode.translate(responseCode);
        // With no listener set, the result is discarded and PayClientManager.reset is not called.
        if (mPayProcessListener != null) {
            mPayProcessListener.callback(responseCode, responseMsg);



            PayClientManager.reset();
        }
    }

}
