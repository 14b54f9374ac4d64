package com.torbedor.iReader.read.ui;

import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIChapterGraphKeywordCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNIMessageStrs;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.BID;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.Platform.Share.MessageReqNote;
import com.torbedor.iReader.Platform.Share.Share;
import com.torbedor.iReader.Platform.Share.ShareEnum;
import com.torbedor.iReader.Platform.Share.ShareStatus;
import com.torbedor.iReader.Platform.Share.ShareUtil;
import com.torbedor.iReader.Platform.Share.UIShareCard;
import com.torbedor.iReader.Plug.Tts.TTSStatus;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.SystemBarTintManager;
import com.torbedor.iReader.coolcontent.ChapterFooterView;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.idriver.ad.IAdPosManager;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Tws.TWSManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.iReader.ui.view.BookBrowserAudioLayout;
import com.torbedor.iReader.ui.view.bookCityWindow.CommonWindow;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;
import com.torbedor.iReader.ui.window.WindowReadFontList;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import app.core.AdManager;
import app.core.AdPageListener;
import app.core.AppStateUtil;
import app.core.BackgroundExecutor2;
import app.core.BookBrowserPresenter;
import app.core.BookContext;
import app.core.BookRecord;
import app.core.BookRelationStore;
import app.core.ChapterDecor;
import app.core.ChapterDownloadManager;
import app.core.ChapterPatchInfo;
import app.core.ChapterVoteManager;
import app.core.DictPlugin;
import app.core.OtherPagesController;
import app.core.PageTurnHelper;
import app.core.StringUtil;
import app.core.TeenagersModeManager;
import app.core.ToastUtil;
import app.core.TtsController;

