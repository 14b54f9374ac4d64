package com.torbedor.iReader.read.ui;
import android.content.BroadcastReceiver;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIAdItem;
import com.torbedor.iReader.JNI.ui.JNIChapterGraphKeywordCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNIMessageStrs;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.core.serializedEpub.bean.DrmResultInfo;
import com.torbedor.iReader.guide.GuideUI;
import com.torbedor.iReader.guide.GuideUtil;
import com.torbedor.iReader.idea.bean.LocalIdeaBean;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.idriver.ad.IAdPosManager;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.module.idriver.ad.LifecycleAdItem;
import com.torbedor.iReader.module.idriver.ad.VideoDrawingCacheEntity;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.task.ReadDuration;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.PinchImageView;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import app.core.AdPageListener;
import app.core.BookBrowserPresenter;
import app.core.BookContext;
import app.core.ChapterCache;
import app.core.ChapterFeeHelper;
import app.core.EpubOrderManager;
import app.core.EpubOrderTask;
import app.core.IdeaDialog;
import app.core.IdeaKeyUtil;
import app.core.IdeaSyncManager;
import app.core.ImageViewer;
import app.core.LogManager;
import app.core.ObservedSource;
import app.core.ReadAdConfig;
import app.core.ReadAssistant;
import app.core.ReadController;
import app.core.ReadPageHelper;
import app.core.ReadPanel;
import app.core.ReadStatusHelper;
import app.core.SourceObserver;
import app.core.StringResources;
import app.core.StringUtil;

