/*
 * Shows the signed-in user's book lists in two swipeable tabs, lists they created (page 0) and
 * lists they collected (page 1), each a paged ListView with pull-to-refresh, an empty view, a
 * no-network view and a load-more footer. Each tab fetches pages through requestList, whose answer
 * arrives in ListRequestListener and is parsed by parseBookListResponse; the UI changes are then
 * posted to the handler. Per-tab start, total, loading and hasMore fields carry the paging state
 * between these calls. Long-pressing a row asks for confirmation, deletes through deleteBookList
 * and updates both the adapter copy and the activity's list. Results from the detail screen and
 * static flags checked in onResume keep the lists in step with changes made elsewhere.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.batch.ui.view.BookCoverView;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.online.ui.booklist.detail.ActivityDetailEdit;
import com.torbedor.iReader.online.ui.booklist.detail.BookListDetailFragment;
import com.torbedor.iReader.online.ui.booklist.edit.BookListEditFragment;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.ThemeUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.iReader.ui.view.DrawableCover;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.view.widget.slidingBar.SlidingTabStrip;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.AccountLogin;
import app.core.BookListInfo;
import app.core.BookListNavigator;
import app.core.CommonParams;
import app.core.ExposureTracker;
import app.core.HttpEvent;
import app.core.HttpPoster;
import app.core.HttpsEventListener;
import app.core.HttpsRequest;
import app.core.ImageLoaderUtil;
import app.core.StringUtil;

/**
 * Listens to the tab strip, the pager and both refresh layouts itself, so one onRefresh serves
 * both tabs and picks the tab from the pager position.
 */
