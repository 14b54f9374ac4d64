package com.torbedor.iReader.cartoon.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.View.box.NightShadowFrameLayout;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cartoon.CartoonHelper;
import com.torbedor.iReader.cartoon.CartoonPaintHead;
import com.torbedor.iReader.cartoon.download.CartoonDownloadResult;
import com.torbedor.iReader.cartoon.download.CartoonHeadResult;
import com.torbedor.iReader.cartoon.view.CartoonInfoView;
import com.torbedor.iReader.cartoon.view.CartoonListView;
import com.torbedor.iReader.cartoon.view.CartoonPageView;
import com.torbedor.iReader.cartoon.view.CartoonSaleView;
import com.torbedor.iReader.cartoon.view.CartoonViewPager;
import com.torbedor.iReader.guide.GuideUI;
import com.torbedor.iReader.module.proxy.BookBrowserProxy;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Core.RenderConfig;
import com.torbedor.iReader.task.ReadDuration;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.DefaultView;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorView;
import com.torbedor.iReader.ui.window.WindowBase;
import com.torbedor.iReader.ui.window.WindowControl;
import com.torbedor.iReader.ui.window.WindowPdfReadMore;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Observable;

import app.core.ActivityLauncher;
import app.core.AnalyticsHelper;
import app.core.AnalyticsParams;
import app.core.AppConfig3;
import app.core.BaseActivity;
import app.core.BookUtils;
import app.core.CartoonAdapterData;
import app.core.CartoonBook;
import app.core.CartoonController;
import app.core.CartoonListAdapter;
import app.core.CartoonMenuHelper;
import app.core.CartoonProtocol;
import app.core.CartoonReadCallback;
import app.core.CartoonSetting;
import app.core.CartoonSettingManager;
import app.core.FloatMessageData;
import app.core.GiftHelper;
import app.core.ReadPosition;
import app.core.ShortcutHelper;
import app.core.StringUtil;

public class ActivityCartoon extends BaseActivity implements CartoonReadCallback, CartoonSaleView.OnSaleListener {
    public static final int DEFAULT_READ_MODE = 1;
    public static long lastReadTime = -1L;
    public CartoonInfoView infoView;
    public OrientationEventListener orientationListener;
    public RelativeLayout bottomLayout;
    public ReadDuration readDuration;
    public CartoonPagerAdaper pagerAdapter;
    public CartoonListAdapter listAdapter;
    public FloatMessageData.FeePendant adEvent;
    /**
     * 当前页面是否是 免费模式    即不购买
     */
    public boolean freeMode;
    public NightShadowFrameLayout nightShadowLayout;
    public View cartoonView;
    public boolean needShowFloatMessage;
    public boolean isReadOver;
    public boolean chapterChanged;
    public boolean hasFirstChapterTip;
    public String adBookId;
    public boolean hasReadOverTip;
    public boolean isAudioPlaying;
    public int currentOrientation;
    public FloatMessageData.BackConfirmBean adCallback;
    public int openType;
    public int pageCount;
    public ConfigChanger configChanger;
    public CartoonBook bookInfo;
    public SparseArray<CartoonPaintHead> paintHeads;
    public boolean isAdjustingScreen;
    public WindowBase currentWindow;
    public View rootView;
    public ZyEditorView editorView;
    public CartoonViewPager viewPager;
    public CartoonController danmuController;
    public CartoonListView listView;
    public GuideUI guideUI;
    public CartoonPageView pageView;
    public CartoonMenuHelper menuHelper;
    public CartoonPageView pageView2;
    public int chapterIndex = -1;
    public int rotationSide = -1;

    /**
     * Observable ignores notifyObservers unless its changed flag is set. Setting it first makes
     * every call reach the observers, even with repeated data.
     */
    public class ObservableNotifier extends Observable {
        @Override
        public void notifyObservers(Object data) {
            setChanged();
            super.notifyObservers(data);
        }
    }