public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter>
        implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, AdPageListener,
        JNIChapterGraphKeywordCallback {
    public GestureDetector gestureDetector;
    public Paint paint;
    /**
     * Clears no paint flags and turns on anti-aliasing and bitmap filtering for every draw through
     * this filter.
     */
    public final PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public boolean hasRequestedOrientation = false;
    /**
     * -1 means no chapter has been recorded yet.
     */
    public int lastChapterIndex = -1;
    public int currentChapterIndex = -1;
    public boolean isCancelled = false;
    public boolean isAutoPaging;
    public boolean isClickLocked = false;
    public DeferredRunnable autoScrollTask;

    public boolean isDestroyed;
    public boolean isFontSwitching;
    public boolean immersiveMode;
    public boolean isFullScreen;
    public float scale;
    public boolean isDragging;
    public boolean isBrightnessAdjusting;
    public boolean isAnimating;

    public ReadController readController;

    public boolean isOpenBook;

    public boolean hasOpenedOtherPages;
    public String bookPath;

    public Activity_BookBrowser_TXT activity;

    public int pageIndex;

    public ChapterFeeHelper chapterFeeHelper;
    public HighLighter highLighter;
    public ChapterCache ideaManager;
    public ReadMenu_Bar readMenuBar;
    /** 高亮Item */
    public BookHighLight highLight;
    /**
     * Id from the addHighlight call in showIdeaDialog. A value of 0 or less means no new highlight
     * was recorded.
     */
    public long addedHighlightId;

    public BookContext bookProvider;
    public boolean hasDetailPage;

    public LayoutCore layoutCore;
    public ReadPanel readPanel;
    public BroadcastReceiver receiver;
    public ReadAssistant readAssistant;
    public FrameLayout frameLayout;
    public IdeaDialog ideaDialog;
    public ReadStatusHelper statusHelper;
    public ReadPageHelper readPageHelper;
    public ImageViewer imageViewer;
    public int adPageIndex;
    public boolean isAdDisplayed;
    public ReadDuration readDuration;
    public VideoDrawingCacheEntity videoCache;
    public boolean isAdReady;
    public boolean isAdWaiting;
    public IAdPosManager adPosManager;
    public boolean isAdShowing = false;
    public boolean adOpened;

    public IAdView adView;

    public IAdPosManager readPageAdPosManager;

    public JNIAdItem adItem;
    public IAdPosManager prefaceAdPosManager;

    public boolean serializedOrderStarted;
    public boolean turnPageLocked;
    /** 翻页被锁定时收到的启用翻页请求，待解锁后处理 */
    public boolean pendingEnableTurnPage;
    public boolean bookOpened;
    public ArrayMap<String, String> eventParams = new ArrayMap<>();

    /**
     * Holds the fragment weakly so the keyword callback does not keep it alive. Once the fragment
     * is collected it returns null instead of keywords.
     */
    public static class WeakKeywordCallback implements JNIChapterGraphKeywordCallback {
        public WeakReference<BookBrowserFragment> fragmentRef;

        public WeakKeywordCallback(BookBrowserFragment fragment) {
            fragmentRef = new WeakReference<BookBrowserFragment>(fragment);
        }

        @Override
        public List<String> loadChapterGraphKeyword(int chapIndex) {
            BookBrowserFragment fragment = fragmentRef.get();
            if (fragment != null) {
                return fragment.loadChapterGraphKeyword(chapIndex);
            }

            return null;
        }
    }

    public static class WeakConfigListener implements ChapterCache.ConfigChangeListener {
        public WeakReference<BookBrowserFragment> fragmentRef;

        public WeakConfigListener(BookBrowserFragment fragment) {
            fragmentRef = new WeakReference<BookBrowserFragment>(fragment);
        }

        @Override
        public void onConfigChanged(boolean reflowBook, ArrayList<Integer> changedList) {
            WeakReference<BookBrowserFragment> ref = fragmentRef;
            // Reflows only when the chapter still pending for this fragment is among the changed
            // ones. Nothing happens once the fragment has been collected, and reflowBook is not
            // consulted.
            if (ref != null && ref.get() != null && fragmentRef.get().layoutCore != null && changedList.contains(getPendingChapter(fragmentRef.get()))) {
                fragmentRef.get().layoutCore.applyConfigChange();
            }
        }
    }

    /**
     * Marks the book as paid when run; it is scheduled by postDeferredTask.
     */
    public class DeferredRunnable implements Runnable {
        @Override
        public void run() {
            setBookPaid(BookBrowserFragment.this, true);
        }

    }

    /**
     * The core's chapter index is converted through bookProvider, so bookProvider must be set
     * whenever adPosManager is.
     */
    private void loadBookAd() {
        if (layoutCore == null) {
            return;
        }
        if (adPosManager != null) {
            Bundle bundle = new Bundle();
            bundle.putString("book_id", getBookId());
            bundle.putBoolean("is_finebook", hasLoadedBook());
            bundle.putInt("chapter_index", bookProvider.toChapterIndex(layoutCore.getChapIndexCur()));
            bundle.putBoolean("is_tokenExpireTime", isTokenExpired());
            bundle.putBoolean("is_RejectADSettingsClose", isNeedAdShow());
            adPosManager.loadAd(getActivity(), bundle);
        }
    }

    /**
     * These static accessors expose private state and methods to helper classes. The setters
     * return the assigned value so a call can be used as an expression.
     */
    public static FragmentPresenter getPresenter(BookBrowserFragment fragment) {
        return fragment.mPresenter;
    }

    public static void invokeHandleDrmError(BookBrowserFragment fragment, DrmResultInfo info) {
        fragment.handleDrmError(info);
    }

    public static FragmentPresenter presenterOf(BookBrowserFragment fragment) {
        return fragment.mPresenter;
    }

    public static ChapterFeeHelper getChapterFeeHelper(BookBrowserFragment fragment) {
        return fragment.chapterFeeHelper;
    }

    public static boolean setHasDetailPage(BookBrowserFragment fragment, boolean value) {
        fragment.hasDetailPage = value;
        return value;
    }

    /**
     * INVISIBLE keeps the entrance's space in the bar. The guide is offered only for books with a
     * positive mBookID.
     */
    private void updateIdeaEntrance(ReadMenu_Bar bar) {
        int visible;
        boolean show = layoutCore.isCurtPageSupportWriteIdea();
        visible = show ? View.VISIBLE : View.INVISIBLE;
        bar.setIdeaEntranceVisibility(visible);
        if (show && bookProvider != null && bookProvider.getBookItem() != null && bookProvider.getBookItem().mBookID > 0) {
            frameLayout.post(new Runnable() {
                @Override
                public void run() {
                    // The check is repeated because the page may change before the posted runnable
                    // runs.
                    if (!layoutCore.isCurtPageSupportWriteIdea()) {
                        return;
                    }
                    String key = "guide_idea_menu_bottom";
                    if (!GuideUtil.needShowGuide(key, 1001)) {
                        return;
                    }
                    if (getGuideUI(BookBrowserFragment.this) == null) {
                        setGuideUI(BookBrowserFragment.this, new GuideUI());
                    }
                    getGuideUI(BookBrowserFragment.this).postShow(getActivity(), getContentLayout(BookBrowserFragment.this), key);
                }
            });
        }
    }

    /**
     * 更新高亮文本的颜色状态 并且保存
     *
     * @param color   color
     * @param isCover 为 true 时上报颜色选择事件
     */
    private void applyHighlightColor(int color, boolean isCover) {
        saveHighlightColor(color, isCover);
    }

    /**
     * The second and third values swap places when passed on to showIdeaPopup.
     */
    private final void showIdeaPopupAt(int first, int second, int third, Rect rect) {
        showIdeaPopup(rect, true, first, third, second);
    }

    /**
     * The panel is dismissed only when it is showing.
     */
    private void hideReadPanel() {
        ReadPanel panel = readPanel;
        if (panel != null && panel.isShowing()) {
            readPanel.dismiss();
        }
    }

    /**
     * Only the first returned id is used. The item is stored in adItem rather than inserted, and a
     * previous adItem is kept when no ad is due.
     */
    private void loadPrefaceAd() {
        IAdPosManager manager = prefaceAdPosManager;
        if (manager != null) {
            Bundle bundle = manager.needShowAd(getBookDetailAdPrefaceBundle());
            if (bundle != null) {
                ArrayList<Integer> adIds = bundle.getIntegerArrayList("param_ad_id");
                if (adIds != null && adIds.size() > 0 && adIds.size() > 0) {
                    JNIAdItem item = new LifecycleAdItem();
                    item.adId = adIds.get(0).intValue();
                    item.adType = JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_BETWEEN_PAGE.value;
                    adItem = item;
                }
            }
        }
    }

    public static void invokeResetReadMode(BookBrowserFragment fragment) {
        fragment.resetReadMode();
    }

    public static void invokeFinishWithOpenFail(BookBrowserFragment fragment, int code, String text) {
        fragment.finishWithOpenFail(code, text);
    }

    public static FragmentPresenter obtainPresenter(BookBrowserFragment fragment) {
        return fragment.mPresenter;
    }

    public static String invokeResolveNoteText(BookBrowserFragment fragment, String first, String second, boolean flag) {
        return fragment.resolveNoteText(first, second, flag);
    }

    public static boolean getAutoPaging(BookBrowserFragment fragment) {
        return fragment.isAutoPaging;
    }

    /**
     * Reuses one DeferredRunnable, so repeated posts share a single instance. It fires after the
     * system long-press timeout. Without a handler nothing is scheduled.
     */
    private void postDeferredTask() {
        if (getHandler() == null) {
            return;
        }
        if (autoScrollTask == null) {
            autoScrollTask = new DeferredRunnable();
        }
        getHandler().postDelayed(autoScrollTask, ViewConfiguration.getLongPressTimeout());
    }

    /**
     * Saves the colour as the default for the next highlight, since showIdeaDialog reads the same
     * "HighlightColor" key. If a stored highlight is selected, it is recoloured, the page is
     * redrawn and the idea cache is updated. Otherwise a new highlight is added from the
     * selection, and a negative id means it already exists. The selection is cleared in every
     * case.
     */
    private void saveHighlightColor(int color, boolean reportEvent) {
        SPHelper.getInstance().setInt("HighlightColor", color);
        HighLighter lighter = highLighter;
        if (lighter != null) {
            lighter.setSelectColor(color);
        }
        BookHighLight current = highLight;
        if (current != null) {
            bookProvider.setHighlightColor(current, color);
            core layout = layoutCore;
            BookHighLight edited = highLight;
            layout.editHighlightItem(edited.id, edited.getType(), highLight.getType());
            layoutCore.onRefreshPage(true);
            ideaManager.updateHighlight(highLight);
        } else if (bookProvider.addHighlight(null, color) < 0L) {
            APP.showToast(com.vellelor.iReaderFree.R.string.add_bookNote_isExist);
        }
        clearHighLight();
        // Only the user's own colour choice is reported and counted as feature task 16.
        if (reportEvent) {
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("color", String.valueOf(color));
            BEvent.event("ps_color", map);
            TaskMgr.getInstance().addFeatureTask(16);
        }
    }

    private final void logVisibility(boolean visible) {
        LOG.E("LOG", "setVisibility:" + visible);
    }

    /**
     * A serialized book that is already open has its current chapter reopened with fresh fee
     * logging. One not yet opened goes through handleBookOpened. Other books post message 410 to
     * the handler.
     */
    private void resumeDrm() {
        if (isSerializedBook()) {
            if (!bookOpened) {
                handleBookOpened(currentChapterIndex);
            } else {
                LogManager.getInstance().reset();
                LogManager.getInstance().log("chapFee,resumeDrm,bookId=" + getBookID() + ",chapter=" + currentChapterIndex);
                openBookChapter(getBookID(), currentChapterIndex, true);
            }
        } else {
            getHandler().sendEmptyMessage(410);
        }
    }

    private void notifyAdChapter(int chapIndex) {
        AdUtil.notifyChapIndex2Ad(adView, chapIndex, isTokenExpired(), isNeedAdShow());
    }

    public static void invokeStartTtsPlugin(BookBrowserFragment fragment) {
        fragment.startTtsPlugin();
    }

    public static boolean invokeCheckContent(BookBrowserFragment fragment, String first, String second) {
        return fragment.checkContent(first, second);
    }

    public static FragmentPresenter fetchPresenter(BookBrowserFragment fragment) {
        return fragment.mPresenter;
    }

    public static void invokeFinishWithFailure(BookBrowserFragment fragment, int code, String text, String extra) {
        fragment.finishWithFailure(code, text, extra);
    }

    public static boolean setAutoPaging(BookBrowserFragment fragment, boolean value) {
        fragment.isAutoPaging = value;
        return value;
    }

    /**
     * Whole seconds are compared. For example, 5,999 ms becomes 5, which is still before an
     * endTime of 6.
     */
    private boolean shouldShowBackConfirm() {
        // endTime 以秒为单位
        return ReadAdConfig.isAdEnabled() && mPresenter.hasBackConfirm() && APP.isScreenPortrait
                && System.currentTimeMillis() / 1000L < mPresenter.getBackConfirmBean().endTime;
    }

    private void copySelectedText() {
        LocalIdeaBean current = highLight;
        String summary;
        if (current != null) {
            summary = current.summary;
        } else {
            summary = layoutCore.getHighlightContent(-1, 0);
        }
        // When the mLanguage setting is on, the copied text is converted with mode 1 first, as in
        // showIdeaDialog.
        String text = ConfigMgr.getInstance().getReadConfig().mLanguage ? core.convertStrFanJian(summary, 1) : summary;
        // A clipboard failure is only logged. The selection is cleared either way.
        try {
            ((ClipboardManager) getActivity().getApplicationContext().getSystemService("clipboard")).setText(text);
            APP.showToast(getResources().getString(com.vellelor.iReaderFree.R.string.content_copy));
        } catch (Throwable e) {
            LOG.e(e);
        }
        clearHighLight();
    }

    /**
     * Returns true only after finish() has been called, so callers must stop. Internal books skip
     * the storage check, but a missing provider does not.
     */
    private boolean finishIfSdcardMissing() {
        BookContext provider = bookProvider;
        if ((provider == null || !PATH.isInternalBook(provider.getBookItem().mFile)) && Util.toastSdcard()) {
            finish();
            return true;
        }
        return false;
    }

    private final void onShowLinkTagging(JNIMessageStrs strs, Rect rect) {
        showLinkTaggingWindow(strs.str1, rect);
    }

    /**
     * Commands are dropped when the bundle is null or the fragment is destroyed. While
     * turnPageLocked is set, an enable request is not applied; it is only recorded in
     * pendingEnableTurnPage so unlocking can apply it later. A disable request always takes effect
     * at once.
     */
    private void handleTransactCommand(Bundle bundle, Object... args) {
        if (bundle != null && !isDestroyed) {
            String command = bundle.getString("transact_command");
            switch (command) {
                case "enable_turn_page":
                    if (turnPageLocked) {
                        pendingEnableTurnPage = true;
                    } else {
                        setConfigEnableKeyTouchEvent(true);
                    }
                    break;
                case "disable_turn_page":
                    setConfigEnableKeyTouchEvent(false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds one between-page ad item per id, keeping the order of the ids, and inserts them all
     * into the current page. Nothing happens without a core, a manager, a bundle or at least one
     * id.
     */
    private void insertReadPageAds() {
        if (layoutCore == null) {
            return;
        }
        IAdPosManager manager = readPageAdPosManager;
        if (manager != null) {
            Bundle bundle = manager.needShowAd(getReadPageAdBundle());
            if (bundle != null) {
                ArrayList<Integer> adIds = bundle.getIntegerArrayList("param_ad_id");
                if (adIds != null && adIds.size() > 0) {
                    JNIAdItem[] items = new JNIAdItem[adIds.size()];
                    for (int index = 0; index < adIds.size(); index++) {
                        JNIAdItem item = new LifecycleAdItem();
                        item.adId = adIds.get(index).intValue();
                        item.adType = JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_BETWEEN_PAGE.value;
                        items[index] = item;
                    }
                    layoutCore.insertAdItemInCurtPage(items);
                }
            }
        }
    }

    public static void invokePostCheckShowAudio(BookBrowserFragment fragment) {
        fragment.postCheckShowAudio();
    }

    public static boolean setHasOpenedOtherPages(BookBrowserFragment fragment, boolean value) {
        fragment.hasOpenedOtherPages = value;
        return value;
    }

    public static ReadPageHelper getReadPageHelper(BookBrowserFragment fragment) {
        return fragment.readPageHelper;
    }

    public static ReadMenu_Bar getReadMenuBar(BookBrowserFragment fragment) {
        return fragment.readMenuBar;
    }

    public static boolean isOrientationRequested(BookBrowserFragment fragment) {
        return fragment.hasRequestedOrientation;
    }

    private boolean shouldShowQuitBanner() {
        // Every condition must hold, including portrait orientation and an opened book.
        return AdUtil.isShowAd("QUIT_READING_BANNER") && !hasLoadedBook() && !isAdFreeBook() && bookOpened
                && ReadAdConfig.isAdEnabled() && APP.isScreenPortrait;
    }

    /**
     * A stored highlight is deleted, and the deletion is then synced under the idea key built from
     * the book key and its start and end positions. highLight is cleared afterwards so later
     * actions treat the text as unselected. Without a stored highlight, only the current selection
     * is removed.
     */
    private void deleteSelectedHighlight() {
        BookHighLight current = highLight;
        if (current != null) {
            bookProvider.deleteHighlight(current);
            if (highLight != null) {
                String bookKey = IdeaKeyUtil.getBookKey(bookProvider.getBookItem());
                // No sync is attempted when the book has no key.
                if (!StringUtil.isEmpty(bookKey)) {
                    LocalIdeaBean idea = highLight;
                    String ideaKey = IdeaKeyUtil.getIdeaKey(bookKey, idea.positionS, idea.positionE);
                    ArrayList<String> keys = new ArrayList<>();
                    keys.add(ideaKey);
                    IdeaSyncManager.getInstance().syncIdeas(2, bookKey, keys);
                }
                highLight = null;
            }
        } else {
            bookProvider.deleteSelection();
        }
        clearHighLight();
    }

    /**
     * False for a missing provider or book item. True only for mType 24.
     */
    private boolean isSerializedBook() {
        BookContext provider = bookProvider;
        return provider != null && provider.getBookItem() != null && bookProvider.getBookItem().mType == 24;
    }

    /**
     * No preview is shown on a fee page, or while getCurrentText returns text.
     */
    private final void showImagePreview(JNIMessageStrs strs, int index, Rect rect, boolean fromGallery) {
        if (layoutCore.isHtmlFeePageCur()) {
            return;
        }
        if (!TextUtils.isEmpty(getCurrentText())) {
            return;
        }
        Rect viewRect = new Rect(rect);
        // Below API 19 with the system bar shown, the image rect is moved down by the status bar
        // height. For example, a height of 24 turns top 100 / bottom 300 into 124 / 324.
        if (Build.VERSION.SDK_INT < 19 && ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
            int statusBarHeight = Util.getStatusBarHeight();
            viewRect.top += statusBarHeight;
            viewRect.bottom += statusBarHeight;
        }
        (imageViewer = new ImageViewer(getActivity(), frameLayout, viewRect, new PinchImageView.onImageViewStateChangeListener() {
            @Override
            public void onImageViewDismiss() {
                // Clears the reference on dismiss, so a later preview starts from a fresh viewer.
                setImageViewer(BookBrowserFragment.this, null);
            }

            @Override
            public void onImageViewShow() {}

            @Override
            public void onShareHide() {}

            @Override
            public void onShareShow() {}
        })).show(layoutCore, strs.str1, strs.str2, fromGallery, false);
    }

    /**
     * Runs only for a serialized book with an order pending. The progress dialog is hidden on
     * every outcome. On success with openDirectly and a known book item, it jumps straight to the
     * chapter and skips the scroll and fee refresh below. On failure, auto-scroll is stopped and
     * the core is told the chapter download failed.
     */
    private void tryStartSerializedEpubOrderTask(boolean openDirectly, int chapterIndex) {
        if (isSerializedBook() && EpubOrderManager.getInstance().isOrderPending()) {
            serializedOrderStarted = true;
            EpubOrderManager.getInstance().startOrder();
            APP.showProgressDialog(getActivity(), StringResources.progressTip, new EpubOrderManager.OrderCancelListener());
            EpubOrderTask.getInstance().execute(new SourceObserver() {
                @Override
                public void update(ObservedSource source, boolean success, Object data) {
                    APP.hideProgressDialog();
                    if (success) {
                        // When the fragment is not in a readable state, the success is handed to
                        // handleOrderSuccess and no navigation happens here.
                        if (!isReadableState(BookBrowserFragment.this)) {
                            handleOrderSuccess(BookBrowserFragment.this);
                        } else {
                            if (openDirectly) {
                                BookContext provider = BookBrowserFragment.this.bookProvider;
                                if (provider != null && provider.getBookItem() != null) {
                                    LogManager.getInstance().reset();
                                    LogManager.getInstance()
                                            .log("chapFee,tryStartSerializedEpubOrderTask,bookId="
                                            + BookBrowserFragment.this.bookProvider.getBookItem().mBookID + ",chapter=" + chapterIndex);
                                    BookBrowserFragment fragment = BookBrowserFragment.this;
                                    jumpToChapter(fragment, fragment.bookProvider.getBookItem().mBookID, chapterIndex, true);
                                    return;
                                }
                            }
                            logChapFee(BookBrowserFragment.this, "tryStartSerializedEpubOrderTask");
                            BookBrowserFragment fragment = BookBrowserFragment.this;
                            scrollToPosition(fragment, fragment.getBookID(), chapterIndex, false);
                            BookBrowserFragment.this.refreshChapterFee(-1);
                        }
                    } else {
                        BookBrowserFragment.this.layoutCore.onStopAutoScroll();
                        BookBrowserFragment.this.layoutCore.notifyDownLoadChapFinish(false);
                    }
                }
            });
        }
    }

    public static void invokeShowAddToShelfDialog(BookBrowserFragment fragment) {
        fragment.showAddToShelfDialog();
    }

    public static void invokeLoadPageWithBottle(BookBrowserFragment fragment, int first, int second, boolean flag, Bundle bundle) {
        fragment.loadPageWithBottle(first, second, flag, bundle);
    }

    public static ReadPageHelper setReadPageHelper(BookBrowserFragment fragment, ReadPageHelper helper) {
        fragment.readPageHelper = helper;
        return helper;
    }

    public static ReadMenu_Bar setReadMenuBar(BookBrowserFragment fragment, ReadMenu_Bar bar) {
        fragment.readMenuBar = bar;
        return bar;
    }

    public static boolean setOrientationRequested(BookBrowserFragment fragment, boolean value) {
        fragment.hasRequestedOrientation = value;
        return value;
    }

    /**
     * With no stored highlight, one is first created from the selection in the saved colour, and
     * its id is kept in addedHighlightId. The record is then re-read from the database, so the
     * dialog sees the stored summary and remark.
     */
    private void showIdeaDialog() {
        LocalIdeaBean current = highLight;
        long highlightId;
        if (current == null) {
            int color = SPHelper.getInstance().getInt("HighlightColor", -36352);
            highlightId = bookProvider.addHighlight(null, color);
            addedHighlightId = highlightId;
        } else {
            highlightId = current.id;
        }
        TaskMgr.getInstance().addFeatureTask(16);
        highLight = DBAdapter.getInstance().queryHighLightByKeyID(highlightId);
        exitHighlightMode(true);
        // A null query result with no newly added id means nothing was created, which the toast
        // reports as already existing.
        if (highLight == null && addedHighlightId <= 0L) {
            APP.showToast(com.vellelor.iReaderFree.R.string.add_bookNote_isExist);
            return;
        }
        LocalIdeaBean idea = highLight;
        String remark = idea.remark;
        String summary = idea.summary;
        if (ConfigMgr.getInstance().getReadConfig().mLanguage && !TextUtils.isEmpty(summary)) {
            summary = core.convertStrFanJian(summary, 1);
        }
        boolean remarkEmpty = TextUtils.isEmpty(remark);
        BookHighLight saved;
        boolean isPrivate;
        // An existing remark keeps the highlight's own privacy flag. A new note falls back to the
        // reader's "only for self" setting.
        if (!remarkEmpty && (saved = highLight) != null) {
            isPrivate = saved.isPrivate();
        } else {
            isPrivate = ConfigMgr.getInstance().getReadConfig().mEnableSendIdeaOnlyForself;
        }
        BookContext provider = bookProvider;
        Bundle bundle = IdeaDialog.buildArguments(summary, remark, isPrivate,
                provider != null && provider.getBookItem() != null && bookProvider.getBookItem().mBookID > 0);
        saveBookInfo(bundle);
        (ideaDialog = new IdeaDialog(getActivity(), new IdeaDialog.OnIdeaSendListener() {
            @Override
            public void onSend(String content, String extra, boolean onlyForSelf) {
                saveIdea(BookBrowserFragment.this, content, onlyForSelf, remark, isPrivate, remarkEmpty);
                updateNoteState(BookBrowserFragment.this, content, extra, onlyForSelf);
                ArrayMap<String, String> map = new ArrayMap<>();
                map.put("bid", BookBrowserFragment.this.getBookId());
                map.put("cid", String.valueOf(BookBrowserFragment.this.getCurChapterItemId()));
                map.put("type", isExcerpt(BookBrowserFragment.this) ? "shuzhai" : "xiangfa");
                map.put("scope", onlyForSelf ? "private" : "all");
                BEvent.event("cpl_xiangfa", map);
            }
        }, bundle)).show();
    }

    /**
     * The receiver reference is always dropped, even when unregistering throws, for example
     * because it was never registered.
     */
    private void unregisterBroadcastReceiver() {
        try {
            getActivity().unregisterReceiver(receiver);
        } catch (Throwable e) {
            LOG.e(e);
        } finally {
            receiver = null;
        }
    }

    public static void invokeUpdateIdeaEntrance(BookBrowserFragment fragment, ReadMenu_Bar bar) {
        fragment.updateIdeaEntrance(bar);
    }

    public static void invokeAddHighlightNote(BookBrowserFragment fragment) {
        fragment.addHighlightNote();
    }

    public static FragmentPresenter accessPresenter(BookBrowserFragment fragment) {
        return fragment.mPresenter;
    }

    public static Activity_BookBrowser_TXT getBrowserActivity(BookBrowserFragment fragment) {
        return fragment.activity;
    }

    public static boolean getCancelled(BookBrowserFragment fragment) {
        return fragment.isCancelled;
    }

}
