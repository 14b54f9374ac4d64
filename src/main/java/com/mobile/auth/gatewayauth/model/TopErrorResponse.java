/*
 * Models an error response that reads itself from and writes itself to a JSONObject through the
 * Jsoner interface, handing both directions to JSONUtils with this instance. The JsonerTag
 * annotations give snake_case key names for subMsg and requestId, while msg and code carry no tag.
 * As in the other models, every method catches Throwable, passes it to a.a and falls back to null,
 * or to -1 in getCode, rather than throwing.
 */
package com.mobile.auth.gatewayauth.model;

import com.mobile.auth.gatewayauth.a;
import com.pellalix.tools.jsoner.JSONUtils;
import com.pellalix.tools.jsoner.Jsoner;
import com.pellalix.tools.jsoner.JsonerTag;

import org.json.JSONObject;

public class TopErrorResponse implements Jsoner {

    public String msg;
    /**
     * Tagged with key name sub_msg, which differs from the Java field name subMsg.
     */
    @JsonerTag(keyName = "sub_msg")
    public String subMsg;
    /**
     * Tagged with key name request_id, which differs from the Java field name requestId.
     */
    @JsonerTag(keyName = "request_id")
    public String requestId;
    /**
     * An int here, while TokenRet keeps its code as a String; it reads 0 until set.
     */
    public int code;

    @Override
    public void fromJson(JSONObject json) {
        try {
            // Fills this instance in place; a throwable goes to a.a and is not rethrown, so a
            // failed read can only be noticed by inspecting the fields afterwards.
            JSONUtils.fromJson(json, this, null);
        } catch (Throwable e) {
            try {
                a.a(e);
            } catch (Throwable e1) {
                a.a(e1);
            }
        }

    }

    /**
     * Returns -1 only from its catch path, so an unset code still reads 0.
     */
    public int getCode() {
        try {
            return this.code;
        } catch (Throwable e) {
            try {
                a.a(e);
                return -1;
            } catch (Throwable e1) {
                a.a(e1);
                return -1;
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

    public String getSubMsg() {
        try {
            return this.subMsg;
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
     * The setters here return void, so unlike TokenRet's they cannot be chained.
     */
    public void setCode(int code) {
        try {
            this.code = code;
        } catch (Throwable e) {
            try {
                a.a(e);
            } catch (Throwable e1) {
                a.a(e1);
            }
        }

    }

    public void setMsg(String msg) {
        try {
            this.msg = msg;
        } catch (Throwable e) {
            try {
                a.a(e);
            } catch (Throwable e1) {
                a.a(e1);
            }
        }

    }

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

    public void setSubMsg(String subMsg) {
        try {
            this.subMsg = subMsg;
        } catch (Throwable e) {
            try {
                a.a(e);
            } catch (Throwable e1) {
                a.a(e1);
            }
        }

    }

    @Override
    public JSONObject toJson() {
        try {
            // Returns null when serialisation throws, so callers must check the result before
            // using it.
            return JSONUtils.toJson(this, null);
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
