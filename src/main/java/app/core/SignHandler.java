package app.core;

/** Signs the ad requests (the server checks the signature with the app's key). */
public interface SignHandler {
    String sign(String content);
}
