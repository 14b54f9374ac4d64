/*
 * Setting screen for CHM documents. It starts from the list that FragmentSettingDefault builds,
 * then hides the font, spacing, conversion, comic, turn-page, menu, status bar, keep-screen-on and
 * volume-key rows by their string keys. The brightness row is hidden as well.
 */
package com.torbedor.iReader.setting.ui;

import com.vellelor.iReaderFree.R;

public class FragmentSettingCHM extends FragmentSettingDefault {

	@Override
	protected void initPreferences() {

		// The parent builds the list first; the calls below act on what it set up.
		super.initPreferences();
		hidePreference(R.string.settings_item_font_setting);// 字体设置
		hidePreference(R.string.settings_item_turn_page);// 翻页效果
		hidePreference(R.string.settings_item_line_spacing);// 行距设置
		hidePreference(R.string.settings_item_front_setting);
		hidePreference(R.string.settings_item_front_setting_default);// 恢复默认
		hidePreference(R.string.settings_item_translate);// 简繁转换
		hidePreference(R.string.settings_item_comic_reading);// 阅读方向
		hidePreference(R.string.settings_item_comic_force_main);// 是否横屏阅读
		hidePreference(R.string.settings_item_comic_open_volume);// 音量键翻页
		hidePreference(R.string.settings_item_comic_turn_page_model);// 翻页模式
		hidePreference(R.string.settings_item_menu_list);
		hidePreference(R.string.settings_item_status_bar);
		hidePreference(R.string.settings_item_keep_screen_on);
		hidePreference(R.string.settings_item_open_volume_turned_page);
		hidePreference(R.string.settings_item_menu_volume_turned_page);
		// Brightness is a row object rather than a keyed preference, so it is hidden through
		// setRowVisible.
		screenBrightnessRow.setRowVisible(false);
	}

}
