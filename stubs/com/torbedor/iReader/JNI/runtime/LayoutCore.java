package com.torbedor.iReader.JNI.runtime;

import android.content.Context;
import android.graphics.RectF;

import com.torbedor.iReader.JNI.controler.MainView;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.JNIDividePageCallback;
import com.torbedor.iReader.JNI.engine.ZLError;
import com.torbedor.iReader.JNI.ui.JNIAdItem;
import com.torbedor.iReader.JNI.ui.JNIAdItemCallback;
import com.torbedor.iReader.JNI.ui.JNIChapterGraphKeywordCallback;
import com.torbedor.iReader.JNI.ui.JNIChapterPatchItem;
import com.torbedor.iReader.JNI.ui.JNIChapterPatchLoadCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.read.Core.Class.TwoPointF;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;

import app.core.AdPageListener;

/*
 * Stand-in for the native layout engine (the real one is a native library that is not here).
 * On top of the text engine in core it keeps the page settings the reader hands it, draws through
 * its MainView and turns taps, flings and keys into page turns, and a long press into a selection
 * of the word pressed. An online book's missing chapter is asked of the reader with its
 * need-chapter message (90009: book id, chapter index), and shown once the reader appends its
 * file (appendChap). What the reader puts at a chapter's end (its patch load callback's items) is
 * given room under the text of the chapter's last page, or a page of its own, and handed to the
 * reader to lay over that page when it is shown. Features that need the native engine (html fee
 * pages, patch pages, ads inside pages, highlights drawn by the engine) report that there is
 * nothing of them.
 */
public class LayoutCore extends core {
    private MainView mMainView;
    private JNITokenLoader mTokenLoader;
    private JNIChapterGraphKeywordCallback mKeywordCallback;
    private JNIChapterPatchLoadCallback mPatchLoadCallback;
    private JNIAdItemCallback mAdItemCallback;
    private Object mTwsDataCallback;
    private Object mDrawCallback;

    private boolean mVerticalLayout;
    private int mScrollMode;
    private int mScrollSpeed;
    public boolean mIsAutoScrolling;
    private boolean mAutoScrollSuspended;
    private boolean mCatalogOver;
    private boolean mCatalogUpdated;
    private int mTouchMinMove = 16;
    private int mDownX, mDownY;
    private boolean mHighlighting;
    private final List<String> mCatalogNames = new ArrayList<>();
    /** The online book's chapter asked of the reader, shown when it comes; -1 for none. */
    private int mNeededChap = -1;
    /** The items at each chapter's end, placed on its last page; those laid over the page shown. */
    private final Map<Chapter, List<JNIAdItem>> mChapterEnds = new WeakHashMap<>();
    private List<JNIAdItem> mShownEnd;
    private final android.os.Handler mMainHandler = new android.os.Handler(android.os.Looper.getMainLooper());

    public void setEventCallback(JNIEventCallback callback) {
        mEventCallback = callback;
    }

    public void setTokenLoader(JNITokenLoader loader) {
        mTokenLoader = loader;
    }

    public void setChapterGraphKeywordCallback(JNIChapterGraphKeywordCallback callback) {
        mKeywordCallback = callback;
    }

    public void setChapterPatchLoadCallback(JNIChapterPatchLoadCallback callback) {
        mPatchLoadCallback = callback;
    }

    public void setAdItemCallback(JNIAdItemCallback callback) {
        mAdItemCallback = callback;
    }

    public void setChapterTWSDataCallback(Object callback) {
        mTwsDataCallback = callback;
    }

    public void setCoreDrawCallback(Object callback) {
        mDrawCallback = callback;
    }

    public void setDividePageCallback(JNIDividePageCallback callback) {
        mDividePageCallback = callback;
    }

    public MainView createMainView(Context context) {
        mMainView = new MainView(context, this);
        return mMainView;
    }

    /** Properties of a book file without opening it in the reader; null when it is no book. */
    public static Book_Property getFileBookProperty(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        return new Book_Property(new File(path).getName().replaceFirst("\\.[^.]*$", ""), 0, 1);
    }

    @Override
    public void onRefreshPage(boolean full) {
        if (mMainView != null) {
            mMainHandler.post(mShowChapterEnd);
            mMainView.postInvalidate();
        }
    }

