package app.core;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.exception.JSONCodeException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Reads JSON into objects. An answer of the server ({"code", "msg", "body"}) gives its body, or a
 * JSONCodeException when code is not 0; other JSON is read as it is.
 */
public class JsonUtils {

    private static String content(String json) throws JSONCodeException, JSONException {
        if (json == null) {
            throw new JSONException("no json");
        }
        String text = json.trim();
        if (!text.startsWith("{")) {
            return text;
        }
        JSONObject object = new JSONObject(text);
        if (!object.has("code")) {
            return text;
        }
        int code = object.optInt("code", -1);
        if (code != 0) {
            throw new JSONCodeException(code, object.optString("msg"));
        }
        Object body = object.opt("body");
        return body == null || body == JSONObject.NULL ? null : body.toString();
    }

    public static <T> T fromJson(String json, Class<T> cls) throws JSONCodeException, JSONException {
        String body = content(json);
        return body == null ? null : JSON.parseObject(body, cls);
    }

    public static <T> List<T> fromJsonArray(String json, Class<T> cls) throws JSONCodeException, JSONException {
        String body = content(json);
        return body == null ? null : JSON.parseArray(body, cls);
    }

    public static <T> T parse(String json, Class<T> cls) throws JSONCodeException, JSONException {
        return fromJson(json, cls);
    }
}