    /**
     * Switches between the two reading styles. With isClickScroll it acts only when not in page
     * mode, targeting mode 1 in portrait or 4 in landscape. Otherwise it acts only in page mode,
     * targeting 2 or 8. chapterIndex is reset to 1 before a switch, and the mode is saved only
     * when needSwitch agrees. The feature task and event below are recorded even when nothing
     * switched.
     */
    private void setReadStyleByPage(boolean isClickScroll) {
        boolean isScreenPortrait = isScreenPortrait();
        int pageType = 2;
        if (isClickScroll) {
            if (!CartoonHelper.isPageMode(chapterIndex, currentOrientation, isScreenPortrait())) {
                int readMode;
                if (isScreenPortrait) {
                    readMode = 1;
                } else {
                    readMode = 4;
                }
                if (CartoonHelper.needSwitch(currentOrientation, readMode)) {
                    chapterIndex = 1;
                    switchReadMode(readMode);
                    CartoonHelper.saveReadMode(isScreenPortrait, currentOrientation, readMode);
                }
            }
        } else if (CartoonHelper.isPageMode(chapterIndex, currentOrientation, isScreenPortrait())) {
            int readMode;
            if (isScreenPortrait) {
                readMode = 2;
            } else {
                readMode = 8;
            }
            if (CartoonHelper.needSwitch(currentOrientation, readMode)) {
                chapterIndex = 1;
                switchReadMode(readMode);
                CartoonHelper.saveReadMode(isScreenPortrait, chapterIndex, readMode);
            }
        }
        TaskMgr.getInstance().addFeatureTask(12);
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("set", String.valueOf(isClickScroll ? 2 : 1));
        params.put("tg", String.valueOf(openType == 0 ? 2 : 1));
        // Reports type 1 when currentOrientation is 0, otherwise the fixed value 2.
        params.put("type", String.valueOf(currentOrientation == 0 ? 1 : pageType));
        BEvent.event("pageTurn_mode", params);
    }

    /**
     * These static setters return the value they assign, so a caller can set and use it in one
     * expression.
     */
    public static boolean setAudioPlaying(ActivityCartoon cartoon, boolean audioPlaying) {
        cartoon.isAudioPlaying = audioPlaying;
        return audioPlaying;
    }

    public static WindowControl getWindowControl(ActivityCartoon cartoon) {
        return cartoon.mControl;
    }

    /**
     * cartoonView is reassigned from the proxy on every call. Nothing is added when it is null or
     * already attached, since adding a view that has a parent throws. It is placed at the right, 5
     * dp above the danmu info text.
     */
    private void addMessageView(Activity activity, BookBrowserProxy activityRef) {
        if ((cartoonView = activityRef.getMessageView(activity, getHandler())) == null) return;
        if (cartoonView.getParent() != null) return;

        // Cancels any leftover animation before the view is attached.
        cartoonView.clearAnimation();

        if (bottomLayout != null) {
            RelativeLayout.LayoutParams cartoonViewlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            cartoonViewlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            cartoonViewlp.addRule(RelativeLayout.ABOVE, R.id.tv_cartoon_bottom_danmu_info);
            cartoonViewlp.bottomMargin = Util.dipToPixel2(5);

            bottomLayout.addView(cartoonView, cartoonViewlp);
            bottomLayout.requestLayout();
        }

    }

