// Stand-in for the MSA OAID SDK's JLibrary (closed SDK with native code, not served). Its entry
// loads the SDK's native part; here there is none to load, so it only records that it ran.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static volatile Context sContext;

    public static void InitEntry(Context context) {
        sContext = context.getApplicationContext();
    }
}
