/*
 * Receives broadcasts and reads each intent's action, comparing it with the install-result action
 * string; the public static strings name that action and the result and file-path extra keys.
 */
package com.torbedor.iReader.core.softUpdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class HotfixInstallReceiver extends BroadcastReceiver {

    public static String INSTALL_RESULT_ACTION = "install_result";
    public static String RESULT_KEY = "result";
    public static String FILE_PATH_KEY = "file_path";

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        INSTALL_RESULT_ACTION.equals(action);
    }

}
