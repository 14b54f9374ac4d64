// Stand-in for the Alipay share SDK's request (closed SDK, not served).
package com.alipay.share.sdk.openapi;

public abstract class BaseReq {
    public String transaction;
}
