/*
 * Lets DisconnectTask check for an empty queue and then unbind.
 */
package cn.dradaria.trafficcontrol.interfaces;

import android.content.Context;

public interface IDisconnectListener {
    void disconnect(Context context);
    boolean isConnectionFree();
}
