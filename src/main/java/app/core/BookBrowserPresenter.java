package app.core;

import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.JNI.ui.JNIHtmlItem;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.core.serializedEpub.bean.ReadOrder;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.ui.BookBrowserFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Presenter of the reader: the state it keeps for the page beyond the engine (fee orders of the
 * chapters, the listen-along audio, the back-confirm window, the reward countdown) and the
 * events it reports.
 */
public class BookBrowserPresenter extends FragmentPresenter<BookBrowserFragment> {

    /** The back-confirm window offered when leaving the book. */
    public static class BackConfirmBean {
        public int windowId;
        public String windowName;
        public String title;
        public String imageRes;
        public String jumpUrl;
        /** Seconds (epoch) until which the window may show. */
        public long endTime;
    }

    /** The fee order shown for a chapter, by book id + chapter index. */
    public static Map<String, ReadOrder> orderCache = new ConcurrentHashMap<String, ReadOrder>();
    /** The orders of chapters being read, by book id + chapter id. */
    public static Map<String, ReadOrder> sReadOrderMap = new ConcurrentHashMap<String, ReadOrder>();
    public static boolean feeActive;
    public static boolean activityReturn;
    public static boolean sNeedOpenFee;
    public static boolean sFeeOpened;

    public int feeUnit;
    public String feeUrl;
    public boolean isPreReadLoading;
    public boolean needsRefresh;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private BackConfirmBean backConfirmBean;
    private BookBrowserAudioBean audioBean;
    private final List<Integer> hotChapterIds = new ArrayList<Integer>();
    private final Map<Integer, Integer> chapterFeeStatus = new HashMap<Integer, Integer>();
    private boolean chapterReady;
    private boolean menuOpen;
    private boolean rightTopViewVisible = true;
    private boolean coolContentTheme;
    private int pageIndex;
    private int pageOffset;
    private int coinCountDownState;
    private boolean coinCountDownNight;
    private Runnable pendantTask;

    public BookBrowserPresenter(BookBrowserFragment view) {
        super(view);
    }

    private String bookId() {
        return isViewAttached() ? getView().getCurBookId() : "";
    }

    public String getBookId() {
        return bookId();
    }

    // ------------------------------------------------------------ back confirm

    public BackConfirmBean getBackConfirmBean() {
        return backConfirmBean;
    }

    public void setBackConfirmBean(BackConfirmBean bean) {
        backConfirmBean = bean;
    }

    public boolean hasBackConfirm() {
        return backConfirmBean != null && backConfirmBean.endTime > System.currentTimeMillis() / 1000L;
    }

    // ------------------------------------------------------------ chapters and fees

    public List<Integer> getChapterIds() {
        return hotChapterIds;
    }

    /** Chapters from chapterIndex to the next hot chapter; -1 when none lies ahead. */
    public int countChaptersUntilHot(int chapterIndex) {
        for (Integer id : hotChapterIds) {
            if (id != null && id > chapterIndex) {
                return id - chapterIndex;
            }
        }
        return -1;
    }

    /** The book's chapter information (its hot chapters); refresh also drops the fee states read before. */
    public void loadChapterInfo(String bookId, boolean refresh) {
        if (refresh) {
            refreshFeeInfo();
        }
        loadHotChapterMap(Integer.parseInt(bookId));
    }

    public void loadHotChapterMap(int bookId) {
        hotChapterIds.clear();
    }

    public void setChapterReady(boolean ready) {
        chapterReady = ready;
    }

    public boolean isChapterReady() {
        return chapterReady;
    }

    /** 0 free or bought, 1 to be bought, as last reported for the chapter. */
    public int getChapterFeeStatus(int chapterId) {
        Integer status = chapterFeeStatus.get(chapterId);
        return status == null ? 0 : status;
    }

    public int getCurrentChapterItemIdInt() {
        return isViewAttached() ? getView().getCurChapterItemId() : 0;
    }

    public int getCurChapterFeeStatus() {
        return getChapterFeeStatus(getCurrentChapterItemIdInt());
    }

    public boolean isCurChapterFeeLocked() {
        return getCurChapterFeeStatus() == 1;
    }

    public void refreshChapterFee(int chapterId, boolean locked) {
        chapterFeeStatus.put(chapterId, locked ? 1 : 0);
    }

    public void resetFeeChapter(String bookId, int chapterIndex) {
        orderCache.remove(bookId + (chapterIndex + 1));
        chapterFeeStatus.remove(chapterIndex + 1);
    }

    /** The engine asked for a fee page command; true when it is handled here. */
    public boolean handleFeeCommand(String command, int chapterId) {
        if ("fee_refresh".equals(command)) {
            refreshFeeInfo();
            return true;
        }
        return false;
    }

    /** Fee information changed: the cached orders are dropped and the fee pages reload. */
    public void refreshFeeInfo() {
        orderCache.clear();
        chapterFeeStatus.clear();
        needsRefresh = true;
    }

    /** The fee page of a chapter to buy, or null when the chapter needs none. */
    public JNIHtmlItem buildChapterHtmlItem(String bookId, int chapterId, int chapterIndex) {
        ReadOrder order = orderCache.get(bookId + (chapterIndex + 1));
        if (order == null) {
            return null;
        }
        return new JNIHtmlItem();
    }

