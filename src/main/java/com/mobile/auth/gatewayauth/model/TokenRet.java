/*
 * Holds the outcome of a token request: vendor name, code, message, carrier failure data, request
 * id, request code and the token. fromJson builds an instance from a JSON string through
 * JSONUtils, while toJsonString and toString turn it back into text. Every method catches
 * Throwable, passes it to a.a and returns a fallback instead of throwing: null for objects and -1
 * for the int getter. Five setters return this so calls can be chained; setCarrierFailedResultData
 * and setRequestId return void.
 */
package com.mobile.auth.gatewayauth.model;

import android.text.TextUtils;

import com.mobile.auth.gatewayauth.a;
import com.pellalix.tools.jsoner.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenRet {

    public String vendorName;
    public String code;
    public String msg;
    /**
     * Starts as an empty string, not null, so getCarrierFailedResultData returns "" on a fresh
     * instance or one built from empty JSON, and setCarrierFailedResultData never replaces it with
     * null.
     */
    public String carrierFailedResultData = "";
    public String requestId;
    /**
     * Primitive, so it reads 0 until set; getRequestCode returns -1 only from its catch path,
     * never for an unset value.
     */
    public int requestCode;
    public String token;

    /**
     * Always creates a fresh TokenRet and fills it only when the input string has content; the
     * caller gets the instance back even when the JSON could not be parsed.
     */
    public static TokenRet fromJson(String jsoner) {
        try {
            TokenRet ret = new TokenRet();

            try {
                // TextUtils.isEmpty is true for both null and "", so either input skips parsing;
                // for example, fromJson(null) gives code null, requestCode 0 and
                // carrierFailedResultData "".
                if (!TextUtils.isEmpty(jsoner)) {
                    JSONObject jsonObj = new JSONObject(jsoner);
                    JSONUtils.fromJson(jsonObj, ret, null);
                }
            } catch (JSONException e) {
                // Malformed text makes the JSONObject constructor throw; the trace is printed and
                // the same ret is still returned, so a bad string yields a non-null instance
                // holding its defaults.
                e.printStackTrace();
            }

            return ret;
        } catch (Throwable e) {
            try {
                // Only a throwable other than JSONException reaches here; it goes to a.a and null
                // is returned, so callers must handle both a default instance and null.
                a.a(e);
                return null;
            } catch (Throwable e1) {
                a.a(e1);
                return null;
            }
        }
    }

    public String getCarrierFailedResultData() {
        try {
            return this.carrierFailedResultData;
        } catch (Throwable e) {
            try {
                a.a(e);
                return null;
            } catch (Throwable e1) {
                a.a(e1);
                return null;
            }
        }
    }

    public String getCode() {
        try {
            return this.code;
        } catch (Throwable e) {
            try {
                a.a(e);
                return null;
            } catch (Throwable e1) {
                a.a(e1);
                return null;
            }
        }
    }

    public String getMsg() {
        try {
            return this.msg;
        } catch (Throwable e) {
            try {
                a.a(e);
                return null;
            } catch (Throwable e1) {
                a.a(e1);
                return null;
            }
        }
    }

    public int getRequestCode() {
        try {
            return this.requestCode;
        } catch (Throwable e) {
            try {
                a.a(e);
                // The int getter returns -1 from its catch path where the String getters return
                // null.
                return -1;
            } catch (Throwable e1) {
                a.a(e1);
                return -1;
            }
        }
    }

    public String getRequestId() {
        try {
            return this.requestId;
        } catch (Throwable e) {
            try {
                a.a(e);
                return null;
            } catch (Throwable e1) {
                a.a(e1);
                return null;
            }
        }
    }

    public String getToken() {
        try {
            return this.token;
        } catch (Throwable e) {
            try {
                a.a(e);
                return null;
            } catch (Throwable e1) {
                a.a(e1);
                return null;
            }
        }
    }

    public String getVendorName() {
        try {
            return this.vendorName;
        } catch (Throwable e) {
            try {
                a.a(e);
                return null;
            } catch (Throwable e1) {
                a.a(e1);
                return null;
            }
        }
    }

    /**
     * Null or empty input is ignored and the earlier value kept; for example, after
     * setCarrierFailedResultData("x"), a later call with "" still leaves "x".
     */
    public void setCarrierFailedResultData(String carrierFailedResultData) {
        try {
            if (!TextUtils.isEmpty(carrierFailedResultData)) {
                this.carrierFailedResultData = carrierFailedResultData;
            }
        } catch (Throwable e) {
            try {
                a.a(e);
            } catch (Throwable e1) {
                a.a(e1);
            }
        }
    }

    /**
     * Returns this so calls chain, as in new TokenRet().setCode(c).setMsg(m); its catch path
     * returns null instead.
     */
    public TokenRet setCode(String code) {
        try {
            this.code = code;
            return this;
        } catch (Throwable e) {
            try {
                a.a(e);
                return null;
            } catch (Throwable e1) {
                a.a(e1);
                return null;
            }
        }
    }

    public TokenRet setMsg(String msg) {
        try {
            this.msg = msg;
            return this;
        } catch (Throwable e) {
            try {
                a.a(e);
                return null;
            } catch (Throwable e1) {
                a.a(e1);
                return null;
            }
        }
    }

    public TokenRet setRequestCode(int requestCode) {
        try {
            this.requestCode = requestCode;
            return this;
        } catch (Throwable e) {
            try {
                a.a(e);
                return null;
            } catch (Throwable e1) {
                a.a(e1);
                return null;
            }
        }
    }

    /**
     * Returns void, unlike the chaining setters, so it cannot sit inside a setter chain.
     */
    public void setRequestId(String requestId) {
        try {
            this.requestId = requestId;
        } catch (Throwable e) {
            try {
                a.a(e);
            } catch (Throwable e1) {
                a.a(e1);
            }
        }
    }

    public TokenRet setToken(String token) {
        try {
            this.token = token;
            return this;
        } catch (Throwable e) {
            try {
                a.a(e);
                return null;
            } catch (Throwable e1) {
                a.a(e1);
                return null;
            }
        }
    }

    public TokenRet setVendorName(String vendorName) {
        try {
            this.vendorName = vendorName;
            return this;
        } catch (Throwable e) {
            try {
                a.a(e);
                return null;
            } catch (Throwable e1) {
                a.a(e1);
                return null;
            }
        }
    }

    public String toJsonString() {
        try {
            // Serialises this through JSONUtils.toJson and converts the resulting JSONObject to
            // text; any throwable yields null instead of a string.
            return JSONUtils.toJson(this, null).toString();
        } catch (Throwable e) {
            try {
                a.a(e);
                return null;
            } catch (Throwable e1) {
                a.a(e1);
                return null;
            }
        }
    }

    @Override
    public String toString() {
        try {
            // Lists all seven fields in declaration order; requestCode is appended as a bare
            // number without quotes.
            return "TokenRet{vendorName='" + this.vendorName + '\'' + ", code='" + this.code + '\'' + ", msg='" + this.msg + '\'' + ", carrierFailedResultData=" + this.carrierFailedResultData + '\'' + ", requestId=" + this.requestId + '\'' + ", requestCode=" + this.requestCode + ", token='" + this.token + '\'' + '}';
        } catch (Throwable e) {
            try {
                a.a(e);
                return null;
            } catch (Throwable e1) {
                a.a(e1);
                return null;
            }
        }
    }
}