    /** On a chapter's last page the reader lays the items of the chapter's end over it (AdPageListener). */
    private final Runnable mShowChapterEnd = new Runnable() {
        @Override
        public void run() {
            List<JNIAdItem> items = isChapTailPageCur() ? mChapterEnds.get(chapter()) : null;
            AdPageListener listener = mDrawCallback instanceof HighLighter ? ((HighLighter) mDrawCallback).mInsertAdListener : null;
            if (items == mShownEnd) {
                return;
            }
            mMainView.removeAllViews();
            mShownEnd = items;
            for (int i = 0; items != null && listener != null && i < items.size(); i++) {
                listener.onDrawPageAdItem(mMainView, items.get(i));
            }
        }
    };

    /**
     * Lays a chapter out and asks the reader what goes at its end, placed under the text of its
     * last page, or on a page of its own when it does not fit there.
     */
    @Override
    protected void layoutChapter(Chapter chapter) {
        super.layoutChapter(chapter);
        int index = mChapters.indexOf(chapter);
        List<JNIChapterPatchItem> patches = chapter.missing || mPatchLoadCallback == null ? null : mPatchLoadCallback.loadChapterFooter(index);
        List<JNIAdItem> items = new ArrayList<>();
        int height = 0;
        for (int i = 0; patches != null && i < patches.size(); i++) {
            if (patches.get(i).adItem != null) {
                items.add(patches.get(i).adItem);
                height += (int) patches.get(i).adItem.adRect.height();
            }
        }
        int top = chapter.tailHeight;
        if (!items.isEmpty() && top + height > textHeight()) {
            chapter.pages.add(chapter.text.length());
            top = 0;
        }
        for (JNIAdItem item : items) {
            item.chapIndex = index;
            item.adRect.offsetTo(0, textTop() + top);
            top += (int) item.adRect.height();
        }
        mChapterEnds.put(chapter, items);
    }

