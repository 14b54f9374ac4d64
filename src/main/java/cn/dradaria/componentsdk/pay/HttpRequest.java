package cn.dradaria.componentsdk.pay;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The body of a backend request: a JSON object with the protocol version, the act, the session
 * and the request's parameters, gzip-compressed when the encrypt type asks for it.
 */
public class HttpRequest {
    private final byte mEncryptType;
    private final short mAct;
    private final Context mContext;
    private final String mSessionId;

    public HttpRequest(byte encryptType, short act, Context context, String sessionId) {
        mEncryptType = encryptType;
        mAct = act;
        mContext = context;
        mSessionId = sessionId;
    }

    public byte[] getHttpRequestData(HashMap<String, String> params) {
        try {
            JSONObject json = new JSONObject();
            json.put("version", PayConstants.protocolVersion);
            json.put("act", mAct);
            json.put("session_id", mSessionId == null ? "" : mSessionId);
            json.put("package_name", mContext.getPackageName());
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    json.put(e.getKey(), e.getValue());
                }
            }
            byte[] data = json.toString().getBytes(PayConstants.charsetName);
            return mEncryptType != 0 ? PayUtils.gzipCompress(data) : data;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
