/*
 * Lets a timer ask whether a connection is idle and then close it.
 */
package cn.dradaria.oauthsdk.aidl;

public interface DisconnectHandler {
    void disconnect();

    boolean isConnectionFree();
}
