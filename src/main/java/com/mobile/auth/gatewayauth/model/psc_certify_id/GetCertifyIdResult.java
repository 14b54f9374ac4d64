/*
 * Holds the "result" part of a certify-id reply: a code, a message and a GetCertifyIdTopData read
 * from the nested "module" object. fromJson first lets JSONUtils fill the tagged fields, then
 * parses "module" on its own and stores it through setData. toJson works the other way round,
 * overwriting "module" with the nested object's own toJson output. Each method passes any
 * Throwable to com.mobile.auth.gatewayauth.a.a; the getters and toJson then return null.
 */
package com.mobile.auth.gatewayauth.model.psc_certify_id;

import com.pellalix.tools.jsoner.JSONUtils;
import com.pellalix.tools.jsoner.JsonType;
import com.pellalix.tools.jsoner.Jsoner;
import com.pellalix.tools.jsoner.JsonerTag;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCertifyIdResult implements Jsoner {

    /**
     * Written twice during fromJson, first by the generic tagged pass and then by the explicit
     * "module" parse, so the second step decides the final value.
     */
    @JsonerTag(keyName = "module")
    public GetCertifyIdTopData module;

    @JsonerTag(keyName = "code")
    public String code;

    @JsonerTag(keyName = "message")
    public String message;

    @Override
    public void fromJson(JSONObject jsonObject) {
        try {
            // The generic pass runs before the module parse so that setData below replaces
            // whatever it left in module.
            JSONUtils.fromJson(jsonObject, this, null);
            // The null check keeps optJSONObject from being called on a null input; in that case
            // only the generic pass runs.
            if (jsonObject != null) {
                // optJSONObject gives null when "module" is missing or is not a JSON object, and
                // that null is what JSONUtils.fromJson receives.
                setData(JSONUtils.fromJson(jsonObject.optJSONObject("module"), new JsonType<GetCertifyIdTopData>() {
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

    public String getCode() {
        try {
            return code;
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
     * getData and setData read and write the module field, even though their names differ from the
     * "module" key.
     */
    public GetCertifyIdTopData getData() {
        try {
            return module;
        } catch (Throwable e) {
            try {
                com.mobile.auth.gatewayauth.a.a(e);
            } catch (Throwable e1) {
                com.mobile.auth.gatewayauth.a.a(e1);
            }
        }
        return null;
    }

    public String getMessage() {
        try {
            return message;
        } catch (Throwable e) {
            try {
                com.mobile.auth.gatewayauth.a.a(e);
            } catch (Throwable e1) {
                com.mobile.auth.gatewayauth.a.a(e1);
            }
        }
        return null;
    }

    public void setCode(String code) {
        try {
            this.code = code;
        } catch (Throwable e) {
            try {
                com.mobile.auth.gatewayauth.a.a(e);
            } catch (Throwable e1) {
                com.mobile.auth.gatewayauth.a.a(e1);
            }
        }
    }

    public void setData(GetCertifyIdTopData module) {
        try {
            this.module = module;
        } catch (Throwable e) {
            try {
                com.mobile.auth.gatewayauth.a.a(e);
            } catch (Throwable e1) {
                com.mobile.auth.gatewayauth.a.a(e1);
            }
        }
    }

    public void setMessage(String message) {
        try {
            this.message = message;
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
                // This overwrites any "module" value that JSONUtils.toJson wrote, and a null
                // module becomes {}; if module.toJson itself returns null, org.json's put removes
                // the key instead.
                json.put("module", module == null ? new JSONObject() : module.toJson());
            } catch (JSONException e) {
                // When this put fails, the object from JSONUtils.toJson is still returned as it
                // was.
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
        // Reached only after a Throwable was caught above.
        return null;
    }
}