    /**
     * 章节头信息加载完成  首次加载时确定阅读方式，再把本章的页加入列表
     */
    private void handleHeadResult(CartoonHeadResult result) {
        CartoonPaintHead head;
        if (result == null) {
            head = null;
        } else {
            head = result.mHead;
        }
        List<CartoonPaintHead.CartoonPage> pages;
        if (head != null && (pages = head.mPages) != null && pages.size() > 0) {
            CartoonAdapterData adapterDataControler = getAdapterDataControler();
            int refreshType = 0;
            // Only the first head, arriving while no pages are loaded, decides the open type,
            // orientation and read mode. Later heads just add pages.
            if (adapterDataControler == null || adapterDataControler.getSize() == 0) {
                openType = head.mOpenType;
                int readType;
                // A line comic always reads as type 0, whatever mReadType the head carries.
                if (head.isCartoonLine()) {
                    readType = 0;
                } else {
                    readType = head.mReadType;
                }
                currentOrientation = readType;
                boolean portrait = CartoonHelper.isPortraitReadType(readType);
                setOrientation(portrait);
                CartoonSetting setting = CartoonSettingManager.getInstance().getSetting(head.mBookId, portrait);
                // A stored setting for this book and orientation supplies the values. Without one,
                // chapterIndex follows the head's open type.
                if (setting != null) {
                    int lastOpenType = openType;
                    int mOpenType = head.mOpenType;
                    if (lastOpenType != mOpenType) {
                        openType = mOpenType;
                        chapterIndex = mOpenType;
                    } else {
                        openType = setting.openType;
                        chapterIndex = setting.currentOpenType;
                        currentOrientation = setting.readType;
                    }
                } else {
                    chapterIndex = openType;
                }
                switchReadMode(CartoonHelper.getReadMode(currentOrientation, chapterIndex, isScreenPortrait()));
                // -1 is the unset value of chapterIndex, so it falls back to openType here.
                if (chapterIndex == -1) {
                    chapterIndex = openType;
                }
                setupReadView();
                // Read again after the view setup, since the earlier value was null or empty.
                adapterDataControler = getAdapterDataControler();
            }
            if (result.mHead.isCartoonLine()) {
                listView.setDividerHeight(0);
            }
            if (pageView.getVisibility() != View.GONE) {
                pageView.setVisibility(View.GONE);
            }
            List<CartoonPaintHead.CartoonPage> chapterPages = head.mPages;
            // Heads are kept by chapter id. Download results look their head up by paint id, so it
            // must be stored before pages appear.
            paintHeads.put(head.mChapID, head);
            if (adapterDataControler == null) {
                if (result != null) {
                    CartoonProtocol.Header header = result.mHeader;
                    if (header != null) {
                        showLoadError(header.code);
                    }
                }
            } else {
                int size = adapterDataControler.getSize();
                int pageId = 1;
                int paintId;
                int pagesAdded;
                // With pages already loaded, only a neighbouring chapter is merged. A chapter just
                // before the first loaded one is prepended, and one just after the last is
                // appended. Any other chapter leaves the list untouched and passes zeros. For
                // example, with chapters 5 to 7 loaded, head 4 is prepended, head 8 is appended
                // and head 10 is dropped.
                if (size != 0) {
                    if (adapterDataControler.getFirstChapterId() == head.mChapID + 1) {
                        adapterDataControler.addPagesBefore(chapterPages);
                        // In free mode a fee chapter is refreshed as type 1 on the chapter itself,
                        // page 1. Otherwise the reader stays on the book's current paint and page,
                        // with type 2 for prepended or 3 for appended pages, and pagesAdded is the
                        // count used to shift the position.
                        if (!freeMode || !BookUtils.isFeeType(result.mFeeType)) {
                            paintId = bookInfo.getPaintId();
                            pageId = bookInfo.getPageId();
                            pagesAdded = chapterPages.size();
                            refreshType = 2;
                        } else {
                            paintId = head.mChapID;
                            pagesAdded = chapterPages.size();
                            refreshType = 1;
                        }
                    } else if (adapterDataControler.getLastChapterId() + 1 != head.mChapID) {
                        paintId = 0;
                        pagesAdded = 0;
                        pageId = 0;
                    } else {
                        adapterDataControler.addPagesAfter(chapterPages);
                        if (!freeMode || !BookUtils.isFeeType(result.mFeeType)) {
                            refreshType = 3;
                            paintId = bookInfo.getPaintId();
                            pageId = bookInfo.getPageId();
                            pagesAdded = chapterPages.size();
                        } else {
                            paintId = head.mChapID;
                            pagesAdded = chapterPages.size();
                            refreshType = 1;
                        }
                    }
                } else {
                    // First chapter to arrive. Chapter 1 also gets the book head and marks the
                    // first-chapter tip as done, so showFirstChapterTip never adds a second head.
                    // The view then jumps to the book's saved paint and page.
                    adapterDataControler.clear();
                    if (head.mChapID == 1) {
                        adapterDataControler.addBookHead();
                        hasFirstChapterTip = true;
                    } else {
                        refreshType = 1;
                    }
                    adapterDataControler.addPagesBefore(chapterPages);
                    paintId = bookInfo.getPaintId();
                    pageId = bookInfo.getPageId();
                    CartoonPaintHead.CartoonPage page = adapterDataControler.get(adapterDataControler.findPageIndex(paintId, pageId));
                    updateReadWindow(page);
                    updateChapterInfo(page);
                    pagesAdded = refreshType;
                    refreshType = 2;
                }
                applyPageChange(refreshType, paintId, pageId, pagesAdded);
            }
        } else if (result != null) {
            CartoonProtocol.Header header = result.mHeader;
            if (header != null) {
                showLoadError(header.code);
            }
        }
        // Runs on every path, including errors and empty heads, so the loading state is always
        // updated.
        updateLoadingView();
    }

