package app.core;

import com.torbedor.nocket.core.NocketException;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** A plain GET of a JSON answer, used by the push socket before it connects. */
public class HttpRequestBuilder {

    private final StringBuilder url;
    private boolean hasQuery;

    private HttpRequestBuilder(String url) {
        this.url = new StringBuilder(url);
        this.hasQuery = url.contains("?");
    }

    public static HttpRequestBuilder create(String url) {
        return new HttpRequestBuilder(url);
    }

    public HttpRequestBuilder addParam(String key, String value) {
        url.append(hasQuery ? '&' : '?');
        hasQuery = true;
        try {
            url.append(key).append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
        } catch (Exception e) {
            url.append(key).append('=');
        }
        return this;
    }

    public JSONObject requestJson() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url.toString()).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            return new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            throw new NocketException("request " + url + " failed", e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
