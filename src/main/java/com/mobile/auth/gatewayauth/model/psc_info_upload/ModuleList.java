/*
 * Wraps the "module" JSON array as a List of Module. fromJson skips the generic JSONUtils pass and
 * reads only that array, handing it to parseJsonArray2JsonerList. toJson writes the list back
 * under the same key with jsonerList2JsonArray. Result reaches this class through its
 * "module_list" object.
 */
package com.mobile.auth.gatewayauth.model.psc_info_upload;

import com.pellalix.tools.jsoner.JSONUtils;
import com.pellalix.tools.jsoner.JsonType;
import com.pellalix.tools.jsoner.Jsoner;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ModuleList implements Jsoner {

    public List<Module> module;

    @Override
    public void fromJson(JSONObject jsonObject) {
        // A null input leaves module untouched, including any list set earlier.
        if (jsonObject != null) {
            try {
                // optJSONArray gives null when "module" is missing or is not an array, and that
                // null is passed on to parseJsonArray2JsonerList.
                setModule(JSONUtils.parseJsonArray2JsonerList(jsonObject.optJSONArray("module"), new JsonType<Module>() {
                }));
            } catch (Throwable e) {
                try {
                    com.mobile.auth.gatewayauth.a.a(e);
                } catch (Throwable e1) {
                    com.mobile.auth.gatewayauth.a.a(e1);
                }
            }
        }
    }

    public List<Module> getModule() {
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

    public void setModule(List<Module> module) {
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

    @Override
    public JSONObject toJson() {
        try {
            // Only the "module" key is written, since this class has no other fields.
            JSONObject jsonObject = new JSONObject();
            try {
                // If the conversion returns null, org.json's put removes the key, leaving {}.
                jsonObject.put("module", JSONUtils.jsonerList2JsonArray(this.module));
            } catch (JSONException e) {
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