    public static boolean setChapterChanged(ActivityCartoon cartoon, boolean changed) {
        cartoon.chapterChanged = changed;
        return changed;
    }

    public static void reloadCartoon(ActivityCartoon cartoon) {
        cartoon.showMoreMenu();
    }

    /**
     * 调整章节信息栏的内边距
     */
    private void updateInfoViewPadding() {
        // Notch adaptation only. When disabled, the rotation handling below is skipped too.
        if (!AppConfig3.enableNotchAdapt) {
            return;
        }
        LinearLayout layout = infoView;
        if (layout != null) {
            if (APP.isScreenPortrait) {
                layout.setPadding(getRoundCornerOffset(), 0, 0, 0);
                // Only Vivo phones get the posted adjustment after layout: 12 dp left padding
                // without a nav bar, 0 with one.
                if (!Util.isVivoPhone()) {
                    return;
                }
                infoView.post(new Runnable() {
                    @Override
                    public void run() {
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ActivityCartoon.infoViewOf(ActivityCartoon.this)
                                .getLayoutParams();
                        if (!ActivityCartoon.this.phoneHasNav()) {
                            ActivityCartoon.infoViewOf(ActivityCartoon.this).setPadding(Util.dipToPixel2(12), 0, 0, 0);
                        } else {
                            ActivityCartoon.infoViewOf(ActivityCartoon.this).setPadding(0, 0, 0, 0);
                        }
                        // Setting the same params again makes the view lay out anew with the new
                        // padding.
                        ActivityCartoon.infoViewOf(ActivityCartoon.this).setLayoutParams(layoutParams);
                    }
                });
            } else {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layout.getLayoutParams();
                infoView.setLayoutParams(layoutParams);
                infoView.setPadding(Util.dipToPixel2(12), 0, 0, 0);
            }
        }
        // rotationSide is set only while still -1: rotation 1 gives side 1, rotation 3 gives side
        // 2. Other rotations leave it unset and retry on the next call.
        if (rotationSide == -1) {
            if (getScreenRotationOnPhone() == 1) {
                rotationSide = 1;
            } else if (getScreenRotationOnPhone() == 3) {
                rotationSide = 2;
            }
        }
        int side = rotationSide;
        // Side 1 uses updateLandscapeLayout(false) and side 2 uses true. An unset side changes no
        // landscape layout.
        if (side != 1) {
            if (side == 2) {
                updateLandscapeLayout(true);
                refreshReadMore(true);
            }
        } else {
            updateLandscapeLayout(false);
            refreshReadMore(true);
        }
    }

