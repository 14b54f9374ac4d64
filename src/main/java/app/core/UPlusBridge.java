package app.core;

import android.content.Intent;

import com.torbedor.iReader.app.APP;

/** Hands a page's call for the partner ("UPlus") module to it, as a broadcast inside the app. */
public class UPlusBridge {
    public static final String ACTION = "com.torbedor.iReader.action.UPLUS";

    public static void dispatch(String json) {
        Intent intent = new Intent(ACTION);
        intent.setPackage(APP.getAppContext().getPackageName());
        intent.putExtra("data", json);
        APP.getAppContext().sendBroadcast(intent);
    }
}
