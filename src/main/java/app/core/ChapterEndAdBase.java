/*
 * Supplies the reader's chapter-end extras to the layout core: a vote footer, a one-line CPS text
 * link and a read-end ad, each turned into a patch item and backed by a view. The core calls
 * loadChapterFooter through the patch-load callback registered in openBook; each item gets a
 * generated ad id, and its view is stored under that id so getChapterFooterView can return it
 * later. The read-end ad needs two async steps first: showReadEndAd fetches the start chapter and
 * interval, and requestChapterEndAdHeight fetches the view height. Until a height arrives, that ad
 * is left out and a height request is made instead.
 */
package app.core;

import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.runtime.Book_Property;
import com.torbedor.iReader.JNI.ui.JNIAdItem;
import com.torbedor.iReader.JNI.ui.JNIChapterPatchItem;
import com.torbedor.iReader.JNI.ui.JNIChapterPatchLoadCallback;
import com.torbedor.iReader.JNI.util.ScanTool;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.chapFooterAd.ChapterFooterTextLinkView;
import com.torbedor.iReader.coolcontent.ChapterFooterLikeView;
import com.torbedor.iReader.coolcontent.ChapterFooterView;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.idriver.ad.ChapterEndIdManager;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.ui.BookBrowserFragment;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 章节末广告抽象类
 */
public abstract class ChapterEndAdBase extends BaseReadPage implements JNIChapterPatchLoadCallback {

    /**
     * Once the chapter directory holds more files than this, cleanExpiredChapDir deletes them all.
     */
    public static final int MAX_CHAP_FILE_COUNT    = 15000;            // 最大章节文件个数

    public ChapFooterAdManager             chapCpsAdManager;           // 章节末cps广告管理器
    public ChapterVoteManager              chapVoteManager;            // 章节投票管理器

    public CpsAdLoader                     cpsAdManager;               // 章节末cps数据加载器
    public BookBrowserFragment             fragment;

    /**
     * 广告view
     */
    public volatile IAdView readChapterEndAd;
    /**
     * Written from the ad view's reply callback, hence volatile; while true,
     * requestChapterEndAdHeight returns at once.
     */
    public volatile boolean isLoadingAd;     // 是否正在请求广告高度
    public int chapterEndIndex = -1;
    /**
     * -1 means no usable height; loadChapterFooter only adds the read-end ad item once this holds
     * a real height.
     */
    public volatile int adHeight = -1;
    /**
     * Start chapter and interval come from the showReadEndAd callback; while either is negative,
     * the spacing checks treat read-end ads as off.
     */
    public int adStartChapter = -1;
    public int adChapterInterval = -1;

    /**
     * Set from the "param_ad_chapter" field of a successful height reply.
     */
    public int adChapter = -1;

    public int lastChapterIndex = Integer.MIN_VALUE;

    public ChapterEndAdBase(String coverPath) {
        super(coverPath);
    }

    /**
     * 计算广告章节
     *
     * @param index 当前章节，需要展示的位置
     */
    public int calcAdChapterIndex(int index) {
        if (adStartChapter >= 0 && adChapterInterval >= 0) {     // 有效值
            int startIndex = adStartChapter - 1;    // 可能有起始章节就显示
            if ((index - startIndex) % (adChapterInterval + 1) == 0) {   // 能够被整除, 显示下章末广告
                index += adChapterInterval + 1;
            } else {
                index = index + (adChapterInterval + 1) - ((index - startIndex) % (adChapterInterval + 1) + adChapterInterval + 1) % (adChapterInterval + 1);
            }
        }
        return index;
    }