    /**
     * Results for any other book id are ignored, such as downloads still finishing after openBook
     * switched books.
     */
    private void handleDownloadResult(CartoonDownloadResult result) {
        if (result != null && result.mCartoonId.equals(bookInfo.getBookId())) {
            showPageBitmap(result.mBitmap, result.mPaintId, result.mPageId);
            CartoonPaintHead head = paintHeads.get(result.mPaintId);
            bookInfo.onPageLoaded(head, result.mCartoonId, result.mPaintId, result.mPageId);
            readDuration.appendChapter(String.valueOf(result.mPaintId));
            Bitmap bitmap = result.mBitmap;
            // The danmu is shown only for a usable bitmap. A null or recycled one still counts as
            // a loaded page above.
            if (bitmap != null && !bitmap.isRecycled()) {
                danmuController.show(this, nightShadowLayout, 2);
            }
            CartoonBook book = bookInfo;
            // Open time is reported only for the first page after a start time was set. Resetting
            // it to 0 stops later pages from reporting.
            if (book != null && book.getBookItem() != null && AnalyticsParams.openStartTime > 0L) {
                AnalyticsHelper.reportOpenTime(String.valueOf(bookInfo.getBookItem().mBookID), String.valueOf(bookInfo.getBookItem().mType),
                        System.currentTimeMillis() - AnalyticsParams.openStartTime, AnalyticsParams.openFrom, true);
                AnalyticsParams.openStartTime = 0L;
            }
        }
    }

    public static FloatMessageData.FeePendant adEventOf(ActivityCartoon cartoon) {
        return cartoon.adEvent;
    }

    public static boolean isAdjustingScreenOf(ActivityCartoon cartoon) {
        return cartoon.isAdjustingScreen;
    }

