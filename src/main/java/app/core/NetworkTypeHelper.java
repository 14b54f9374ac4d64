package app.core;

import android.content.Context;

import com.torbedor.iReader.app.DeviceInfor;

/**
 * The type of the network: -1 none, 3 Wi-Fi, 1 mobile.
 */
public class NetworkTypeHelper {

    public static int getType(Context context) {
        return DeviceInfor.getNetTypeImmediately(context);
    }
}
