/*
 * Holds string keys, action names and one content URI as constants for launcher shortcut, icon and
 * badge features; the class has no behaviour of its own.
 */
package app.core;

import android.net.Uri;

public class LauncherShortcutConstants
{
	//for fancy icon
	public static final String FANCY_ICON_CHECK_ACTION = "cn.dradaria.launcher.fancyicon.check";
	/**
	 * Operation words, each value being the lowercase form of its constant name.
	 */
	public static final String ACTION_UPDATE = "update";
	public static final String ACTION_ADD = "add";
	public static final String ACTION_REMOVE = "remove";
	public static final String ACTION_QUERY = "query";
	public static final String ANIM_BG_RUNNING = "anim_bg_running";
	public static final String ANIM_NEW_ACTIVITY = "anim_new_activity";
	public static final String ANIM_NEW_INSTALL = "anim_new_install";
	public static final String EFFECT_APP_REMIND = "effect_app_remind";
	public static final String CONTINUE_READER = "continue_reader";
	public static final String SHORTCUT_READ_BOOK_PATH = "shortcut_read_book_path";
	public static final String SHORTCUT_READ_BOOK_NAME = "shortcut_read_book_name";
	/**
	 * Key values differ in case from the constant names, for example SHORTCUT_ID is "ShortcutId",
	 * so matching code should use the constant rather than retype the text.
	 */
	public static final String SHORTCUT_ID = "ShortcutId";
	public static final String SEARCH_KEYWORD = "SearchKeyWord";
	public static final String BOOK_PATH_KEY = "BookPathKey";
	public static final String NO_BOOK = "nobook";
	public static final String BOOK_PATH = "BookPath";
	public static final String HASH_MARK ="#";

	/**
	 *	快捷方式的action
	 */
	public static final String SHORTCUT_SEARCH_ACTION = "com.dradaria.ireader.shortcut.search";
	/**
	 * Shares one prefix with the search and read actions and differs only in the last segment.
	 */
	public static final String SHORTCUT_SIGN_ACTION = "com.dradaria.ireader.shortcut.sign";
	public static final String SHORTCUT_READ_ACTION = "com.dradaria.ireader.shortcut.read";

	/**
	 * for showing effect
	 */
	public static final String FORCE_TOUCH_SHORTCUT = "forceTouchShortcut";
	/**
	 * Same string as SHOW_WIDGET_FLAG below, so either constant produces the identical key.
	 */
	public static final String SHOW_WIDGET = "showWidget";

	/**
	 * for fancyIcon
	 */
	public static final String FANCY_ICON = "fancyIcon";
	public static final String SHOW_WIDGET_FLAG = "showWidget";
	public static final String PACKAGE_NAME = "packageName";
	public static final String CLASS_NAME = "className";
	public static final String FORCETOUCH_ACTION = "forcetouch_action";
	public static final String FORCETOUCH_ID = "forcetouch_id";
	public static final String FORCETOUCH_IDS = "forcetouch_ids";
	public static final String FORCETOUCH_ICON_RES_NAME = "forcetouch_icon_res_name";
	/**
	 * The value is spelled "lable", so code matching this key must use the constant instead of
	 * retyping it.
	 */
	public static final String FORCETOUCH_LABEL_RES_NAME = "forcetouch_lable_res_name";
	public static final String FORCETOUCH_INTENT = "forcetouch_intent";
	public static final String FORCETOUCH_RANK = "forcetouch_rank";
	public static final String FORCETOUCH_MSG = "forcetouch_msg";
	public static final String FORCETOUCH_ICON = "forcetouch_icon";
	public static final String BINDER = "binder";
	public static final String XML_NAME = "xmlName";
	public static final String FLAG_MSG = "flagMsg";
	public static final String TIME = "time";
	public static final String VALUE = "value";
	public static final String END = "end";
	public static final String ENABLE = "enable";
	public static final String DISABLE = "disable";
	public static final String HIDE = "hide";
	public static final String DISPLAY = "display";

	/**
	 * for badge count
	 * */
	public static final Uri UNREAD_MARK_URI = Uri.parse("content://cn.dradaria.launcher.unreadMark");
	
}
