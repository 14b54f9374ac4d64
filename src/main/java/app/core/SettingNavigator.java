/*
 * Opens the personal settings screen straight from the given activity, or the reader settings
 * screen for a result.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.CODE;
import com.torbedor.iReader.setting.ui.ActivityMySetting;
import com.torbedor.iReader.setting.ui.ActivityReaderSetting;

public class SettingNavigator {

    public static void openMySetting(Activity activity) {
        Intent intent = new Intent(activity, ActivityMySetting.class);
        activity.startActivity(intent);
    }

    public static void openReaderSetting(Activity activity, String settingType) {
        Intent intent = new Intent(activity, ActivityReaderSetting.class);
        intent.putExtra("setting_type", settingType);
        intent.putExtra("setting_from", "from_global_setting");
        // Started through APP.startActivityForResult rather than the given activity, with
        // CODE_READ_SETTING as the request code and a marker that the call came from global
        // settings.
        APP.startActivityForResult(intent, CODE.CODE_READ_SETTING);
    }

}
