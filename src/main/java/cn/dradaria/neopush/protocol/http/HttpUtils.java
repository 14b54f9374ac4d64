/*
 * Sends form-encoded POST requests over HTTPS and delivers the outcome to an HttpRequestListener
 * through an AsyncTask. The public request methods wrap their arguments in RequestParam objects
 * and start a task on the shared thread-pool executor. In the background the task passes the
 * parameters to post, which sends them to a BuildConfig URL. post returns either the response body
 * or an "errorcode:N" marker string. onPostExecute then turns that string into onComplete or
 * onError, so post and onPostExecute must agree on the marker format.
 */
package cn.dradaria.neopush.protocol.http;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import cn.dradaria.neopush.commons.BuildConfig;
import cn.dradaria.neopush.commons.NeoLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

/**
 * http请求的工具类
 *
 */
@SuppressWarnings("deprecation")
public class HttpUtils {

    /**
     * Builds "key=value" pairs joined by "&". Only values are URL-encoded as UTF-8; keys are
     * appended as they are. Example: [(time,"123"),(sign,"a b")] gives "time=123&sign=a+b". A null
     * or empty list gives "".
     */
    public static String getParamString(ArrayList<RequestParam> data)
            throws UnsupportedEncodingException {
        StringBuilder query = new StringBuilder();
        if (data == null || data.size() == 0) {
            return "";
        }
        for (int i = 0, len = data.size(); i < len; i++) {
            query.append(data.get(i).key);
            query.append("=");
            query.append(URLEncoder.encode(data.get(i).value, "utf-8"));
            if (i < len - 1) {
                query.append("&");
            }
        }
        
        return query.toString();
    }
   
