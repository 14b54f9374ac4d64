/*
 * Middle layer of the vendor query reply, holding "code", "message" and a "module_list" object
 * parsed into ModuleList, which in turn holds the Module entries. fromJson runs the generic
 * JSONUtils pass and then parses "module_list" on its own, the same two-step pattern that
 * PnsVendorQueryResponse and GetCertifyIdResult use. toJson mirrors this by overwriting
 * "module_list" with ModuleList.toJson. Any Throwable goes to com.mobile.auth.gatewayauth.a.a, and
 * the getters and toJson then return null.
 */
package com.mobile.auth.gatewayauth.model.psc_info_upload;

import com.pellalix.tools.jsoner.JSONUtils;
import com.pellalix.tools.jsoner.JsonType;
import com.pellalix.tools.jsoner.Jsoner;

import org.json.JSONException;
import org.json.JSONObject;

public class Result implements Jsoner {
    /**
     * The JSON key here is "module_list", while ModuleList reads a "module" array inside it,
     * giving the nesting {"module_list":{"module":[...]}}.
     */
    public ModuleList module_list;
    public String code;
    public String message;

    @Override
    public void fromJson(JSONObject jsonObject) {
        try {
            // Runs first so that the explicit module_list parse below replaces its output for that
            // field.
            JSONUtils.fromJson(jsonObject, this, null);
            // With a null input, module_list is not set by this method.
            if (jsonObject != null) {
                // A missing or non-object "module_list" passes null to JSONUtils.fromJson here.
                setModule_list(JSONUtils.fromJson(jsonObject.optJSONObject("module_list"), new JsonType<ModuleList>() {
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

    public ModuleList getModule_list() {
        try {
            return module_list;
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

    /**
     * fromJson also stores the parsed list through this setter, so a change here affects parsing
     * too.
     */
    public void setModule_list(ModuleList moduleList) {
        try {
            this.module_list = moduleList;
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
                // {} stands in for a null list; otherwise ModuleList.toJson produces
                // {"module":[...]}, which is nested here under "module_list".
                json.put("module_list", module_list == null ? new JSONObject() : module_list.toJson());
            } catch (JSONException e) {
                // Returns the object even when this put fails.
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
