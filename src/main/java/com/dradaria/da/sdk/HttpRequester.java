/*
 * Sends one POST with an optional body and reports the outcome through ResponseCallback, blocking
 * the calling thread for the whole exchange. It opens the connection, sets headers and 30 second
 * timeouts, gives HTTPS a socket factory from a fresh TLS context, writes the body, then reads a
 * 200 reply as JSON. A JSON code of 0 goes to onSuccess; any other outcome goes to onFailure. A
 * socket timeout repeats the whole request while retries remain; each other exception class maps
 * to its own negative code in the message text.
 */
package com.dradaria.da.sdk;

import android.content.Context;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

import log.LogTag;
import log.Logger;

/**
 * 使用HttpUrlConnection 请求数据
 */
public class HttpRequester {

    /**
     * Not instantiable; only the static method is used.
     */
    private HttpRequester() {
    }

    /**
     * Post 数据到服务器
     *
     * @param urlString 接口请求url
     * @param json POST 内容
     * @param retry 超时重试次数
     */
    public static void postWithRetry(final Context context, String urlString, String json, final ResponseCallback cb, int retry) {
        // Declared outside the try so the finally block can release them whatever branch ran.
        HttpURLConnection connection = null;
        BufferedReader buffer = null;

        Logger.debug(LogTag.TAG, "========== Request Begin ==========");
        try {
            Logger.debug(LogTag.TAG, "Request url:" + urlString);
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            connection.addRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.addRequestProperty ("Accept-Charset","UTF-8");
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");

            // HTTPS 连接使用 TLS 上下文及系统默认的证书校验
            if(connection instanceof HttpsURLConnection) {
                // Passing null for key managers, trust managers and random source makes init use
                // the platform defaults.
                SSLContext sslcontext = SSLContext.getInstance("TLS");
                sslcontext.init(null, null, null);
                ((HttpsURLConnection) connection).setSSLSocketFactory(sslcontext.getSocketFactory());
            }

            // request data
            if(json != null) {
                // Must be set before getOutputStream; with a null body nothing is written and the
                // request goes out empty.
                connection.setDoOutput(true);
                DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
                try {
                    dos.writeBytes(json);
                    dos.flush();
                } finally {
                    dos.close();
                }
            }

            // read response data
            int responseCode = connection.getResponseCode();

            // Only status 200 is read; any other status, even another 2xx, goes to the failure
            // branch.
            if(HttpURLConnection.HTTP_OK == responseCode) {
                buffer = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;
                // readLine drops line breaks, so the lines are joined with no separator before
                // parsing.
                while ((line = buffer.readLine()) != null) {
                    sb.append(line);
                }
                JSONObject json_result = new JSONObject(sb.toString());
                // A reply without a code field defaults to -1 and is therefore treated as a
                // failure.
                int code = json_result.optInt("code",-1);
                if(code == 0 ){
                    cb.onSuccess(responseCode, json_result);
                }else {
                        String msg = json_result.optString("message");
                        // The exception carries the server's code, the message string carries its
                        // message text.
                        cb.onFailure(new Exception("Request acme server failed! response Code=" + code),msg);
                }
            } else {
                cb.onFailure(new Exception("Request http server failed!"), "response Code=" + responseCode);
            }
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            // With retry 2 the request is tried up to three times: a timeout recurses with 1, then
            // 0, and only a timeout at 0 calls onFailure. Each attempt releases its own connection
            // in its own finally block.
            if (retry == 0) {
                cb.onFailure(e, "response Code=-2");
            } else {
                postWithRetry(context, urlString, json, cb, --retry);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            cb.onFailure(e, "response Code=-2");
        } catch (IOException e) {
            e.printStackTrace();
            cb.onFailure(e, "response Code=-3");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            cb.onFailure(e, "response Code=-4");
        } catch (KeyManagementException e) {
            e.printStackTrace();
            cb.onFailure(e, "response Code=-5");
        } catch (JSONException e) {
            e.printStackTrace();
            cb.onFailure(e, "response Code=-6");
        } catch (Exception e){
            e.printStackTrace();
            cb.onFailure(e, "response Code=-7");
        } finally {
            // The reader is closed and the connection released here; the output stream is closed after writing.
            if (buffer != null) {
                try {
                    buffer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }

        Logger.debug(LogTag.TAG, "********** Request End **********");
    }

    /**
     * onSuccess receives the HTTP status, 200 on this path, and the parsed reply; onFailure
     * receives the exception and a description.
     */
    public interface ResponseCallback {
        void onSuccess(int responseCode, JSONObject response);
        void onFailure(Throwable e, String msg);
    }
}