public class ActivityMyBookList extends ActivityBase implements SlidingTabStrip.OnTabClickListener, ViewPager.OnPageChangeListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Also used as a 1-based tab index: getTabName(currentListType - 1) maps TYPE_CREATE to tab 0
     * and TYPE_COLLECT to tab 1.
     */
    public static final int TYPE_CREATE = 1;
    public static final int TYPE_COLLECT = 2;
    /**
     * Static, so other screens can set it; onResume clears it and reloads both lists when it is
     * true.
     */
    public static boolean hasPendingChanges = false;
    public SlidingTabStrip tabStrip;
    public ZYViewPager viewPager;
    public View headerView;
    public ListPagerAdapter pagerAdapter;
    public ArrayList<BookListInfo> collectList = new ArrayList<>();
    public ArrayList<BookListInfo> createList = new ArrayList<>();
    public BookListAdapter collectAdapter;
    public BookListAdapter createAdapter;
    public View collectEmptyView;
    public View createEmptyView;
    public View collectNoNetView;
    public View createNoNetView;
    public ListView collectListView;
    public ListView createListView;
    public View collectFooterView;
    public TextView collectFooterText;
    public View collectFooterProgress;
    public SwipeRefreshLayout collectRefreshLayout;
    public SwipeRefreshLayout createRefreshLayout;
    public PlayTrendsView playTrendsView;
    /**
     * 1-based offset of the next collected page to request; each parsed page advances it by
     * collectPageSize and each successful delete moves it back by one.
     */
    public int collectStart = 1;
    public int collectPageSize = 10;
    public int collectTotal = 0;
    /**
     * Set when another page may be fetched; loadMore consumes it (clears it and requests), so one
     * scroll to the bottom issues at most one request.
     */
    public boolean collectLoading = false;
    public int createStart = 1;
    public int createPageSize = 10;
    public int createTotal = 0;
    public boolean createLoading = false;
    /**
     * Forces onResume to reload both tabs from their first page; set before opening the create
     * screen from the toolbar menu.
     */
    public boolean needReload = false;
    public boolean dataChanged = false;
    /**
     * Row last opened from either tab; onActivityResult with code 4353 applies the detail screen's
     * counts to this index of the current tab's list.
     */
    public int clickedPosition;
    public View createFooterView;
    public TextView createFooterText;
    public View createFooterProgress;
    /**
     * Cleared by requestList while a create request is outstanding and set again by
     * parseBookListResponse, so a second request cannot start before the first answers.
     */
    public boolean createHasMore = true;
    public boolean collectHasMore = true;
    /**
     * Value reported with the "enterMybklist" event when the collect tab is selected;
     * onTabSelected resets it to 2 after every selection.
     */
    public int enterSource = 2;
    public int currentListType = 1;
    /**
     * True from the start of a drag until the pager is idle again, so onPageSelected can report a
     * swipe as "slide" and a tab tap as "click".
     */
    public boolean isPageSliding = false;

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish() so the closing animation replaces the default one.
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_booklist);
        // initViews builds both tabs, and building each tab already sends that tab's first list
        // request.
        initViews();
        reportShowEvent();
    }

    public void reportShowEvent() {
        // Analytics failures are swallowed so they cannot stop the screen from opening.
        try {
            EventMapData eventMapData = new EventMapData();
            eventMapData.page_type = "booklist";
            eventMapData.page_name = "我的书单";
            eventMapData.cli_res_type = "show";
            Util.showEvent(eventMapData, false);
        } catch (Exception e) {
            //ignore
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On result 1 the create screen made a new list: the pager jumps to the created tab and
        // onRefresh, seeing item 0, reloads that tab from its first page.
        if (requestCode == 1000) {
            if (resultCode == 1) {
                viewPager.setCurrentItem(0);
                onRefresh();
            }
        } else if (requestCode == 4353) {
            if (data != null) {
                // -1 is the "not supplied" marker for both counts, so an absent extra leaves the
                // stored count untouched.
                int favLike = data.getIntExtra("collect", -1);
                int doLike = data.getIntExtra("doLike", -1);
                boolean isDeleted = data.getBooleanExtra("LIST_DELETED", false);
                // Only the list of the tab shown now is updated, using clickedPosition; the size
                // check skips the update when the list has shrunk below that index since the
                // click.
                if (currentListType == TYPE_COLLECT) {
                    if (collectList != null && collectList.size() > clickedPosition) {
                        BookListInfo info = collectList.get(clickedPosition);
                        if (info != null && collectAdapter != null) {
                            if (favLike != -1 && info.favNum != favLike) {
                                info.favNum = favLike;
                                dataChanged = true;
                            }
                            if (doLike != -1) {
                                info.likeNum = doLike;
                            }
                            // setList copies the list into the adapter and redraws it, so the
                            // edited counts show at once.
                            collectAdapter.setList(collectList);
                        }
                    }
                }
                if (currentListType == TYPE_CREATE) {
                    if (createList != null && createList.size() > clickedPosition) {
                        BookListInfo info = createList.get(clickedPosition);
                        if (info != null && createAdapter != null) {
                            if (favLike != -1 && info.favNum != favLike) {
                                info.favNum = favLike;
                                dataChanged = true;
                            }
                            if (doLike != -1) {
                                info.likeNum = doLike;
                            }
                            // A deletion reported by the detail screen is only applied in the
                            // created tab; removing the object drops it from the list before the
                            // adapter gets its new copy.
                            if (isDeleted) {
                                createList.remove(info);
                            }
                            createAdapter.setList(createList);
                        }
                    }
                }
            }
        }
    }

    /**
     * Pages are added create first, then collect, matching the pager positions used by onRefresh,
     * onTabSelected and getTabName.
     */
    private void initViews() {
        tabStrip = (SlidingTabStrip) findViewById(R.id.my_booklist_strip);
        viewPager = (ZYViewPager) findViewById(R.id.my_booklist_view_pager);
        headerView = findViewById(R.id.ll_header);
        List<View> pagerList = new ArrayList<>();
        pagerList.add(getCreateListView());
        pagerList.add(getCollectView());
        pagerAdapter = new ListPagerAdapter(pagerList);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(this);
        tabStrip.setOnTabClickListener(this);
        headerView.setBackgroundDrawable(ThemeUtil.getTitleBarBackground());
    }

    /**
     * Builds the paged list URL for one tab from its start and size, adds the common parameters
     * signed by AccountLogin, and sends it; the answer goes to ListRequestListener for that tab.
     */
    private void requestList(int type) {
        HttpEvent httpPost = new HttpPoster(new ListRequestListener(this, type));
        StringBuilder sb = new StringBuilder();
        ArrayMap<String, String> params = new ArrayMap<>();
        if (type == TYPE_COLLECT) {
            // hasMore here works as a free-to-request flag: when false a request for this tab is
            // still outstanding and the call returns without sending anything.
            if (!collectHasMore) {
                return;
            }
            sb.append(PluginRely.URL_BASE_PHP).append("/zyus/booklist/myList?listType=2");
            params.put("start", String.valueOf(collectStart));
            params.put("size", String.valueOf(collectPageSize));
            // Cleared before sending; parseBookListResponse sets it back whether the answer parses
            // or fails.
            collectHasMore = false;
        } else if (type == TYPE_CREATE) {
            if (!createHasMore) {
                return;
            }
            sb.append(PluginRely.URL_BASE_PHP).append("/zyus/booklist/myList?listType=1");
            params.put("start", String.valueOf(createStart));
            params.put("size", String.valueOf(createPageSize));
            createHasMore = false;
        } else {
            sb.append("");
        }
        // Page parameters are appended first, then the signed common parameters, so the signature
        // is computed over the common set only.
        String url = StringUtil.appendParams(sb.toString(), params);
        Map<String, String> commonParams = CommonParams.getCommonParams();
        AccountLogin.signWithHash(commonParams);
        String bookListList = StringUtil.appendParams(url, commonParams);
        if (!TextUtils.isEmpty(bookListList)) {
            httpPost.execute(URL.appendURLParamNoSign(bookListList));
        }
    }

    /**
     * Deletes a created list or cancels a collected one on the server and reports the outcome
     * through callback, which the long-press handler uses to update the lists.
     */
    private void deleteBookList(int type, String bookListId, final BookListCallback callback) {
        // Without a network (-1) the user only gets a toast; no dialog is shown and the callback
        // is never called.
        if (Device.getNetType() == -1) {
            APP.showToast(R.string.tip_net_error);
            return;
        }
        HttpsRequest request = new HttpPoster(new HttpsEventListener() {
            @Override
            public void onHttpEvent(int what, Object msg) {
                // Event 0 is a failed request and event 5 carries the response body; other event
                // codes are ignored, leaving the progress dialog open.
                switch (what) {
                    case 0:
                        APP.hideProgressDialog();
                        callback.onFailure();
                        break;
                    case 5:
                        APP.hideProgressDialog();
                        // A null body hides the dialog but calls neither callback method, so the
                        // row stays in the list and no toast appears.
                        if (msg == null) return;
                        String msgString = (String) msg;
                        try {
                            JSONObject object = new JSONObject(msgString);
                            String code = object.optString("msg");
                            // Success depends only on the "msg" field being "OK" in any letter
                            // case; any other value or an unparsable body counts as failure.
                            if (!TextUtils.isEmpty(code) && code.equalsIgnoreCase("OK")) {
                                callback.onSuccess();
                            } else {
                                callback.onFailure();
                            }
                        } catch (Exception e) {
                            callback.onFailure();
                        }
                        break;

                }
            }
        });
        // The cancel listener does nothing, so cancelling the dialog does not stop the request
        // already sent.
        APP.showProgressDialog(APP.getString(type == TYPE_CREATE ? R.string.booklist_delete_ing : R.string.booklist_collect_cancel_ing), new APP.ProgressCancelListener() {
            @Override
            public void onCancel(Object object) {
            }
        }, null);
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("user_name", Account.getInstance().getUserName());
        params.put("booklist_id", bookListId);
        StringBuilder sb = new StringBuilder();
        // An unknown type leaves the URL empty, and the check below then sends nothing.
        if (type == TYPE_COLLECT) {
            sb.append(URL.URL_BOOKLIST_DELETE_COLLECT);
        } else if (type == TYPE_CREATE) {
            sb.append(URL.URL_BOOKLIST_DELETE_MY);
        } else {
            sb.append("");
        }
        if (!TextUtils.isEmpty(sb.toString())) {
            // Only user_name and booklist_id are signed here, unlike requestList, which signs the
            // common parameters.
            AccountLogin.signWithHash(params);
            request.get(URL.appendURLParamNoSign(sb.toString()), params);
        }
    }

    /**
     * A created list with collectors (isHot) gets the force-delete button set and a warning text;
     * collected lists get the cancel-collection text.
     */
    private void showDeleteConfirm(final int type, final String bookListId, final String bookListName, boolean isHot, final int position, final BookListCallback callback) {
        int btnRes = R.array.alert_btn_delete;
        String content;
        if (type == TYPE_CREATE) {
            if (isHot) {
                btnRes = R.array.book_list_alert_btn_delete_force;
                content = APP.getString(R.string.booklist_channel_delete_toast_fav);
            } else {
                content = APP.getString(R.string.booklist_channel_delete_toast);
            }
        } else {
            content = APP.getString(R.string.booklist_channel_collect_cancel_toast);
        }
        APP.showDialog(content, btnRes, new IDefaultFooterListener() {
            @Override
            public void onEvent(int what, Object msg) {
                int confirmed = 1;
                // Event 1 closes the dialog without deleting and without logging the choice.
                if (what == 1) {
                    return;
                }
                // 11 confirms the deletion
                if (what != 11) {
                    confirmed = 0;
                }
                // Every other button is logged, with 1 for the confirming event 11 and 0 for the
                // rest; only a confirmation sends the delete.
                BEvent.event("ps_clouds_bk_select", confirmed);
                if (confirmed != 0) {
                    deleteBookList(type, bookListId, callback);
                    reportClickEvent("delete", bookListId, bookListName, position, "");
                }
            }
        }, null);
    }

    private void reportClickEvent(String clickResType, String resId, String resName, int position, String clickType) {
        EventMapData eventMapData = new EventMapData();
        eventMapData.page_type = "booklist";
        eventMapData.page_name = "我的书单";
        eventMapData.cli_res_type = clickResType;
        eventMapData.cli_res_id = resId;
        eventMapData.cli_res_name = resName;
        eventMapData.cli_res_pos = String.valueOf(position);
        eventMapData.block_type = "tab";
        // currentListType is 1 or 2, so subtracting one gives the tab index: TYPE_COLLECT (2)
        // becomes tab 1.
        eventMapData.block_name = getTabName(currentListType - 1);
        SimpleArrayMap<String, String> ext = new ArrayMap<>();
        ext.put("type", clickType);
        eventMapData.ext = ext;
        Util.clickEvent(eventMapData);
    }

    /**
     * Builds the collected-lists page; it is the second pager page and sends its first request
     * while being built.
     */
    private View getCollectView() {
        View collectView = View.inflate(this, R.layout.my_booklist_item, null);
        collectNoNetView = collectView.findViewById(R.id.booklist_channel_no_net);
        // Tapping the no-network view retries the first request only when a network is present;
        // otherwise it just shows a toast.
        collectNoNetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Device.getNetType() == -1) {
                    APP.showToast(R.string.booklist_nonet_toast);
                } else {
                    requestList(TYPE_COLLECT);
                }
            }
        });
        ImageView iconIv = (ImageView) collectView.findViewById(R.id.my_booklist_item_no_iv);
        TextView contentTv = (TextView) collectView.findViewById(R.id.my_booklist_item_no_tv);
        iconIv.setImageResource(R.drawable.booklist_empty);
        contentTv.setText(getResources().getString(R.string.my_booklist_find));

        collectRefreshLayout = (SwipeRefreshLayout) collectView.findViewById(R.id.refreshLayout);
        collectRefreshLayout.setOnRefreshListener(this);
        collectRefreshLayout.setColorSchemeResources(R.color.color_common_text_accent);
        // The spinner shows from the start because requestList below sends the first request at
        // once; parseBookListResponse stops it.
        collectRefreshLayout.setRefreshing(true);

        collectListView = (ListView) collectView.findViewById(R.id.my_booklist_listview);
        collectListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int totalItem) {
                // Fires when the last visible row is the last row (the footer counts), but
                // loadMore only requests if collectLoading allows it, so repeated scroll callbacks
                // at the bottom send one request.
                if (first + visible == totalItem) {
                    loadMore(TYPE_COLLECT);
                }
            }
        });
        collectAdapter = new BookListAdapter(TYPE_COLLECT);
        collectEmptyView = collectView.findViewById(R.id.my_booklist_item_no_ll);
        collectEmptyView.setVisibility(View.GONE);

        collectFooterView = View.inflate(this, R.layout.booklist_channel_footerview, null);
        collectFooterProgress = collectFooterView.findViewById(R.id.load_more_progress);
        AnimationDrawable anim = (AnimationDrawable) collectFooterProgress.getBackground();
        anim.start();
        collectFooterText = (TextView) collectFooterView.findViewById(R.id.load_more_text);
        // The footer is enabled only after a failed load; tapping it sets the loading flag that
        // loadMore needs, so the tap retries the next page.
        collectFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collectFooterView.setEnabled(false);
                collectFooterProgress.setVisibility(View.VISIBLE);
                collectFooterText.setText(getResources().getString(R.string.dealing_tip));
                collectLoading = true;
                loadMore(TYPE_COLLECT);
            }
        });
        collectFooterView.setEnabled(false);
        // The footer must be added before setAdapter so the ListView includes it.
        collectListView.addFooterView(collectFooterView);
        collectListView.setAdapter(collectAdapter);
        requestList(TYPE_COLLECT);
        return collectView;
    }

    /**
     * Builds the created-lists page in the same way as getCollectView, except that its scroll
     * listener goes through APP.setPauseOnScrollListener.
     */
    private View getCreateListView() {
        View createView = View.inflate(this, R.layout.my_booklist_item, null);
        createNoNetView = createView.findViewById(R.id.booklist_channel_no_net);
        createNoNetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Device.getNetType() == -1) {
                    APP.showToast(R.string.booklist_nonet_toast);
                } else {
                    requestList(TYPE_CREATE);
                }
            }
        });
        createEmptyView = createView.findViewById(R.id.my_booklist_item_no_ll);
        ImageView iconIv = (ImageView) createView.findViewById(R.id.my_booklist_item_no_iv);
        TextView contentTv = (TextView) createView.findViewById(R.id.my_booklist_item_no_tv);
        iconIv.setImageResource(R.drawable.booklist_empty);
        contentTv.setText(getResources().getString(R.string.my_booklist_no_book));

        createListView = (ListView) createView.findViewById(R.id.my_booklist_listview);

        createRefreshLayout = (SwipeRefreshLayout) createView.findViewById(R.id.refreshLayout);
        createRefreshLayout.setOnRefreshListener(this);
        createRefreshLayout.setColorSchemeResources(R.color.color_common_text_accent);
        createRefreshLayout.setRefreshing(true);

        APP.setPauseOnScrollListener(createListView, new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int totalItem) {
                // Same bottom-of-list check as the collect tab; createLoading decides whether a
                // request is sent.
                if (first + visible == totalItem) {
                    loadMore(TYPE_CREATE);
                }
            }
        });

        createAdapter = new BookListAdapter(TYPE_CREATE);
        createEmptyView.setVisibility(View.GONE);

        createFooterView = View.inflate(this, R.layout.booklist_channel_footerview, null);
        createFooterProgress = createFooterView.findViewById(R.id.load_more_progress);
        AnimationDrawable anim1 = (AnimationDrawable) createFooterProgress.getBackground();
        anim1.start();
        createFooterText = (TextView) createFooterView.findViewById(R.id.load_more_text);
        createFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createFooterView.setEnabled(false);
                createFooterProgress.setVisibility(View.VISIBLE);
                createFooterText.setText(getResources().getString(R.string.dealing_tip));
                createLoading = true;
                loadMore(TYPE_CREATE);
            }
        });
        createFooterView.setEnabled(false);
        createListView.addFooterView(createFooterView);
        createListView.setAdapter(createAdapter);
        requestList(TYPE_CREATE);
        return createView;
    }

    @Override
    public void assembleToolbar() {
        mToolbar.setTitle(R.string.my_booklist_title);
        mToolbar.inflateMenu(R.menu.menu_booklist_create);
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Set before opening the create screen so onResume reloads both tabs on return,
                // even when onActivityResult does not refresh.
                needReload = true;
                BookListEditFragment.startForResult(ActivityMyBookList.this, 1, null, true);
                ArrayMap<String, String> map = new ArrayMap<>();
                map.put("page_type", "booklist");
                map.put("cli_res_type", "add");
                BEvent.clickEvent(map, true, null);
                return true;
            }
        });
        playTrendsView = new PlayTrendsView(this);
        playTrendsView.setViewCustom(getResources().getDimensionPixelSize(R.dimen.audio_play_trend_long),
                getResources().getDimensionPixelSize(R.dimen.audio_play_trend_itempad),
                getResources().getDimensionPixelSize(R.dimen.audio_play_trend_item_width_bookshelf));
        playTrendsView.setApplyTheme(false);
        playTrendsView.setAnimColor(getResources().getColor(R.color.color_dark_text_secondary));
        playTrendsView.setColorFilter(ThemeManager.getInstance().getColor(R.color.theme_big_title_color));
        int padding = (int) getResources().getDimension(R.dimen.play_icon_padding);
        playTrendsView.setPadding(padding, padding, padding, padding);
        mToolbar.addCustomView(playTrendsView);
        // Adds a PlayTrendsView to the toolbar, registers it with ExposureTracker and sets the
        // toolbar's right padding to 8dp.
        ExposureTracker.track(playTrendsView);
        mToolbar.setPadding(mToolbar.getPaddingLeft(), mToolbar.getPaddingTop(), Util.dipToPixel2(8),
                mToolbar.getPaddingBottom());
    }

    /**
     * Sends the next page request only when the tab's loading flag is set, clearing the flag first
     * so further calls wait for the answer to set it again.
     */
    public void loadMore(int type) {
        if (type == TYPE_COLLECT) {
            if (collectLoading) {
                collectLoading = false;
                requestList(type);
            }
        } else if (type == TYPE_CREATE) {
            if (createLoading) {
                createLoading = false;
                requestList(type);
            }
        }
    }

    /**
     * Runs with the raw body from ListRequestListener; it fills the tab's data list here and posts
     * every view change to the handler, where start, footer and empty views are updated.
     */
    private void parseBookListResponse(String result, final int listType) {
        // the answer, or its failure, ends the request requestList marked outstanding
        if (listType == TYPE_COLLECT) {
            collectHasMore = true;
        } else if (listType == TYPE_CREATE) {
            createHasMore = true;
        }
        try {
            JSONObject object = new JSONObject(result);
            // A missing body or array field throws here or in the loop and ends up in the error
            // branch below; a missing "total" reads as 0.
            JSONObject bodyObject = object.optJSONObject("body");
            JSONArray booklistArray = bodyObject.optJSONArray("book_lists");
            if (listType == TYPE_COLLECT) {
                collectTotal = bodyObject.optInt("total");
                // Collected lists only: a positive total with an empty first page is treated as
                // zero so the empty view shows instead of a blank list.
                if (collectTotal > 0 && collectStart == 1 && (booklistArray == null || booklistArray.length() == 0)) {
                    collectTotal = 0;
                }
                // A first page (start 1) replaces the list, as a refresh or reload does; later
                // pages are appended.
                if (collectStart == 1) {
                    collectList.clear();
                }
            } else if (listType == TYPE_CREATE) {
                createTotal = bodyObject.optInt("total");
                if (createStart == 1) {
                    createList.clear();
                }
            }
            if (booklistArray != null) {
                for (int i = 0; i < booklistArray.length(); i++) {
                    JSONObject item = booklistArray.optJSONObject(i);
                    BookListInfo info = new BookListInfo();
                    info.bookCount = item.optInt("count");
                    info.updateTime = item.optString("update_time");
                    info.description = item.optString("description");
                    info.createBy = item.optString("create_by");
                    info.favNum = item.optInt("fav_num");
                    info.name = item.optString("name");
                    info.id = item.optString("id");
                    info.likeNum = item.optInt("like");
                    info.commentNum = item.optInt("comment_num");
                    info.cover = item.optString("cover");
                    info.type = item.optString("type");
                    info.createTime = item.optString("create_time");
                    info.favoriteTime = item.optString("favorite_time");
                    info.isPublic = item.optString("is_public");
                    if (listType == TYPE_COLLECT) {
                        collectList.add(info);
                    } else if (listType == TYPE_CREATE) {
                        createList.add(info);
                    }
                }
            }
            // start advances in the posted runnable, so a page is only counted once the UI is
            // updated.
            getHandler().post(new Runnable() {
                @SuppressLint("SetTextI18n")
                @Override
                public void run() {
                    if (listType == TYPE_COLLECT) {
                        collectRefreshLayout.setRefreshing(false);
                        // Paging example: size 10, total 25. After each answer start becomes 11,
                        // 21 and 31; at 11 and 21 start <= total, so more pages are allowed, and
                        // at 31 the footer shows END.
                        collectStart += collectPageSize;
                        if (collectTotal <= 0) {
                            collectEmptyView.setVisibility(View.VISIBLE);
                        } else {
                            collectEmptyView.setVisibility(View.GONE);
                        }
                        if (collectStart <= collectTotal) {
                            collectLoading = true;
                            collectFooterText.setText(getResources().getString(R.string.dealing_tip));
                            collectFooterProgress.setVisibility(View.VISIBLE);
                        } else {
                            collectLoading = false;
                            collectFooterText.setText("END");
                            collectFooterProgress.setVisibility(View.GONE);
                            collectFooterView.setOnClickListener(null);
                            // When everything fits in one page (total 8 with size 10) the footer
                            // is removed; with several pages it stays and shows END.
                            if (collectTotal <= collectPageSize) {
                                collectListView.removeFooterView(collectFooterView);
                            }

                        }
                        collectNoNetView.setVisibility(View.INVISIBLE);
                        collectRefreshLayout.setVisibility(View.VISIBLE);
                        if (collectAdapter != null) {
                            collectAdapter.setList(collectList);
                        }
                    } else if (listType == TYPE_CREATE) {
                        createRefreshLayout.setRefreshing(false);
                        createStart += createPageSize;
                        if (createTotal <= 0) {
                            createEmptyView.setVisibility(View.VISIBLE);
                        } else {
                            createEmptyView.setVisibility(View.GONE);
                        }
                        createNoNetView.setVisibility(View.INVISIBLE);
                        createRefreshLayout.setVisibility(View.VISIBLE);
                        if (createStart <= createTotal) {
                            createLoading = true;
                            createFooterText.setText(getResources().getString(R.string.dealing_tip));
                            createFooterProgress.setVisibility(View.VISIBLE);
                        } else {
                            createLoading = false;
                            createFooterText.setText("END");
                            createFooterProgress.setVisibility(View.GONE);
                            createFooterView.setOnClickListener(null);
                            if (createTotal <= createPageSize) {
                                createListView.removeFooterView(createFooterView);
                            }
                        }
                        if (createAdapter != null) {
                            createAdapter.setList(createList);
                            // start minus size equal to 1 means the page just shown was the first
                            // one, so the list scrolls back to the top after a refresh.
                            if (createStart - createPageSize == 1) {
                                createListView.setSelection(0);
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Covers failed requests and unreadable bodies: the spinner stops, the no-network view
            // appears only if nothing is loaded yet, and the footer is enabled as a retry button.
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (listType == TYPE_COLLECT) {
                        collectRefreshLayout.setRefreshing(false);
                        if (collectList.isEmpty()) {
                            collectNoNetView.setVisibility(View.VISIBLE);
                        }
                        collectFooterView.setEnabled(true);
                        // Cleared so scrolling does not retry by itself; only a footer tap sets it
                        // again.
                        collectLoading = false;
                        collectFooterProgress.setVisibility(View.GONE);
                        collectFooterText.setText(getResources().getString(R.string.cloud_note_error));
                    } else if (listType == TYPE_CREATE) {
                        createRefreshLayout.setRefreshing(false);
                        if (createList.isEmpty()) {
                            createNoNetView.setVisibility(View.VISIBLE);
                        }
                        createFooterView.setEnabled(true);
                        createLoading = false;
                        createFooterProgress.setVisibility(View.GONE);
                        createFooterText.setText(getResources().getString(R.string.cloud_note_error));
                    }
                }
            });
            LOG.e(e);
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // SCROLL_STATE_SETTLING keeps the current value, so a drag stays flagged as sliding until
        // the pager settles, covering the onPageSelected call made meanwhile.
        switch (state) {
            case ViewPager.SCROLL_STATE_DRAGGING:
                isPageSliding = true;
                break;
            case ViewPager.SCROLL_STATE_IDLE:
                isPageSliding = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Updates currentListType first, so the tab events and later click reports use the newly
        // shown tab.
        onTabSelected(position);
        try {
            EventMapData eventMapData = new EventMapData();
            eventMapData.page_type = "booklist";
            eventMapData.cli_res_type = "tab";
            eventMapData.cli_res_name = getTabName(position);
            SimpleArrayMap<String, String> ext = new ArrayMap<>();
            ext.put("type", isPageSliding ? "slide" : "click");
            eventMapData.ext = ext;
            Util.clickEvent(eventMapData);
        } catch (Throwable throwable) {
            //ignore
        }
    }

    @Override
    public void onTabClick(int tabIndex) {
    }

    @Override
    public void onRefresh() {
        // Item 0 is the created tab; the chosen tab restarts at page 1 and its list is replaced
        // when the answer arrives.
        if (viewPager.getCurrentItem() == 0) {
            createStart = 1;
            createRefreshLayout.setRefreshing(true);
            requestList(TYPE_CREATE);
        } else {
            collectStart = 1;
            collectRefreshLayout.setRefreshing(true);
            requestList(TYPE_COLLECT);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The static flags from the detail, edit and other screens are consumed here, cleared so
        // the next resume does not reload again.
        if (ActivityDetailEdit.listChanged || BookListDetailFragment.needsRefresh || hasPendingChanges) {
            needReload = true;
            ActivityDetailEdit.listChanged = false;
            BookListDetailFragment.needsRefresh = false;
            hasPendingChanges = false;
        }
        if (needReload) {
            needReload = false;
            createStart = 1;
            collectStart = 1;
            // Both tabs restart at page 1; each request is still skipped if that tab already has
            // one outstanding.
            requestList(TYPE_CREATE);
            requestList(TYPE_COLLECT);
        }
    }

    @Override
    public void onThemeChanged(boolean isThemeGray) {
        super.onThemeChanged(isThemeGray);
        // Reapplies the header background so it follows the new theme.
        headerView.setBackgroundDrawable(ThemeUtil.getTitleBarBackground());
    }

    public void onTabSelected(int position) {
        // Position 0 maps to TYPE_CREATE and any other position to TYPE_COLLECT.
        currentListType = position == 0 ? TYPE_CREATE : TYPE_COLLECT;
        if (position == 1) {
            ArrayMap<String, String> extra = new ArrayMap<>();
            extra.put("tg", String.valueOf(enterSource));
            BEvent.event("enterMybklist", extra);
        }
        enterSource = 2;
    }

    /**
     * Returns the tab title for index 0 or 1 and an empty string otherwise; used for pager titles
     * and for the block name of click reports.
     */
    public String getTabName(int tabIndex) {
        switch (tabIndex) {
            case 0:
                return "创建的";
            case 1:
                return "收藏的";
        }
        return "";
    }


    /**
     * Row view cache kept as the row's tag; info is rebound on every getView so click handlers
     * read the item the row shows now.
     */
    public static class ViewHolder {
        public View rootView;
        public BookListInfo info;
        public TextView draftText;
        public TextView nameText;
        public TextView timeText;
        public TextView countText;
        public ImageView typeIcon;
        public BookCoverView cover;
        public String label;
        public View divider;
    }

    /**
     * Result of deleteBookList: onSuccess after the server answers "OK", onFailure on request
     * failure or any other answer.
     */
    public interface BookListCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * Serves a fixed list of prepared page views; the view itself is the page key, which is why
     * isViewFromObject compares by identity.
     */
    public class ListPagerAdapter extends PagerAdapter {

        public List<View> pages;

        public ListPagerAdapter(List<View> pages) {
            this.pages = pages;
        }

        public void setPages(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages == null ? 0 : pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds and returns the prepared view itself rather than building a new one, so each
            // page keeps its list and paging state when the pager drops and re-adds it.
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pages.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getTabName(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so a new
            // list from setPages takes effect.
            return POSITION_NONE;
        }

    }

    /**
     * Shows one tab's book lists from its own copy of the activity's list; listType chooses the
     * time label, the open rules and which activity list a delete also updates.
     */
    public class BookListAdapter extends BaseAdapter {

        public ArrayList<BookListInfo> items;
        public int listType;

        public BookListAdapter(int listType) {
            items = new ArrayList<>();
            this.listType = listType;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder tag;
            View rootView;
            // The item is read before the convertView check; the captured position and info are
            // the ones the listeners below report.
            final BookListInfo info = items.get(position);
            if (convertView == null) {
                tag = new ViewHolder();
                rootView = LayoutInflater.from(ActivityMyBookList.this).inflate(R.layout.booklist_my_item, parent, false);
                tag.typeIcon = (ImageView) rootView.findViewById(R.id.booklist_qiu_icon);
                tag.nameText = (TextView) rootView.findViewById(R.id.booklist_name);
                tag.draftText = (TextView) rootView.findViewById(R.id.booklist_draft);
                tag.countText = (TextView) rootView.findViewById(R.id.tvDesc);
                tag.divider = rootView.findViewById(R.id.booklist_my_item_divider);
                tag.timeText = (TextView) rootView.findViewById(R.id.booklist_time);
                tag.cover = (BookCoverView) rootView.findViewById(R.id.booklist_pic);
                // The placeholder cover is set only when a row is inflated;
                // ImageLoaderUtil.display then loads each item's cover into it.
                Bitmap bg = VolleyLoader.getInstance().get(ActivityMyBookList.this, R.drawable.notification_cover);
                DrawableCover drawable = new DrawableCover(ActivityMyBookList.this, null, bg, null, -1);
                tag.cover.setImageDrawable(drawable);
                rootView.setTag(tag);
            } else {
                rootView = convertView;
                tag = (ViewHolder) rootView.getTag();
            }
            tag.info = info;
            // The divider under the last row is hidden; every other row shows it.
            if (position == items.size() - 1) {
                tag.divider.setVisibility(View.INVISIBLE);
            } else {
                tag.divider.setVisibility(View.VISIBLE);
            }

            // Type "2" shows the type icon; any other value, including an empty one, hides it.
            if ("2".equals(info.type)) {
                tag.typeIcon.setVisibility(View.VISIBLE);
            } else {
                tag.typeIcon.setVisibility(View.GONE);
            }
            ImageLoaderUtil.display(tag.cover, info.cover, null);
            if (listType == TYPE_COLLECT) {
                tag.timeText.setText("收藏于：" + info.favoriteTime);
            } else if (listType == TYPE_CREATE) {
                tag.timeText.setText("编辑于：" + info.updateTime);
            }
            tag.nameText.setText(info.name);
            tag.countText.setText("共" + info.bookCount + "本");
            // Listeners are set again on every bind, so a recycled row always acts on its current
            // item and position.
            rootView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    final ViewHolder tag = (ViewHolder) view.getTag();
                    if (listType == TYPE_COLLECT) {
                        BEvent.event("bklist_bkDel");
                    }
                    // favNum above 0 marks the list as collected by others, which picks the
                    // force-delete wording in showDeleteConfirm.
                    showDeleteConfirm(listType, tag.info.id, tag.info.name, info.favNum > 0, position, new BookListCallback() {
                        @Override
                        public void onSuccess() {
                            getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    // items is a shallow copy of the activity list holding the
                                    // same BookListInfo objects, so the object is removed from
                                    // both lists.
                                    items.remove(tag.info);
                                    if (listType == TYPE_COLLECT) {
                                        // The server list now has one fewer entry, so the next
                                        // page offset moves back by one: after loading rows 1 to
                                        // 10 (start 11) a delete makes the next request start at
                                        // 10.
                                        collectStart--;
                                        collectList.remove(tag.info);
                                    } else if (listType == TYPE_CREATE) {
                                        createStart--;
                                        createList.remove(tag.info);
                                    }
                                    APP.showToast(listType == TYPE_CREATE ? APP.getString(R.string.booklist_delete_success) : APP.getString(R.string.booklist_delete_success));
                                    // When the last row is deleted the tab's empty view is shown
                                    // even if more pages remain on the server.
                                    if (items.size() <= 0) {
                                        if (listType == TYPE_COLLECT && collectEmptyView != null) {
                                            collectEmptyView.setVisibility(View.VISIBLE);
                                        } else if (listType == TYPE_CREATE && createEmptyView != null) {
                                            createEmptyView.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    notifyDataSetChanged();
                                }
                            });
                        }

                        @Override
                        public void onFailure() {
                            APP.showToast(APP.getString(R.string.booklist_delete_error));
                        }
                    });
                    reportClickEvent("bl", info.id, info.name, position, "press");
                    return true;
                }
            });
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps within the quick-click window are dropped so one tap cannot open the
                    // list twice.
                    if (PluginRely.inQuickClick()) {
                        return;
                    }
                    ViewHolder tag = (ViewHolder) view.getTag();
                    if (listType == TYPE_COLLECT) {
                        // Collected lists that are private or have no books show a toast instead
                        // of opening; created lists always open.
                        if ("private".equals(tag.info.isPublic)) {
                            APP.showToast(R.string.booklist_private_toast);
                            return;
                        }
                        if (tag.info.bookCount == 0) {
                            APP.showToast(R.string.booklist_delete_all_toast);
                            return;
                        }
                    }
                    try {
                        // Stored before navigating so onActivityResult can find the row this
                        // screen returns for.
                        clickedPosition = position;
                        BookListNavigator.openBookList(ActivityMyBookList.this, tag.info.id);
                    } catch (Exception e) {
                        //ignore
                    }
                    reportClickEvent("bl", info.id, info.name, position, "click");
                }
            });
            return rootView;
        }

        /**
         * Takes a shallow clone so later changes to the activity's list only show after the next
         * setList; a null list is ignored and the old rows stay.
         */
        public void setList(ArrayList<BookListInfo> items) {
            if (items != null) {
                this.items = (ArrayList<BookListInfo>) items.clone();
                notifyDataSetChanged();
            }
        }

    }


    /**
     * Answer to one tab's list request: event 5 carries the body, event 0 a failure, which shows
     * the tab's retry footer like an unreadable body does.
     */
    static class ListRequestListener implements HttpsEventListener {
        private final ActivityMyBookList activity;
        private final int type;

        ListRequestListener(ActivityMyBookList activity, int type) {
            this.activity = activity;
            this.type = type;
        }

        /**
         * Event 5's data is cast to String; event 0 passes null, and all other event codes are
         * ignored, leaving the tab's request marked outstanding.
         */
        @Override
        public void onHttpEvent(int eventType, Object data) {
            if (eventType == 5) {
                activity.parseBookListResponse((String) data, type);
            } else if (eventType == 0) {
                activity.parseBookListResponse(null, type);
            }
        }
    }
}
