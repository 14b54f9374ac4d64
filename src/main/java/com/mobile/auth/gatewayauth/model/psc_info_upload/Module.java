/*
 * One entry of the "module" array that ModuleList parses, holding three strings: vendor_access_id,
 * vendor_access_secret and vendor_key. Unlike the psc_certify_id classes, the fields carry no
 * @JsonerTag, so how they map to JSON keys depends on how JSONUtils handles untagged fields. The
 * getters and setters only read and write the public fields. Each method passes any Throwable to
 * com.mobile.auth.gatewayauth.a.a, after which the getters and toJson return null.
 */
package com.mobile.auth.gatewayauth.model.psc_info_upload;

import com.pellalix.tools.jsoner.JSONUtils;
import com.pellalix.tools.jsoner.Jsoner;

import org.json.JSONObject;

public class Module implements Jsoner {

    /**
     * The fields are public, so code can set them directly as well as through the setters; both
     * routes see the same value.
     */
    public String vendor_access_id;
    public String vendor_access_secret;
    public String vendor_key;

    @Override
    public void fromJson(JSONObject jsonObject) {
        try {
            // There are no nested objects here, so this generic pass is the whole parse.
            JSONUtils.fromJson(jsonObject, this, null);
        } catch (Throwable e) {
            try {
                com.mobile.auth.gatewayauth.a.a(e);
            } catch (Throwable e1) {
                com.mobile.auth.gatewayauth.a.a(e1);
            }
        }
    }

    public String getVendor_access_id() {
        try {
            return vendor_access_id;
        } catch (Throwable e) {
            try {
                com.mobile.auth.gatewayauth.a.a(e);
            } catch (Throwable e1) {
                com.mobile.auth.gatewayauth.a.a(e1);
            }
        }
        return null;
    }

    public String getVendor_access_secret() {
        try {
            return vendor_access_secret;
        } catch (Throwable e) {
            try {
                com.mobile.auth.gatewayauth.a.a(e);
            } catch (Throwable e1) {
                com.mobile.auth.gatewayauth.a.a(e1);
            }
        }
        return null;
    }

    public String getVendor_key() {
        try {
            return vendor_key;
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
     * The setter parameters use camelCase while the fields keep their snake_case names.
     */
    public void setVendor_access_id(String vendorAccessId) {
        try {
            this.vendor_access_id = vendorAccessId;
        } catch (Throwable e) {
            try {
                com.mobile.auth.gatewayauth.a.a(e);
            } catch (Throwable e1) {
                com.mobile.auth.gatewayauth.a.a(e1);
            }
        }
    }

    public void setVendor_access_secret(String vendorAccessSecret) {
        try {
            this.vendor_access_secret = vendorAccessSecret;
        } catch (Throwable e) {
            try {
                com.mobile.auth.gatewayauth.a.a(e);
            } catch (Throwable e1) {
                com.mobile.auth.gatewayauth.a.a(e1);
            }
        }
    }

    public void setVendor_key(String vendorKey) {
        try {
            this.vendor_key = vendorKey;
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
            // Both directions go only through JSONUtils, so no key names are written by hand in
            // this class.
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
