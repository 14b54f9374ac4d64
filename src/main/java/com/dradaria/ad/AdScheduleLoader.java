/*
 * Requests the ad screen configuration over HTTP and stores one boolean in shared preferences
 * under SP_KEY_AD_NUBIA. The flag is true when any entry of the parsed body has a source equal to
 * CHANNEL_SDK_NAME, ignoring case, and reports itself valid. The listener is attached before the
 * request is issued, so the reply cannot arrive before it is in place.
 */
package com.dradaria.ad;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.URL;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpEventSource;

import java.util.ArrayList;

public class AdScheduleLoader {
    public static void loadAdSchedule() {
        HttpChannel channel = new HttpChannel();
        channel.setHttpEventListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpEventSource item, int event, Object object) {
                switch (event) {
                    case 0:
                        break;
                    // Only event 5 carries the response text; events 0 and all others are ignored.
                    case 5:
                        AdSchedule adSchedule = JSON.parseObject((String) object, AdSchedule.class);
                        ArrayList<AdSchedule.Bean> scheduleBeen = adSchedule.body;
                        // Starts false and is written on every handled reply, so an empty or
                        // missing body clears an earlier true.
                        boolean isOpen = false;
                        if (scheduleBeen != null) {
                            for (AdSchedule.Bean bean : scheduleBeen) {
                                // No break: any single matching entry is enough.
                                if (AdConstants.CHANNEL_SDK_NAME.equalsIgnoreCase(bean.source) && bean.isValid()) {
                                    isOpen = true;
                                }
                            }
                        }
                        SPHelperTemp.getInstance().setBoolean(AdConstants.SP_KEY_AD_NUBIA, isOpen);
                        break;
                    default:
                        break;
                }
            }
        });
        channel.request(URL.appendURLParam(URL.URL_API_AD_SCREENCONF));
    }
}
