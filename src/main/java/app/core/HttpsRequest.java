/*
 * Sends GET and POST requests after expanding each url through InitDataManager.buildUrl. Events
 * are passed to an HttpsEventListener, which gets only the event type and data, not the source
 * event.
 */
package app.core;

import java.util.Map;

@Deprecated
public abstract class HttpsRequest extends HttpEvent {
   public static final String HTTPS_CHANNEL = "httpschannel";
   public HttpsEventListener httpsListener;

   public HttpsRequest(HttpsEventListener listener) {
      this.logHandler = this.getLogHandler();
      this.setOnHttpsEventListener(listener);
   }

   public static HttpsEventListener getHttpsListener(HttpsRequest request) {
      return request.httpsListener;
   }

   public void get(String url, Map<String, String> params) {
      String fullUrl = InitDataManager.getInstance().buildUrl(url);
      this.sendGet(fullUrl, params);
   }

   public void getPlain(String url, Map<String, String> params) {
      String fullUrl = InitDataManager.getInstance().buildUrl(url);
      this.sendPlainGet(fullUrl, params);
   }

   /**
    * Headers are applied with setRequestProperty before the GET is sent.
    */
   public void getWithHeaders(String url, Map<String, String> headers, Map<String, String> params) {
      String fullUrl = InitDataManager.getInstance().buildUrl(url);
      this.setRequestProperty(headers);
      this.sendGet(fullUrl, params);
   }

   public void post(String url, String body, Map<String, String> params) {
      String fullUrl = InitDataManager.getInstance().buildUrl(url);
      this.sendPost(fullUrl, params, body, true);
   }

   /**
    * Same as post, except for the last sendPost argument, which post fixes at true.
    */
   public void postWithFlag(String url, String body, Map<String, String> params, boolean flag) {
      String fullUrl = InitDataManager.getInstance().buildUrl(url);
      this.sendPost(fullUrl, params, body, flag);
   }

   /**
    * The bridge reads httpsListener through getHttpsListener each time an event fires, so it
    * forwards to the listener stored by the latest call. Each call also replaces the underlying
    * HttpEventListener.
    */
   public void setOnHttpsEventListener(HttpsEventListener listener) {
      this.httpsListener = listener;
      this.setOnHttpEventListener(new HttpEventListener() {
         @Override
         public void onHttpEvent(HttpEvent event, int eventType, Object data) {
            HttpsRequest.getHttpsListener(HttpsRequest.this).onHttpEvent(eventType, data);
         }
      });
   }
}