    /**
     * 请求章节末广告（是否展示的渲染）
     * @param isFromFullScreen
     */
    public void requestChapterEndAdHeight(boolean isFromFullScreen) {

        // 已有可用的广告高度或正在请求时不重复请求
        if (readChapterEndAd != null && ((View) readChapterEndAd).getParent() == null && adHeight != -1 || isLoadingAd) {
            return;
        }

        resetAdState();
        // From full screen, the ad goes to the next chapter on the ad spacing after the current
        // one, not the current chapter.
        int end = isFromFullScreen ? calcAdChapterIndex(getCurrChapIndex()) : getCurrChapIndex();

        if (fragment != null) {
            readChapterEndAd = fragment.getReadChapterEndAd();
        }
        final int chapterIndex = end;

        //判断是否满足展示读后广告
        showReadEndAd(end, new Runnable() {
            @Override
            public void run() {
                if (fragment != null && readChapterEndAd != null) {
                    Bundle data = new Bundle();
                    data.putString("transact_command", "get_height");
                    data.putInt("catalog_index", chapterIndex);
                    data.putString("book_id", bookItem != null ? String.valueOf(bookItem.mBookID) : "");
                    // Set only when a request is really sent; the reply clears it whatever the
                    // outcome, and a failed fetch also drops any old height.
                    isLoadingAd = true;

                    readChapterEndAd.transact(data, new Callback() {
                        @Override
                        public void onReply(final Bundle bundle, final Object... extras) {
                            if (bundle != null) {
                                boolean isFetchDateOK = bundle.getBoolean("fetch_data_status", false);
                                if (isFetchDateOK) {
                                    adHeight = bundle.getInt("view_height");
                                    adChapter = bundle.getInt("param_ad_chapter");
                                } else {
                                    resetAdState();
                                }
                            }
                            isLoadingAd = false;
                        }
                    });
                }
            }
        });
    }

    /**
     * 重置章节末广告状态
     */
    private void resetAdState() {

        isLoadingAd = false;
        // Both writes target adHeight, so adHeight ends at -1 and the other ad fields keep their
        // values.
        adHeight = adHeight = -1;
    }

    /**
     * 定期清理章节缓存目录
     */
    private void cleanExpiredChapDir(){
        // Stores the check time before scanning, so the count is checked at most once per
        // interval, even when nothing is deleted.
        long timecheck = SPHelper.getInstance().getLong("chap_dir_checked_time", 0L);
        long curTime = System.currentTimeMillis();
        if(curTime - timecheck > 604800000L){
            SPHelper.getInstance().setLong("chap_dir_checked_time",curTime);
            if(ScanTool.getFileCountInDir(PATH.getChapDir()) > MAX_CHAP_FILE_COUNT){
                ScanTool.delFilesInDir(PATH.getChapDir());
            }
        }
    }
    /**
     * 判断是否为章末广告的展示章节(是否满足干扰原则)
     * @param chapterIndex
     * @return
     */
    private boolean shouldShowChapterEndAd(int chapterIndex) {
        return readChapterEndAd != null
                && adStartChapter >= 0 && adChapterInterval >= 0
                && (chapterIndex >= adStartChapter && (chapterIndex - adStartChapter) % (adChapterInterval + 1) == 0);
    }

    /**
     * 生成章末书友圈入口的html数据
     * @return
     */
    private JNIChapterPatchItem buildChapterEndBbsItem() {
        String content = SPHelper.getInstance().getString("circle_read_chap_end_text", null);
        if (!TextUtils.isEmpty(content)) {
            InputStream stream = APP.getAppContext().getResources()
                    .openRawResource(com.vellelor.iReaderFree.R.raw.bbs_gateway);
            if (stream != null) {
                try {
                    String template = Util.readString(stream);
                    if (!TextUtils.isEmpty(template)) {
                        ArrayMap<String, String> params = new ArrayMap<>();
                        params.put("href",
                                (URL.URL_BOOK_BBS + bookItem.mBookID + "&pk=client_com_end")
                                .replace("http://", "iReaderStore://"));
                        params.put("imgsrc", PATH.getCoverDir() + "bookfeed.png");
                        params.put("content", content);
                        byte[] bytes = TemplateUtil.render(template, params).getBytes("utf-8");
                        if (bytes == null) {
                            return null;
                        }
                        return new HtmlPatchItem("", "", bytes);
                    }
                } catch (Throwable e) {}
            }
        }
        return null;
    }

    @Override
    public int openBook() {
        // Registers this object as the core's chapter-patch callback before the book opens; if
        // that throws, the error is logged and opening goes on without footers.
        try {
            layoutCore.setChapterPatchLoadCallback(this);
        } catch (Throwable e) {
            LOG.e(e);
        }
        int sum = super.openBook();
        // Runs after the parent has opened the book, so the cleanup happens once per open.
        cleanExpiredChapDir();
        // 没有封面路径时使用已存在的封面文件
        BookItem book = bookItem;
        // Only fills a missing cover path, and only when a cover file already exists at the path
        // derived from the book file.
        if (book.mCoverPath == null) {
            String coverPathName = PATH.getCoverPathName(book.mFile);
            if (new File(coverPathName).exists()) {
                bookItem.mCoverPath = coverPathName;
            }
        }
        return sum;
    }

