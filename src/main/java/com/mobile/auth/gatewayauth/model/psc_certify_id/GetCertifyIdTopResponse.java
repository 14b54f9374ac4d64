/*
 * Top-level envelope of a certify-id reply: a "request_id" string and a "result" object parsed
 * into GetCertifyIdResult, which in turn holds a GetCertifyIdTopData. Each class parses its own
 * nested object in its fromJson, using the same generic-then-explicit pattern. toJson builds the
 * reverse chain: result.toJson calls the module's toJson. Any Throwable is handed to
 * com.mobile.auth.gatewayauth.a.a, and the getters and toJson then return null.
 */
package com.mobile.auth.gatewayauth.model.psc_certify_id;

import com.pellalix.tools.jsoner.JSONUtils;
import com.pellalix.tools.jsoner.JsonType;
import com.pellalix.tools.jsoner.Jsoner;
import com.pellalix.tools.jsoner.JsonerTag;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCertifyIdTopResponse implements Jsoner {

    /**
     * Set twice during fromJson, first by the generic tagged pass and then by the explicit
     * "result" parse below, which replaces it.
     */
    @JsonerTag(keyName = "result")
    public GetCertifyIdResult result;

    @JsonerTag(keyName = "request_id")
    public String requestId;

    @Override
    public void fromJson(JSONObject jsonObject) {
        try {
            JSONUtils.fromJson(jsonObject, this, null);
            // A null input would otherwise raise a NullPointerException on optJSONObject and end
            // in the catch block; the generic pass above has already received that null.
            if (jsonObject != null) {
                setResult(JSONUtils.fromJson(jsonObject.optJSONObject("result"), new JsonType<GetCertifyIdResult>() {
                }, null));
            }
        } catch (Throwable e) {
            try {
                com.mobile.auth.gatewayauth.a.a(e);
            } catch (Throwable e1) {
                com.mobile.auth.gatewayauth.a.a(e1);
            }
        }
    }

    public String getRequestId() {
        try {
            return requestId;
        } catch (Throwable e) {
            try {
                com.mobile.auth.gatewayauth.a.a(e);
            } catch (Throwable e1) {
                com.mobile.auth.gatewayauth.a.a(e1);
            }
        }
        return null;
    }

    public GetCertifyIdResult getResult() {
        try {
            return result;
        } catch (Throwable e) {
            try {
                com.mobile.auth.gatewayauth.a.a(e);
            } catch (Throwable e1) {
                com.mobile.auth.gatewayauth.a.a(e1);
            }
        }
        return null;
    }

    public void setRequestId(String requestId) {
        try {
            this.requestId = requestId;
        } catch (Throwable e) {
            try {
                com.mobile.auth.gatewayauth.a.a(e);
            } catch (Throwable e1) {
                com.mobile.auth.gatewayauth.a.a(e1);
            }
        }
    }

    public void setResult(GetCertifyIdResult result) {
        try {
            this.result = result;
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
            // Built from scratch rather than from JSONUtils.toJson, so the output holds only the
            // "request_id" and "result" keys.
            JSONObject jsonObject = new JSONObject();
            try {
                // A null requestId makes org.json's put remove the key, so "request_id" is left
                // out of the output rather than written as null.
                jsonObject.put("request_id", requestId);
                // {} stands in for a null result so the key is present; if result.toJson itself
                // returns null, put drops the key instead.
                jsonObject.put("result", result == null ? new JSONObject() : result.toJson());
            } catch (JSONException e) {
                // When a put fails, the partly filled object is still returned.
                e.printStackTrace();
            }
            return jsonObject;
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
