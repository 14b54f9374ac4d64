package com.torbedor.iReader.app.ui;

import android.content.res.Configuration;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.vellelor.iReaderFree.R;

import java.util.ArrayList;

import aliquot.AliquotItem;

/**
 * The items of the app's menus, and the heights of the system bars that the menus keep clear of.
 */
public class IMenu {

    /** Height of the status bar and of the navigation bar, measured at start. */
    public static int MENU_HEAD_HEI;
    public static int MENU_FOOT_HEI;

    /**
     * text with count put in: text is a format with a number (%d), or the count is appended.
     */
    public static String file2ShelfHTML(String text, int count) {
        if (text == null) {
            return String.valueOf(count);
        }
        if (text.contains("%d") || text.contains("%1$d")) {
            return String.format(text, count);
        }
        return text + "(" + count + ")";
    }

    /**
     * Ids 1 to 4 sort by name, folder, local books and time (BookShelfFragment.handleSortItem); listed
     * in the order of the sort dialog's positions (time first, as its click listener reads them).
     */
    public static ArrayList<MenuItem> initBookShelSortfMenu() {
        ArrayList<MenuItem> items = new ArrayList<MenuItem>();
        items.add(new MenuItem(APP.getString(R.string.bookshelf_sort_by_time), 0, 4));
        items.add(new MenuItem(APP.getString(R.string.bookshelf_sort_by_name), 0, 1));
        items.add(new MenuItem(APP.getString(R.string.bookshelf_sort_by_folder), 0, 2));
        items.add(new MenuItem(APP.getString(R.string.bookshelf_sort_by_local), 0, 3));
        return items;
    }

    /** The bottom bar of the reader: catalogue 5, brightness 3, night mode 14, settings 1. */
    public static ArrayList<MenuItem> initReadMenuPortrait() {
        ArrayList<MenuItem> items = new ArrayList<MenuItem>();
        items.add(new MenuItem("目录", R.drawable.ic_read_menu_more, 5));
        items.add(new MenuItem("亮度", R.drawable.ic_read_item_bright, 3));
        items.add(new MenuItem(APP.getString(R.string.menu_setting_read_mode_night), R.drawable.ic_read_night, 14));
        items.add(new MenuItem("设置", R.drawable.ic_read_setting, 1));
        return items;
    }

    /** The bottom bar of the comic reader: catalogue 1, reload 4, night mode 14, danmaku 15. */
    public static ArrayList<MenuItem> initCartoonReadMenu() {
        ArrayList<MenuItem> items = new ArrayList<MenuItem>();
        items.add(new MenuItem("目录", R.drawable.ic_read_menu_more, 1));
        items.add(new MenuItem("刷新", R.drawable.ic_read_menu_next, 4));
        items.add(new MenuItem(APP.getString(R.string.menu_setting_read_mode_night), R.drawable.selector_cartoon_menu_night, 14));
        items.add(new MenuItem(APP.getString(R.string.menu_setting_cartoon_danmu_open), R.drawable.selector_cartoon_menu_danmu_open, 15));
        return items;
    }

    /** The long-press menu of a message: delete (3). */
    public static ArrayList<MenuItem> initMessageMenu() {
        ArrayList<MenuItem> items = new ArrayList<MenuItem>();
        items.add(new MenuItem(APP.getString(R.string.message_delete), 0, 3));
        return items;
    }

    /** The bar of the shelf in edit mode; item 1 counts the books and item 3 selects them all. */
    public static ArrayList<AliquotItem> initModuleBookShelfEidt() {
        ArrayList<AliquotItem> items = new ArrayList<AliquotItem>();
        items.add(new AliquotItem(0, "删除", 0, 0, false));
        items.add(new AliquotItem(1, file2ShelfHTML(APP.getString(R.string.bookshelf_book), 0), 0, 0, false));
        items.add(new AliquotItem(2, "移动", 0, 0, false));
        items.add(new AliquotItem(3, APP.getString(R.string.bookshelf_all_choose), 0, 0, false));
        return items;
    }

    /**
     * The name of the page-turn effect in use; two pages side by side in landscape turn as pages.
     */
    public static String initEffectMode() {
        Configuration cof = APP.getAppContext().getResources().getConfiguration();
        if (cof.orientation == Configuration.ORIENTATION_LANDSCAPE && ConfigMgr.getInstance().getReadConfig().mEnableTwoPage) {
            return APP.getString(R.string.flip_mode_page);
        }
        int index = ConfigMgr.getInstance().getReadConfig().mBookEffectMode;
        if (index == Integer.parseInt(APP.getString(R.string.pageturn_effect_page_value))) {
            return APP.getString(R.string.flip_mode_page);
        } else if (index == Integer.parseInt(APP.getString(R.string.pageturn_effect_full_value))) {
            return APP.getString(R.string.flip_mode_full);
        } else if (index == Integer.parseInt(APP.getString(R.string.pageturn_effect_scroll_value))) {
            return APP.getString(R.string.flip_mode_scroll);
        } else if (index == Integer.parseInt(APP.getString(R.string.pageturn_effect_null_value))) {
            return APP.getString(R.string.flip_mode_null);
        } else if (index == Integer.parseInt(APP.getString(R.string.pageturn_effect_translate_value))) {
            return APP.getString(R.string.flip_mode_translate);
        }
        return "";
    }

    /** Whether the reader shows its progress as a percentage (style 0) rather than page numbers. */
    public static boolean isSetReadProgPercent() {
        return ConfigMgr.getInstance().getReadConfig().mCustomReadProgStyle == 0;
    }
}
