package com.torbedor.iReader.utils;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.DATE;

import java.util.HashMap;
import java.util.Map;

import app.core.HttpEvent;
import app.core.HttpEventListener;

/** The user's welfare (reward task) message: fetched once a day at start, dropped on logout. */
public class WelfareMsgManager {

    private static final String KEY_MSG = "welfare_msg";
    private static final String KEY_DATE = "welfare_msg_date";

    public static void fetchWelfareMsgWhenBoot() {
        final String today = DATE.getDateYMD();
        if (today.equals(SPHelper.getInstance().getString(KEY_DATE, ""))) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("usr", Account.getInstance().getUserName());
        HttpEvent request = new HttpEvent();
        request.setOnHttpEventListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpEvent event, int eventType, Object data) {
                if (eventType == HttpEvent.EVENT_STRING) {
                    SPHelper.getInstance().setString(KEY_MSG, (String) data);
                    SPHelper.getInstance().setString(KEY_DATE, today);
                }
            }
        });
        request.sendGet(URL.appendURLParam(URL.URL_BASE_PHP + "/api/welfare/msg"), params);
    }

    public static String getWelfareMsg() {
        return SPHelper.getInstance().getString(KEY_MSG, "");
    }

    public static void clearWelfareMsg() {
        SPHelper.getInstance().setString(KEY_MSG, "");
        SPHelper.getInstance().setString(KEY_DATE, "");
    }
}