    /**
     * Never throws. It returns the 200 response body, or "errorcode:" followed by the HTTP status,
     * or "errorcode:404" when any exception occurs. An exception also covers a URL that does not
     * open an HttpsURLConnection, since the cast then fails.
     */
    public static String post(String url, ArrayList<RequestParam> data) {
        HttpsURLConnection https = null;

        
        StringBuilder builder = new StringBuilder();
        String params = null;
		try {
			params = HttpUtils.getParamString(data);
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
     
        try {
            URL realUrl = new URL(url);
            https = (HttpsURLConnection) realUrl.openConnection();
            // Each timeout is 20 seconds, so a stalled server ends in the exception path after
            // that time.
            https.setConnectTimeout(20000);
            https.setReadTimeout(20000);
            https.setDoInput(true);
            https.setDoOutput(true);
            https.setRequestMethod("POST");
            https.setRequestProperty("Content-Length", String.valueOf(params.getBytes().length));
            https.setUseCaches(false);
            https.getOutputStream().write(params.getBytes("UTF-8"));
            https.getOutputStream().flush();
            https.getOutputStream().close();
            int errorCode = https.getResponseCode();
            BufferedReader reader;
 
            // Only status 200 counts as success. Any other status, e.g. 500, becomes
            // "errorcode:500" without the body being read.
            if (errorCode == 200) {
                reader = new BufferedReader(new InputStreamReader(https.getInputStream()));
                String line = null;
                
                try {
                    while ((line = reader.readLine()) != null) {
                        // Each line is followed by "\n", so a successful body always ends with a
                        // newline, even if the server sent none.
                        builder.append(line).append("\n");
                    }
                } finally {
                    reader.close();
                }
            } else {
                builder.append("errorcode:").append(errorCode);
            }
        } catch (MalformedURLException e) {
        	NeoLog.e("pushdev", "MalformedURLException "+e.getMessage());
        	builder.append("errorcode:").append(404);

        	e.printStackTrace();
        } catch (IOException e) {
            NeoLog.e("pushdev", "IOException "+e.getMessage());
            builder.append("errorcode:").append(404);
            e.printStackTrace();
        } catch (Exception e){
        	NeoLog.e("pushdev", "Exception "+e.getMessage());
            builder.append("errorcode:").append(404);

        	e.printStackTrace();
        } finally {
            // Runs on every path, so the connection is released after both success and failure.
            if (https != null) {
                https.disconnect();
            }
        }
       
        NeoLog.e("pushdev", "respones "+builder.toString() + "大小"+builder.toString().getBytes().length);
        return builder.toString();

    }

    /**
     * Posts to the ticket URL. onPreExecute calls onStart on the thread that starts the task,
     * before the background work begins. The listener is set once in the constructor and must be
     * non-null, since every callback uses it directly.
     */
    public static class RequestTask extends AsyncTask<RequestParam, Object, String> {
        public HttpRequestListener httpRequestListener;


        public RequestTask(HttpRequestListener httpRequestListener) {
            this.httpRequestListener = httpRequestListener;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            httpRequestListener.onStart();
        }

        @Override
        public String doInBackground(RequestParam... params) {
        	 // Copies the varargs into a list, keeping their order, so the encoded body lists the
        	 // fields in the order the caller passed them.
        	 int size = params.length;
 	        ArrayList<RequestParam> arrayList = new ArrayList<RequestParam>(size);
 	        for(int i=0;i<size;i++){
 	        	arrayList.add(params[i]);
 	        }
            return HttpUtils.post(BuildConfig.TICKET_URL, arrayList);
        }


        @Override
        public void onPostExecute(String resultData) {
            super.onPostExecute(resultData);
            NeoLog.e("pushdev", "https resultData "+ resultData);
            // Because "errorcode:" is 10 characters long, substring(10) leaves only the number:
            // "errorcode:500" calls onError(500). Any result that contains the marker is sent to
            // onError, and anything else goes to onComplete.
            if (resultData == null) {
                httpRequestListener.onError(0);
            } else if (resultData.contains("errorcode:")) {
                httpRequestListener.onError(Integer.parseInt(resultData.substring(10)));
            } else {
                httpRequestListener.onComplete(resultData);
            }
        }
    }
    
    /**
     * Identical to RequestTask except that it posts to the configuration URL and logs under a
     * different tag.
     */
    public static class ConfigurationRequestTask extends AsyncTask<RequestParam, Object, String> {
        public HttpRequestListener httpRequestListener;


        public ConfigurationRequestTask(HttpRequestListener httpRequestListener) {
            this.httpRequestListener = httpRequestListener;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            httpRequestListener.onStart();
        }

        @Override
        public String doInBackground(RequestParam... params) {
        	 int size = params.length;
 	        ArrayList<RequestParam> arrayList = new ArrayList<RequestParam>(size);
 	        for(int i=0;i<size;i++){
 	        	arrayList.add(params[i]);
 	        }
          
          return HttpUtils.post(BuildConfig.CONFIGURATION_URL, arrayList);
        }


        @Override
        public void onPostExecute(String resultData) {
            super.onPostExecute(resultData);
            NeoLog.e("cfgdev", "https resultData "+ resultData);
            if (resultData == null) {
                httpRequestListener.onError(0);
            } else if (resultData.contains("errorcode:")) {
                httpRequestListener.onError(Integer.parseInt(resultData.substring(10)));
            } else {
                httpRequestListener.onComplete(resultData);
            }
        }
    }

    @SuppressLint("NewApi")
	public static void reqeustTicketPost(long timestamp,
                                   String sign,
                                   HttpRequestListener httpRequestListener) {
        // If starting the task throws, the exception is dropped, and the listener then gets no
        // callback at all, not even onStart.
        try {
            new RequestTask(httpRequestListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    new RequestParam("time", timestamp + ""),
                    new RequestParam("sign", sign));
        } catch (Exception e) {
        	
        }
    }
    
    @SuppressLint("NewApi")
	public static void reqeustTicketPost(long timestamp,
            String sign,
            String packageName,
            String device_id,
            String brand,
            String model,
            String imei,
            String manuid, 
            String software, 
            String neopush,
            HttpRequestListener httpRequestListener) {
        // Sends time, sign, package, device_id, brand, model, manuid, software and neopush, in
        // that order. The timestamp is turned into its decimal text.
        try {
            new RequestTask(httpRequestListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    new RequestParam("time", timestamp + ""),
                    new RequestParam("sign", sign),
                    new RequestParam("package", packageName),
                    new RequestParam("device_id", device_id),
                    new RequestParam("brand", brand),
                    new RequestParam("model", model),
                    new RequestParam("manuid", manuid),
                    new RequestParam("software", software),
                    new RequestParam("neopush", neopush)
                    );
        } catch (Exception e) {
        	
        }
    }
    
   
    public static void requestConfiguration(String type,
            String version,
            String device_id,
            String brand,
            String model,
            String imei,
            String manuid, 
            String software, 
            String neopush,
            HttpRequestListener httpRequestListener) {
		// Sends type, version and device details to the configuration URL, with no time or sign
		// fields. As in the ticket methods, a failure to start the task is dropped silently.
		try {
			new ConfigurationRequestTask(httpRequestListener)
					.executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR,
							new RequestParam("type", type),
							new RequestParam("version", version),
							new RequestParam("device_id", device_id),
							new RequestParam("brand", brand),
							new RequestParam("model", model),
							new RequestParam("manuid", manuid),
							new RequestParam("software", software),
							new RequestParam("neopush", neopush)
					);
		} catch (Exception e) {

		}
	}

}
