package com.torbedor.net;

import java.util.Map;

import app.core.HttpEvent;

/**
 * Posts a form to an outside service and tells its callback the answer.
 */
public class HttpRequester {
    private final NetCallback mCallback;

    public HttpRequester(NetCallback callback) {
        mCallback = callback;
    }

    public void post(String url, Map<String, String> params) {
        HttpChannel channel = new HttpChannel();
        channel.setOnHttpEventListener(new app.core.HttpEventListener() {
            @Override
            public void onHttpEvent(HttpEvent event, int eventType, Object data) {
                if (mCallback == null) {
                    return;
                }
                if (eventType == HttpChannel.EVENT_STRING) {
                    mCallback.onResponse(5, data);
                } else if (eventType == HttpChannel.EVENT_ERROR) {
                    HttpChannel channel = (HttpChannel) event;
                    if (channel.getErrorBody() != null) {
                        NetResponse response = new NetResponse();
                        response.code = channel.getResponseCode();
                        response.body = channel.getErrorBody();
                        mCallback.onResponse(11, response);
                    } else {
                        mCallback.onResponse(0, data);
                    }
                }
            }
        });
        channel.postWithParams(url, params);
    }
}