    /**
     * 同步云端阅读进度  弹窗询问是否跳转
     */
    private void showSyncProgressDialog(ReadPosition position) {
        // Posted to the handler so it runs later on the handler's thread. The dialog appears only
        // when the night layout's parent holds at most one child and no control window is showing.
        // A parent that is not a ViewGroup counts as one child.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                View parent = (View) ActivityCartoon.nightShadowLayoutOf(ActivityCartoon.this).getParent();
                View decorView = ActivityCartoon.this.getWindow().getDecorView();
                if (decorView != null && decorView instanceof ViewGroup) {
                    ((ViewGroup) decorView).getChildCount();
                }
                if ((parent != null && parent instanceof ViewGroup ? ((ViewGroup) parent).getChildCount() : 1) <= 1
                        && (ActivityCartoon.controlWindowOf(ActivityCartoon.this) == null
                        || !ActivityCartoon.currentControlOf(ActivityCartoon.this).hasShowWindow())) {
                    if (position == null) {
                        return;
                    }
                    String format = ActivityCartoon.this.getString(ConfigMgr.getInstance().getGeneralConfig().mEnableNight
                            ? R.string.cloud_load_book_sys_night
                            : R.string.cloud_load_book_sys);
                    String day = Util.compareToday(position.updateTime, System.currentTimeMillis())
                            ? ActivityCartoon.this.getString(R.string.today)
                            : Util.getyyyy_MM_dd(position.updateTime);
                    if (StringUtil.isEmpty(position.readPosition)) {
                        return;
                    }
                    // positions[0] is the 1-based chapter and positions[1] the page. For example,
                    // {3, 7} shows the name of chapter index 2 with the page text for 7. Index 0
                    // or below is clamped to 0.
                    final int[] positions = BookUtils.parsePosition(position.readPosition);
                    if (!ActivityCartoon.bookInfoOf(ActivityCartoon.this).hasPosition(position.readPosition)) {
                        return;
                    }
                    String pageText = String.format(ActivityCartoon.this.getString(R.string.cartoon_read_bookmark_page),
                            Integer.valueOf(positions[1]));
                    int index = positions[0] - 1;
                    int chapter = index < 0 ? 0 : index;
                    String chapterText = ActivityCartoon.bookInfoOf(ActivityCartoon.this).getPaintName(chapter) + pageText;
                    String chapterName = StringUtil.isEmpty(chapterText) ? APP.getString(R.string.chap_name_none) : chapterText;
                    Spanned spanned = Html.fromHtml(String.format(format, day, Util.getHH_mm(position.updateTime),
                            StringUtil.isEmpty(position.deviceName) ? ActivityCartoon.this.getString(R.string.device_none)
                            : position.deviceName, chapterName));
                    ActivityCartoon.this.getAlertDialogController().setListenerResult(new IDefaultFooterListener() {
                        @Override
                        public void onEvent(int event, Object data) {
                            // Any button delays the danmu by 5000 ms. Event 1 only closes, and
                            // event 11 jumps to the cloud position.
                            ActivityCartoon.danmuControllerOf(ActivityCartoon.this).delay(5000L);
                            if (event == 1) {
                                return;
                            }
                            if (event == 11 && ActivityCartoon.bookInfoOf(ActivityCartoon.this) != null) {
                                ActivityCartoon cartoon = ActivityCartoon.this;
                                String bookId = ActivityCartoon.bookInfoOf(cartoon).getBookId();
                                ActivityCartoon.scrollToChapter(cartoon, bookId, positions[0], positions[1]);
                            }
                        }
                    });
                    ViewGroup defaultContent = DefaultView.getDefaultContent("", new SpannableStringBuilder(spanned));
                    ActivityCartoon.this.getAlertDialogController()
                            .showDialog(ActivityCartoon.this, defaultContent,
                            APP.getString(R.string.syc_read_progress), false, false);
                }
            }
        });
    }

    private void openSendGift() {
        // Calls within 1500 ms of a previous one are ignored.
        if (Util.inQuickClick(1500L)) {
            return;
        }
        Bundle bundle = new Bundle();
        CartoonBook book = bookInfo;
        if (book != null && book.getBookItem() != null) {
            bundle.putString("id", String.valueOf(bookInfo.getBookItem().mBookID));
            bundle.putInt("chapterId", bookInfo.chapterId);
            bundle.putInt("fromType", 1);
            bundle.putString("name", bookInfo.getBookItem().mName);
            GiftHelper.setGiftBook(String.valueOf(bookInfo.getBookItem().mBookID), bookInfo.getBookItem().mName);
        }
        // Opens even without a book item, with an empty bundle. 8457 is the request code for the
        // result.
        ActivityLauncher.startPluginFragment(true, this, ActivityLauncher.getPluginUri("pluginwebdiff_bookstore2") + "/SendGiftFragment", bundle, 8457, true);
    }

    public static FloatMessageData.FeePendant setAdEvent(ActivityCartoon cartoon, FloatMessageData.FeePendant pendant) {
        cartoon.adEvent = pendant;
        return pendant;
    }

    public static boolean setAdjustingScreen(ActivityCartoon cartoon, boolean adjusting) {
        cartoon.isAdjustingScreen = adjusting;
        return adjusting;
    }

    /**
     * The book name is URL-encoded as UTF-8. If encoding fails, it is only logged and the fragment
     * is not opened.
     */
    private void openChapterTail() {
        try {
            String moreBookUrl = URL.appendURLParam(URL.URL_MORE_BOOK + bookInfo.getBookId() + "&bn="
                    + URLEncoder.encode(bookInfo.getBookItem().mName, "UTF-8"));
            URL.URL_NAVI_BOOKBROWSER_2_ONLINE = "";
            if (CartoonHelper.isFromWeb()) {
                URL.URL_NAVI_BOOKBROWSER_2_ONLINE = moreBookUrl;
            }
            // The web-origin flag is cleared on every open.
            CartoonHelper.setFromWeb(false);
            Bundle bundle = new Bundle();
            bundle.putString("id", bookInfo.getBookId());
            bundle.putInt("chapterId", bookInfo.chapterId);
            bundle.putInt("fromType", 1);
            if (bookInfo.getBookItem() != null) {
                bundle.putString("name", bookInfo.getBookItem().mName);
            }
            // overStatus is 1 for a finished book and 0 otherwise.
            if (!bookInfo.isFinished()) {
                bundle.putInt("overStatus", 0);
            } else {
                bundle.putInt("overStatus", 1);
            }
            URL.URL_NAVI_BOOKBROWSER_2_ONLINE = "";
            ActivityLauncher.startPluginFragment(true, this, ActivityLauncher.getPluginUri("pluginwebdiff_bookstore2") + "/ChapterTailFragment", bundle, -1, true);
        } catch (UnsupportedEncodingException e) {
            LOG.e(e);
        }
    }

    private void showFloatMessageView(FloatMessageData.FloatMessageInfo info, BookBrowserProxy proxy) {
        // Shown at most once per setting of the flag. The bundle is built while the flag is still
        // true, so performAnim is always true here.
        if (needShowFloatMessage) {
            LOG.E("ActivityCartoon", "performShowFloatMessageView");
            Bundle bundle = buildFloatMessageBundle(info);
            proxy.showMessageView(bundle);
            proxy.transact(bundle, messageCallback);
            needShowFloatMessage = false;
        }
    }

    public static CartoonBook bookInfoOf(ActivityCartoon cartoon) {
        return cartoon.bookInfo;
    }

    public static WindowControl windowControlOf(ActivityCartoon cartoon) {
        return cartoon.mControl;
    }

    /**
     * The toast shows on every call, but the book head is added once. That is guarded by
     * hasFirstChapterTip, which handleHeadResult may already have set.
     */
    private void showFirstChapterTip() {
        APP.showToast(R.string.tip_already_first_chapter);
        if (hasFirstChapterTip) {
            return;
        }
        CartoonAdapterData adapterDataControler = getAdapterDataControler();
        if (adapterDataControler != null) {
            adapterDataControler.addBookHead();
            boolean isPageMode = CartoonHelper.isPageMode(chapterIndex, currentOrientation, isScreenPortrait());
            int first = 0;
            if (isPageMode) {
                // Moves one item back from the current one, clamped at 0. Viewing item 0 leads to
                // item 0, the new head.
                int prev = viewPager.getCurrentItem() - 1;
                int position = prev >= 0 ? prev : first;
                // The pager is notified before setCurrentItem, so the new item count is known when
                // the position is set.
                pagerAdapter.notifyDataSetChanged();
                viewPager.setCurrentItem(position);
            } else {
                int prev = listView.getFirstVisiblePosition() - 1;
                int position = prev >= 0 ? prev : first;
                listView.setSelection(position);
            }
        }
        hasFirstChapterTip = true;
    }

    /**
     * An empty id is ignored. The tip flags are cleared so the head and end markers can be added
     * again. A different id closes the old book and opens and starts a new one, while the same id
     * just reloads.
     */
    private void openBook(String bookId, int chapterIndex, int pageIndex) {
        if (TextUtils.isEmpty(bookId)) {
            return;
        }
        isReadOver = false;
        hasFirstChapterTip = false;
        hasReadOverTip = false;
        updateChapterInfo(null);
        LOG.e("!bookId.equals(mCartoonReader.getBookId()) = " + !bookId.equals(bookInfo.getBookId()));
        if (!bookId.equals(bookInfo.getBookId())) {
            bookInfo.close();
            (bookInfo = new CartoonBook(bookId, chapterIndex, pageIndex)).open();
            bookInfo.downloader.start();
        } else {
            bookInfo.reload();
        }
        resetAdapters();
        // Clamped after the book is built, so the constructor gets the raw value and the read
        // position and shortcut get at least 1.
        if (chapterIndex < 1) {
            chapterIndex = 1;
        }
        bookInfo.setReadPosition(chapterIndex, pageIndex);
        pageView.setVisibility(View.VISIBLE);
        pageView.showLoading(bookInfo.getPaintId());
        pageView.setReloadListener(pageViewListener);
        requestPaint(bookInfo.getPaintId(), 11);
        // Example: id "A", chapter 0, page 3 is saved as "BookPath#2#A#1#3".
        ShortcutHelper.saveRecentBook(this, "BookPath#2#" + bookId + "#" + chapterIndex + "#" + pageIndex, bookInfo.getBookItem().mName);
    }

    public static FloatMessageData.BackConfirmBean adCallbackOf(ActivityCartoon cartoon) {
        return cartoon.adCallback;
    }

    public static WindowControl controlOf(ActivityCartoon cartoon) {
        return cartoon.mControl;
    }

    /**
     * isReadOver is set on every call, but the book end is added only once.
     */
    private void showReadOver(boolean showToast) {
        isReadOver = true;
        if (showToast) {
            APP.showToast(R.string.cartoon_read_over);
        }
        if (hasReadOverTip) {
            return;
        }
        CartoonAdapterData adapterDataControler = getAdapterDataControler();
        if (adapterDataControler != null) {
            adapterDataControler.addBookEnd();
            if (CartoonHelper.isPageMode(chapterIndex, currentOrientation, isScreenPortrait())) {
                int currentItem = viewPager.getCurrentItem();
                // Clamps the pager to the last item. For example, size 20 with current item 25
                // gives 19.
                int position = currentItem >= adapterDataControler.getSize() ? adapterDataControler.getSize() - 1
                        : currentItem;
                pagerAdapter.notifyDataSetChanged();
                viewPager.setCurrentItem(position);
            } else {
                if (listView.getFirstVisiblePosition() >= adapterDataControler.getSize()) {
                    adapterDataControler.getSize();
                }
                listAdapter.notifyDataSetChanged();
            }
        }
        hasReadOverTip = true;
    }

    private void refreshReadMore(boolean needRefresh) {
        RelativeLayout window = currentWindow;
        // Only a shown WindowPdfReadMore is refreshed. Other windows are left alone.
        if (window != null && window instanceof WindowPdfReadMore && window.isShown()) {
            ((WindowPdfReadMore) currentWindow).setNeedRefresh(needRefresh);
            ((WindowPdfReadMore) currentWindow).refreshLayout();
        }
    }

    public static FloatMessageData.BackConfirmBean setAdCallback(ActivityCartoon cartoon, FloatMessageData.BackConfirmBean callback) {
        cartoon.adCallback = callback;
        return callback;
    }

    public static WindowControl obtainWindowControl(ActivityCartoon cartoon) {
        return cartoon.mControl;
    }

    private Bundle buildFloatMessageBundle(FloatMessageData.FloatMessageInfo info) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isCartoon", true);
        bundle.putBoolean("performAnim", needShowFloatMessage);
        bundle.putString("text", info.text);
        bundle.putString("url", info.url);
        bundle.putString("type", info.type);
        bundle.putString("action", info.action);
        bundle.putString("adItemId", "" + info.id);
        // bookId carries adBookId, not the open book's id.
        bundle.putString("bookId", adBookId);
        CartoonBook book = bookInfo;
        if (book != null && book.getBookItem() != null) {
            bundle.putString("bookName", bookInfo.getBookItem().mName);
        }
        // Colours come from the current read config, so the message matches the page theme.
        RenderConfig config = ConfigMgr.getInstance().getReadConfig().buildRenderConfig();
        bundle.putInt("textColor", config.getFontColor());
        bundle.putInt("textBgColor", config.getBgColor());
        return bundle;
    }
}
