package com.dradaria.reyun.sdk;

import android.content.Context;

import bt.LogTag;
import bt.Logger;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Form POSTs to the ReYun server. A task succeeds on HTTP 200 with a JSON "code" of 0; anything
 * else goes to onFailure.
 */
public class HttpHelper {
    public interface ResponseHandler {
        void onSuccess(int code, JSONObject response);

        void onFailure(Throwable err, String responseBody);
    }

    public static Runnable createPostTask(final Context context, final String url, final String body,
                                          final ResponseHandler handler) {
        return new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    Logger.d(LogTag.TAG, "post " + url);
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.addRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    conn.addRequestProperty("Accept-Charset", "UTF-8");
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    conn.setRequestMethod("POST");
                    if (body != null) {
                        conn.setDoOutput(true);
                        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                        out.writeBytes(body);
                        out.close();
                    }
                    int status = conn.getResponseCode();
                    if (status != HttpURLConnection.HTTP_OK) {
                        handler.onFailure(new Exception("Request http server failed!"), "response Code=" + status);
                        return;
                    }
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                    StringBuilder sb = new StringBuilder();
                    for (String line; (line = reader.readLine()) != null; ) {
                        sb.append(line);
                    }
                    reader.close();
                    JSONObject json = new JSONObject(sb.toString());
                    int code = json.optInt("code", -1);
                    if (code == 0) {
                        handler.onSuccess(status, json);
                    } else {
                        handler.onFailure(new Exception("Request server failed! response Code=" + code),
                                json.optString("message"));
                    }
                } catch (Exception e) {
                    handler.onFailure(e, e.toString());
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        };
    }
}
