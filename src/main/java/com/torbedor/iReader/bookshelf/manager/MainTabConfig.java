/*
 * Static configuration for the main screen's bottom tabs. Three lazily built, cached lists
 * describe each tab's icons, name, type, URL and tracking tag, and they are filled during class
 * initialization through the tabCount fields. selectTab records an activity state and sends two
 * click-tracking events for a chosen index. The fragment factories build the page for a tab,
 * preferring a plugin fragment and falling back to a WebFragment or a built-in fragment.
 * createTabFragment, selectTab and getBookStoreTabs2 share one index order: 0 post flow, 1 publish
 * store, 2 literature store, 3 bookshelf, and the mine page after that.
 */
package com.torbedor.iReader.bookshelf.manager;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.repair.CollectionPageInfo;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.fragment.MineFragment;
import com.torbedor.iReader.ui.fragment.TeenagersModeFragment;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import app.core.ActivityLauncher;
import app.core.ActivityStateManager;
import app.core.AnalyticsHelper;
import app.core.GroupTaskManager;
import app.core.TabLiveManager;
import app.core.TeenagersModeManager;

/**
 * 统一管理主页面 tab 配置
 */
public class MainTabConfig {
    public final static int TAB_ZERO = 0;
    public final static int TAB_ZERO_ALT =  0;
    /**
     * The indices run SHELF 1, STORE 2, VIP 3, VOICE 4, MINE 5, and TAB_POST_FLOW is 0. Go by the
     * code, not the names: createTabFragment builds the publish store for index 1, the literature
     * store for 2 and the bookshelf for 3.
     */
    public final static int TAB_INDEX_SHELF = TAB_ZERO_ALT +1;
    public final static int TAB_INDEX_STORE =  TAB_INDEX_SHELF + 1;
    public final static int TAB_INDEX_VIP =  TAB_INDEX_STORE + 1;
    public final static int TAB_INDEX_VOICE =  TAB_INDEX_VIP + 1;
    public final static int TAB_INDEX_MINE = TAB_INDEX_VOICE + 1;
    /**
     * The starting value of currentTab and previousTab, so no tab predicate matches until
     * currentTab is set.
     */
    public static final int NO_TAB = -1;


    /**
     * LIVE_STATE and MINE_HOME_STATE are passed to ActivityStateManager.setCurrentState by
     * selectTab, which uses literal values for the other tabs.
     */
    public static final int STATE_NINE = 9;
    public static final int LIVE_STATE=8;
    public static  final int STATE_SEVEN = 7;
    public static final int STATE_SIX = 6;
    public static final int MINE_HOME_STATE=5;

    public static final int MODE_ZERO = 0;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;
    public static final int MODE_FOUR = 4;

    public static final int TAB_POST_FLOW =  0;
    public static final String TAB_DISCOVER = "discover";
    public static final String TAB_BOOKSHELF = "bookshelf";
    public static final String TAB_MINE = "mine";
    public static final String TAB_PUBLISH = "publish";
    public static final String TAB_STORY = "story";

    /**
     * Values stored in BookStoreBottomTab.type; createPluginTabFragment also compares its argument
     * against TYPE_SHELF and TYPE_STORE, and TYPE_MINE (4) is declared further down.
     */
    public static final int TYPE_SHELF = 0; // 书架
    public static final int TYPE_STORE = 1; // 书城
    public static final int TYPE_VIP = 2;
    public static final int TYPE_VOICE = 3;
    /**
     * Read by isBookshelfTab, isNovelOrPublishTab, isMineTab and isLiteTab; nothing in this class
     * assigns it.
     */
    public static int currentTab = NO_TAB; // 默认无 Tab
    public static int previousTab = NO_TAB; // 默认无 Tab

    public static void onTabChanged(BaseFragment currTabFragment, String tagType, int selectTabIndex) {

    }
    /**
     * The parameter shadows the static currentTab, so switching records state and tracking only
     * and leaves the static field unchanged.
     */
    public static void switchTab(int currentTab , BaseFragment fragment) {
        selectTab(currentTab,  fragment);
    }

