// Stand-in for the carrier number-auth SDK's preference store (closed SDK, not served).
package com.mobile.auth.util;

import android.content.Context;

public class PreferenceStore {
    public static void put(Context context, String key, String value) {
        context.getSharedPreferences("mobile_auth", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
