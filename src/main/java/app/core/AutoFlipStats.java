package app.core;

import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

/**
 * Click and show events of the reading page: each names what the reader touched or saw, with the
 * book it was in.
 */
public class AutoFlipStats {
    static ArrayMap<String, String> params(String bookId, String bookName, String resType) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("page_type", "reading");
        map.put("page_name", bookName);
        map.put("page_key", bookId);
        map.put("cli_res_type", resType);
        return map;
    }

    static void click(String bookId, String bookName, String resType) {
        BEvent.clickEvent(params(bookId, bookName, resType), true, null);
    }

    static void show(String bookId, String bookName, String resType) {
        ArrayMap<String, String> map = params(bookId, bookName, "expose");
        map.put("block_name", resType);
        BEvent.showEvent(map, true, null);
    }

    public static void onAddBookMarkClick(String bookId, String bookName) {
        click(bookId, bookName, "add_bookmark");
    }

    public static void onAddBookshelfClick(String bookId, String bookName) {
        click(bookId, bookName, "add_bookshelf");
    }

    public static void onBookDetailClick(String bookId, String bookName) {
        click(bookId, bookName, "book_detail");
    }

    public static void onBottomMenuClick(String bookId, String bookName) {
        click(bookId, bookName, "bottom_menu");
    }

    public static void onBuyClick(String bookId, String bookName) {
        click(bookId, bookName, "buy");
    }

    public static void onCatalogClick(String bookId, String bookName) {
        click(bookId, bookName, "catalog");
    }

    public static void onExitClick(String bookId, String bookName) {
        click(bookId, bookName, "exit");
    }

    public static void onGraphKeywordClick(String bookId, String bookName) {
        click(bookId, bookName, "graph_keyword");
    }

    public static void onIdeaShowClick(String bookId, String bookName) {
        click(bookId, bookName, "idea_show");
    }

    public static void onMoreClick(String bookId, String bookName) {
        click(bookId, bookName, "more");
    }

    public static void onOpenVipClick(String bookId, String bookName) {
        click(bookId, bookName, "open_vip");
    }

    public static void onReadModeClick(String bookId, String bookName) {
        click(bookId, bookName, "read_mode");
    }

    public static void onRewardClick(String bookId, String bookName) {
        click(bookId, bookName, "reward");
    }

    public static void onTocClick(String bookId, String bookName) {
        click(bookId, bookName, "toc");
    }

    public static void onUpdateNotifyClick(String bookId, String bookName) {
        click(bookId, bookName, "update_notify");
    }

    public static void reportAutoRead(String bookId, String bookName) {
        click(bookId, bookName, "auto_read");
    }

    public static void reportBookReport(String bookId, String bookName) {
        click(bookId, bookName, "book_report");
    }

    public static void reportReaderSettingClick(String bookId, String bookName) {
        click(bookId, bookName, "reader_setting");
    }

    public static void trackCustomBackground(String bookId, String bookName) {
        click(bookId, bookName, "custom_background");
    }

    public static void trackFullMode(String bookId, String bookName) {
        click(bookId, bookName, "auto_read_full");
    }

    public static void trackScrollMode(String bookId, String bookName) {
        click(bookId, bookName, "auto_read_scroll");
    }

    public static void onMenuExpose(String bookId, String bookName) {
        show(bookId, bookName, "menu");
    }

    public static void reportFontListShow(String bookId, String bookName) {
        show(bookId, bookName, "font_list");
    }

    public static void reportListenWindowShow(String bookId, String bookName) {
        show(bookId, bookName, "listen_window");
    }

    public static void onTtsClick(String bookId, String bookName, String testConfig, String pluginVersion) {
        ArrayMap<String, String> map = params(bookId, bookName, "tts");
        map.put("test_config", testConfig);
        map.put("plugin_version", pluginVersion);
        BEvent.clickEvent(map, true, null);
    }

    public static void reportFlipModeChange(String bookId, String bookName, int mode) {
        ArrayMap<String, String> map = params(bookId, bookName, "flip_mode");
        map.put("cli_res_name", String.valueOf(mode));
        BEvent.clickEvent(map, true, null);
    }

    public static void reportTabSelected(String bookId, String bookName, int position) {
        ArrayMap<String, String> map = params(bookId, bookName, "catalog_tab");
        map.put("cli_res_pos", String.valueOf(position));
        BEvent.clickEvent(map, true, null);
    }

    public static void recordDownload(String bookId) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("page_type", "catalog");
        map.put("page_key", bookId);
        map.put("cli_res_type", "download");
        BEvent.clickEvent(map, true, null);
    }
}
