/*
 * Network helpers: a connectivity check against the active network, and a blocking form POST that
 * returns the response body as a string or throws.
 */
package cn.dradaria.componentsdk.pay;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * 网络（请求）工具类
 * 
 *
 */
public final class NetworkUtil
{

  
  /**
   * 网络是否可用
   * @param context 上下文
   * @return 是否可用
   */
  public static synchronized boolean isNetworkAvailable(Context context) {
    if (context == null) {
      return false;
    }
    boolean isNetConnect = false;

    // "connectivity" is the value of Context.CONNECTIVITY_SERVICE; the result is true only when an
    // active network exists and reports itself both available and connected.
    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
    if (connectivityManager != null) {
      NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
      if ((networkInfo != null) && (networkInfo.isAvailable()) && (networkInfo.isConnected())) {
        isNetConnect = true;
      }
    }

    return isNetConnect;
  }
  
  /**
   * 发送请求
   * @param urlStr URL
   * @param entity 实体
   * @return 响应数据
   * @throws Exception
   */
  public static String postRequest(String urlStr, StringBuffer entity) {
    URL url;
    StringBuffer data = new StringBuffer();
    
    URLConnection urlConn = null;
    try {
      url = new URL(urlStr);
      urlConn = url.openConnection();
      HttpURLConnection httpConn = (HttpURLConnection) urlConn;
      // Form-encoded POST; only the connect phase is bounded, at 5000 ms.
      httpConn.setRequestMethod("POST");
      httpConn.setConnectTimeout(5000);
      httpConn.setDoInput(true);
      httpConn.setDoOutput(true);
      httpConn.addRequestProperty("Content-Type", "application/x-www-form-urlencoded");

      if (entity != null) {
        // The body is encoded with the platform default charset, while the response below is
        // decoded as UTF-8.
        byte[] buf = entity.toString().getBytes();

        OutputStream out = httpConn.getOutputStream();
        try {
          out.write(buf);
        } finally {
          out.close();
        }
      }

      int respCode = httpConn.getResponseCode();
      // Only status 200 yields a body; any other code becomes an Exception that the catch below
      // rethrows unchanged.
      if (respCode == 200) {
        InputStream in = httpConn.getInputStream();
        InputStreamReader inReader = new InputStreamReader(in, "UTF-8");
        char[] by = new char[1024];

        int len = 0;
        // Reads in 1024-char chunks and appends only the len chars each read actually filled.
        while ((len = inReader.read(by)) != -1) {
          String s = new String(by, 0, len);
          data.append(s);
        }

        in.close();
        inReader.close();
        httpConn.disconnect();
      } else {
        throw new Exception("ResponseCode : " + httpConn.getResponseCode());
      }
    } catch (Exception e) {
      // Routing through rethrowUnchecked lets checked exceptions such as IOException leave the
      // method with their original type and no throws clause.
      throw rethrowUnchecked(e);
    } finally {
      if (urlConn instanceof HttpURLConnection) {
        ((HttpURLConnection) urlConn).disconnect();
      }
    }

    return data.toString();
  }

  /** 不声明受检异常而原样抛出 */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
    // The cast to T is erased at run time, so the throwable is thrown as is; the RuntimeException
    // return type only lets callers write throw.
    throw (T) thrown;
  }
}
