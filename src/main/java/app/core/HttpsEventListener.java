/*
 * Receives an HTTP event type and its data, without the event source.
 */
package app.core;

public interface HttpsEventListener {
   void onHttpEvent(int eventType, Object data);
}
