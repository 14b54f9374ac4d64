package com.torbedor.iReader.read.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.GestureDetector;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIChapterGraphKeywordCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNIMessageStrs;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.manager.MainTabConfig;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;
import com.torbedor.iReader.core.serializedEpub.bean.ReadOrder;
import com.torbedor.iReader.guide.GuideUI;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.Proxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.WindowBase;
import com.torbedor.net.HttpChannel;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import app.core.AdManager;
import app.core.AdPageListener;
import app.core.AppStateUtil;
import app.core.BookBrowserPresenter;
import app.core.BookContext;
import app.core.ChapterCache;
import app.core.ChapterEndAdBase;
import app.core.ChapterPayManager;
import app.core.GraphKeywordConfig;
import app.core.HttpEvent;
import app.core.HttpEventListener;
import app.core.LocalSettingsStore;
import app.core.OtherPagesController;
import app.core.PageTurnHelper;
import app.core.ReaderExtension;
import app.core.ShelfStateManager;
import app.core.TtsController;
import app.core.UPlusBridge;
import app.core.UrlLauncher;

/**
 * Reader screen fragment. It receives native layout events, token loads and chapter keyword
 * lookups, plus ad-page and EPUB font-switch notifications.
 */
public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter> implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback,
        JNITokenLoader, AdPageListener, JNIChapterGraphKeywordCallback {

    /** 以弱引用持有 BookBrowserFragment */
    public static class WeakConfigListener implements ChapterCache.ConfigChangeListener {
        public WeakReference<BookBrowserFragment> mArrRef;

        public WeakConfigListener(BookBrowserFragment fragment) {
            mArrRef = new WeakReference<>(fragment);
        }

        @Override
        public void onConfigChanged(boolean isCurChapterChanged, ArrayList<Integer> configChangedArray) {
            // Applies the change only while the fragment is still reachable, its layoutCore
            // exists, and the changed chapter list contains the pending chapter. Any other change
            // is ignored.
            if (mArrRef != null && mArrRef.get() != null && mArrRef.get().layoutCore != null && configChangedArray.contains(BookBrowserFragment.getPendingChapter(mArrRef.get()))) {
                mArrRef.get().layoutCore.applyConfigChange();
            }
        }
    }

    /** 以弱引用持有 BookBrowserFragment 的实体词回调 */
    public static class WeakKeywordCallback implements JNIChapterGraphKeywordCallback {
        public WeakReference<BookBrowserFragment> mArrRef;

        /**
         * Held through a weak reference, so keeping this callback registered does not keep the
         * fragment reachable.
         */
        public WeakKeywordCallback(BookBrowserFragment fragment) {
            mArrRef = new WeakReference<>(fragment);
        }

        @Override
        public List<String> loadChapterGraphKeyword(int index) {
            BookBrowserFragment fragment = mArrRef.get();
            if (fragment != null) {
                return fragment.loadChapterGraphKeyword(index);
            }
            // Once the fragment has been collected, callers get null rather than a keyword list.
            return null;
        }
    }

    /**
     * Counts at most three distinct reading-position changes, and only while bookDetailData is
     * non-empty. Repeating the same (index, mark) pair does not count. For example, calls (5,0),
     * (5,0), (5,1), (6,0), (7,0) leave adjustCount at 1, 1, 2, 3, 3.
     */
    private void countPositionChange(int chapterIndex, int chapterMark) {
        if (!TextUtils.isEmpty(bookDetailData) && adjustCount < 3) {
            if (chapterIndex != lastChapterIndex || lastChapterMark != chapterMark) {
                lastChapterIndex = chapterIndex;
                lastChapterMark = chapterMark;
                adjustCount++;
            }
        }
    }

    /**
     * Posts an error report for the current book and chapter as a key=value body joined with '&',
     * encoded as UTF-8.
     */
    private void reportError(int type, String msg) {
        String bookName = bookProvider.getBookItem().mName;
        StringBuffer data = new StringBuffer();
        data.append("time=" + System.currentTimeMillis())
                .append("&user=" + Account.getInstance().getUserName())
                .append("&book=" + bookName)
                .append("&bookid=" + bookProvider.getBookItem().mBookID)
                .append("&chap=" + getCurChapterItemId())
                .append("&type=" + type)
                .append("&message=" + msg);

        HttpChannel mFindErrHttpChannel = new HttpChannel();
        mFindErrHttpChannel.setOnHttpEventListener(new HttpEventListener() {

            @Override
            public void onHttpEvent(HttpEvent event, int what, Object obj) {
                // A what of 0 shows the failure toast. A what of 5 inspects the response text. Any
                // other code shows no toast.
                if (what != 0) {
                    if (what == 5) {
                        String s = ((String) obj).toLowerCase();
                        // The check ignores case, so any response containing "ok", "OK" or "Ok"
                        // counts as success.
                        if (s.indexOf("ok") >= 0) {
                            APP.showToast(R.string.feedback_ok);
                        } else {
                            APP.showToast(R.string.feedback_false);
                        }
                    }
                } else {
                    APP.showToast(R.string.feedback_false);
                }
            }
        });
        String url = URL.appendURLParam(URL.URL_FIND_ERROR);
        try {
            mFindErrHttpChannel.post(url, data.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            LOG.E("ireader2", "findErrHttpChannel getBytes error");
        }
        // The dialog opens straight after the post is queued. It does not wait for the response
        // toast.
        showNoteDialog();
    }

    public boolean isFlipping;
    public TtsController ttsController;
    public PageTurnHelper pageTurnHelper;
    public boolean chapPackEnabled;
    public AbsWindow currentWindow;
    public OtherPagesController chapterLoader;
    public GestureDetector gestureDetector;
    public ReaderExtension readerExtension;
    public boolean isDragging;
    public int chapterOffset;
    public float scale;
    public boolean hasAdShown;
    public String bookDetailData;
    public RectF activeAdImageRect;
    public Rect visibleRect;
    public BookHighLight highLight;
    public String adId;
    public WindowBase currentWindow2;
    public String bookId2;
    public int currPageIndex;
    public boolean hasOpenedOtherPages;
    public BookContext bookProvider;
    public GuideUI guideUi;
    public LayoutCore layoutCore;
    public int lastChapterIndex2 = -1;
    public Time time = new Time();
    public boolean isClickLocked = false;
    public ArrayMap<String, String> paramMap = new ArrayMap<>();
    public int adjustCount = 0;
    /**
     * These MIN_VALUE sentinels make the first real position differ from the stored one, so it is
     * counted.
     */
    public int lastChapterIndex = Integer.MIN_VALUE;
    public int lastChapterMark = Integer.MIN_VALUE;

    /**
     * All four conditions must hold together.
     */
    private boolean isShelfTabActive() {
        return MainTabConfig.isEnabled() && !APP.isInMultiWindowMode && ShelfStateManager.getCurrentState() == 2
                && BookShelfFragment.isShelfShowing;
    }

    /**
     * Drops only queued messages with what 451. Other handler messages stay queued.
     */
    private void cancelPendingMessage() {
        getHandler().removeMessages(451);
    }

    /**
     * These static helpers give outside code access to fragment members. The setters return the
     * value they store, so they can be used as expressions.
     */
    public static WindowBase setCurrentWindow2(BookBrowserFragment fragment, WindowBase window) {
        fragment.currentWindow2 = window;
        return window;
    }

    public static void callClearHighLight(BookBrowserFragment fragment) {
        fragment.clearHighLight();
    }

    public static boolean setHasAdShown(BookBrowserFragment fragment, boolean shown) {
        fragment.hasAdShown = shown;
        return shown;
    }

    public static void callHandleTransactCommand(BookBrowserFragment fragment, Bundle bundle, Object[] objects) {
        fragment.handleTransactCommand(bundle, objects);
    }

    public static boolean setClickLocked(BookBrowserFragment fragment, boolean locked) {
        fragment.isClickLocked = locked;
        return locked;
    }

    /**
     * Needs layoutCore and bookProvider to be set. When the pay manager intercepts, the runnable
     * goes through runAfterCheck; otherwise it runs at once. In both cases the pay manager is
     * reset one second later, whether or not the runnable has run by then.
     */
    private void runWhenReady(Runnable runnable) {
        if (ChapterPayManager.getInstance().shouldIntercept(getCurBookId(), bookProvider.getChapterId(layoutCore.getChapIndexCur()), ttsController, layoutCore)) {
            runAfterCheck(runnable);
        } else {
            runnable.run();
        }
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ChapterPayManager.getInstance().reset();
            }
        }, 1000L);
    }

    /**
     * Does nothing while a highlight is active. The colour comes from the saved "HighlightColor"
     * preference, or the default value when none is saved.
     */
    private void addHighlightNote() {
        if (highLight != null) {
            return;
        }
        int color = SPHelper.getInstance().getInt("HighlightColor", -36352);
        long rowId = bookProvider.addHighlight(null, color);
        // The feature task is recorded even when the add fails.
        TaskMgr.getInstance().addFeatureTask(16);
        // A negative row id means the note already exists. The colour event is sent only for a new
        // note, and the dialog opens in both cases.
        if (rowId < 0L) {
            APP.showToast(R.string.add_bookNote_isExist);
        } else {
            ArrayMap<String, String> eventParam = new ArrayMap<>();
            eventParam.put("color", String.valueOf(color));
            eventParam.put("tg", "pan");
            BEvent.event("ps_color", eventParam);
        }
        showNoteDialog();
    }

    private boolean isGuideShowing() {
        return guideUi != null && guideUi.isShowing();
    }

    /**
     * Ignored when pageTurnHelper is null or no book is loaded. Exact commands are checked first,
     * and each one returns. Then come the URL-prefix schemes, then JSON payloads. Everything not
     * consumed falls through to pageTurnHelper.handleUrl.
     */
    private final void handleMessageStrs(final JNIMessageStrs jniMessageStrs) {
        if (pageTurnHelper != null) {
            if (bookProvider == null || bookProvider.getBookItem() == null) {
                return;
            }
            if (!TextUtils.isEmpty(jniMessageStrs.str1)) {
                int curChapId = bookProvider.getCurrChapIndex();
                if ("fee_reload".equals(jniMessageStrs.str1)) {
                    this.mPresenter.resetFeeChapter(String.valueOf(bookProvider.getBookItem().mBookID),
                            curChapId);
                    return;
                } else if (this.mPresenter.handleFeeCommand(jniMessageStrs.str1, curChapId + 1)) {
                    return;
                } else if ("chapter_order".equals(jniMessageStrs.str1)) {
                    /** 章节购买**/
                    loadChapter(bookProvider.getBookItem().mBookID, curChapId, AppStateUtil.isSyncEnabled());

                    ArrayMap<String, String> eventParam = new ArrayMap<>();
                    eventParam.put("page_type", "reading");
                    String string = String.valueOf(bookProvider.getBookItem().mName);
                    eventParam.put("page_name", string);
                    eventParam.put("page_key", String.valueOf(bookProvider.getBookItem().mBookID));
                    eventParam.put("cli_res_type", "buy_chapter");
                    eventParam.put("cli_res_name", "购买本章");
                    eventParam.put("block_type", "inset_page");
                    eventParam.put("block_name", "章节插页");
                    BEvent.clickEvent(eventParam, true, null);
                    return;
                } else if ("batch_order".equals(jniMessageStrs.str1)) {
                    openPackOrderPage(0);
                    // The pack flag is cleared after the pack order page is opened.
                    chapPackEnabled = false;

                    ArrayMap<String, String> eventParam = new ArrayMap<>();
                    eventParam.put("page_type", "reading");
                    String string = String.valueOf(bookProvider.getBookItem().mName);
                    eventParam.put("page_name", string);
                    eventParam.put("page_key", String.valueOf(bookProvider.getBookItem().mBookID));
                    eventParam.put("cli_res_type", "buy_batch");
                    eventParam.put("cli_res_name", "批量购买");
                    eventParam.put("block_type", "inset_page");
                    eventParam.put("block_name", "章节插页");
                    BEvent.clickEvent(eventParam, true, null);
                    return;
                } else if ("ad_button_href".equals(jniMessageStrs.str1)) {
                    if (BookBrowserPresenter.orderCache != null && BookBrowserPresenter.orderCache.size() > 0) {

                        // The cache key is the book id string followed by the next chapter index.
                        // For book 1001 at index 4 the key is "10015".
                        ReadOrder readOrder = BookBrowserPresenter.orderCache.get(String.valueOf(bookProvider.getBookItem().mBookID) + (curChapId + 1));
                        if (readOrder != null && readOrder.mFeePreInfo != null && readOrder.mFeePreInfo.mAdInfo != null) {
                            if (!TextUtils.isEmpty(readOrder.mFeePreInfo.mAdInfo.mUrl)) {
                                UrlLauncher.openUrlFromCurrent(readOrder.mFeePreInfo.mAdInfo.mUrl,
                                        "");
                            }
                        }
                    }
                    return;
                } else if ("recharge_options_href".equals(jniMessageStrs.str1)) {
                    if (BookBrowserPresenter.orderCache != null && BookBrowserPresenter.orderCache.size() > 0) {

                        ReadOrder readOrder = BookBrowserPresenter.orderCache.get(String.valueOf(bookProvider.getBookItem().mBookID) + (curChapId + 1));
                        if (readOrder != null && readOrder.mFeePreInfo != null && readOrder.mFeePreInfo.mRechargeInfo != null) {

                            if (!TextUtils.isEmpty(readOrder.mFeePreInfo.mRechargeInfo.mUrl)) {
                                Intent intent = new Intent(getActivity(), ActivityFee.class);
                                intent.putExtra("start_from", 1);
                                intent.putExtra("feeUrl",
                                        readOrder.mFeePreInfo.mRechargeInfo.mUrl);
                                // The fee page's result comes back to this fragment with request
                                // code 4096.
                                startActivityForResult(intent, 4096);
                                Util.overridePendingTransition(getActivity(),
                                        R.anim.slide_in_bottom_500, 0);
                            }
                        }
                    }
                    return;
                } else if (("chap_footer_video://").endsWith(jniMessageStrs.str1)) {
                    Callback callback = new Callback() {

                        @Override
                        public void onReply(Bundle bundle, Object... objects) {
                            if (isFinishing() || getActivity() == null || bookProvider == null) {
                                return;
                            }

                            // Without a reply bundle nothing is reloaded. With one, the chapter is
                            // reloaded whether or not the video succeeded.
                            if (bundle != null) {
                                boolean success = bundle.getBoolean("reward_video_success", false);
                                if (success && getContentView(BookBrowserFragment.this) != null) {
                                    getContentView(BookBrowserFragment.this)
                                            .postDelayed(new Runnable() {

                                                @Override
                                                public void run() {
                                                    if (bookProvider instanceof ChapterEndAdBase) {
                                                        ChapterEndAdBase chapterInterface = (ChapterEndAdBase) bookProvider;
                                                        // Sets the last shown chapter index to MIN_VALUE,
                                                        // one second after a successful video, so it matches
                                                        // no real chapter index.
                                                        chapterInterface.lastShowChapterIndex = Integer.MIN_VALUE;
                                                    }
                                                }
                                            }, 1000);
                                }
                                setBookIndex(bookProvider.getCurrChapIndex());
                                // The reload is posted to the application handler. Exceptions from
                                // it are swallowed, so a failed reload cannot break the reply.
                                IreaderApplication.getInstance().getHandler().post(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (getActivity() != null) {
                                            try {
                                                layoutCore.reloadChapterPatchItem(false);
                                                refreshReadPage();
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    };
                    Proxy proxy = ProxyFactory.createProxy(AdProxy.class);
                    if (proxy != null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("reward_video_action", 100);
                        bundle.putString("reward_video_position", getRewardVideoPosition());
                        bundle.putString("reward_video_book_id", getBookId());
                        bundle.putString("reward_video_book_name", getBookName());
                        bundle.putString("reward_video_chapter_index", String.valueOf(curChapId));
                        bundle.putBoolean("reward_video_is_read_page", true);
                        proxy.transact(bundle, callback);
                    }

                    return;
                } else if (("chap_footer_coin_video://").endsWith(jniMessageStrs.str1)) {
                    Proxy proxy = ProxyFactory.createProxy(AdProxy.class);
                    if (proxy != null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("reward_video_action", 100);
                        bundle.putString("reward_video_position", "VIDEO_CHAPTEREND_PAY");
                        bundle.putString("reward_video_book_id", getBookId());
                        bundle.putString("reward_video_book_name", getBookName());
                        bundle.putString("reward_video_chapter_index", String.valueOf(curChapId));
                        bundle.putBoolean("reward_video_is_read_page", true);

                        proxy.transact(bundle, new Callback() {

                            @Override
                            public void onReply(Bundle bundle, Object... objects) {
                                // Unlike the video branch above, this reply reads the bundle
                                // without a null check and reloads only on success.
                                if (bundle.getBoolean("reward_video_success", false)) {
                                    setBookIndex(bookProvider.getCurrChapIndex());
                                    IreaderApplication.getInstance().getHandler().post(new Runnable() {

                                        @Override
                                        public void run() {
                                            if (getActivity() != null) {
                                                try {
                                                    layoutCore.reloadChapterPatchItem(false);
                                                    refreshReadPage();
                                                } catch (Exception e) {
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                    return;
                } else if (("close_coin_video://").endsWith(jniMessageStrs.str1)) {
                    PluginRely.showDialog("确定关闭视频观看功能吗？", "关闭后将不在本地书阅读页出现视频观看功能，可在【我的-金币提现】页面重新开启", R.array.alert_btn_d, new IDefaultFooterListener() {

                        @Override
                        public void onEvent(int status, Object msg) {
                            // Only status 11 stores the "close" setting. The chapter is reloaded
                            // for every status.
                            if (11 == status) {
                                LocalSettingsStore.getInstance().put("localBookVideo", "close");
                            }
                            setBookIndex(bookProvider.getCurrChapIndex());
                            IreaderApplication.getInstance().getHandler().post(new Runnable() {

                                @Override
                                public void run() {
                                    if (getActivity() != null) {
                                        try {
                                            layoutCore.reloadChapterPatchItem(false);
                                            refreshReadPage();
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                            });
                        }
                    }, null);
                    return;
                }
            }

            // Reached only when no exact command matched above, which includes an empty str1.
            if (jniMessageStrs.str1.startsWith("iReaderChapAdv://")) {
                ArrayMap params = DeviceInfor.getBaseParams(getActivity());
                params.put("p1", Account.getInstance().getUserID());
                params.put("user", Account.getInstance().getUserName());
                params.put("type", String.valueOf(2));
                params.put("adid", adId);
                // The position id is the book id, "_pos_" and the current chapter index, for
                // example "1001_pos_4". The type is 2 here and 1 in the ad-video report below.
                params.put("posid", bookProvider.getBookItem().mBookID + "_pos_" + bookProvider.getCurrChapIndex());
                AdManager.getInstance().reportLog(getActivity(), 1, params);
                pageTurnHelper.openChapterAd(getActivity(), jniMessageStrs.str1);
                return;
            } else if (jniMessageStrs.str1.startsWith("iReaderGiftSend://1")
                    || jniMessageStrs.str1.startsWith("iReaderGiftSend://2")
                    || jniMessageStrs.str1.startsWith("iReaderGiftAudio://")
                    || jniMessageStrs.str1.startsWith("iReaderGiftAudioTip://")) {
                pageTurnHelper.openGift(getActivity(), jniMessageStrs.str1, bookProvider.getBookItem().mBookID, bookProvider.getBookItem().mName, bookProvider.getCurrChapIndex());
                return;
            } else if (jniMessageStrs.str1.startsWith("iReaderSerialBook://")
                    || jniMessageStrs.str1.startsWith("iReaderSerialBookShelf://")
                    || jniMessageStrs.str1.startsWith("iReaderSerialBookMore://")) {
                // openSerialBook returns the new opened-pages flag. The loader is marked
                // separately, and only when it exists.
                hasOpenedOtherPages = pageTurnHelper.openSerialBook(getActivity(), chapterLoader, jniMessageStrs.str1, bookProvider.getBookItem().mBookID, hasOpenedOtherPages);
                if (chapterLoader != null) {
                    chapterLoader.setOpenOtherPagesFlag(true);
                }
                return;
            } else if (jniMessageStrs.str1.startsWith("iReaderDianZhan://")) {
                if (!(bookProvider instanceof ChapterEndAdBase)) {
                    return;
                }
                // Marks the next chapter as liked. When str2 is "RENDER_PAGE_PREV" it marks the
                // current one instead: at index 4 that gives 5, or 4.
                int chapIndex = bookProvider.getCurrChapIndex() + 1;
                if (!TextUtils.isEmpty(jniMessageStrs.str2) && jniMessageStrs.str2.equals("RENDER_PAGE_PREV")) {
                    chapIndex -= 1;
                }
                ChapterEndAdBase chapterInterface = (ChapterEndAdBase) bookProvider;
                chapterInterface.setChapterLiked(chapIndex);
                // Reloads the patch item so the chapter picks up the liked state.
                layoutCore.reloadChapterPatchItem(false);
                return;
            } else if (jniMessageStrs.str1.startsWith("iReaderComment://")) {
                openBookBbs();
                return;
            } else if (isJsonParam(jniMessageStrs.str1)) {
                com.alibaba.fastjson.JSONObject obj = parseJsonParam(jniMessageStrs.str1);
                if (obj != null) {
                    String project = obj.getString("project");
                    // Only a payload whose project is "UPlus" is consumed here. Other JSON, or
                    // JSON that fails to parse, falls through to handleUrl.
                    if (!TextUtils.isEmpty(project) && project.equals("UPlus")) {
                        UPlusBridge.dispatch(obj.toString());
                        return;
                    }
                }
            }

            pageTurnHelper.handleUrl(getActivity(), bookProvider, jniMessageStrs.str1);
            // Ad-video links are handled first and then logged.
            if (jniMessageStrs.str1.startsWith("iReaderAdVideo://")) {
                ArrayMap params = DeviceInfor.getBaseParams(getActivity());
                params.put("p1", Account.getInstance().getUserID());
                params.put("user", Account.getInstance().getUserName());
                params.put("type", String.valueOf(1));
                params.put("adid", adId);
                params.put("posid", bookProvider.getBookItem().mBookID + "_pos_" + bookProvider.getCurrChapIndex());
                AdManager.getInstance().reportLog(getActivity(), 1, params);
            }
        }
    }

    /**
     * Needs layoutCore, bookProvider and a non-empty bookId2. When the keyword feature is
     * disabled, it leaves highlight mode instead.
     */
    private final void reportGraphKeywordClick(int index) {
        if (layoutCore == null || bookProvider == null || TextUtils.isEmpty(bookId2)) {
            return;
        }
        if (!GraphKeywordConfig.getInstance().isEnabled()) {
            if (layoutCore != null) {
                layoutCore.exitHighlight();
            }
            return;
        }
        String searchKey = layoutCore.getGraphKeywordContent(index);
        // An empty keyword opens nothing and logs nothing.
        if (!TextUtils.isEmpty(searchKey)) {
            openKnowledgeActivity(false, bookId2, "" + bookProvider.getCurrChapIndex(), searchKey);

            EventMapData data = new EventMapData();
            data.page_type = "reading";
            // The page name falls back to an empty string when the book item is missing.
            data.page_name = (bookProvider.getBookItem() != null ? bookProvider.getBookItem().mName : "");
            data.page_key = bookId2;
            data.cli_res_type = "bt";
            data.cli_res_name = searchKey;
            data.cli_res_pos = layoutCore.getChapterNameCur();
            data.block_type = "kws";
            data.block_name = "实体词区";
            data.station_uid = "S156522787854147";
            Util.clickEvent(data);
        }
    }

}
