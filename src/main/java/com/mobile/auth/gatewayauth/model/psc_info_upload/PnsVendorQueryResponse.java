/*
 * Top-level reply of the vendor query: a "request_id" and a "result" object parsed into Result,
 * which holds a code, a message and a ModuleList of Module entries. fromJson runs the JSONUtils
 * pass over the fields, then parses "result" on its own and stores it with setResult. toJson does
 * the reverse and nests result.toJson, which in turn nests the module list. Any Throwable is
 * passed to com.mobile.auth.gatewayauth.a.a.
 */
package com.mobile.auth.gatewayauth.model.psc_info_upload;

import com.pellalix.tools.jsoner.JSONUtils;
import com.pellalix.tools.jsoner.JsonType;
import com.pellalix.tools.jsoner.Jsoner;

import org.json.JSONException;
import org.json.JSONObject;

public class PnsVendorQueryResponse implements Jsoner {

    public Result result;

    public String request_id;

    @Override
    public void fromJson(JSONObject jsonObject) {
        try {
            JSONUtils.fromJson(jsonObject, this, null);
            // Guards optJSONObject against a null input; the generic pass above has already run
            // with that null.
            if (jsonObject != null) {
                // Replaces whatever the generic pass left in result; a missing or non-object
                // "result" passes null to JSONUtils.fromJson.
                setResult(JSONUtils.fromJson(jsonObject.optJSONObject("result"), new JsonType<Result>() {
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

    public String getRequest_id() {
        try {
            return request_id;
        } catch (Throwable e) {
            try {
                com.mobile.auth.gatewayauth.a.a(e);
            } catch (Throwable e1) {
                com.mobile.auth.gatewayauth.a.a(e1);
            }
        }
        return null;
    }

    public Result getResult() {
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

    public void setRequest_id(String requestId) {
        try {
            this.request_id = requestId;
        } catch (Throwable e) {
            try {
                com.mobile.auth.gatewayauth.a.a(e);
            } catch (Throwable e1) {
                com.mobile.auth.gatewayauth.a.a(e1);
            }
        }
    }

    public void setResult(Result result) {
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
            JSONObject json = JSONUtils.toJson(this, null);
            try {
                // Overwrites any "result" value JSONUtils produced, so the nested form always
                // comes from Result.toJson, and a null result becomes {}.
                json.put("result", result == null ? new JSONObject() : result.toJson());
            } catch (JSONException e) {
                // When this put fails, the object from JSONUtils.toJson is still returned.
                e.printStackTrace();
            }
            return json;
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