    /**
     * Maps the selected index to an activity state and a tab-name string resource, then sends a
     * tab_bar click event and a click_Tab tracking event.
     */
    public static void selectTab(int seletTab, BaseFragment fragment) {
        // Stays tab_me for the mine branches, which set no name of their own; it becomes 0 when no
        // tab matches the index.
        int desc = com.vellelor.iReaderFree.R.string.tab_me;
        {
            if (seletTab == TAB_POST_FLOW) {
                ActivityStateManager.setCurrentState(10);
                desc = com.vellelor.iReaderFree.R.string.tab_post_flow;
            } else if (seletTab == TAB_INDEX_SHELF) {
                ActivityStateManager.setCurrentState(11);
                desc = com.vellelor.iReaderFree.R.string.tab_publish;
            } else if (seletTab == TAB_INDEX_STORE) {
                ActivityStateManager.setCurrentState(12);
                desc = com.vellelor.iReaderFree.R.string.tab_novel;
            } else if (seletTab == TAB_INDEX_VIP) {
                ActivityStateManager.setCurrentState(1);
                BEvent.event("cl_read");
                desc = com.vellelor.iReaderFree.R.string.tab_bookshelf;
            } else {
                // With live enabled, index 4 is the live tab and 5 the mine tab; without it, 4 is
                // the mine tab and 5 or more matches nothing. For example, selectTab(4) with live
                // off sets state 5, sends the mine show event and keeps desc as tab_me.
                if(TabLiveManager.getInstance().isLiveEnabled()){
                    if (seletTab == TAB_INDEX_VOICE) {
                        ActivityStateManager.setCurrentState(LIVE_STATE);
                        desc = com.vellelor.iReaderFree.R.string.tab_live;
                        BEvent.event("cl_selection");
                    } else if (seletTab == TAB_INDEX_MINE) {
                        ActivityStateManager.setCurrentState(MINE_HOME_STATE);
                        ArrayMap<String, String> clickEventInfo = new ArrayMap<String, String>();
                        clickEventInfo.put("page_type", "mine");
                        clickEventInfo.put("page_name", "我的首页");
                        clickEventInfo.put("cli_res_type", "show");
                        BEvent.showEvent(clickEventInfo,true,null);
                    } else {
                        // 无对应的 Tab
                        desc = 0;
                    }
                }else{
                    if (seletTab == TAB_INDEX_VOICE) {
                        ActivityStateManager.setCurrentState(MINE_HOME_STATE);
                        ArrayMap<String, String> clickEventInfo = new ArrayMap<String, String>();
                        clickEventInfo.put("page_type", "mine");
                        clickEventInfo.put("page_name", "我的首页");
                        clickEventInfo.put("cli_res_type", "show");
                        BEvent.showEvent(clickEventInfo,true,null);
                    } else {
                        // 无对应的 Tab
                        desc = 0;
                    }
                }

            }
        }

        // cli_res_id is the raw index. For example, selectTab(2) sends "2" with the text of
        // tab_novel, and an index that matched no tab sends an empty name.
        Map<String, String> clickEventInfo = new ArrayMap<String, String>();
        clickEventInfo.put("page_type", "tab_bar");
        clickEventInfo.put("cli_res_type", "fn_tab");
        clickEventInfo.put("cli_res_id", String.valueOf(seletTab));
        clickEventInfo.put("cli_res_name", desc != 0 ? IreaderApplication.getInstance().getResources().getString(desc) : "");
        clickEventInfo.put("act_type", "switch");
        BEvent.clickEvent(clickEventInfo,true,null);

        // Any exception while building or sending this second event is logged and dropped, so
        // selectTab itself does not throw from here.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pointId", "456");
            jsonObject.put("tab", IreaderApplication.getInstance().getResources().getString(desc));
            // A null fragment leaves an empty CollectionPageInfo, so the page fields are sent from
            // its defaults.
            CollectionPageInfo pageInfo = new CollectionPageInfo();
            if(fragment!=null){
                pageInfo=fragment.getPageInfo();
            }
            jsonObject.put("page", pageInfo.page);
            jsonObject.put("from_page", pageInfo.fromPage);
            jsonObject.put("from_page_key", pageInfo.fromPageKey);
            jsonObject.put("from_page_type", pageInfo.fromPageType);
            jsonObject.put("page_key", pageInfo.pageKey);
            jsonObject.put("page_type", pageInfo.pageType);
            jsonObject.put("position", "");
            jsonObject.put("block", "");
            LOG.D("hy123", jsonObject.toString());
            AnalyticsHelper.track2("click_Tab",jsonObject);
        } catch (Exception e) {
            LOG.e(e);
        }

    }

    /**
     * In teenagers mode the shelf is at index 0, as in createPluginTabFragment; otherwise it is
     * index 3, which createTabFragment builds as BookShelfFragment.
     */
    public static boolean isBookshelfTab() {
        boolean isTeenagersMode= TeenagersModeManager.getInstance().isTeenagersMode();
        if(isTeenagersMode){
            return currentTab == 0;
        }else{
            return currentTab == 3;
        }

    }

    public static boolean isNovelOrPublishTab() {
        // Indices 1 and 2 are the publish and literature store pages in createTabFragment.
        return currentTab == 1 || currentTab == 2;
    }

    /**
     * Built once and cached in bookStoreTabs2 until clearBookStoreTabs2 drops it. The list order
     * matches createTabFragment's indices 0 to 4, and the first two tabs use types 8 and 9 rather
     * than the TYPE constants.
     */
    public static List<BookStoreBottomTab> getBookStoreTabs2() {
        if (bookStoreTabs2!=null){
            return  bookStoreTabs2;
        }
        bookStoreTabs2 = new ArrayList<>();

        BookStoreBottomTab tab1 = new BookStoreBottomTab();
        tab1.tabIconNormal = com.vellelor.iReaderFree.R.drawable.main_tab_icon_post_n_new;
        tab1.tabIconSelected = com.vellelor.iReaderFree.R.drawable.main_tab_icon_post_p_new;
        tab1.tabName = com.vellelor.iReaderFree.R.string.tab_post_find;
        tab1.tabUrl = URL.URL_ONLINE_HOMEPAGE;
        tab1.type = 8;
        tab1.desc = "post_flow_button";
        bookStoreTabs2.add(tab1);



        BookStoreBottomTab tab2 = new BookStoreBottomTab();
        tab2.tabIconNormal = com.vellelor.iReaderFree.R.drawable.main_tab_icon_publish_n_new;
        tab2.tabIconSelected = com.vellelor.iReaderFree.R.drawable.main_tab_icon_publish_p_new;
        tab2.tabName = com.vellelor.iReaderFree.R.string.tab_publish;
        tab2.tabUrl = URL.URL_ONLINE_HOMEPAGE;
        tab2.type = 9;
        tab2.desc = "bookstore_button";
        bookStoreTabs2.add(tab2);

        BookStoreBottomTab tab3= new BookStoreBottomTab();
        tab3.tabIconNormal = com.vellelor.iReaderFree.R.drawable.main_tab_icon_shelf_n_new;
        tab3.tabIconSelected = com.vellelor.iReaderFree.R.drawable.main_tab_icon_shelf_p_new;
        tab3.tabName = com.vellelor.iReaderFree.R.string.tab_novel;
        tab3.tabUrl = URL.URL_ONLINE_HOMEPAGE;
        tab3.type = TYPE_STORE;
        tab3.desc = "bookstore_button";
        bookStoreTabs2.add(tab3);


        BookStoreBottomTab tab4 = new BookStoreBottomTab();
        tab4.tabIconNormal = com.vellelor.iReaderFree.R.drawable.main_tab_icon_store_n_new;
        tab4.tabIconSelected = com.vellelor.iReaderFree.R.drawable.main_tab_icon_store_p_new;
        tab4.tabName = com.vellelor.iReaderFree.R.string.tab_bookshelf;
        tab4.tabUrl = URL.URL_ONLINE_HOMEPAGE;
        tab4.type = TYPE_SHELF;
        tab4.desc = "bookshelf_button";
        bookStoreTabs2.add(tab4);


        // The mine tab has no tabUrl, so it stays null.
        BookStoreBottomTab tab5 = new BookStoreBottomTab();
        tab5.tabIconNormal = com.vellelor.iReaderFree.R.drawable.main_tab_icon_mine_n_new;
        tab5.tabIconSelected = com.vellelor.iReaderFree.R.drawable.main_tab_icon_mine_p_new;
        tab5.tabName = com.vellelor.iReaderFree.R.string.tab_me;
        tab5.type = TYPE_MINE;
        tab5.desc = "mine_button";
        bookStoreTabs2.add(tab5);

        return bookStoreTabs2;
    }


    /**
     * These run during class initialization and fill the three caches. The later list declarations
     * have no initializer, so the lists built here are kept; adding "= null" to them would discard
     * the lists. The counts come out as 5, 5 and 3 and are not recomputed after a clear.
     */
    public static int tabCount = getBookStoreTabs().size();
    public static int tabCount2 = getBookStoreTabs2().size();
    public static int tabCount3 = getBookStoreTabs3().size();
    public static List<BookStoreBottomTab> bookStoreTabs;
    public static List<BookStoreBottomTab> bookStoreTabs2;
    public static List<BookStoreBottomTab> bookStoreTabs3;

    /**
     * Five tabs whose types run 0 to 4 in list order, so a tab's position equals its type here.
     * Only the shelf and store tabs carry a tabUrl.
     */
    public static List<BookStoreBottomTab> getBookStoreTabs() {
        if (null != bookStoreTabs){
            return bookStoreTabs;
        }
        bookStoreTabs = new ArrayList<>();

        BookStoreBottomTab tab1 = new BookStoreBottomTab();
        tab1.tabIconNormal = com.vellelor.iReaderFree.R.drawable.main_tab_icon_shelf_n_new;
        tab1.tabIconSelected = com.vellelor.iReaderFree.R.drawable.main_tab_icon_shelf_p_new;
        tab1.tabName = com.vellelor.iReaderFree.R.string.tab_bookshelf;
        tab1.tabUrl = URL.URL_ONLINE_HOMEPAGE;
        tab1.type = TYPE_SHELF;
        tab1.desc = "bookshelf_button";
        bookStoreTabs.add(tab1);

        BookStoreBottomTab tab2 = new BookStoreBottomTab();
        tab2.tabIconNormal = com.vellelor.iReaderFree.R.drawable.main_tab_icon_store_n_new;
        tab2.tabIconSelected = com.vellelor.iReaderFree.R.drawable.main_tab_icon_store_p_new;
        tab2.tabName = com.vellelor.iReaderFree.R.string.tab_bookstore;
        tab2.tabUrl = URL.URL_ONLINE_HOMEPAGE;
        tab2.type = TYPE_STORE;
        tab2.desc = "bookstore_button";
        bookStoreTabs.add(tab2);



        BookStoreBottomTab tab3 = new BookStoreBottomTab();
        tab3.tabIconNormal = com.vellelor.iReaderFree.R.drawable.main_tab_icon_vip_n_new;
        tab3.tabIconSelected = com.vellelor.iReaderFree.R.drawable.main_tab_icon_vip_p_new;
        tab3.tabName = com.vellelor.iReaderFree.R.string.tab_vip;
        tab3.type = TYPE_VIP;
        tab3.desc = "vip_button";
        bookStoreTabs.add(tab3);

        BookStoreBottomTab tab4 = new BookStoreBottomTab();
        tab4.tabIconNormal = com.vellelor.iReaderFree.R.drawable.main_tab_icon_voice_n_new;
        tab4.tabIconSelected = com.vellelor.iReaderFree.R.drawable.main_tab_icon_voice_p_new;
        tab4.tabName = com.vellelor.iReaderFree.R.string.tab_listenbook;
        tab4.type = TYPE_VOICE;
        tab4.desc = "listenbook_button";
        bookStoreTabs.add(tab4);

        BookStoreBottomTab tab5 = new BookStoreBottomTab();
        tab5.tabIconNormal = com.vellelor.iReaderFree.R.drawable.main_tab_icon_mine_n_new;
        tab5.tabIconSelected = com.vellelor.iReaderFree.R.drawable.main_tab_icon_mine_p_new;
        tab5.tabName = com.vellelor.iReaderFree.R.string.tab_me;
        tab5.type = TYPE_MINE;
        tab5.desc = "mine_button";
        bookStoreTabs.add(tab5);







        return bookStoreTabs;
    }

    /**
     * Three tabs with types 0, 1 and 4, so the mine tab sits at position 2 while its type is 4.
     */
    public static List<BookStoreBottomTab> getBookStoreTabs3() {
        if (bookStoreTabs3!=null){
            return  bookStoreTabs3;
        }
        bookStoreTabs3 = new ArrayList<>();

        BookStoreBottomTab tab1 = new BookStoreBottomTab();
        tab1.tabIconNormal = com.vellelor.iReaderFree.R.drawable.main_tab_icon_shelf_n_new;
        tab1.tabIconSelected = com.vellelor.iReaderFree.R.drawable.main_tab_icon_shelf_p_new;
        tab1.tabName = com.vellelor.iReaderFree.R.string.tab_bookshelf;
        tab1.tabUrl = URL.URL_ONLINE_HOMEPAGE;
        tab1.type = TYPE_SHELF;
        tab1.desc = "bookshelf_button";
        bookStoreTabs3.add(tab1);

        BookStoreBottomTab tab2 = new BookStoreBottomTab();
        tab2.tabIconNormal = com.vellelor.iReaderFree.R.drawable.main_tab_icon_store_n_new;
        tab2.tabIconSelected = com.vellelor.iReaderFree.R.drawable.main_tab_icon_store_p_new;
        tab2.tabName = com.vellelor.iReaderFree.R.string.tab_bookstore;
        tab2.tabUrl = URL.URL_ONLINE_HOMEPAGE;
        tab2.type = TYPE_STORE;
        tab2.desc = "bookstore_button";
        bookStoreTabs3.add(tab2);


        BookStoreBottomTab tab5 = new BookStoreBottomTab();
        tab5.tabIconNormal = com.vellelor.iReaderFree.R.drawable.main_tab_icon_mine_n_new;
        tab5.tabIconSelected = com.vellelor.iReaderFree.R.drawable.main_tab_icon_mine_p_new;
        tab5.tabName = com.vellelor.iReaderFree.R.string.tab_me;
        tab5.type = TYPE_MINE;
        tab5.desc = "mine_button";
        bookStoreTabs3.add(tab5);
        return bookStoreTabs3;
    }

    /**
     * 获取福利的Bundle
     */
    public static Bundle getWelfareBundle() {
        // Arguments for the welfare web page: title and title bar hidden, background shown, data
        // loading not deferred until the page is visible, and the url from getWelfareUrl.
        Bundle bundle = new Bundle();
            bundle.putBoolean("isShowTitle", false);
        bundle.putBoolean("isShow", true);
        bundle.putBoolean("isShowTitlebar", false);
        bundle.putBoolean("isShowBackground", true);
        bundle.putBoolean("isHomePage", true);
        bundle.putString("channelName", APP.getResources().getString(com.vellelor.iReaderFree.R.string.tab_welfare));

        bundle.putBoolean("isWelfareTab", true);
        bundle.putBoolean("needHandleImmersive", false);
        bundle.putBoolean("loadDataOnVisible", false);
        bundle.putBoolean("needHandleNviAgainMsg", true);
        bundle.putInt("handleNviAgainInterval", 1000);

        bundle.putString("url", getWelfareUrl());

        return bundle;

    }

    /**
     * @return 福利页面的URL
     */
    public static String getWelfareUrl() {
        // The common parameters are appended first, so GroupTaskManager.processUrl receives the
        // complete URL.
        return GroupTaskManager.processUrl(URL.appendURLParam(URL.URL_FREE_MODE_SIGN_JUMP_DEFAULT));

    }

    public static boolean isMineTab() {
        // currentTab is passed where a type is expected, so this is true for currentTab 3 in lite
        // mode and 4 otherwise.
        return isTabLiteVisible(currentTab);
    }



    /**
     * 判断 type 是否为当前模式下的“我的”Tab
     */
    public static boolean isTabLiteVisible(int type) {

        // In lite mode the match is TYPE_VOICE (3); otherwise it is TYPE_MINE (4).
        if (FreeControl.getInstance().isCurrentLiteMode()) {
            return type == TYPE_VOICE;
        } else {
            return type == TYPE_MINE;
        }
    }

    public static boolean isLiteTab() {
        // TYPE_LIVE equals TYPE_MINE (4), so this is true whenever currentTab is 4.
        return currentTab == TYPE_LIVE;
    }

    public static final int LITE_TAB_MAX = 4;
    public static final int LITE_VOICE_INDEX =  3;
    public static final int LITE_MINE_INDEX =  4;
    public static final int LITE_TAB_INDEX =  2;
    public static final int LITE_TYPE_MINE = 3;
    /**
     * TYPE_MINE and TYPE_LIVE share the value 4. As compile-time constants they can be used by the
     * tab builders above their declaration.
     */
    public static final int TYPE_MINE = 4;
    public static final int TYPE_LIVE = 4;
    public static final int TEENAGERS_SHELF_INDEX = 0;
    public static final int TEENAGERS_MODE_INDEX = 2;
    public static final int TAB_INDEX_LAST = 4;
    /**
     * tabIconNormal, tabIconSelected and tabName hold resource ids (R.drawable, R.string), and
     * Serializable lets a tab travel in a Bundle.
     */
    public static class BookStoreBottomTab implements Serializable {
        public int tabIconNormal;
        public int tabIconSelected;
        public int tabName;
        public int type; // 0 为书架，1为书城页面，
        public String tabUrl;
        public String desc;

        /**
         * @return true 表示当前Tab是直播
         */
        public boolean isTabLive() {
            // For example, outside lite mode a tab of type 4 is live only while TabLiveManager
            // reports live enabled.
            return isTabLiteVisible(type) && TabLiveManager.getInstance().isLiveEnabled();
        }
    }


    /**
     * Builds the shelf for TYPE_SHELF, the default store for TYPE_STORE and the teenagers page for
     * any other value. It then tries the plugin page registered for that fragment's class with the
     * same arguments and returns whichever fragment exists, preferring the plugin one.
     */
    public static BaseFragment createPluginTabFragment(int autoSelectTabIndex) {
        BaseFragment pluginFragment = null;
        BaseFragment coreFragment = null;
        if (autoSelectTabIndex == MainTabConfig.TYPE_SHELF) {
            coreFragment = new BookShelfFragment();
            final Bundle args = new Bundle();
            //埋点字段
            args.putString("page_type","bookshelf");
            args.putString("page","书架");
            coreFragment.setArguments(args);
        } else if (autoSelectTabIndex == MainTabConfig.TYPE_STORE) {
            // The plugin fragment name is the plugin path plus "/BookStoreFragment"; the same
            // string is also passed as the url argument of the bundle.
            final String pluginStr = ActivityLauncher.getPluginPath("pluginwebdiff_bookstore") + "/BookStoreFragment";
            final Bundle args = buildBookStoreBundleDefault(pluginStr, APP.getResources().getString(com.vellelor.iReaderFree.R.string.tab_bookstore), true, true);
            args.putString("page_type","freq");
            BaseFragment preFragment = ActivityLauncher.createFragment(pluginStr, args);
            // Falls back to a WebFragment with the same arguments and the store's own page when the
            // plugin store fragment cannot be created.
            coreFragment = preFragment != null ? preFragment : createWebTabFragment(args, "");
        }else {
            coreFragment = new TeenagersModeFragment();
            Bundle args = new Bundle();
            //埋点字段
            args.putString("page_type","youth");
            args.putString("page","青少年模式");
            coreFragment.setArguments(args);
        }

        // The lookup uses the class of whatever core fragment was chosen, which is the WebFragment
        // when the store plugin failed.
        final String pluginPageStr = ActivityLauncher.getPluginPage(coreFragment.getClass().getName());
        pluginFragment = ActivityLauncher.createFragment(pluginPageStr,coreFragment.getArguments());
        return pluginFragment != null ? pluginFragment : coreFragment;
    }


    /**
     * Arguments for a store page. The url gets the common parameters and then a pca=channel-visit
     * parameter.
     */
    public static Bundle buildBookStoreBundle(String url, String name, String type, boolean isFragmentMode, boolean isShowTitlebar) {
        Bundle arguments = new Bundle();
        arguments.putBoolean("isShowTitle", true);
        arguments.putBoolean("isShow", true);
        arguments.putBoolean("isShowTitlebar", true);
        arguments.putBoolean("isShowBackground", true);
        arguments.putBoolean("isHomePage", true);
        // isBookLibrary takes the isShowTitlebar parameter, while the "isShowTitlebar" key itself
        // is always true; isMultiTab takes isFragmentMode.
        arguments.putBoolean("isBookLibrary", isShowTitlebar);
        arguments.putBoolean("isMultiTab", isFragmentMode);

        arguments.putString("channelName", name);
        arguments.putString("bookStoreType", type);
        arguments.putBoolean("loadDataOnVisible", true);

        String newUrl = URL.appendURLParam(url);

        // The separator depends on whether a query string already exists: "a?x=1" becomes
        // "a?x=1&pca=channel-visit", and "a" becomes "a?pca=channel-visit".
        arguments.putString("url", newUrl + (newUrl.contains("?") ? "&pca=" + "channel-visit" : "?pca=channel-visit"));
        return arguments;
    }

    /**
     * Without the store plugin a tab shows its page from the server: the home page of its store type
     * ("" for the default store). WebFragment's web view adds the common parameters.
     */
    private static BaseFragment createWebTabFragment(Bundle args, String type) {
        // The copy keeps every other key and replaces only url, so the caller's args keep their
        // own url.
        Bundle webArgs = new Bundle(args);
        webArgs.putString("url", type.length() == 0 ? URL.URL_ONLINE_HOMEPAGE : URL.URL_ONLINE_HOMEPAGE + "?type=" + type);
        return WebFragment.newInstance(webArgs);
    }

    /**
     * An empty type selects the default store, matching createWebTabFragment's "" case.
     */
    public static Bundle buildBookStoreBundleDefault(String url, String name, boolean isFragmentMode, boolean isShowTitlebar) {
        return buildBookStoreBundle(url,name,"",isFragmentMode,isShowTitlebar);
    }

    /**
     * Builds the page for a tab index in the order of getBookStoreTabs2. The plugin pages fall
     * back to a WebFragment, the shelf is built directly, and the mine page is replaced by its
     * plugin page when one can be created.
     */
    public static BaseFragment createTabFragment(int seletTab) {
        BaseFragment coreFragment = null;
        if (seletTab == TAB_POST_FLOW) {
            // The post flow comes from the bookstore5 plugin; its args carry no url until the web
            // fallback adds the default home page.
            final String pluginStr = ActivityLauncher.getPluginPath("pluginwebdiff_bookstore5") + "/PostFlowFragment";
            final Bundle args = new Bundle();
            //埋点字段
            args.putString("page_type","home");
            args.putString("page","首页");
            BaseFragment preFragment = ActivityLauncher.createFragment(pluginStr, args);
            coreFragment = preFragment != null ? preFragment : createWebTabFragment(args, "");
        } else if (seletTab == TAB_INDEX_SHELF) {
            final String pluginStr = ActivityLauncher.getPluginPath("pluginwebdiff_bookstore") + "/BookStoreFragment";
            final Bundle args = buildBookStoreBundle(pluginStr, APP.getResources().getString(
                    com.vellelor.iReaderFree.R.string.tab_publish), "publish", true, true);
            //埋点字段
            args.putString("page_type","freq");
            BaseFragment preFragment = ActivityLauncher.createFragment(pluginStr, args);
            coreFragment = preFragment != null ? preFragment : createWebTabFragment(args, "publish");
        } else if (seletTab == TAB_INDEX_STORE) {
            final String pluginStr = ActivityLauncher.getPluginPath("pluginwebdiff_bookstore") + "/BookStoreFragment";
            final Bundle args = buildBookStoreBundle(pluginStr, APP.getResources().getString(
                    com.vellelor.iReaderFree.R.string.tab_novel), "literature", true, true);
            //埋点字段
            args.putString("page_type","freq");
            BaseFragment preFragment = ActivityLauncher.createFragment(pluginStr, args);
            coreFragment = preFragment != null ? preFragment : createWebTabFragment(args, "literature");

        } else if (seletTab == TAB_INDEX_VIP) {
            // Index 3 builds the shelf directly, without the plugin-page lookup that
            // createPluginTabFragment applies.
            coreFragment = new BookShelfFragment();
            final Bundle args = new Bundle();
            //埋点字段
            args.putString("page_type","bookshelf");
            args.putString("page","书架");
            coreFragment.setArguments(args);
        } else { // 个人中心

            coreFragment = new MineFragment();
            Bundle args = new Bundle();
            //埋点字段
            args.putString("page_type","mine");
            args.putString("page","我的");
            coreFragment.setArguments(args);
            // Any index above 3, or a negative one, reaches this branch and gets the mine page.
            BaseFragment pluginFragment = ActivityLauncher.createFragment(
                    ActivityLauncher.getPluginPage(MineFragment.class.getName()), coreFragment.getArguments());
            if (pluginFragment != null) {
                coreFragment = pluginFragment;
            }
        }
        return coreFragment;
    }


    public static void clearBookStoreTabs2() {
        // Only drops the reference, so a list handed out earlier keeps its tabs, and the next
        // getBookStoreTabs2 builds a new list.
        if (bookStoreTabs2!=null){
            bookStoreTabs2=null;
        }
    }

    public static void clearBookStoreTabs3() {
        if (bookStoreTabs3 != null) {
            // Emptying the list first means callers still holding it see no tabs, unlike
            // clearBookStoreTabs2; the next getBookStoreTabs3 rebuilds it.
            bookStoreTabs3.clear();
            bookStoreTabs3 = null;

        }
    }

    /** Tabs of the main screen: discover, publishing, fiction, bookshelf and me. */
    public static final int TAB_COUNT = 5;

    /** The shelf's own features (taps on books, tracking) act only while its tab is showing. */
    public static boolean isEnabled() {
        // This is true for currentTab 3 normally and for 0 in teenagers mode.
        return isBookshelfTab();
    }

    /** The bottom tabs are hidden in teenagers mode, where the shelf is the only tab. */
    public static boolean isTabHidden() {
        return TeenagersModeManager.getInstance().isTeenagersMode();
    }
}
