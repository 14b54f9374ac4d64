/*
 * Carries the two string values of a certify-id reply, "certify_id" and "valid_time", mapped by
 * @JsonerTag and read and written only through JSONUtils, with no key written by hand.
 * GetCertifyIdResult builds it from its "module" object and nests its toJson output under that
 * key. Any Throwable in a method is passed to com.mobile.auth.gatewayauth.a.a, after which the
 * getters and toJson return null.
 */
package com.mobile.auth.gatewayauth.model.psc_certify_id;

import com.pellalix.tools.jsoner.JSONUtils;
import com.pellalix.tools.jsoner.Jsoner;
import com.pellalix.tools.jsoner.JsonerTag;

import org.json.JSONObject;

public class GetCertifyIdTopData implements Jsoner {

    /**
     * Kept as a raw string; this class does no parsing or range checking of it.
     */
    @JsonerTag(keyName = "valid_time")
    public String validTime;

    @JsonerTag(keyName = "certify_id")
    public String certifyId;

    @Override
    public void fromJson(JSONObject jsonObject) {
        try {
            // Both fields are plain strings, so unlike the outer classes no second, explicit parse
            // is needed.
            JSONUtils.fromJson(jsonObject, this, null);
        } catch (Throwable e) {
            try {
                com.mobile.auth.gatewayauth.a.a(e);
            } catch (Throwable e1) {
                com.mobile.auth.gatewayauth.a.a(e1);
            }
        }
    }

    public String getCertifyId() {
        try {
            return certifyId;
        } catch (Throwable e) {
            try {
                com.mobile.auth.gatewayauth.a.a(e);
            } catch (Throwable e1) {
                com.mobile.auth.gatewayauth.a.a(e1);
            }
        }
        return null;
    }

    public String getValidTime() {
        try {
            return validTime;
        } catch (Throwable e) {
            try {
                com.mobile.auth.gatewayauth.a.a(e);
            } catch (Throwable e1) {
                com.mobile.auth.gatewayauth.a.a(e1);
            }
        }
        return null;
    }

    /**
     * No check is made for null or empty values, and the value is stored exactly as given.
     */
    public void setCertifyId(String certifyId) {
        try {
            this.certifyId = certifyId;
        } catch (Throwable e) {
            try {
                com.mobile.auth.gatewayauth.a.a(e);
            } catch (Throwable e1) {
                com.mobile.auth.gatewayauth.a.a(e1);
            }
        }
    }

    public void setValidTime(String validTime) {
        try {
            this.validTime = validTime;
        } catch (Throwable e) {
            try {
                com.mobile.auth.gatewayauth.a.a(e);
            } catch (Throwable e1) {
                com.mobile.auth.gatewayauth.a.a(e1);
            }
        }
    }

    @Override
    public JSONObject toJson() {
        try {
            // Returns null, not an empty object, when serialization throws; GetCertifyIdResult
            // then puts that null, which makes org.json drop its "module" key.
            return JSONUtils.toJson(this, null);
        } catch (Throwable e) {
            try {
                com.mobile.auth.gatewayauth.a.a(e);
            } catch (Throwable e1) {
                com.mobile.auth.gatewayauth.a.a(e1);
            }
        }
        return null;
    }
}
