/*
 * Sends encrypted form posts over HttpURLConnection and decodes the replies. post writes an
 * already-encoded body, collects the reply text, and passes it to CommonUtils.decodeResult with
 * the same keys. postReport encodes a parameter map with CommonUtils.encodeParam, posts it, and
 * lets ReportResponse judge the decoded reply.
 */
package cn.dradaria.upgrade.http;

import android.text.TextUtils;

import cn.dradaria.upgrade.model.ReportResponse;
import cn.dradaria.upgrade.util.CommonUtils;
import cn.dradaria.upgrade.util.NuLog;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

public class HttpUtils {
    public static final String TAG = "HttpUtils";

    public static final String SERVER_BUSY = "server_busy";

    /**
     * Logs and rethrows IOException, including MalformedURLException. Returns SERVER_BUSY for code
     * 599. Returns null for an empty body or any code other than 200, 599 or 600. Otherwise it
     * returns the decoded text.
     */
    public static String post(String posturl, String postvalues, String secretKey, String appKey) throws IOException {
        String content = null;
        HttpURLConnection httpUrlConnection = null;
        try {
            URL url = new URL(posturl);
            httpUrlConnection = (HttpURLConnection) url.openConnection();
            httpUrlConnection.setDoOutput(true);
            httpUrlConnection.setRequestMethod("POST");
            httpUrlConnection.setUseCaches(false);
            // Connecting and reading each time out after 5000 ms, and the timeout reaches the
            // caller as an IOException.
            httpUrlConnection.setConnectTimeout(5000);
            httpUrlConnection.setReadTimeout(5000);
            DataOutputStream dos = new DataOutputStream(httpUrlConnection.getOutputStream());
            // writeBytes keeps only the low byte of each char, so postvalues must hold single-byte
            // characters.
            dos.writeBytes(postvalues);
            dos.flush();
            int responseCode = httpUrlConnection.getResponseCode();
            NuLog.d(TAG, "HttpResponseCode:" + responseCode);
            if (responseCode == 200) {
                InputStream is = httpUrlConnection.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(is);

                StringBuilder sb = new StringBuilder();
                BufferedReader br = new BufferedReader(new InputStreamReader(bis));

                // Lines are joined with "\n", so the content ends with a newline and "\r\n"
                // endings become "\n".
                for (String line = null; (line = br.readLine()) != null; ) {
                    sb.append(line).append("\n");
                }

                content = sb.toString();
                is.close();
            } else if (responseCode == 600) {
                InputStream is = httpUrlConnection.getErrorStream();
                BufferedInputStream bis = new BufferedInputStream(is);

                StringBuilder sb = new StringBuilder();
                BufferedReader br = new BufferedReader(new InputStreamReader(bis));

                for (String line = null; (line = br.readLine()) != null; ) {
                    sb.append(line).append("\n");
                }

                is.close();
                content = sb.toString();
                NuLog.e(TAG, "encrypt 600 Error!!!:" + sb.toString());
            } else if (responseCode == 599) {
                content = SERVER_BUSY;
            }

            if (responseCode != 200) {
                NuLog.e(TAG, "getVersion error response code is " + responseCode);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            NuLog.e(TAG, "getVersion error " + e.getMessage()+"  check whether you network traffic is normal?");
            throw e;
        } catch (IOException e) {
            e.printStackTrace();
            NuLog.e(TAG, "getVersion error " + e.getMessage()+"  network is not available?");
            throw e;
        } finally {
            // Runs after success and after failure, releasing the connection once the streams have
            // been read.
            if (httpUrlConnection != null) {
                httpUrlConnection.disconnect();
            }
        }

        NuLog.d(TAG, "httpContent:" + content);

        if(content == null || TextUtils.isEmpty(content)) {
            return null;
        }
        // The busy marker skips decoding, so callers can compare it directly with SERVER_BUSY.
        if(content.equals(SERVER_BUSY)){
            return content;
        }

        return CommonUtils.getInstance().decodeResult(content, secretKey, appKey);
    }

    /**
     * Returns false when an argument is missing, when any Exception occurs, or when ReportResponse
     * rejects the reply; it does not throw Exceptions.
     */
    public static boolean postReport(Map<String, Object> params, String url, String secretKey, String appKey) {
        if(params == null || TextUtils.isEmpty(url)
            || TextUtils.isEmpty(secretKey) || TextUtils.isEmpty(appKey)){
            return false;
        }

        try {
            String encode = CommonUtils.getInstance().encodeParam(params,  secretKey, appKey);
            String jsonResult = HttpUtils.post(url, encode, secretKey, appKey);
            NuLog.w(TAG, "post json string:"+jsonResult);
            if(ReportResponse.isOK(jsonResult)){
                return true;
            }
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            NuLog.w(TAG, "e:"+e.getMessage());
        } catch (Exception e){
            NuLog.w(TAG, "e:"+e.getMessage());
        }
        return false;
    }
}