    /** Asks again what goes at the chapters' ends, on the main thread (the reader may ask from any). */
    @Override
    public void reloadChapterPatchItem(boolean refresh) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Chapter chapter : mChapters) {
                    layoutChapter(chapter);
                }
                if (chapter() != null) {
                    mPageIndex = Math.min(mPageIndex, chapter().pages.size() - 1);
                }
                onRefreshPage(true);
            }
        });
    }

    public void onRefreshInfobar() {
        onRefreshPage(false);
    }

    public void onSurfaceChange(int width, int height) {
        if (width == mWidth && height == mHeight) {
            return;
        }
        mWidth = width;
        mHeight = height;
        if (isBookOpened()) {
            applyConfigChange();
        }
    }

    // ---- settings ------------------------------------------------------------------------------

    public void setConfigBg(int color, String imgPath, boolean useImg) {
        mBgColor = color;
        mBgImgPath = imgPath;
        mUseBgImg = useImg;
    }

    public void setConfigFontColor(int color) {
        mFontColor = color;
    }

    public void setConfigFontSize(int size) {
        if (size > 0) {
            mFontSize = size;
        }
    }

    public void setConfigDefFontSize(int size) {
        mDefFontSize = size;
    }

    public void setConfigFontFamily(String family) {
        mFontFamily = family;
    }

    public void setConfigFontEnFamily(String family) {
    }

    public void setConfigInfobarFontSize(int size) {
        mInfobarFontSize = size;
    }

    public void setConfigInfobarH(int top, int bottom) {
        mInfobarTopH = top;
        mInfobarBottomH = bottom;
    }

    public void setConfigLineSpacePer(float per) {
        mLineSpacePer = per;
    }

    public void setConfigLineSpaceInnerPer(float per) {
    }

    public void setConfigSectSpacePer(float per) {
        mSectSpacePer = per;
    }

    public void setConfigSectSpaceInnerPer(float per) {
    }

    public void setConfigMargin(int left, int top, int right, int bottom) {
        mMarginLeft = left;
        mMarginTop = top;
        mMarginRight = right;
        mMarginBottom = bottom;
    }

    public void setConfigPadding(int left, int top, int right, int bottom) {
        mPaddingLeft = left;
        mPaddingTop = top;
        mPaddingRight = right;
        mPaddingBottom = bottom;
    }

    public void setConfigMiddleRidge(int width) {
    }

    public void setConfigEnableFlag(int flag) {
        mTraditional = (flag & (1 << 7)) != 0;
    }

    public void setConfigEffectMode(int mode) {
        mEffectMode = mode;
    }

    public int getcurrentEffectMode() {
        return mEffectMode;
    }

    public void setConfigIsVerticalLayout(boolean vertical) {
        mVerticalLayout = vertical;
    }

    public void setConfigScrollMode(int mode) {
        mScrollMode = mode;
    }

    public void setConfigScrollSpeed(int speed) {
        mScrollSpeed = speed;
    }

    public void setConfigLowMemory(boolean low) {
    }

    public void setConfigActiveImageBorder(float border) {
    }

    public void setConfigEnableKeyTouchEvent(boolean enable) {
    }

    public void setIsMainTextUseSystemFont(boolean system) {
    }

    public void setTouchMinMoveDistance(int distance) {
        mTouchMinMove = distance;
    }

    public void setHighlighterTurnPageCountLimit(int count) {
    }

    public void setHighlighterTurnPageTime(int millis) {
    }

    public void setUseNewHighLighterStyle(boolean use) {
    }

    public void setEnableAdMode(boolean enable) {
    }

    public void setEnableBgDivide(boolean enable) {
    }

    public void setEnablePageTurnScrollAction(boolean enable) {
    }

    public void setEnablePreload(boolean enable) {
    }

    public void setEnableSerialFullProgress(boolean enable) {
    }

    public void setForceFullscreenBgContainLayout(boolean force) {
    }

    public void setOpenGraphKeywordMode(boolean open) {
    }

    public void setFineBook(boolean fine) {
    }

    public void setNetMaxChapterIndex(int index) {
    }

    public void setInformationTimeParam(String time) {
        setInformationTimeStatic(time);
        onRefreshInfobar();
    }

    public void setInformationPowerParam(float power) {
        setInformationPowerStatic(power);
        onRefreshInfobar();
    }

    public void setInformationIdeaRectParam(RectF rect) {
    }

    public boolean isTwoPage() {
        return false;
    }

    /** 1 when the text is shown in traditional characters. */
    public int getLanguageMode() {
        return mTraditional ? 1 : 0;
    }

    public String[] getUnSupportFonts() {
        return new String[0];
    }

    // ---- touch and keys ------------------------------------------------------------------------

    /** A tap on the left third turns back, on the right third forward; the middle is the menu's. */
    public boolean onSingleTap(int x, int y) {
        if (mWidth <= 0 || !isBookOpened()) {
            return false;
        }
        if (x < mWidth / 3) {
            onPrevPage(x, y);
            return true;
        }
        if (x > mWidth * 2 / 3) {
            onNextPage(x, y);
            return true;
        }
        return false;
    }

    public boolean onFliping(int x1, int y1, int x2, int y2, float velocityX, float velocityY) {
        if (!isBookOpened() || Math.abs(x2 - x1) < mTouchMinMove) {
            return false;
        }
        return x2 < x1 ? onNextPage(x2, y2) : onPrevPage(x2, y2);
    }

    public boolean onScroll(int x1, int y1, int x2, int y2, float distanceX, float distanceY) {
        return false;
    }

    /**
     * A long press selects the word (the run of letters and digits) under the point and asks the
     * reader, through the highlighter's handler, for the highlight menu there (message 2000).
     */
    public boolean onLongPress(int x, int y) {
        int at = offsetAt(x, y);
        String text = at < 0 ? "" : chapter().text;
        if (at < 0 || !Character.isLetterOrDigit(text.charAt(at)) || !(mDrawCallback instanceof HighLighter)) {
            return false;
        }
        int start = at, end = at;
        while (start > 0 && Character.isLetterOrDigit(text.charAt(start - 1))) {
            start--;
        }
        while (end + 1 < text.length() && Character.isLetterOrDigit(text.charAt(end + 1))) {
            end++;
        }
        highlightSelectBetween(createPosition(mChapIndex, start, false), createPosition(mChapIndex, end, false));
        TwoPointF points = new TwoPointF();
        points.mPoint1.set(x, y);
        points.mPoint2.set(x, y);
        ((HighLighter) mDrawCallback).mHandler.obtainMessage(2000, points).sendToTarget();
        return true;
    }

    public boolean onTwoFingerPress(int x1, int y1, int x2, int y2) {
        return false;
    }

    public boolean onTouchEventBeforeGST(int x, int y, int xt, int yt, int action) {
        if (action == 0) {
            mDownX = x;
            mDownY = y;
        }
        return false;
    }

    public boolean onTouchEventAfterGST(int x, int y, int xt, int yt, int action) {
        return false;
    }

    /** Keys in the engine's numbers (Util.getJNIKeyEventCode/Action): 1 back a page, 2 on a page; action 0 a press. */
    public boolean onKey(int keyCode, int action) {
        if (action != 0 || !isBookOpened()) {
            return false;
        }
        switch (keyCode) {
            case 2:
                return onNextPage(0, 0);
            case 1:
                return onPrevPage(0, 0);
            default:
                return false;
        }
    }

    // ---- auto scroll ---------------------------------------------------------------------------

    /**
     * Auto reading turns a page each interval, from about 10 s at speed 1 to 0.1 s at speed 100;
     * it waits while suspended and ends on the book's last page.
     */
    private final android.os.Handler mAutoScrollHandler = new android.os.Handler(android.os.Looper.getMainLooper());
    private final Runnable mAutoScrollTick = new Runnable() {
        @Override
        public void run() {
            if (!mIsAutoScrolling) {
                return;
            }
            if (!mAutoScrollSuspended && !onNextPage(0, 0)) {
                mIsAutoScrolling = false;
                return;
            }
            mAutoScrollHandler.postDelayed(this, autoScrollInterval());
        }
    };

    private long autoScrollInterval() {
        int speed = mScrollSpeed > 0 ? Math.min(mScrollSpeed, 100) : 50;
        return (101 - speed) * 100L;
    }

    public void onTryStartAutoScroll() {
        mIsAutoScrolling = isBookOpened();
        mAutoScrollSuspended = false;
        mAutoScrollHandler.removeCallbacks(mAutoScrollTick);
        if (mIsAutoScrolling) {
            mAutoScrollHandler.postDelayed(mAutoScrollTick, autoScrollInterval());
        }
    }

    public void onSuspendAutoScroll() {
        mAutoScrollSuspended = true;
    }

    public void onResumeAutoScroll() {
        mAutoScrollSuspended = false;
    }

    public void onStopAutoScroll() {
        mIsAutoScrolling = false;
        mAutoScrollHandler.removeCallbacks(mAutoScrollTick);
    }

    public void reloadScrollEffect() {
        onRefreshPage(true);
    }

    // ---- catalog of serialized books -----------------------------------------------------------

    public void clearCatalogList() {
        mCatalogNames.clear();
        mCatalogOver = false;
    }

    public void addCatalogStart(int version, int pubVersion) {
        mCatalogNames.clear();
    }

    public void addCatalogItem(String name, int wordCount, int chapIndex, int editVersion, boolean deleted) {
        mCatalogNames.add(name);
    }

    public void addCatalogData(int chapIndex, int level, String[] files, int[] words, int[] sizes) {
    }

    public void addCatalogOver() {
        mCatalogOver = true;
    }

    public void setCatalogStatus(boolean over) {
        mCatalogOver = over;
    }

    public void setCatalogUpdated() {
        mCatalogUpdated = true;
    }

    /** The reader's handler (the highlighter's) hears the chapter asked for; once at a time. */
    @Override
    protected boolean needChapter(int index) {
        if (!(mDrawCallback instanceof HighLighter)) {
            return false;
        }
        if (mNeededChap != index) {
            mNeededChap = index;
            ((HighLighter) mDrawCallback).mHandler.obtainMessage(90009, mOnlineBookId, index).sendToTarget();
        }
        return true;
    }

    /** A downloaded chapter file of the online book open ("<book id>_<chapter index>.chap2"). */
    public boolean appendChap(String chapterPath, int bookType, ZLError error) {
        Matcher chapter = ONLINE_CHAPTER.matcher(chapterPath == null ? "" : new File(chapterPath).getName());
        try {
            String text = mOnlineBookId > 0 && chapter.matches() && Integer.parseInt(chapter.group(1)) == mOnlineBookId
                    ? readText(new File(chapterPath)) : null;
            if (text != null) {
                putChapter(Integer.parseInt(chapter.group(2)), text);
                return true;
            }
        } catch (IOException | NumberFormatException e) {
            // reported below
        }
        if (error != null) {
            error.code = ERR_FORMAT;
            error.msg = "not a chapter file of the book open: " + chapterPath;
        }
        return false;
    }

    /** The chapter asked for came (success) or not: it is shown, from its end when reading back. */
    public void notifyDownLoadChapFinish(boolean success) {
        int needed = mNeededChap;
        mNeededChap = -1;
        if (success && needed >= 0 && !isMissingChapter(needed)) {
            boolean back = needed < mChapIndex;
            mChapIndex = needed;
            mPageIndex = back ? mChapters.get(needed).pages.size() - 1 : 0;
            pageChanged();
        } else if (success) {
            onRefreshPage(true);
        }
    }

    public boolean isMissingChap(int chapIndex) {
        return isMissingChapter(chapIndex);
    }

    public int getChapterCountByCatalogIndexThreadSafety(int catalogIndex) {
        return getCatalogCount();
    }

    public int getChapterSubIndexThreadSafety(int catalogIndex, int chapterIndex) {
        return 0;
    }

    public boolean isCatalogFirstThreadSafety(int catalogIndex, int chapterIndex) {
        return chapterIndex == 0;
    }

    public boolean isCatalogTailThreadSafety(int catalogIndex, int chapterIndex) {
        return chapterIndex == getCatalogCount() - 1;
    }

    public int getChapterCatalogIndex(int chapIndex) {
        return chapIndex;
    }

    public long getTokenExpireTime(int chapIndex) {
        return 0;
    }

    // ---- highlights and selection --------------------------------------------------------------

    public void highlightSelectBetween(String start, String end) {
        mHighlightStart = start;
        mHighlightEnd = end;
        mHighlighting = start != null;
        if (start != null && !isPositionInCurPage(start)) {
            onGotoPosition(start);
        }
    }

    public void highlightParagraph(Object paragraph) {
        mHighlightStart = getPageMinPosition();
        mHighlightEnd = getPageMaxPosition();
        mHighlighting = true;
    }

    public void exitHighlight() {
        mHighlighting = false;
        mHighlightStart = mHighlightEnd = null;
        onRefreshPage(true);
    }

    /** The start (true) or end (false) of the selection. */
    public String getHighlightPosition(boolean start) {
        return start ? mHighlightStart : mHighlightEnd;
    }

    /** The selected text, or from..to chars of the page when nothing is selected (-1: whole). */
    public String getHighlightContent(int from, int to) {
        if (mHighlightStart == null || mHighlightEnd == null || chapter() == null) {
            return "";
        }
        String text = chapter().text;
        int a = Math.min(text.length(), Math.max(0, getPositionOffsetOf(mHighlightStart)));
        int b = Math.min(text.length(), Math.max(a, getPositionOffsetOf(mHighlightEnd) + 1));
        return text.substring(a, b);
    }

    private static int getPositionOffsetOf(String position) {
        try {
            return Integer.parseInt(position.substring(position.indexOf(',') + 1).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public int getHighlightParagraphChapterIndex() {
        return getPositionChapIndex(mHighlightStart);
    }

    public int getHighlightParagraphID() {
        return 0;
    }

    public int getHighlightParagraphSrcOff() {
        return getPositionOffsetOf(mHighlightStart);
    }

    public boolean isHighlightOverlap(int type) {
        return false;
    }

    public void enterSearchHighlight(String keywords) {
        mSearchKeywords = keywords;
        onRefreshPage(true);
    }

    public void exitSearchHighlight() {
        mSearchKeywords = null;
        onRefreshPage(true);
    }

    /** Whether the text is made of words that can be split (a dictionary lookup). */
    public boolean isStringParticiple(String text) {
        return text != null && text.trim().indexOf(' ') < 0 && text.trim().length() > 0;
    }

    public String getGraphKeywordContent(int index) {
        return null;
    }

    public void refreshGraphKeywordHighLight() {
        onRefreshPage(true);
    }

    public boolean isCurtPageSupportWriteIdea() {
        return isBookOpened();
    }

    // ---- pages the engine inserts --------------------------------------------------------------

    public boolean isHtmlFeePageCur() {
        return false;
    }

    public boolean isPatchPageCur() {
        return false;
    }

    public boolean isOnlyContainChapterPatchCur() {
        return false;
    }

    public void reloadFeeHtml(int[] chapters) {
    }

    public void insertDetailPage(int chapter, Object adItem) {
    }

    public void removeDetailPage() {
    }

    public void insertAdItemInCurtPage(JNIAdItem[] items) {
    }

    public JNIAdItem[] getCurtPageAdList() {
        return new JNIAdItem[0];
    }

    public JNIAdItem[] getPageAdList(int chapIndex) {
        return new JNIAdItem[0];
    }

    /** -1: the current page has no ad. */
    public int getLashAdTypeCur() {
        return -1;
    }
}