    /**
     * 获取章节末广告管理器
     * @return
     */
    public ChapFooterAdManager getChapCpsAdManager() {
        return chapCpsAdManager;
    }

    @Override
    public int getCurrChapIndex() {
        if (layoutCore == null) {
            return 0;
        }
        int result = super.getCurrChapIndex();
        if (layoutCore.getBookInfo() != null && (layoutCore.getBookInfo().mBookType == 5 || layoutCore.getBookInfo().mBookType == 24)) {
            result = layoutCore.getChapterCatalogIndex(result);
            if (result < 0) result = 0;
        }
        return result;
    }

    /**
     * 获取章节末广告view
     * @return
     */
    public IAdView getReadChapterEndAd() {
        return readChapterEndAd;
    }

    @Override
    public List<JNIChapterPatchItem> loadChapterFooter(int chapIndex) {
        List<JNIChapterPatchItem> adPatchItemList = new ArrayList<>();

        // True for the current chapter and its direct neighbours; the vote manager gets it along
        // with the request.
        boolean isPreLoad = Math.abs(chapIndex - getCurrChapIndex()) <= 1;
        try {
            // When skipsFirstChapter() holds, chapter 0 gets no footer at all.
            if ((!skipsFirstChapter() && chapIndex >= 0) || (skipsFirstChapter() && chapIndex >= 1)) {

                // 章末投票
                if (bookProperty != null && bookProperty.getBookId() != 0 && !ChapterFooterSwitch.isClosed() && fragment.isChapterFooterEnabled()) {
                    if(chapVoteManager == null){
                        chapVoteManager = new ChapterVoteManager(String.valueOf(bookItem.mBookID));
                    }

                    // 设置投票数据
                    final ChapterVoteManager.VoteInfo voteInfo = chapVoteManager.getVoteInfo(chapIndex + 1, isPreLoad);
                    ChapterFooterView view = fragment.obtainChapterFooter(voteInfo, chapIndex);

                    view.setChapterIndex(chapIndex);

                    final int chapterIndex = chapIndex;
                    view.setChapterFooterLikeListener(new ChapterFooterLikeView.ChapterFooterLikeListener() {

                        @Override
                        public void onLikeChanged(boolean like) {
                            int curChapterIndex = chapterIndex + 1;
                            setChapterVote(curChapterIndex, like);

                            // On a like, the reported count is the loaded count plus one, or 0
                            // when no vote info was loaded.
                            int count = voteInfo != null ? voteInfo.count + 1 : 0;
                            if (like) {
                                // 投一票
                                ChapterVoteStat.like(bookProperty.getBookId() + "", bookProperty.getBookName(), curChapterIndex, count);
                            } else {
                                ChapterVoteStat.unlike(bookProperty.getBookId() + "", bookProperty.getBookName(), curChapterIndex);
                            }
                        }
                    });

                    JNIAdItem adItem = new JNIAdItem();
                    // The rect height comes from the footer view itself, so the core sets aside
                    // exactly the space the view measures.
                    adItem.adRect = new RectF(
                            0,
                            0,
                            PluginRely.getDisplayWidth(),
                            view.getViewHeight());

                    adItem.adForbidSelfPage = false;
                    adItem.adType = JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_CHAPTER_END.value;
                    adItem.adId = ChapterEndIdManager.getInstance().generateAdId(ChapterEndIdManager.AdType.AD_TYPE_CHAP_END_VOTE);
                    adPatchItemList.add(core.convertAdItemToChapterPatchItem(adItem));

                    // The view is stored under the freshly generated ad id, the key the core later
                    // uses with getChapterFooterView.
                    putChapterFooterView(adItem.adId, view);
                }

                // 章末cps广告
                if (bookProperty != null && bookProperty.getBookId() != 0 && !ChapterFooterSwitch.isClosed()){
                    // Needs a manager built by loadChapCpsAd, permission to show given the TTS
                    // manager and layout, and loaded data.
                    if (chapCpsAdManager != null && chapCpsAdManager.canShow(fragment.getTtsManager(), layoutCore) && chapCpsAdManager.hasAdData()) {
                        int height = Util.dipToPixel2(16);
                        ChapterFooterTextLinkView view = fragment.showChapterFooterAd(chapCpsAdManager.getChapFooterCPSAdData(),
                                chapIndex, height);

                        JNIAdItem adItem = new JNIAdItem();
                        adItem.adRect = new RectF(
                                0,
                                0,
                                ConfigMgr.getInstance().getReadConfig().mScreenDirection == 1 ? PluginRely.getDisplayHeight() : PluginRely.getDisplayWidth(),
                                height
                        );

                        adItem.adForbidSelfPage = true;
                        adItem.adType = JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_CHAPTER_END.value;
                        adItem.adId = ChapterEndIdManager.getInstance().generateAdId(ChapterEndIdManager.AdType.AD_TYPE_CHAP_END_CPS_TEXT_LINK);

                        adPatchItemList.add(core.convertAdItemToChapterPatchItem(adItem));

                        putChapterFooterView(adItem.adId, view);
                    }
                }

                // 阅读后广告
                if (shouldShowChapterEndAd(chapIndex + 1) && showReadEndAd(chapIndex, null) ) {
                    if (adHeight != -1) {
                        JNIAdItem adItem = new JNIAdItem();
                        adItem.adType = JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_CHAPTER_END.value;
                        adItem.adRect = new RectF(0, 0, PluginRely.getDisplayWidth(), adHeight);
                        adItem.adForbidSelfPage = false;
                        adItem.adId = ChapterEndIdManager.getInstance().generateAdId(ChapterEndIdManager.AdType.AD_TYPE_CHAP_END_AD);
                        adPatchItemList.add(core.convertAdItemToChapterPatchItem(adItem));
                    } else {
                        // 请求广告展示高度
                        requestChapterEndAdHeight(true);
                    }
                }
            }

            // 将第一项的html数据写入缓存目录
            if (adPatchItemList.size() > 0) {
                FileOutputStream fos = null;
                try {
                    byte[] data = adPatchItemList.get(0).htmlData;
                    // Writes the first item's HTML bytes into the external cache dir, replacing
                    // the previous contents. Failures are only logged and do not affect the
                    // returned list.
                    File file = new File(APP.getAppContext().getExternalCacheDir(), "123.txt");
                    if (!file.exists()) {
                        file.createNewFile();
                    }

                    fos = new FileOutputStream(file);
                    fos.write(data);
                } catch (Throwable e) {
                    LOG.e(e);
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (Throwable e) {
                            LOG.e(e);
                        }
                    }
                }
            }

            // 缓存本次章末数据
            BookShelfItems.getInstance().setItems(adPatchItemList);
            BookShelfItems.getInstance().bookId = bookItem.mBookID;
            BookShelfItems.getInstance().bookName = bookItem.mName;
            BookShelfItems.getInstance().chapIndex = chapIndex;
            BookShelfItems.getInstance().currChapIndex = getCurrChapIndex();
            BookShelfItems.getInstance().readPosition = getCurrReadPostion();
        } catch (Throwable t) {
            t.printStackTrace();
            LOG.e(t);
        }

