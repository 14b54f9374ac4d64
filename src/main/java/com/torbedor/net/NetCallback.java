package com.torbedor.net;

/**
 * The answer of an HttpRequester: 0 failure, 5 the body (String), 11 an error answer of the server
 * (NetResponse with its code and body).
 */
public abstract class NetCallback {
    public abstract void onResponse(int requestId, Object object);
}