    public void loadPreRead(String bookId, ReadOrder order) {
        isPreReadLoading = true;
        if (order != null && order.downloadInfo != null) {
            sReadOrderMap.put(bookId + order.downloadInfo.chapterId, order);
        }
    }

    public void clearBookRelationFlags() {
        sNeedOpenFee = false;
        sFeeOpened = false;
        feeActive = false;
    }

    /** The menu's 订购: the order page of the chapters from the first one not yet had (a pack). */
    public void showBuy() {
        if (isViewAttached()) {
            getView().openPackOrderPage(0);
        }
    }

    // ------------------------------------------------------------ listen along

    public BookBrowserAudioBean getBookBrowserAudioBean() {
        return audioBean;
    }

    public void setBookBrowserAudioBean(BookBrowserAudioBean bean) {
        audioBean = bean;
    }

    public void loadAudioChapters(BookBrowserAudioBean bean, boolean play) {
        audioBean = bean;
        if (bean != null) {
            bean.playing = play;
        }
    }

    public void openAudioPage() {
        if (audioBean == null || !isViewAttached()) {
            return;
        }
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putString("id", audioBean.audioId);
        ActivityLauncher.startActivityOrFragment(getView().getActivity(),
                ActivityLauncher.getPluginPath("pluginwebdiff_bookstore") + "/ClubPlayerFragment", bundle);
    }

    public void openAudioFee(int audioBookId, String audioName, int chapterId, int chapterCount, int type) {
        if (!isViewAttached()) {
            return;
        }
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putInt("bookId", audioBookId);
        bundle.putString("bookName", audioName);
        bundle.putInt("chapterId", chapterId);
        bundle.putInt("chapterCount", chapterCount);
        bundle.putInt("type", type);
        ActivityLauncher.startActivityOrFragment(getView().getActivity(),
                ActivityLauncher.getPluginPath("pluginwebdiff_bookstore") + "/AudioFeeFragment", bundle);
    }

    public void onAudioOrdered() {
        refreshFeeInfo();
    }

    public void onExitTws() {
        if (audioBean != null) {
            audioBean.playing = false;
        }
    }

    public void restartTts() {
        coinCountDownState = 2;
    }

    public void onTtsStart() {
        coinCountDownState = 2;
    }

    public void loadChapterItems() {
        needsRefresh = true;
    }

    public void reportListenBookClick(String bookId, String bookName, String audioId, String audioName, String action) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("page_type", "reading");
        map.put("page_key", bookId);
        map.put("page_name", bookName);
        map.put("cli_res_type", action);
        map.put("cli_res_id", audioId);
        map.put("cli_res_name", audioName);
        map.put("block_type", "listen_book");
        BEvent.clickEvent(map, true, null);
    }

    public void reportListenBookExpose(String bookId, String bookName, String audioId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("page_type", "reading");
        map.put("page_key", bookId);
        map.put("page_name", bookName);
        map.put("block_type", "listen_book");
        map.put("block_id", audioId);
        BEvent.showEvent(map, true, null);
    }

    public void reportBookClick(BookItem item, int chapterId, String bookType) {
        if (item == null) {
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("bid", String.valueOf(item.mBookID));
        map.put("bname", item.mName);
        map.put("cid", String.valueOf(chapterId));
        map.put("booktype", bookType);
        BEvent.event("open_book", map);
    }

    // ------------------------------------------------------------ reward countdown and pendants

    /** 1 shown, 2 running, 3 paused. */
    public void notifyCoinCountDown(int state, Object data) {
        coinCountDownState = state;
    }

    public int getCoinCountDownState() {
        return coinCountDownState;
    }

    public void showCoinCountDown(String bookId, String bookName) {
        coinCountDownState = 1;
    }

    public void showCoinCountDownOnUi(String bookId, String bookName) {
        coinCountDownState = 1;
    }

    /** The countdown is drawn in the reading theme's colours: night ones when isNight. */
    public void updateCoinCountDown(boolean isNight) {
        coinCountDownNight = isNight;
    }

    public void notifyEvent(int event, Object data) {
        if (event == 4) {
            cancelPendantAnimation();
        }
    }

    public void loadPendants(String yearStatus) {
    }

    public void scheduleShowPendant() {
        cancelPendantAnimation();
    }

    public void cancelPendantAnimation() {
        if (pendantTask != null) {
            handler.removeCallbacks(pendantTask);
            pendantTask = null;
        }
    }

    public void removePendantView() {
        cancelPendantAnimation();
    }

    public void loadChapterAsset() {
    }

    public void loadBookInfo(String caption, BookInfoLoader.BookInfoCallback callback) {
    }

    // ------------------------------------------------------------ page and menu

    public void onPageIndexChanged(int index) {
        pageIndex = index;
    }

    public void onPagePositionChanged(int index, int offset) {
        pageIndex = index;
        pageOffset = offset;
    }

    public void onMenuOpened() {
        menuOpen = true;
    }

    public void onMenuClosed() {
        menuOpen = false;
    }

    public boolean isMenuOpen() {
        return menuOpen;
    }

    public void onAutoScrollStopped(String bookId) {
        coinCountDownState = 3;
    }

    public void setRightTopViewVisible(boolean visible) {
        rightTopViewVisible = visible;
    }

    public void setCoolContentTheme(boolean drmLoading) {
        coolContentTheme = drmLoading;
    }
}