        return adPatchItemList;
    }

    /**
     * 加载章末cps广告
     */
    public void loadChapCpsAd() {
        if (bookProperty == null) {
            return;
        }

        if (bookItem.mBookID == 0) {
            return;
        }

        // 精品网文不加载
        if (isFineBook()) {
            return;
        }

        if (chapCpsAdManager == null) {
            chapCpsAdManager = new ChapFooterAdManager();
        }

        chapCpsAdManager.loadAd(bookItem);
    }

    /**
     * cps广告投放
     * @param adid
     * @return
     */
    @Override
    public JNIAdItem[] loadChapterFooterAdItem(int adid) {
        return null;
    }

    /**
     * Maps generated ad ids to footer views. ConcurrentHashMap rejects null keys and values, which
     * is why put skips a null view.
     */
    public final ConcurrentHashMap<Integer, View> chapterFooterViews = new ConcurrentHashMap<>();

    /**
     * 保存章末view
     * @param index
     * @param view
     */
    public void putChapterFooterView(int index, View view) {
        if (chapterFooterViews != null && view != null) {
            chapterFooterViews.put(index, view);
        }
    }

    public void removeChapterFooterView(Integer index) {
        if (chapterFooterViews != null) {
            chapterFooterViews.remove(index);
        }
    }

    public void clearChapterFooterViews() {
        if (chapterFooterViews != null) {
            chapterFooterViews.clear();
        }
    }

    /**
     * Points the vote manager at the current chapter + 1, matching the shift used in
     * loadChapterFooter; does nothing for fine books.
     */
    public void refreshChapterFooter() {
        if (isFineBook()) {     // 对于精品网文，不需要展示章末
            return;
        }

        if (TextUtils.isEmpty(String.valueOf(bookItem.mBookID))) {
            return;
        }

        if (chapVoteManager != null) {
            chapVoteManager.setChapter(getCurrChapIndex() + 1);
        }
    }

    public void setChapterLiked(int chapIndex) {
        if(isFineBook()) {
            return;
        }

        if(chapVoteManager == null){
            return;
        }
        chapVoteManager.toggleLike(chapIndex);
    }

    /**
     * Records an explicit like or unlike; it is ignored for fine books and before a vote manager
     * exists.
     */
    public void setChapterVote(int chapIndex, boolean like) {
        if(isFineBook()) {
            return;
        }

        if(chapVoteManager == null){
            return;
        }

        chapVoteManager.markVote(chapIndex, like);
    }

    public View getChapterFooterView(int adid) {
        return chapterFooterViews.get(adid);
    }

    public void setFragment(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    public void onBookIdChanged(String newBookId) {
        if (isFineBook()) {     // 对于精品网文，不需要展示章末
            return;
        }
    }

    /**
     * Reads bookProperty into a local once, so the null check and the flag read see the same
     * object.
     */
    public boolean isFineBook() {
        Book_Property property = bookProperty;
        return property != null && property.isFineBookNotFromEbk;
    }

    public boolean hasChapCpsAd(){
        return cpsAdManager != null && cpsAdManager.hasAd();
    }

    /**
     * Returns the synchronous verdict in the returned bundle; the callback updates adStartChapter
     * and adChapterInterval and runs runnable only when its reply says show. bookItem and fragment
     * must be set, as both are used directly. When the verdict comes back only through the
     * callback, this returns false.
     */
    private boolean showReadEndAd(int index, Runnable runnable) {
        Bundle bundle = AdUtil.isShowReadEndChapter(String.valueOf(bookItem.mBookID), index, fragment.getReadEndAdConfig(), fragment.getChapterReadEndState(index), fragment.getReadEndAdSource(), new Callback() {
            @Override
            public void onReply(Bundle bundle, Object... extras) {
                if (bundle != null) {
                    boolean show = bundle.getBoolean("COMMAND_show_read_end_ad", false);
                    adStartChapter = bundle.getInt("startChapter");
                    adChapterInterval = bundle.getInt("chapterInterval");
                    if (show && runnable != null) {
                        runnable.run();
                    }
                }
            }
        });
        return bundle != null && bundle.getBoolean("COMMAND_show_read_end_ad", false);
    }

    /**
     * 设置章末广告的数据
     */
    public void initChapCpsData() {
        if (bookProperty == null) {
            return;
        }

        if (bookItem.mBookID == 0) {
            return;
        }
        if (cpsAdManager == null) {
            cpsAdManager = new CpsAdLoader(String.valueOf(bookItem.mBookID));
        }
        cpsAdManager.load();
    }

    /**
     * 加载章末投票数据
     */
    public void loadChapterVoteInfo(){
        if (bookProperty == null) {
            return;
        }

        if (bookItem.mBookID == 0) {
            return;
        }

        // 精品网文去掉投票信息
        if (isFineBook()) {
            return;
        }

        if(chapVoteManager == null){
            chapVoteManager = new ChapterVoteManager(String.valueOf(bookItem.mBookID));
        }
        // Once vote data arrives, the core is asked to reload its chapter patch items, so footers
        // built without data are rebuilt.
        chapVoteManager.setOnLoadVoteInfoSuccessListener(new ChapterVoteManager.VoteInfoListener() {
            @Override
            public void onVoteInfoLoaded() {
                core layout = layoutCore;
                if(layout != null){
                    layout.reloadChapterPatchItem(false);
                }
            }
        });
        // Loads votes for the current chapter + 1, the same shifted index the footer build uses.
        chapVoteManager.loadVoteInfo(getCurrChapIndex() + 1);
    }
}
