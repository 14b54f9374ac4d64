/*
 * Setting screen for comics. It starts from the default reading list, hides the text-oriented,
 * comic-direction, volume, menu, status bar, brightness and ad rows, and adds three switches for
 * double-tap zoom, sensor and network reading. initPreferences creates the switches, and onResume
 * sets their checked state and accessibility description from CartoonHelper. So onResume relies on
 * initPreferences having run first, or the fields are null.
 */
package com.torbedor.iReader.setting.ui;

import com.vellelor.iReaderFree.R;

import com.torbedor.iReader.cartoon.CartoonHelper;
import com.torbedor.iReader.tools.Util;

public class FragmentSettingCartoon extends FragmentSettingDefault {
    /**
     * These three are assigned in initPreferences and read on each resume.
     */
    PreferenceSwitch networkReadSwitch;
    PreferenceSwitch doubleClickZoomSwitch;
    PreferenceSwitch sensorSwitch;

    @Override
    protected void initPreferences() {
        super.initPreferences();
        hidePreference(R.string.settings_item_font_setting);// 字体基础设置
        hidePreference(R.string.settings_item_line_spacing);// 行间距
        hidePreference(R.string.settings_item_front_setting);// 字体高级设置
        hidePreference(R.string.settings_item_front_setting_default);// 恢复默认
        hidePreference(R.string.settings_item_translate);// 简繁转换
        hidePreference(R.string.settings_item_comic_reading);// 阅读方向
        hidePreference(R.string.settings_item_comic_force_main);// 是否横屏阅读
        hidePreference(R.string.settings_item_comic_open_volume);// 音量键翻页
        hidePreference(R.string.settings_item_comic_turn_page_model);// 翻页模式
        hidePreference(R.string.settings_item_menu_list);
        hidePreference(R.string.settings_item_status_bar);

        screenBrightnessRow.setRowVisible(false);
        hidePreference(R.string.settings_item_open_volume_turned_page);
        hidePreference(R.string.settings_item_menu_volume_turned_page);
        // The ad row is hidden here; the CHM and PDF screens leave it alone.
        adRow.setRowVisible(false);

        // Each switch gets a title, a tip line and a listener that holds this fragment.
        doubleClickZoomSwitch = addSwitch(getString(R.string.double_click_zoom),
                getString(R.string.tip_double_click_zoom), new CartoonDoubleClickListener(this)
        );
        sensorSwitch = addSwitch(getString(R.string.setting_cartoon_sensor),
                getString(R.string.tip_cartoon_sensor), new CartoonSensorListener(this)
        );

        networkReadSwitch = addSwitch(getString(R.string.setting_network_read),
                getString(R.string.tip_network_read), new CartoonNetworkListener(this)
        );
    }

    @Override
    public void onResume() {
        super.onResume();
        // State is re-read from CartoonHelper on every resume rather than only once, so the
        // switches match the stored values when the screen returns.
        doubleClickZoomSwitch.setChecked(CartoonHelper.isDoubleClickZoom());
        sensorSwitch.setChecked(CartoonHelper.isSensorEnable());
        networkReadSwitch.setChecked(CartoonHelper.isNetworkRead());

        // Descriptions follow a name/on or name/off pattern; for example, enabled zoom gives
        // "double_click_zoom/on".
        Util.setContentDesc(doubleClickZoomSwitch, CartoonHelper.isDoubleClickZoom()?"double_click_zoom/on":"double_click_zoom/off");
        Util.setContentDesc(sensorSwitch, CartoonHelper.isSensorEnable()?"horiz_screen_sensor/on":"horiz_screen_sensor/off");
        Util.setContentDesc(networkReadSwitch, CartoonHelper.isNetworkRead()?"network_read/on":"network_read/off");

    }
}
