/*
 * Declares the same two checks as IDisconnectListener, except disconnect takes no Context.
 */
package cn.dradaria.trafficcontrol.service;

public interface DisconnectHandler {

    void disconnect();
    boolean isConnectionFree();

}
