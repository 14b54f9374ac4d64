package cn.dradaria.accountsdk.service;

/**
 * helper DisconnectHandler,just inner class
 */
public interface DisconnectHandler {
    /**
     * default disconnect service
     */
    void disconnect();

    /**
     * check connection is free
     *
     * @return true or false
     */
    boolean isConnectionFree();
}
