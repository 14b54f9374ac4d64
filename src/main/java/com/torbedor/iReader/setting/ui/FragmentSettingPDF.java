/*
 * Setting screen for PDF documents. It starts from the default reading list and hides the font,
 * spacing, conversion, comic, menu, status bar, brightness and volume-key rows, plus the EPUB font
 * key. Unlike the CHM screen, it does not hide the turn-page or keep-screen-on rows.
 */
package com.torbedor.iReader.setting.ui;

import com.vellelor.iReaderFree.R;

public class FragmentSettingPDF extends FragmentSettingDefault {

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
		// Unlike the other rows hidden here, this one is hidden by its setting key string.
		hidePreference(R.string.setting_key_font_for_epub);
	}

}
