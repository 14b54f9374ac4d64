package cn.dradaria.oauthsdk.api;

import android.os.Handler;
import android.os.Looper;

import cn.dradaria.accountsdk.http.model.ValueResponse;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Requests to the OAuth server (NetConfig.getURLDOMAIN()). getCode blocks; the others run on a
 * worker thread and answer on the main thread.
 */
public class NetApis {
    private static NetApis sInstance;
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static synchronized NetApis getInstance() {
        if (sInstance == null) {
            sInstance = new NetApis();
        }
        return sInstance;
    }

    public NetResponse getCode(Map<String, String> params) {
        String body = post("/oauth2/code", params);
        return body == null ? new NetResponse(-1, "network_error") : new NetResponse(body);
    }

    public void getUserProfile(final NetResponseListener<NetResponse> listener, final Map<String, String> params) {
        request("/oauth2/user/profile", params, listener);
    }

    public void getUserInfo(final NetResponseListener<NetResponse> listener, final Map<String, String> params) {
        request("/oauth2/user/info", params, listener);
    }

    public void loginBindSignIn(final NetResponseListener<ValueResponse> listener, final Map<String, String> params) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String body = post("/oauth2/login_bind_sign_in", params);
                ValueResponse result;
                try {
                    result = body == null ? new ValueResponse(-1, "network_error") : new ValueResponse(new JSONObject(body));
                } catch (Exception e) {
                    result = new ValueResponse(-1, "json exception");
                }
                final ValueResponse answer = result;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(answer);
                    }
                });
            }
        });
    }

    private void request(final String path, final Map<String, String> params,
                         final NetResponseListener<NetResponse> listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String body = post(path, params);
                final NetResponse response = body == null ? null : new NetResponse(body);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(response);
                    }
                });
            }
        });
    }

    /** A form POST; null when the server cannot be reached or does not answer 200. */
    private static String post(String path, Map<String, String> params) {
        HttpURLConnection conn = null;
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(e.getKey()).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
            conn = (HttpURLConnection) new URL(NetConfig.getURLDOMAIN() + path).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            if (conn.getResponseCode() != 200) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                bos.write(buf, 0, n);
            }
            in.close();
            return bos.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
