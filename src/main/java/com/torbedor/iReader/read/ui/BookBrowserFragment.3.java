package com.torbedor.iReader.read.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.JNI.controler.PageView;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIAdItem;
import com.torbedor.iReader.JNI.ui.JNIChapterGraphKeywordCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.ui.SystemBarTintManager;
import com.torbedor.iReader.coolcontent.ChapterFooterView;
import com.torbedor.iReader.idea.bean.LocalIdeaBean;
import com.torbedor.iReader.module.idriver.ad.AdIdSpec;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.idriver.ad.VideoDrawingCacheEntity;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Core.RenderConfig;
import com.torbedor.iReader.task.ReadDuration;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.WindowBase;
import com.torbedor.iReader.ui.window.WindowReadFont;
import java.util.ArrayList;
import java.util.Map;
import app.core.AdPageListener;
import app.core.AnalyticsParams;
import app.core.BaseReadPage;
import app.core.BookBrowserPresenter;
import app.core.BookContext;
import app.core.BookDownloader;
import app.core.ChapterCache;
import app.core.ChapterEndAdBase;
import app.core.ChapterVoteManager;
import app.core.IdeaDialog;
import app.core.IdeaItem;
import app.core.ReadTimeTracker;
import app.core.SerialBookManager;

/**
 * Reading-page fragment that receives callbacks from the native layout core for events, tokens, ad
 * pages and chapter keywords.
 */
