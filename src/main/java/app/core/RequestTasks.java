/*
 * Sends an HTTP POST with a form-encoded body and reports the outcome through a ResponseCallback.
 * PostRequest is a Runnable, so the caller chooses the thread that runs it; newPostTask only wraps
 * the arguments and does not use the Context. run calls onSuccess only when the HTTP status is 200
 * and the JSON body's code field is 0. Every other path, including thrown exceptions, calls
 * onError with a negative code string that tells which kind of failure occurred, and the reader
 * and connection are released in finally.
 */
package app.core;

import android.content.Context;

import com.dradaria.reyun.sdk.ReYunSDK;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestTasks {
	public interface ResponseCallback {
		public void onSuccess(int respCode, JSONObject json);

		public void onError(Throwable e, String error);
	}

	public static class PostRequest implements Runnable {
		public String url;
		public String body;
		public ResponseCallback callback;

		public PostRequest(String url, String body, ResponseCallback callback) {
			super();
			this.url = url;
			this.body = body;
			this.callback = callback;
		}

		@Override
		public void run() {
			HttpURLConnection conn = null;
			BufferedReader reader = null;
			try {
				Log.i(TrackConstants.TAG, "========== Request Begin ==========");
				Log.i(TrackConstants.TAG, "Request url:" + url);
				URL realUrl = new URL(url);
				conn = (HttpURLConnection) realUrl.openConnection();

				// 设置通用的请求属性
				conn.addRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				conn.addRequestProperty("Accept-Charset", "UTF-8");

				// Connect and read each time out after 15 seconds; a timeout is an IOException and
				// is reported as -3.
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(15000);
				conn.setRequestMethod("POST");
				if (conn instanceof HttpsURLConnection) {
					// default trust managers validate the server certificate
					SSLContext sc = SSLContext.getInstance("TLS");
					// If getInstance or init fails, the error is reported as -4 or -5.
					sc.init(null, null, null);
					((HttpsURLConnection) conn).setSSLSocketFactory(sc
							.getSocketFactory());
				}
				// With a null body no output stream is opened and the POST carries no body.
				if (body != null) {
					Log.i(TrackConstants.TAG, "Request data:\n" + body);
					conn.setDoOutput(true);
					DataOutputStream wr = new DataOutputStream(
							conn.getOutputStream());
					// writeBytes keeps only the low byte of each char, so the body must already be
					// ASCII, such as URL-encoded form data.
					wr.writeBytes(body);
					wr.flush();
					wr.close();

				}
				int responseCode = conn.getResponseCode();
				if (200 == responseCode) {
					reader = new BufferedReader(new InputStreamReader(
							conn.getInputStream()));
					StringBuilder sBuilder = new StringBuilder();
					String temp = "";
					// Lines are joined without separators, which JSON parsing does not need.
					while ((temp = reader.readLine()) != null) {
						sBuilder.append(temp);
					}
					JSONObject json = new JSONObject(sBuilder.toString());
					// A missing code field defaults to -1 and so counts as a failure.
					int code = json.optInt("code", -1);
					if (0 == code) {
						callback.onSuccess(responseCode, json);
					} else {
						callback.onError(new Exception(
								"Request nubia server failed! response Code="
										+ code),
								json.optString("message"));
					}
				} else {
					callback.onError(new Exception(
							"Request http server failed!"), "response Code="
							+ responseCode);
				}
			} catch (MalformedURLException e) {
				// ReYunSDK.hasPolicy(64) only gates printing the stack trace; the error is passed
				// to the callback either way.
				if (ReYunSDK.hasPolicy(64))
					e.printStackTrace();
				callback.onError(e, "response Code=-2");
			} catch (IOException e) {
				if (ReYunSDK.hasPolicy(64))
					e.printStackTrace();
				callback.onError(e, "response Code=-3");
			} catch (NoSuchAlgorithmException e) {
				if (ReYunSDK.hasPolicy(64))
					e.printStackTrace();
				callback.onError(e, "response Code=-4");
			} catch (KeyManagementException e) {
				if (ReYunSDK.hasPolicy(64))
					e.printStackTrace();
				callback.onError(e, "response Code=-5");
			} catch (JSONException e) {
				if (ReYunSDK.hasPolicy(64))
					e.printStackTrace();
				callback.onError(e, "response Code=-6");
			} catch (Exception e) {
				if (ReYunSDK.hasPolicy(64))
					e.printStackTrace();
				callback.onError(e, "response Code=-7");
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
			Log.i(TrackConstants.TAG, "********** Request End **********");
		}
	}

	public static Runnable newPostTask(Context context, String url,
			String body, ResponseCallback callback) {
		return new PostRequest(url, body, callback);
	}
}