public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter> implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, AdPageListener, JNIChapterGraphKeywordCallback {

    public static final double DEFAULT_FONT_SIZE = 28.0;
    public static final String DICT_DIR = "dict";
    /**
     * -1 means no load has happened yet. It is static, so the one-second throttle in
     * handlePageTurn applies across every instance of this fragment.
     */
    public static long sLastLoadTime = -1L;

    public SystemBarTintManager systemBarTintManager;
    public HighLighter highLighter;
    public boolean hasAdShown;
    public String bookIdText;

    public long lastBackPressTime;
    public TtsController ttsController;
    public BookBrowserAudioLayout audioLayout;
    public TWSManager twsManager;
    public AdProxy adProxy;
    public IAdView adView;
    public IAdPosManager adPosManager;
    public PageTurnHelper pageTurnHelper;
    public IAdPosManager adPosManager2;
    public IAdPosManager adPosManager3;
    public LinearLayout adContainer;
    public CommonWindow commonWindow;
    public OtherPagesController chapterLoader;
    public boolean isListenRead;
    public boolean isAIRead;
    public boolean isLoading;
    public int pageIndex;
    public String bookDetailData;
    public boolean isChapterReady;
    public IAdView topAdView;
    public ArrayMap<String, RectF> highlightRects = new ArrayMap<>();
    public boolean isAudioShowing;
    public boolean isNotifyOnScroll = true;
    public boolean isBuyDialogShown;
    public DictPlugin chapterInfoHolder;
    public Toast toast;
    public ChapterDecor bookInfoProvider;
    public IAdView bottomAdView;
    public int lastChapterIndex2 = -1;
    public boolean isBackgroundFlag;
    public List<Integer> adPosList = new ArrayList<>();
    public int lastChapterIndex3 = -1;
    public boolean isDestroyed;
    public String adId;
    public String bookPath2;
    public String bookId2;
    public boolean isAdDisplayed;
    public WindowReadFontList fontListWindow;
    public boolean isBookMarkShown;
    public BookContext bookProvider;
    public String bookTitle;
    public ChapterPatchInfo bookStyleConfig = new ChapterPatchInfo();
    public LayoutCore layoutCore;
    public boolean isAutoBackEnabled = true;
    public boolean drmDialogShown = false;
    public static boolean sBookOpening;

    public class CallbackKeys {
        public static final String KEY_CALLBACK = "callback";
        public static final String KEY_DATA = "data";
        public static final String KEY_BEFORE_CLOSE = "before_close";
        public static final String KEY_LOCATION = "location";
    }

    /**
     * The tag must be the String passed to cancelDownload, or the cast throws. Auto scroll is
     * stopped and the core is told that the chapter download did not finish.
     */
    public class AutoScrollCancelListener implements APP.ProgressCancelListener {
        @Override
        public void onCancel(Object tag) {
            ChapterDownloadManager.getInstance().cancelDownload((String) tag);
            layoutCore.onStopAutoScroll();
            layoutCore.notifyDownLoadChapFinish(false);
        }
    }

    public class ExitCancelListener implements APP.ProgressCancelListener {
        @Override
        public void onCancel(Object tag) {
            // Reports open failure code 2 before finishing the host activity.
            BookBrowserFragment.accessApplyOpenFail(BookBrowserFragment.this, 2);
            getActivity().finish();
        }
    }

    public class ReadKeyListener implements View.OnKeyListener {

        /**
         * While a window is shown, volume keys return false so they are not consumed here. All
         * other keys are remapped to the layout core's own code and action values, and the
         * original keyCode is discarded.
         */
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            if (mControl.hasShowWindow()) {
                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    return false;
                }
            }
            keyCode = Util.getJNIKeyEventCode(keyEvent);
            int action = Util.getJNIKeyEventAction(keyEvent);
            return layoutCore.onKey(keyCode, action);
        }
    }

    /**
     * Keeps per-book counters in BookRelationStore under keys suffixed with bookId2. If bookId2 is
     * null, Java string concatenation turns the suffix into "null". Each mode increments its own
     * counter and zeroes the others, so a counter only grows across consecutive sessions in the
     * same mode. For example, tts=2 followed by mode 3 gives tts=3 and AI=0. Modes other than 1, 2
     * and 3 leave every counter unchanged.
     */
    private void updateBookRelation(int readMode) {
        if (readMode == 3) {
            int ttsCount = BookRelationStore.getInstance().getInt("bookRelation_tts" + bookId2, 0);
            BookRelationStore.getInstance().putInt("bookRelation_tts" + bookId2, ttsCount + 1);
            BookRelationStore.getInstance().putInt("bookRelation_AI" + bookId2, 0);
            BookRelationStore.getInstance().putInt("bookRelation_player" + bookId2, 0);
            // The plain counter grows only for TTS sessions outside AI and listen reading. Modes 2
            // and 1 always reset it.
            if (!this.isAIRead && !this.isListenRead) {
                int relationCount = BookRelationStore.getInstance().getInt("bookRelation" + bookId2, 0);
                BookRelationStore.getInstance().putInt("bookRelation" + bookId2, relationCount + 1);
            }
        } else if (readMode == 2) {
            int aiCount = BookRelationStore.getInstance().getInt("bookRelation_AI" + bookId2, 0);
            BookRelationStore.getInstance().putInt("bookRelation_AI" + bookId2, aiCount + 1);
            BookRelationStore.getInstance().putInt("bookRelation_tts" + bookId2, 0);
            BookRelationStore.getInstance().putInt("bookRelation_player" + bookId2, 0);
            BookRelationStore.getInstance().putInt("bookRelation" + bookId2, 0);
        } else if (readMode == 1) {
            // In mode 1 the player counter grows only while listen reading, but the other three
            // counters are reset either way.
            if (this.isListenRead) {
                int bookRelation = BookRelationStore.getInstance().getInt("bookRelation_player" + bookId2, 0);
                BookRelationStore.getInstance().putInt("bookRelation_player" + bookId2, bookRelation + 1);
            }
            BookRelationStore.getInstance().putInt("bookRelation_AI" + bookId2, 0);
            BookRelationStore.getInstance().putInt("bookRelation_tts" + bookId2, 0);
            BookRelationStore.getInstance().putInt("bookRelation" + bookId2, 0);
        }
    }

    private void resetAds() {
        releaseAdViews();
    }

    public static void accessUpdateReadState(BookBrowserFragment fragment) {
        fragment.updateReadState();
    }

    public static void accessClearHighLight(BookBrowserFragment fragment) {
        fragment.clearHighLight();
    }

    public static String accessGetBookTitle(BookBrowserFragment fragment) {
        return fragment.bookTitle;
    }

    public static OtherPagesController accessGetChapterLoader(BookBrowserFragment fragment) {
        return fragment.chapterLoader;
    }

    public static void accessSetupMenuBar(BookBrowserFragment fragment, ReadMenu_Bar bar) {
        fragment.setupMenuBar(bar);
    }

    /**
     * The flag is cleared before posting, so one pending show yields at most one post. Without a
     * handler the flag is still cleared and nothing runs. postAtFrontOfQueue puts the task ahead
     * of messages already queued.
     */
    private void postTtsShowIfPending() {
        if (isAdDisplayed) {
            isAdDisplayed = false;
            Handler handler = getHandler();
            if (handler != null) {
                handler.postAtFrontOfQueue(new Runnable() {
                    @Override
                    public void run() {
                        BookBrowserFragment.accessSetKeyTouchEnabled(BookBrowserFragment.this, true);
                    }
                });
            }
        }
    }

    private void shareNote(String noteContent, String remark, int noteType) {
        // The highlight is cleared even when sharing stops early for lack of a network.
        clearHighLight();
        // -1 from getNetTypeImmediately is taken as no connection.
        if (DeviceInfor.getNetTypeImmediately(APP.getAppContext()) == -1) {
            APP.showToast(com.vellelor.iReaderFree.R.string.share_note_network_disconnect_tips);
            return;
        }
        BookItem bookItem = bookProvider.getBookItem();
        MessageReqNote messageReqNote = new MessageReqNote(getString(com.vellelor.iReaderFree.R.string.share_note_remark), noteContent, remark, ShareUtil.getPosReading(), ShareUtil.getTypeNote(), "");
        messageReqNote.mShareType = UIShareCard.ShareContentType.SHARE_TYPE_IDEA;
        messageReqNote.mBookName = bookItem.mName;
        messageReqNote.mAuthor = StringUtil.isEmpty(bookItem.mAuthor) ? "" : bookItem.mAuthor;
        messageReqNote.isHideEdit = false;
        messageReqNote.mIconPath = PATH.getBookCoverPath(bookItem.mFile);
        messageReqNote.mBookId = getBookId();
        messageReqNote.mChapterId = String.valueOf(getCurChapterItemId());
        messageReqNote.mImageURL = URL.appendURLParam(URL.URL_COVER_DOWNLOAD + bookProvider.getBookItem().mBookID);
        messageReqNote.mNoteType = noteType;
        // Analytics failures are swallowed so the share itself still goes ahead.
        try {
            JSONObject eventJson = new JSONObject();
            eventJson.put("pos", ShareUtil.getPosReading());
            BEvent.event("share", eventJson.toString());
        } catch (Exception e) {
        }
        try {
            JSONObject noteJson = new JSONObject();
            noteJson.put("id", String.valueOf(bookItem.mBookID));
            noteJson.put("remark", !StringUtil.isEmpty(remark));
            messageReqNote.add(noteJson.toString());
        } catch (Exception e) {
        }
        EventMapData eventMapData = new EventMapData();
        eventMapData.page_type = "reading";
        eventMapData.page_name = getBookName();
        eventMapData.page_key = bookId2;
        eventMapData.cli_res_type = "line_share";
        Util.clickEvent(eventMapData);
        // A second click event records the default card style, style-0, alongside the share click.
        EventMapData eventMapData2 = new EventMapData();
        eventMapData2.page_type = "reading";
        eventMapData2.page_name = getBookName();
        eventMapData2.page_key = bookId2;
        eventMapData2.cli_res_type = "line_theme";
        eventMapData2.cli_res_id = String.valueOf(0);
        eventMapData2.cli_res_name = "style-0";
        Util.clickEvent(eventMapData2);
        Share.getInstance().onShare(getActivity(), ShareEnum.NOTE, messageReqNote, new ShareStatus());
    }

    /**
     * A bookID of 0 keeps the current id.
     */
    private final void setBookIdAndRefresh(int bookID) {
        if (bookID != 0) {
            bookProvider.getBookItem().mBookID = bookID;
        }
        BackgroundExecutor2.execute(new Runnable() {
            @Override
            public void run() {
                // Re-checked inside the task because it runs later, by which point the provider
                // may be gone or the fragment finishing.
                if (bookProvider == null || isFinishing()) {
                    return;
                }
                bookProvider.setLoading(false);
            }
        });
    }

    /**
     * Each target is null-checked on its own, so any subset can be updated.
     */
    private void setAdExtras() {
        if (adPosManager2 != null) {
            AdUtil.setExtras(adPosManager2, getBookId(), getBookName(), hasLoadedBook());
        }
        if (adView != null) {
            AdUtil.setExtras(adView, getBookId(), getBookName(), hasLoadedBook());
        }
        if (adPosManager != null) {
            AdUtil.setExtras(adPosManager, getBookId(), getBookName(), hasLoadedBook());
        }
    }

    public static void accessPostTask(BookBrowserFragment fragment, Runnable runnable) {
        fragment.postTask(runnable);
    }

    public static void accessInitReadViews(BookBrowserFragment fragment) {
        fragment.initReadViews();
    }

    /**
     * Setter accessors return the written value so a call can be used as an expression.
     */
    public static String accessSetBookTitle(BookBrowserFragment fragment, String bookTitle) {
        fragment.bookTitle = bookTitle;
        return bookTitle;
    }

    public static void accessToggleSystemBar(BookBrowserFragment fragment, boolean show) {
        fragment.toggleSystemBar(show);
    }

    public static SystemBarTintManager accessGetSystemBarTintManager(BookBrowserFragment fragment) {
        return fragment.systemBarTintManager;
    }

    /**
     * Does nothing while the menu is shown. The pendant is shown only when auto scroll is off, the
     * top info bar is enabled and notes are enabled. Otherwise it is removed.
     */
    private void autoScrollOrShowTopBar() {
        if (mControl == null || !mControl.hasShowMenu()) {
            if (ConfigMgr.getInstance().getReadConfig().mEnableAutoScroll) {
                mPresenter.removePendantView();
            } else {
                ((BookBrowserPresenter) mPresenter).needsRefresh = true;
                if (ConfigMgr.getInstance().getReadConfig().mEnableShowTopInfobar && isNoteEnabled()) {
                    mPresenter.scheduleShowPendant();
                    mPresenter.showCoinCountDownOnUi(getCurBookId(), getBookName());
                    return;
                }
                mPresenter.removePendantView();
            }
        }
    }

    /**
     * Does nothing while the menu or TWS menu is shown. 1024 is WindowManager FLAG_FULLSCREEN and
     * 2048 is FLAG_FORCE_NOT_FULLSCREEN. Each branch clears the opposite flag before setting its
     * own, so only one of the two is set at a time.
     */
    private void applyFullScreen() {
        if (!mControl.hasShowMenu() && !mControl.hasShowTwsMenu()) {
            if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
                getActivity().getWindow().clearFlags(2048);
                getActivity().getWindow().setFlags(1024, 1024);
                systemBarTintManager = SystemBarUtil.getReadColorSystemBar(getActivity());
                return;
            }
            getActivity().getWindow().clearFlags(1024);
            getActivity().getWindow().setFlags(2048, 2048);
            SystemBarUtil.setSystemBarNoFull(getActivity());
        }
    }

    /**
     * adId is stored even when empty. A tail-page ad id goes to the chapter-page ad path and skips
     * the log report. Any other id is reported with posid "<bookId>_pos_<chapterIndex>", for
     * example "1234_pos_5".
     */
    private final void handleAdMessage(JNIMessageStrs msgStrs, int arg1, int arg2) {
        adId = msgStrs.str1;
        if (!TextUtils.isEmpty(adId)) {
            String adKey = msgStrs.str1;
            if (adKey.startsWith("insertTailPageAD:")) {
                // 17 is the length of the "insertTailPageAD:" prefix
                String chapPageAdId = msgStrs.str1.substring(17);
                bookPath2 = chapPageAdId;
                PageTurnHelper pageTurnHelper = this.pageTurnHelper;
                if (pageTurnHelper != null) {
                    pageTurnHelper.setChapPageAdId(chapPageAdId);
                }
                handleChapterPageAd(bookPath2);
                return;
            }
            ArrayMap<String, String> baseParams = DeviceInfor.getBaseParams(getActivity());
            baseParams.put("p1", Account.getInstance().getUserID());
            baseParams.put("user", Account.getInstance().getUserName());
            baseParams.put("type", String.valueOf(1));
            baseParams.put("adid", msgStrs.str1);
            baseParams.put("posid", bookProvider.getBookItem().mBookID + "_pos_" + bookProvider.getCurrChapIndex());
            AdManager.getInstance().reportLog(getActivity(), 0, baseParams);
        }
        BookContext bookContext = bookProvider;
        if (bookContext == null || bookContext.getBookItem() == null) {
            return;
        }
        String bookName = bookProvider.getBookItem().mName;
        String.valueOf(bookProvider.getBookItem().mBookID);
    }

    private void finishWithOpenFail(int code, String message) {
        finishWithFailure(code, message, "");
    }

    private void unregisterReceiver2() {
        PluginRely.unregisterReceiverLocalBroadCast(adBroadcastReceiver);
    }

    /**
     * Created lazily. The view is detached from any current parent before being returned, because
     * Android throws IllegalStateException when a view that already has a parent is added again.
     */
    private View getAudioLayout() {
        if (audioLayout == null) {
            initAudioLayout();
        }
        RelativeLayout layout = audioLayout;
        if (layout != null) {
            ViewParent parent = layout.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(audioLayout);
            }
        }
        return audioLayout;
    }

    /**
     * Returns null unless detail data is present, the book is open and the activity is alive. The
     * screen direction is stored under the key "screen_duration", and readers of the bundle use
     * that key.
     */
    private Bundle getBookDetailAdPrefaceBundle() {
        if (bookDetailData != null && layoutCore != null && layoutCore.isBookOpened() && getActivity() != null && !getActivity().isFinishing()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_show_detail_read_preface", isNotifyOnScroll);
            bundle.putString("book_detail_data", bookDetailData);
            bundle.putBoolean("isPreface", true);
            int bookEffectMode = ConfigMgr.getInstance().getReadConfig().mBookEffectMode;
            int screenDirection = ConfigMgr.getInstance().getReadConfig().mScreenDirection;
            bundle.putBoolean("is_auto_scrolling", layoutCore.mIsAutoScrolling);
            bundle.putInt("book_effect_mode", bookEffectMode);
            bundle.putInt("screen_duration", screenDirection);
            TtsController ttsController = this.ttsController;
            boolean isPlayingTts = true;
            if (ttsController == null || !ttsController.isPlaying()) {
                isPlayingTts = false;
            }
            bundle.putBoolean("is_playing_tts", isPlayingTts);
            bundle.putBoolean("is_vlayout", isVerticalLayout());
            return bundle;
        }
        return null;
    }

    /**
     * Returns 0 when there is no provider, which cannot be told apart from the first chapter.
     */
    private int getCurrentChapIndex() {
        BookContext bookContext = this.bookProvider;
        return bookContext != null ? bookContext.getCurrChapIndex() : 0;
    }

    /**
     * Returns null until the book is open and while the activity is finishing. The arguments to
     * AdUtil.getReadPageAdBundle are positional, so their order must match that method's
     * signature.
     */
    private Bundle getReadPageAdBundle() {
        if (layoutCore == null || !layoutCore.isBookOpened() || getActivity() == null || getActivity().isFinishing()) {
            return null;
        }
        boolean isGuideShowing = isGuideShowing();
        String bookId = getBookId();
        String bookName = getBookName();
        int chapterPos = bookProvider.toChapterPos(layoutCore.getChapIndexCur());
        float pageMinPercentInChapter = layoutCore.getPageMinPercentInChapter();
        boolean hasPrevChap = layoutCore.hasPrevChap();
        boolean isAutoScrolling = layoutCore.mIsAutoScrolling;
        boolean isChapTailPageCur = layoutCore.isChapTailPageCur();
        int bookEffectMode = ConfigMgr.getInstance().getReadConfig().mBookEffectMode;
        int screenDirection = ConfigMgr.getInstance().getReadConfig().mScreenDirection;
        boolean notInShelf = !getIsAddShelf();
        boolean hasAdItem = hasAdItem();
        boolean enableVolumeKey = ConfigMgr.getInstance().getReadConfig().mEnableVolumeKey;
        boolean hasLoadedBook = hasLoadedBook();
        TtsController ttsController = this.ttsController;
        return AdUtil.getReadPageAdBundle(isGuideShowing, bookId, bookName, chapterPos, "", pageMinPercentInChapter, hasPrevChap, isAutoScrolling, enableVolumeKey, isChapTailPageCur, bookEffectMode, hasLoadedBook, screenDirection, ttsController != null && ttsController.isPlaying(), true, isVerticalLayout(), isNoBook(), isTokenExpired(), notInShelf, hasAdItem);
    }

    /**
     * Free-mode ads always use orientation 0, whatever the reader setting.
     */
    private int getScreenOrigin() {
        if (isFreeModeShowAd()) {
            return 0;
        }
        return ConfigMgr.getInstance().getReadConfig().mScreenDirection;
    }

    public static void accessApplyBookRecord(BookBrowserFragment fragment, BookRecord record) {
        fragment.applyBookRecord(record);
    }

    public static void accessRefreshReadPage(BookBrowserFragment fragment) {
        fragment.refreshReadPage();
    }

    public static boolean accessSetAutoBackEnabled(BookBrowserFragment fragment, boolean enabled) {
        fragment.isAutoBackEnabled = enabled;
        return enabled;
    }

    public static int accessGetLastChapterIndex2(BookBrowserFragment fragment) {
        return fragment.lastChapterIndex2;
    }

    public static void accessShowMenuBar(BookBrowserFragment fragment, ReadMenu_Bar bar) {
        fragment.showMenuBar(bar);
    }

    /**
     * The proxy is created once and reused. If it is still null, no view is added and no extras
     * are set.
     */
    private void handleReadEndAd(String bookId, int position) {
        if (adProxy == null) {
            adProxy = ProxyFactory.createProxy(AdProxy.class);
        }
        AdProxy proxy = adProxy;
        if (proxy != null) {
            adView = addAdView(proxy, "READ_END", adContainer);
            AdUtil.setExtras(adView, bookId, getBookName(), hasLoadedBook());
        }
    }

    /**
     * Playback is stopped before checking whether a backward turn is possible, so it stops even
     * when the first-page toast is shown.
     */
    private final void handlePageTurnBack() {
        if (AppStateUtil.isTwsMode()) {
            twsManager.exitTwsQuietly();
        } else {
            ttsController.stopAndRecord(BID.TTSStopBy.reachEnd, true);
        }
        if (layoutCore == null || !canTurnBack() || layoutCore.mIsAutoScrolling) {
            APP.showToast(com.vellelor.iReaderFree.R.string.tip_already_first_page);
            return;
        }
        // Exiting takes two swipes within 1000 ms. For example, swipes at t=0 and t=800 exit.
        // Swipes at t=0 and t=1500 only show the toast again and reset the timer to 1500.
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastBackPressTime > 1000) {
            toast = ToastUtil.showToast("再次滑动退出阅读器");
            lastBackPressTime = currentTimeMillis;
            return;
        }
        onBackPress();
    }

    /**
     * The result code is 0 (Activity.RESULT_CANCELED) while isLoading is true, and 4 otherwise.
     * The code and message go both to the result intent and into bookStyleConfig. isDestroyed is
     * set before the error is shown.
     */
    private void finishWithFailure(int code, String message, String detail) {
        int resultCode = isLoading ? 0 : 4;
        Intent intent = new Intent();
        intent.putExtra("OpenFailCode", code);
        intent.putExtra("OpenFailMessage", message);
        setResult(resultCode, intent);
        bookStyleConfig.openFailCode = code;
        bookStyleConfig.openFailMessage = message;
        isDestroyed = true;
        showOpenError(detail);
    }

    /**
     * Vote data is set before hot info, with position passed through to setHotInfo.
     */
    private void setChapterFooterData(ChapterFooterView chapterFooterView, ChapterVoteManager.VoteInfo voteInfo, int position) {
        chapterFooterView.setVoteData(voteInfo);
        chapterFooterView.setHotInfo(((BookBrowserPresenter) mPresenter).getChapterIds(), position);
    }

    public static BookRecord accessFindBookRecord(BookBrowserFragment fragment, String key) {
        return fragment.findBookRecord(key);
    }

    public static FragmentPresenter accessGetPresenter(BookBrowserFragment fragment) {
        return fragment.mPresenter;
    }

    public static boolean accessSetHasAdShown(BookBrowserFragment fragment, boolean shown) {
        fragment.hasAdShown = shown;
        return shown;
    }

    public static int accessSetLastChapterIndex2(BookBrowserFragment fragment, int index) {
        fragment.lastChapterIndex2 = index;
        return index;
    }

    public static String accessSetBookIdText(BookBrowserFragment fragment, String text) {
        fragment.bookIdText = text;
        return text;
    }

    /**
     * All three managers are rebuilt on every call. The book-detail manager receives
     * bookDetailData as it is at the moment of the call.
     */
    private void initAdPosManagers() {
        if (adProxy == null) {
            adProxy = ProxyFactory.createProxy(AdProxy.class);
        }
        this.adPosManager2 = AdUtil.getAdPosManager(adProxy, getActivity(), "AD_POS_READ_PREFACE", getHandler());
        this.adPosManager = AdUtil.getAdPosManager(adProxy, getActivity(), "AD_POS_PAGE_PATCH", getHandler());
        this.adPosManager3 = AdUtil.getBookDetailPosManager(adProxy, getActivity(), "AD_POS_BOOK_DETAIL_PREFACE", getHandler(), this.bookDetailData);
        LOG.E("KLM", "initAdPosManager；；" + adProxy + "；；" + this.adPosManager2 + "；；" + this.adPosManager);
    }

    /**
     * Handles a page turn at the book's edge. It stops TWS or TTS first, then runs a chain of
     * guards, and only then opens the neighbouring book with the opposite direction flag.
     * drmDialogShown is set before any guard, so it stays true even when the turn is dropped.
     */
    private final void handlePageTurn(boolean forward) {
        if (Util.inQuickClick()) {
            return;
        }
        drmDialogShown = true;
        // Captured before TTS is stopped below. A turn made while TTS was playing therefore stops
        // playback but is still rejected by the check further down.
        boolean isNotPlaying = !ttsController.isStatus(TTSStatus.Play);
        if (AppStateUtil.isTwsMode()) {
            twsManager.exitTwsQuietly();
        } else if (ttsController.isTtsEnabledNow()) {
            ttsController.stopAndRecord(BID.TTSStopBy.reachEnd, true);
        }
        if (bookProvider.isBookInvalid()) {
            return;
        }
        releaseTtsSession();
        releaseChapterLoader();
        if (layoutCore.isHtmlFeePageCur()) {
            return;
        }
        if (TeenagersModeManager.getInstance().isTeenagersMode()) {
            PluginRely.showToast(com.vellelor.iReaderFree.R.string.teenagers_mode_last_page);
            return;
        }
        // turns within one second of the last one are ignored
        boolean isQuickTurn = System.currentTimeMillis() - sLastLoadTime > 0 && System.currentTimeMillis() - sLastLoadTime < 1000;
        // sLastLoadTime is updated only after a turn goes through, so rejected attempts do not
        // restart the one-second window.
        if (layoutCore.mIsAutoScrolling || !isNotPlaying || isQuickTurn || !AppStateUtil.isPageTurnAllowed()) {
            return;
        }
        openBookOverPage(!forward);
        sLastLoadTime = System.currentTimeMillis();
    }

    public static WindowReadFontList accessGetFontListWindow(BookBrowserFragment fragment) {
        return fragment.fontListWindow;
    }

    public static void accessInitReadListeners(BookBrowserFragment fragment) {
        fragment.initReadListeners();
    }

    public static CommonWindow accessGetCommonWindow(BookBrowserFragment fragment) {
        return fragment.commonWindow;
    }

    public static int accessGetLastChapterIndex3(BookBrowserFragment fragment) {
        return fragment.lastChapterIndex3;
    }

    public static void accessApplyBundle(BookBrowserFragment fragment, Bundle bundle) {
        fragment.applyBundle(bundle);
    }

}