public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter> implements
        GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, AdPageListener,
        JNIChapterGraphKeywordCallback {

    public ConfigChanger configChanger;

    public SystemBarTintManager systemBarTintManager;

    public HighLighter highLighter;

    public GalleryManager galleryManager;

    public ReadDuration readDuration;

    public boolean needRefreshLayout;

    public BookDownloader bookBrowseHelper;

    public ReadTimeTracker bookRecord;

    public View.OnKeyListener keyListener;

    public SerialBookManager serialBookManager;

    public ChapterCache ideaManager;

    public BookView bookView;

    public IdeaDialog bookPageHelper;

    public ChapterVoteManager chapterFeeHelper;

    public boolean pageScrolling;

    public Paint paint;

    public VideoDrawingCacheEntity videoDrawingCache;

    public boolean ideaChanged;

    public long lastTime;

    public float touchDownY;

    public int lastPageIndex;

    public boolean isBookOpened;

    public Bundle savedBundle;

    public String bookPath;

    public WindowBase currentWindow;

    public BookContext bookProvider;

    public WindowListenType listenWindow;

    public LayoutCore layoutCore;

    public int lastChapterIndex = -1;

    public boolean isExiting = false;

    public MotionEvent lastMotionEvent = null;

    public String bookType = "";

    public boolean isCancelled = false;

    public int cornerRadiusPx = Util.dipToPixel2(6);

    public final PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    /**
     * Lets the page view ask whether a between-page video ad is due and then paint it. The check
     * fills the drawing cache that the draw consumes.
     */
    public final PageView.AdPageVideoBitmapCallback videoBitmapCallback = new PageView.AdPageVideoBitmapCallback() {
        @Override
        public boolean drawVideoBitmap(Canvas canvas, int chapIndex) {
            if (getVideoCache(BookBrowserFragment.this) != null
                    && (getVideoCache(BookBrowserFragment.this).isDrawDefaultRect()
                    || getVideoCache(BookBrowserFragment.this).getVideoBitmap() != null)) {
                return drawChapterEndAd(BookBrowserFragment.this, canvas, getVideoCache(BookBrowserFragment.this));
            }
            return false;
        }

        @Override
        public boolean isNeedDrawVideoBitmap(int chapIndex) {
            int mode = ConfigMgr.getInstance().getReadConfig().mBookEffectMode;

            // 仅翻页模式下绘制页间视频广告
            if (mode == 1 && layoutCore != null) {
                JNIAdItem[] vidoList = layoutCore.getPageAdList(chapIndex);
                if (vidoList != null && vidoList.length > 0) {
                    for (JNIAdItem adItem : vidoList) {
                        if (adItem == null) {
                            continue;
                        }
                        // Only the first between-page item is used. The method returns on it, and
                        // later items in the list are never looked at.
                        if (adItem.adType == JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_BETWEEN_PAGE.value) {
                            // Ads of this type get their drawing cache from the video position
                            // manager; all other ads use the general one.
                            if (AdIdSpec.getAdType(adItem.adId) == 50331648) {
                                setVideoCache(BookBrowserFragment.this, AdUtil.getAdVideoDrawingCache(
                                        getVideoAdPosManager(BookBrowserFragment.this), getActivity(), adItem.adId));
                            } else {
                                setVideoCache(BookBrowserFragment.this, AdUtil.getAdVideoDrawingCache(
                                        getAdPosManager(BookBrowserFragment.this), getActivity(), adItem.adId));
                            }
                            // The test matches the one in drawVideoBitmap, so reporting that a
                            // draw is needed means the draw call will take its drawing branch.
                            return getVideoCache(BookBrowserFragment.this) != null
                                    && (getVideoCache(BookBrowserFragment.this).isDrawDefaultRect()
                                    || getVideoCache(BookBrowserFragment.this).getVideoBitmap() != null);
                        }
                    }
                }
            }
            return false;
        }
    };

    public boolean isFirstLayout = false;

    public ArrayMap<String, String> extraParams = new ArrayMap<>();

    public ArrayMap<String, RectF> keywordRects = new ArrayMap<>();

    /**
     * The presenter is bound at construction, so it exists before any lifecycle callback.
     */
    public BookBrowserFragment() {
        setPresenter(new BookBrowserPresenter(this));
    }

    public static void reopenReadFont(BookBrowserFragment site) {
        site.showReadFontWindow();
    }

    public static void refreshLayoutState(BookBrowserFragment site) {
        site.deleteBookData();
    }

    public static long setHighLightId(BookBrowserFragment site, long s) {
        site.lastTime = s;
        return s;
    }

    public static boolean isPageScrolling(BookBrowserFragment site) {
        return site.pageScrolling;
    }

    /**
     * Returns its argument so the assignment can be used inline.
     */
    public static MotionEvent setLastMotionEvent(BookBrowserFragment site, MotionEvent motionEvent) {
        site.lastMotionEvent = motionEvent;
        return motionEvent;
    }

    public static void updateReadingView(BookBrowserFragment site) {
        site.openBookBbs();
    }

    private boolean drawVideoAd(Canvas canvas, VideoDrawingCacheEntity adVideoDrawingCache) {
        // Path.addRoundRect reads eight radii as x/y pairs, so each corner gets the same radius on
        // both axes and stays circular.
        float[] adVideoConers = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
        adVideoConers[0] = adVideoDrawingCache.getLeftTopCorner();
        adVideoConers[1] = adVideoDrawingCache.getLeftTopCorner();
        adVideoConers[2] = adVideoDrawingCache.getRightTopCorner();
        adVideoConers[3] = adVideoDrawingCache.getRightTopCorner();
        adVideoConers[4] = adVideoDrawingCache.getLeftBottomCorner();
        adVideoConers[5] = adVideoDrawingCache.getLeftBottomCorner();
        adVideoConers[6] = adVideoDrawingCache.getRightBottomCorner();
        adVideoConers[7] = adVideoDrawingCache.getRightBottomCorner();
        // Anti-alias and bitmap filtering smooth the rounded clip edge and the scaled bitmap.
        canvas.setDrawFilter(drawFilter);
        Path path = new Path();
        RectF rectF = getVideoRect(adVideoDrawingCache);
        path.addRoundRect(rectF, adVideoConers, Path.Direction.CW);
        Bitmap b = adVideoDrawingCache.getVideoBitmap();
        // The default rect takes precedence over the bitmap, and a recycled bitmap is skipped
        // rather than drawn.
        if (adVideoDrawingCache.isDrawDefaultRect()) {
            initPaint();
            canvas.drawPath(path, paint);
        } else if (b != null && !b.isRecycled()) {
            // The clip is wrapped in save/restore so the rounded clip does not carry over into
            // later drawing on this canvas.
            canvas.save();
            canvas.clipPath(path);
            canvas.drawBitmap(b, null, rectF, null);
            canvas.restore();
        }
        Bitmap videoPlayBtnBitmap = adVideoDrawingCache.getPlayBtnBitmap();
        if (videoPlayBtnBitmap != null && !videoPlayBtnBitmap.isRecycled()) {
            // The play button is centred in the video rect. With leftX 100, rightX 500 and a
            // button 80 wide, x = 100 + 200 - 40 = 260; y is worked out the same way.
            canvas.drawBitmap(videoPlayBtnBitmap, (int) (adVideoDrawingCache.getLeftX() + (adVideoDrawingCache.getRightX() - adVideoDrawingCache.getLeftX()) * 1.0f / 2.0f - videoPlayBtnBitmap.getWidth() * 1.0f / 2.0f), (int) (adVideoDrawingCache.getLeftY() + (adVideoDrawingCache.getRightY() - adVideoDrawingCache.getLeftY()) * 1.0f / 2.0f - videoPlayBtnBitmap.getHeight() * 1.0f / 2.0f), null);
        }
        // The cache is cleared after every draw, so isNeedDrawVideoBitmap must refill it before
        // the next frame. This still returns true when a recycled bitmap meant nothing was
        // painted.
        videoDrawingCache = null;
        return true;
    }

    private void ensurePagePosition() {
        // 初始化bookRecord
        if (bookRecord == null && layoutCore != null) {
            int chapIndex = bookProvider.convertChapterIndex(layoutCore.getChapIndexCur());
            // The page's min and max percent give its span within the current chapter.
            bookRecord = new ReadTimeTracker(9999, getBookID(),
                    chapIndex, 0,
                    layoutCore.getPageMinPercentInChapter(),
                    layoutCore.getPageMaxPercentInChapter());
        }
    }

    private void showIdeaDialog(ArrayList<IdeaItem> idea, final boolean isHighlight, String text, int selection, final int originHeightType) {
        final int p;
        String selectText;
        String chapterTile = "";
        boolean isEmpty = false;
        boolean enableSendIdeaOnlyForSelf = ConfigMgr.getInstance().getReadConfig().mEnableSendIdeaOnlyForself;
        if (isHighlight) {
            // Type 1 looks up the highlight by key id and falls back to the first idea's group id,
            // then -1. Type -3 uses the selection as the paragraph id directly. Anything else
            // gives -1.
            if (originHeightType == 1) {
                BookHighLight bookHighLight = DBAdapter.getInstance().queryHighLightByKeyID(selection);
                if (bookHighLight != null)
                    p = (int) bookHighLight.getGroupId();
                else {
                    if (idea != null && idea.size() > 0)
                        p = (int) idea.get(0).getGroupId();
                    else
                        p = -1;
                }
            } else if (originHeightType == -3) {
                p = selection;
            } else {
                p = -1;
            }

            layoutCore.highlightParagraph(p);
            selectText = layoutCore.getHighlightContent(-1, 0);
            // The chapter index is passed one higher than the core reports, the same shift used
            // for the footer vote lookup and the chapter-end report.
            chapterTile = this.ideaManager.getChapterTitle(layoutCore.getHighlightParagraphChapterIndex() + 1, p);
            isEmpty = TextUtils.isEmpty(chapterTile);
            ArrayMap<String, String> map = new ArrayMap<String, String>();
            map.put("way", "1");
            BEvent.event("ps_note", map);

        } else {
            // Ideas on a whole page have no paragraph and no chapter title, and they take the full
            // page text.
            p = -1;
            isEmpty = true;
            selectText = layoutCore.getPageContent();
            ArrayMap<String, String> map = new ArrayMap<String, String>();
            map.put("way", "1");
            BEvent.event("bkmu_idea", map);
        }
        // The checkbox is offered only for books with a positive book id.
        boolean showCheckBox = bookProvider != null && bookProvider.getBookItem() != null && bookProvider.getBookItem().mBookID > 0;
        Bundle bundle = IdeaDialog.buildArgsWithHint(selectText, text, chapterTile, enableSendIdeaOnlyForSelf, showCheckBox);
        saveBookInfo(bundle);
        // These are copied into finals so the listener can capture them; isEmpty is reassigned
        // above.
        final boolean enable = enableSendIdeaOnlyForSelf;
        final boolean titleEmpty = isEmpty;
        IdeaDialog.IdeaDoneListener doneListener = new IdeaDialog.IdeaDoneListener() {
            @Override
            public void onSubmit(String text, String remark, boolean self) {
                updateNoteState(BookBrowserFragment.this, text, remark, self);
                boolean isRemark = false;
                if (isHighlight) {
                    int iColor = SPHelper.getInstance().getInt("HighlightColor", -36352);
                    long index;
                    if (bookProvider instanceof BaseReadPage) {
                        // Paragraph p is selected in the core again before the highlight is
                        // created from it.
                        layoutCore.highlightParagraph(p);
                        setHighLight(BookBrowserFragment.this, ((BaseReadPage) bookProvider).createHighlight(null, iColor, false));
                        if (getHighLight(BookBrowserFragment.this) != null && getHighLight(BookBrowserFragment.this).hasRemark) {
                            isRemark = true;
                        }
                        // The highlight id is stored in lastTime and used as the index;
                        // setHighLightId returns its argument so it can be chained.
                        index = setHighLightId(BookBrowserFragment.this, getHighLight(BookBrowserFragment.this).id);

                        // 未取到高亮id时按唯一标识从库中查找
                        if (index == -1) {
                            // The unique key is book id, "_", then start and end positions joined
                            // with no separator. Book 42 with positions "a" and "b" gives "42_ab".
                            LocalIdeaBean highLight = DBAdapter.getInstance().queryHighLightByUnique(bookProvider.getBookItem().mBookID, bookProvider.getBookItem().mBookID + "_" + layoutCore.getHighlightPosition(true) + layoutCore.getHighlightPosition(false));
                            if (highLight != null) {
                                // The found id goes into both the highlight and index. Its remark
                                // is copied, and the row is written back.
                                index = getHighLight(BookBrowserFragment.this).id = highLight.id;
                                if (getHighLight(BookBrowserFragment.this) != null) {
                                    getHighLight(BookBrowserFragment.this).remark = highLight.remark;
                                }
                                DBAdapter.getInstance().updateHighLight(getHighLight(BookBrowserFragment.this));
                            }
                        }
                    } else {
                        index = setHighLightId(BookBrowserFragment.this, bookProvider.addHighlight(text, iColor));
                    }
                    // The idea is flagged as changed and the feature task is added even when no
                    // highlight id was obtained.
                    setIdeaChanged(BookBrowserFragment.this, true);
                    TaskMgr.getInstance().addFeatureTask(16);
                    // The note is saved only when a highlight id exists; with -1 the text is
                    // dropped.
                    if (index != -1) {
                        setHighLight(BookBrowserFragment.this, DBAdapter.getInstance().queryHighLightByKeyID(index));
                        // When the created highlight had a remark, the reloaded copy gets a
                        // non-empty remark string.
                        if (isRemark && getHighLight(BookBrowserFragment.this) != null) {
                            getHighLight(BookBrowserFragment.this).remark = "remark";
                        }
                        saveIdea(BookBrowserFragment.this, text, self, remark, enable, titleEmpty);
                    }
                } else {
                    // Page ideas with empty text are discarded without saving.
                    if (TextUtils.isEmpty(text)) {
                        return;
                    } else {
                        forwardSaveRemark(BookBrowserFragment.this, text, remark, self);
                    }
                }
            }
        };
        bookPageHelper = new IdeaDialog(getActivity(), doneListener, bundle);
        bookPageHelper.show();
        mControl.dissmiss(900000002);
        ArrayMap<String, String> map = new ArrayMap<String, String>();
        map.put("page_type", "reading");
        map.put("page_name", "书籍阅读页");
        map.put("page_key", String.valueOf(bookProvider.getBookItem().mBookID));
        map.put("cli_res_type", "take_note");
        map.put("cli_res_name", "写想法");
        map.put("block_type", "window");
        map.put("block_name", "想法弹窗");
        BEvent.clickEvent(map, true, null);
    }

    /**
     * layoutCore must be non-null; stopping is requested only while auto-scroll is running.
     */
    private void stopAutoScroll() {
        LayoutCore layout = layoutCore;
        if (layout.mIsAutoScrolling) {
            layout.onStopAutoScroll();
        }
    }

    private void showReadFontWindow() {
        // The window opens only when layouts, themes and styles are all non-empty; otherwise the
        // call does nothing.
        if (ConfigMgr.getInstance().getLayouts().size() != 0 && ConfigMgr.getInstance().getThemes().size() != 0
                && ConfigMgr.getInstance().getStyles().size() != 0) {
            // 0 means not serial, 1 means serial and ongoing, and 2 means serial and finished.
            int fontType = bookProvider.isSerialBook() ? bookProvider.isSerialFinished() ? 2 : 1 : 0;
            WindowReadFont font = new WindowReadFont(getActivity(), bookProvider, layoutCore.getLanguageMode(), fontType, isLocalBook());
            font.setSerialBookManager(serialBookManager);
            currentWindow = font;
            String fontFamily = configChanger.getRenderConfig().getFontFamily();
            if (fontFamily != null) {
                fontFamily.equals("");
            }
            font.isImmersive = isImmersiveMode();
            font.setListener(configChanger.getRenderConfig().getFontSize(), fontListener);
            font.setUserSet(ConfigMgr.getInstance().getReadConfig().mUseTheme,
                    ConfigMgr.getInstance().getReadConfig().mUseLayout,
                    ConfigMgr.getInstance().getReadConfig().mUseStyle);
            font.setSummaryMap(ConfigMgr.getInstance().getThemes(), ConfigMgr.getInstance().getStyles(),
                    ConfigMgr.getInstance().getLayouts());
            font.setListenerStyleItem(styleItemListener);
            setupFontWindow(font);
            font.setListenerWindowStatus(new ListenerWindowStatus() {
                @Override
                public void onClosed(int status) {
                    // 亮度调整过时，关闭窗口后上报
                    if (isBrightnessChanged(BookBrowserFragment.this)) {
                        setBrightnessChanged(BookBrowserFragment.this, false);
                        Map<String, String> map = new ArrayMap<>();
                        map.put("bar", "mutil");
                        map.put("page_type", "reading");
                        map.put("cli_res_type", "change_brightness");
                        map.put("mode",
                                ConfigMgr.getInstance().getReadConfig().isNightMode() ? "night_mode" : "day_mode");
                        map.put("book_type", BookBrowserFragment.this.bookType);
                        BEvent.clickEvent(map, true, null);
                    }
                    SystemBarUtil.closeNavigationBar(BookBrowserFragment.this.getActivity());
                    if (getGuideUI(BookBrowserFragment.this) != null
                            && getGuideUI(BookBrowserFragment.this).getGuideSN() == 19) {
                        getGuideUI(BookBrowserFragment.this).dismiss();
                    }
                    // Clearing the current window on close lets later code see that no read-font
                    // window is open.
                    setCurrentWindow(BookBrowserFragment.this, null);
                }

                @Override
                public void onOpened(int status) {}
            });
            mControl.show(900000001, font);
            setAdjustStatusAfterBuild(font.getWindowReadType());
            showOldGuide("guideOld19");
        }
    }

    public static void requestResetReadState(BookBrowserFragment site) {
        site.resetReadState();
    }

    public static FragmentPresenter getFragmentPresenter(BookBrowserFragment site) {
        return site.mPresenter;
    }

    public static void saveIdea(BookBrowserFragment site, String text, boolean self, String remark, boolean sendIdeaOnlyForSelf, boolean titleEmpty) {
        site.saveNote(text, self, remark, sendIdeaOnlyForSelf, titleEmpty);
    }

    /**
     * Returns its argument so the assignment can be used inline.
     */
    public static boolean setCancelled(BookBrowserFragment site, boolean cancelled) {
        site.isCancelled = cancelled;
        return cancelled;
    }

    public static boolean checkTouchLocked(BookBrowserFragment site) {
        return site.isTouchLocked();
    }

    public static void requestRefreshChapterState(BookBrowserFragment site) {
        site.refreshChapterState();
    }

    private void layoutChapterFooterAd(PageView pageView, JNIAdItem adItem) {
        // The vote manager is created lazily on the first footer.
        if (chapterFeeHelper == null) {
            chapterFeeHelper = new ChapterVoteManager(getBookId());
        }
        // bookProvider must be a ChapterEndAdBase or this cast throws. Views that are not chapter
        // footers are ignored.
        View view = ((ChapterEndAdBase) bookProvider).getChapterFooterView(adItem.adId);
        if (!(view instanceof ChapterFooterView)) {
            return;
        }
        ChapterFooterView footerView = (ChapterFooterView) view;
        // Outside the simple layout the footer is hidden and never added to the page.
        if (!isSimpleLayout()) {
            footerView.setVisibility(View.GONE);
            return;
        }
        int chapIndex = footerView.getChapterIndex();
        // A view can have only one parent, and addView throws if the footer is still attached
        // elsewhere, so it is detached first.
        ViewGroup viewParent = (ViewGroup) footerView.getParent();
        if (viewParent != null) {
            viewParent.removeView(footerView);
        }
        ChapterVoteManager.VoteInfo info = chapterFeeHelper.getVoteInfo(chapIndex + 1, false);
        setChapterFooterData(footerView, info, chapIndex);
        footerView.updateTheme();

        // The ad rect supplies the size, and its top becomes the margin that places the footer on
        // the page.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) adItem.adRect.width(), (int) adItem.adRect.height());
        params.topMargin = (int) adItem.adRect.top;

        // 测量， 布局
        RenderConfig config = ConfigMgr.getInstance().getReadConfig().buildRenderConfig();
        view.setPadding(config.getPaddingLeft(), 0, config.getPaddingRight(), 0);
        // Width is exactly the book view's width rather than the ad rect's, and height is exactly
        // the rect's. Measuring and laying out here gives the footer bounds before the page view's
        // own pass.
        view.measure(View.MeasureSpec.makeMeasureSpec(bookView.getMeasuredWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec((int) adItem.adRect.height(), View.MeasureSpec.EXACTLY));
        view.layout(0, params.topMargin, view.getMeasuredWidth(), params.topMargin + view.getMeasuredHeight());

        pageView.addView(footerView, params);

        // 阅读器内的章末打点
        int count = 0;
        // Chapters with no vote info report a count of 0.
        if (info != null) {
            count = info.count;
        }
        AnalyticsParams.reportChapterEnd(getBookId(), getBookName(), chapIndex + 1, count);
    }
}
