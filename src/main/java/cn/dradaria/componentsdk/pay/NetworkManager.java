/*
 * A lazily created single entry point that forwards connection, request and listener calls to the
 * one HttpDispatcher it creates.
 */
package cn.dradaria.componentsdk.pay;

import android.content.Context;

import java.net.HttpURLConnection;
import java.util.HashMap;

public class NetworkManager {
    /**
     * This field is static but assigned only in the private constructor, so it is set once
     * getInstance has run, and every instance method relies on that.
     */
    private static HttpDispatcher helper;
    private static NetworkManager instance;

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static NetworkManager getInstance() {
        if (instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }

    private NetworkManager() {
        helper = new HttpDispatcher();
    }

    public HttpURLConnection openConnection(int communicationType) {
        return helper.openConnection(communicationType);
    }

    /**
     * method name:sendRequest
     * method description:发送请求
     */
    public int sendRequest(String action, byte[] data, PayPacket packet, HashMap<String, Object> params, ResponseListener listener, Context context) {
        return helper.sendRequest(action, data, packet, params, listener, context);
    }

    //注册监听器
    public void registerListener(int what, ResponseListener listener) {
        helper.registerListener(what, listener);
    }
}
