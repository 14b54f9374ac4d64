/*
 * Plain data holder: four public fields, each read back unchanged by a getter, with no setters or
 * checks.
 */
package com.huawei.openalliance.ad.inter.data;

import java.util.Set;

/**
 * 请求信息
 *
 */
public class AdRequestInfo {
    /**
     * Null until some caller assigns it.
     */
    public Set<String> values;

    public String token;

    public int state;

    public String callbackId;

    public final Set<String> getValues() {
        return values;
    }

    public String getToken() {
        return token;
    }

    public final int getState() {
        return state;
    }

    public String getCallbackId() {
        return callbackId;
    }
}
