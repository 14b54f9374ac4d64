// Stand-in for the system traffic-control app's service (package cn.dradaria.trafficcontrol,
// action cn.dradaria.trafficcontrol.service.TrafficControlService), which is not on this machine.
// It speaks IDataTransfer as the analytics SDK expects: it answers the fetch requests (white
// sheet, server time, report strategy) and keeps the data bundles it is sent, so a test can read
// them back from received().
package cn.dradaria.trafficcontrol.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import cn.dradaria.trafficcontrol.interfaces.IDataTransfer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

public class TrafficControlService extends Service {
    private static final List<Bundle> sReceived = Collections.synchronizedList(new ArrayList<Bundle>());
    private static final String sUUID = UUID.randomUUID().toString();

    /** Data bundles sent to the service so far, oldest first. */
    public static List<Bundle> received() {
        return sReceived;
    }

    private final IDataTransfer.Stub mBinder = new IDataTransfer.Stub() {
        @Override
        public void transfer(Bundle info, Bundle result) {
            String type = info == null ? null : info.getString(ServiceDataType.KEY_TYPE);
            if (ServiceDataType.TYPE_FETCH_WHITE_SHEET.equals(type)) {
                result.putStringArrayList(ServiceDataType.RESPONSE_FETCH_WHITE_SHEET, whiteSheet());
                result.putString(ServiceDataType.RESPONSE_TRAFFIC_UUID, sUUID);
            } else if (ServiceDataType.TYPE_FETCH_SYS_TIME.equals(type)) {
                result.putLong(ServiceDataType.RESPONSE_FETCH_SYS_TIME, System.currentTimeMillis());
                result.putString(ServiceDataType.RESPONSE_FETCH_TIME_ZONE, TimeZone.getDefault().getID());
            } else if (ServiceDataType.TYPE_FETCH_REPORT_STRATEGY.equals(type)) {
                result.putString(ServiceDataType.RESPONSE_FETCH_REPORT_STRATEGY, "");
            } else if (info != null) {
                sReceived.add(new Bundle(info));
            }
            result.putInt(ServiceDataType.RESPONSE_CODE, 0);
        }

        @Override
        public void transferAsync(Bundle info) {
            if (info != null) {
                sReceived.add(new Bundle(info));
            }
        }
    };

    /** App keys that may not report, from the "trafficcontrol.white_sheet" setting (comma list). */
    private static ArrayList<String> whiteSheet() {
        ArrayList<String> keys = new ArrayList<String>();
        for (String key : System.getProperty("trafficcontrol.white_sheet", "").split(",")) {
            if (key.trim().length() > 0) {
                keys.add(key.trim());
            }
        }
        return keys;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
