/*
 * Draws one bookshelf grid item as an ImageView subclass: either a single book cover, or a folder
 * that shows up to four small covers in a 2x2 grid, with name and reading-position text below the
 * cover in the light theme. The first onMeasure with a positive width computes the cover and item
 * sizes into static fields that every instance then shares, and updateDrawableBounds pushes those
 * sizes into the BookCoverDrawable objects. Covers flow from setCover through createCoverDrawable
 * to loadCoverBitmap, which uses a cached bitmap at once or falls back to loadCoverAsync;
 * setCoverAtSlot then starts a per-slot fade driven by DrawableInterpolateAnimation and the
 * interpolatedTimes offsets. The transition animations only write the position, scale, background
 * and colour fields that the draw methods read, so the matching set...AnimArgs method must fill
 * their start and end values first. In edit state, a touch in the folder cover's bottom-right
 * corner reports the folder name to the select-all listener.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.bookshelf.item.BookHolder;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;

import app.core.AnalyticsParams;
import app.core.BitmapUtil;
import app.core.BgAnimationListener;
import app.core.BookCoverDrawable;
import app.core.BookShelfInitializer;
import app.core.BookStoreManager;
import app.core.CountBadgeDrawable;
import app.core.DownloadCircleDrawable;
import app.core.DownloadProgress;
import app.core.FolderIconDrawable;
import app.core.FolderSelectAllListener;
import app.core.ModeCallback;
import app.core.ShelfSyncManager;
import app.core.StartViewVisibleListener;
import app.core.StringUtil;

/**
 * 书架单个View
 */

public class BookImageView extends ImageView
{
    /**
     * Slot ids used by every per-cover method: SINGLE_SLOT is the lone cover of a book item, and 0
     * to 3 are the folder quadrants. DEFAULT_SLOT has the same value as SLOT_TOP_LEFT, so both
     * name the top-left quadrant and share one case label in the switches.
     */
    public static final int DEFAULT_SLOT = 0;
    public static final int SINGLE_SLOT = 10;

    /**
     * Quadrant slots double as indexes into childHolders, and slot + 1 is the quadrant's index in
     * interpolatedTimes, because index 0 there belongs to SINGLE_SLOT.
     */
    public static final int SLOT_TOP_LEFT = 0;
    public static final int SLOT_TOP_RIGHT = 1;
    public static final int SLOT_BOTTOM_LEFT = 2;
    public static final int SLOT_BOTTOM_RIGHT = 3;
    public static final String EMPTY_STRING = "";
    public static final String ELLIPSIS = "...";
    /**
     * These pixel sizes are computed once, when the class is first loaded, from the application
     * context's display density, so they do not follow a later density change.
     */
    public static final int PAD_SMALL_A = Util.dipToPixel2(APP.getAppContext(), 5);

    public static final int PAD_SMALL_B = Util.dipToPixel2(APP.getAppContext(), 5);
    public static final int PAD_MEDIUM_A = Util.dipToPixel2(APP.getAppContext(), 10);

    /**
     * TOP_PADDING is a mutable static; onMeasure copies it into imagePaddingTop, and onDraw shifts
     * all cover drawing down by that amount.
     */
    public static int TOP_PADDING = Util.dipToPixel2(APP.getAppContext(), 0);
    public static final int LEFT_MARGIN = Util.dipToPixel2(APP.getAppContext(), 10); // 封面左边距离
    public static final int RIGHT_MARGIN = LEFT_MARGIN; // 封面右边距离
    public static final int TOP_MARGIN = Util.dipToPixel2(APP.getAppContext(), 0); // 封面上方距离
    public static final int BOTTOM_MARGIN = TOP_MARGIN; // 封面下方距离

    public static final int BG_ANIM_OFFSET = Util.dipToPixel2(APP.getAppContext(), 5);
    public static final int INNER_LEFT = Util.dipToPixel2(APP.getAppContext(), 6);
    public static final int INNER_RIGHT = INNER_LEFT;
    /**
     * Both start at INNER_RIGHT, but the first full onMeasure overwrites them with the vertical
     * margin that centres the 2x2 grid of small covers inside the folder cover.
     */
    public static int innerOffsetY = INNER_RIGHT; // 文件夹封面距离上方的距离
    public static int innerOffsetYSecond = INNER_RIGHT;
    public static final int GAP_X = Util.dipToPixel2(APP.getAppContext(), 5); // 文件夹左右中间空
    public static final int GAP_Y = GAP_X; // 上下中间空
    public static final int ROW_GAP_OFFSET = Util.dipToPixel2(APP.getAppContext(), 2);
    /**
     * The -1 values mean "not measured yet". The first onMeasure that sees a positive width while
     * layoutBottom is still -1 fills them, and every instance then reads the same values. Loader
     * calls turn a -1 cover size into 0.
     */
    public static int SMALL_COVER_WIDTH = -1;
    public static int SMALL_COVER_HEIGHT = -1;
    public static int COVER_WIDTH = -1;
    public static int COVER_HEIGHT = -1;
    public static int VIEW_WIDTH = -1;
    public static int ITEM_HEIGHT = -1;
    /**
     * Upper bound on childHolders, enforced by addHolderToFront (which evicts the last holder) and
     * by addHolderIfRoom (which refuses the holder).
     */
    public static int MAX_CHILD_HOLDERS = 4;
    public static int HALF_VIEW_WIDTH = -1;
    public static int FOLDER_CENTER_X = -1;
    /**
     * Replaced in onMeasure by SMALL_COVER_WIDTH / COVER_WIDTH; for example, a 100 px cover with
     * 41 px small covers gives 0.41. setSingleBookAnimArgs uses it as the end scale when a single
     * cover shrinks into a quadrant.
     */
    public static float SMALL_SCALE_RATIO = 0.4022f;
    /**
     * layoutBottom also acts as the "geometry computed" flag: once onMeasure sets it to the cover
     * area height, later measures take the cheaper branch and reuse the cached static sizes.
     */
    public static int layoutBottom = -1;
    public static int cachedCenterY = -1;
    public static int spareValue = -1;
    public static int cachedY = -1;
    public static int imagePaddingTop = -1;
    public static int cachedItemHeight = -1;
    public static int NAME_TEXT_SIZE = Util.spToPixel(APP.getAppContext(), 12);
    public static int SUB_TEXT_SIZE = Util.spToPixel(APP.getAppContext(), 10);
    public static int NAME_TOP_GAP = Util.dipToPixel2(APP.getAppContext(), 5); // 书名与阅读进度的间距
    // 书名距离封面的距离
    public static int TEXT_TOP_OFFSET = Util.dipToPixel2(APP.getAppContext(), 10);
    public static int LINE_GAP = Util.dipToPixel2(APP.getAppContext(), 4);
    public static int TEXT_GAP_SMALL = Util.dipToPixel2(APP.getAppContext(), 2);
    public static int TEXT_GAP_MEDIUM = Util.dipToPixel2(APP.getAppContext(), 3);
    public static int MEASURE_EXTRA = Util.dipToPixel2(APP.getAppContext(), 0);
    /**
     * These status texts are read from resources once, at class load, so they stay in the locale
     * that was active at that time.
     */
    public static final String TEXT_HAS_READ_FINISH = APP.getAppContext().getString(R.string.shelf_book_has_read_finish);
    public static final String TEXT_HAS_READ_NEW = APP.getAppContext().getString(R.string.shelf_book_has_read_new);
    public static final String TEXT_HAS_LISTEN_NEW = APP.getAppContext().getString(R.string.shelf_voice_has_listen_new);
    public static final String TEXT_NEVER_READ = APP.getAppContext().getString(R.string.shelf_book_has_never_read);
    public static final String TEXT_NEVER_LISTEN = APP.getAppContext().getString(R.string.shelf_book_has_never_listen);
    public static final String TEXT_READ_TO = APP.getAppContext().getString(R.string.shelf_book_has_read_to);
    public static final String TEXT_READ_TO_CHAPTER = APP.getAppContext().getString(R.string.shelf_book_has_read_to_chapter);
    public static final String TEXT_CHAPTER_NOT_LISTEN = APP.getAppContext().getString(R.string.shelf_voice_chapter_not_listen);
    public static final String TEXT_CHAPTER_HAS_LISTEN = APP.getAppContext().getString(R.string.shelf_voice_chapter_has_listen);
    public static final String TEXT_CARTOON_NOT_READ = APP.getAppContext().getString(R.string.shelf_cartoon_chapter_not_read);
    public static final String TEXT_CARTOON_HAS_READ = APP.getAppContext().getString(R.string.shelf_cartoon_chapter_has_read);
    public static final String TEXT_READ_TO_PAGE = APP.getAppContext().getString(R.string.shelf_book_has_read_to_page); // 读到第XX页

    /** 四个封面的起始和结束动画 **/
    public float singleStartX = 0;
    /**
     * The start and end positions of each quadrant cover and of the single cover.
     * setBookInFoldAnimArgs and setSingleBookAnimArgs fill them, and the animation classes
     * interpolate between them.
     */
    public float startTopLeftX = 0;
    public float startTopRightX = 0;
    public float startBottomLeftX = 0;
    public float startBottomRightX = 0;
    public float singleStartY = 0;
    public float startTopLeftY = 0;
    public float startTopRightY = 0;
    public float startBottomLeftY = 0;
    public float startBottomRightY = 0;
    public float singleEndX = 0;
    public float endTopLeftX = 0;
    public float endTopRightX = 0;
    public float endBottomLeftX = 0;
    public float endBottomRightX = 0;
    public float singleEndY = 0;
    public float endTopLeftY = 0;
    public float endTopRightY = 0;
    public float endBottomLeftY = 0;
    public float endBottomRightY = 0;

    /** 单个封面动画效果变化量 **/
    public float singleX = 0;
    /**
     * The current animated offsets, written on each frame by SingleBookAnimation and
     * BookInFoldAnimation and read by drawBookCoverDrawable and the cascading drawTopLeftCover to
     * drawBottomRightCover methods.
     */
    public float topLeftX = 0;
    public float topRightX = 0;
    public float bottomLeftX = 0;
    public float bottomRightX = 0;
    public float singleY = 0;
    public float topLeftY = 0;
    public float topRightY = 0;
    public float bottomLeftY = 0;
    public float bottomRightY = 0;
    public float currentScale = 1f;
    public float singleStartScale = 1f;
    public float singleEndScale = 1f;

    /** 背景大小动画效果变化量 **/
    public float bgStartLeft;
    /**
     * The background rectangle goes from the bgStart* edges to the bgEnd* edges. The bg* fields
     * below hold the current frame's edges, and drawBackground paints them in currentColor.
     */
    public float bgStartRight;
    public float bgStartTop;
    public float bgStartBottom;
    public float bgEndLeft = 0;
    public float bgEndRight;
    public float bgEndTop = 0;
    public float bgEndBottom;
    public float bgLeft = 0;
    public float bgRight = 0;
    public float bgTop = 0;
    public float bgBottom = 0;

    /**
     * Each frame, the animations blend startColor into endColor through Util.getColor and store
     * the result in currentColor for drawBackground.
     */
    public int startColor;
    public int endColor;
    public int currentColor;

    /**
     * Built lazily by initGrayColorFilter on the first press and then reused by setPressed for
     * every later press.
     */
    public ColorMatrixColorFilter grayColorFilter;

    /** 属性动画帧变化率 **/
    public float interpolatedTime;

    /**
     * This Transformation is reused by drawPushAnimation and drawStateIcon to sample
     * scaleAnimation by hand during drawing, so those methods allocate no new Transformation on
     * each frame.
     */
    public Transformation transformation = new Transformation();

    /**
     * The four quadrant covers of a folder item. A quadrant is null when the folder has no book
     * for it, and every draw and update method skips null quadrants.
     */
    public BookCoverDrawable topLeftCover;

    public BookCoverDrawable topRightCover;

    public BookCoverDrawable bottomLeftCover;

    public BookCoverDrawable bottomRightCover;

    /**
     * The cover of a single-book item. Unlike the quadrant covers, resetState leaves this field
     * untouched.
     */
    public BookCoverDrawable bookCoverDrawable;

    public Bitmap shaderLeft;
    public Bitmap shaderRight;
    public Bitmap shaderTop;
    public Bitmap shaderBottom;
    public Bitmap folderBgBitmap;
    public Paint textPaint;
    public Paint badgePaint;
    public Paint bgPaint;
    public Paint borderPaint;
    public Paint dimPaint;
    /**
     * This rectangle is shared by drawBackground and drawFolderBg and is overwritten before each
     * use, so neither draw method allocates a rectangle per frame.
     */
    public RectF bgRect;

    public Rect scratchRect;
    /**
     * Stays null until the first onMeasure creates it, so isTouchOnSingleBook needs a measured
     * view.
     */
    public Rect singleBookBounds = null;

    public RectF coverRect;

    /** 分类名称 **/
    public FolderIconDrawable classifyNameDrawable;

    /** 编辑状态图标 **/
    public DownloadCircleDrawable downloadCircleDrawable;

    /**
     * imageDiffY is the distance from the cover's vertical centre to the bottom of the cover area;
     * both onMeasure branches recompute it.
     */
    public int imageDiffY = -1;

    /**
     * Picks how many quadrants drawBookCountCovers draws, from 1 to 4; any other value draws none.
     */
    public int bookCounts;

    public boolean isFolder;

    /** 书架中分类书籍的数量 **/
    public int folderBookCount;

    /**
     * The showBackground, showCoverOnly and useBookCountLayout flags switch onDraw between
     * animated and static drawing paths; none of the methods shown here sets them, apart from
     * resetState clearing showBackground.
     */
    public boolean showBackground;

    public boolean showCoverOnly;

    public boolean useBookCountLayout;

    /**
     * imageViewHeight is the height of the cover area including margins and top padding. In the
     * light theme the name text starts below it, and the bottom-right clip rectangle ends at it.
     */
    public int imageViewHeight = -1;
    public int imageCenterY = -1;

    public int cachedFolderY = -1;

    /**
     * While pushCount is above zero, drawPushAnimation draws pushBadge. setPushFolderBookCount
     * sets both fields together and clears both after its animation ends.
     */
    public int pushCount = 0;

    public CountBadgeDrawable pushBadge = null;

    /**
     * This is an instance field because it needs getContext(); for each view it is the badge's
     * full size before the scale animation is applied.
     */
    public final int badgeWidth = Util.dipToPixel2(getContext(), 32); // 文件夹新增书籍数量的徽章
    public final int badgeHeight = Util.dipToPixel2(getContext(), 32);

    public Drawable folderBackground = null;

    /**
     * The selected-book count that drawFolderBadge shows on a folder. decrementSelectedCount never
     * lets it drop below 0, and values of 100 or more are shown as "99+".
     */
    public int folderSelectedCount = 0;

    public int folderBgAlpha = 64;
    public int normalColor;

    /**
     * currentName is the last name given to layoutName or setName; nameLine1 and nameLine2 are the
     * two wrapped lines that drawTexts paints.
     */
    public String currentName;
    public String nameLine1;
    public String nameLine2;
    public String readPosition;
    public int altColor;

    public boolean isTouchDown;
    public String folderName = null;

    /**
     * Ordered holders behind the covers: index i feeds quadrant slot i for a folder, and index 0
     * feeds SINGLE_SLOT for a single book.
     */
    public ArrayList<BookHolder> childHolders = new ArrayList<BookHolder>();
    public ImageStatus imageStatus = ImageStatus.Normal;
    public FolderSelectAllListener folderSelectAllListener;
    public boolean touchDownInside;
    /**
     * touchBounds is rebuilt on every onDraw as a touchSize square at the bottom-right of the
     * cover, and isPointInCover tests touches against it.
     */
    public Rect touchBounds;
    public int touchSize;

    public DrawableInterpolateAnimation interpolateAnim = new DrawableInterpolateAnimation();
    /**
     * One fade offset per cover: index 0 is the single cover and indexes 1 to 4 are the quadrants.
     * A value of -1 means not fading. Otherwise, the cover's fadeProgress is the offset plus the
     * shared interpolatedTime, capped at 1.
     */
    public float[] interpolatedTimes = new float[] { -1, -1, -1, -1, -1 };
    public StartViewVisibleListener startViewVisibleListener;

    /** 书架书籍编辑状态 **/
    public enum ImageStatus
    {
        /**
         * Normal hides edit marks; Edit and Selected choose which state icon is drawn and make
         * folders show the dim overlay.
         */
        Normal, Edit, Selected
    }

    public ModeCallback modeCallback;
    /**
     * This animation is never attached with startAnimation. drawPushAnimation and drawStateIcon
     * sample it from onDraw and invalidate until it ends.
     */
    public ScaleAnimation scaleAnimation;

    /** 封面放缩动画 **/
    public BookInFoldAnimation bookInFoldAnim = new BookInFoldAnimation();
    /**
     * A single instance of each transition is reused for the life of the view; each start method
     * only sets the duration before calling startAnimation.
     */
    public SingleBookAnimation singleBookAnim = new SingleBookAnimation();
    public EnlargeBgAnimation enlargeBgAnim = new EnlargeBgAnimation();
    public BgAnimationListener bgAnimationListener;

    public BookImageView(Context context) {
        super(context);

        // 背景动画的初始范围
        bgStartLeft = LEFT_MARGIN;
        // COVER_WIDTH and COVER_HEIGHT are still -1 when no item has been measured yet, so these
        // starting edges are provisional until a set...AnimArgs call recomputes them.
        bgStartRight = LEFT_MARGIN + COVER_WIDTH;
        bgStartTop = TOP_MARGIN;
        bgStartBottom = TOP_MARGIN + COVER_HEIGHT;

        bgEndLeft = 0;
        bgEndRight = LEFT_MARGIN + COVER_WIDTH + RIGHT_MARGIN;
        bgEndTop = 0;
        bgEndBottom = TOP_MARGIN + COVER_HEIGHT + BOTTOM_MARGIN;

        bgLeft = 0;
        bgRight = 0;
        bgTop = 0;
        bgBottom = 0;

        // normalColor and altColor are only read from resources in initView, which runs after this
        // line, so these colour fields keep that earlier value until resetState or a
        // set...AnimArgs call assigns them again.
        startColor = normalColor;
        endColor = altColor;
        currentColor = startColor;
        initView(context);
    }

    public BookImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // 背景动画的初始范围
        bgStartLeft = LEFT_MARGIN;
        // Same starting edges and colours as the single-argument constructor.
        bgStartRight = LEFT_MARGIN + COVER_WIDTH;
        bgStartTop = TOP_MARGIN;
        bgStartBottom = TOP_MARGIN + COVER_HEIGHT;

        bgEndLeft = 0;
        bgEndRight = LEFT_MARGIN + COVER_WIDTH + RIGHT_MARGIN;
        bgEndTop = 0;
        bgEndBottom = TOP_MARGIN + COVER_HEIGHT + BOTTOM_MARGIN;

        bgLeft = 0;
        bgRight = 0;
        bgTop = 0;
        bgBottom = 0;

        startColor = normalColor;
        endColor = altColor;
        currentColor = startColor;
        initView(context);
    }

    public BookImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 背景动画的初始范围
        bgStartLeft = LEFT_MARGIN;
        // Same starting edges and colours as the single-argument constructor.
        bgStartRight = LEFT_MARGIN + COVER_WIDTH;
        bgStartTop = TOP_MARGIN;
        bgStartBottom = TOP_MARGIN + COVER_HEIGHT;

        bgEndLeft = 0;
        bgEndRight = LEFT_MARGIN + COVER_WIDTH + RIGHT_MARGIN;
        bgEndTop = 0;
        bgEndBottom = TOP_MARGIN + COVER_HEIGHT + BOTTOM_MARGIN;

        bgLeft = 0;
        bgRight = 0;
        bgTop = 0;
        bgBottom = 0;

        startColor = normalColor;
        endColor = altColor;
        currentColor = startColor;
        initView(context);
    }

    /**
     * 加载书籍图片阴影<br/>
     * 左右上下分别加载
     */
    private void loadShaderBitmaps()
    {
        // Loads only the shader bitmaps that are still null, so calling it repeatedly does not
        // fetch a bitmap again.
        if (shaderLeft == null)
        {
            shaderLeft = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.bookshelf_shader_left);
        }
        if (shaderRight == null)
        {
            shaderRight = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.bookshelf_shader_right);
        }
        if (shaderTop == null)
        {
            shaderTop = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.bookshelf_shader_top);
        }
        if (shaderBottom == null)
        {
            shaderBottom = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.bookshelf_shader_bottom);
        }

    }

    /**
     * 渐显动画结束后刷新各封面
     */
    private void releaseDrawables()
    {

        // Runs when the fade animation ends and refreshes every cover that exists, whether or not
        // it was fading.
        if (bookCoverDrawable != null)
            bookCoverDrawable.refresh();
        if (bottomLeftCover != null)
            bottomLeftCover.refresh();
        if (bottomRightCover != null)
            bottomRightCover.refresh();
        if (topLeftCover != null)
            topLeftCover.refresh();
        if (topRightCover != null)
            topRightCover.refresh();
    }

    /**
     * 封面更新后开始渐显动画，或直接完全显示
     *
     * @param slot
     * @param animate
     */
    private void releaseSlotAnimation(int slot, boolean animate)
    {
        // Maps a slot to its interpolatedTimes index (SINGLE_SLOT to 0, quadrant n to n + 1) and
        // starts the shared fade there. For example, SLOT_BOTTOM_LEFT (2) starts index 3. Without
        // animation it sets fadeProgress to 1 so the cover shows fully at once.
        switch (slot)
        {
        case SINGLE_SLOT:
            if (bookCoverDrawable != null)
            {
                if (animate)
                    startAnimationAt(interpolateAnim, 0);
                else
                    bookCoverDrawable.fadeProgress = 1.0f;
            }
            break;
        case DEFAULT_SLOT:
            if (topLeftCover != null)
            {
                if (animate)
                    startAnimationAt(interpolateAnim, SLOT_TOP_LEFT + 1);
                else
                    topLeftCover.fadeProgress = 1.0f;
            }
            break;
        case SLOT_TOP_RIGHT:
            if (topRightCover != null)
            {
                if (animate)
                    startAnimationAt(interpolateAnim, SLOT_TOP_RIGHT + 1);
                else
                    topRightCover.fadeProgress = 1.0f;
            }
            break;
        case SLOT_BOTTOM_LEFT:
            if (bottomLeftCover != null)
            {
                if (animate)
                    startAnimationAt(interpolateAnim, SLOT_BOTTOM_LEFT + 1);
                else
                    bottomLeftCover.fadeProgress = 1.0f;
            }
            break;
        case SLOT_BOTTOM_RIGHT:
            if (bottomRightCover != null)
            {
                if (animate)
                    startAnimationAt(interpolateAnim, SLOT_BOTTOM_RIGHT + 1);
                else
                    bottomRightCover.fadeProgress = 1.0f;
            }
            break;
        default:
            break;
        }
    }

    /**
     * 非普通状态下在文件夹封面上绘制蒙层
     */
    private void drawFolderHighlight(Canvas canvas)
    {
        // The overlay covers the whole folder cover with a 2 dp corner radius in dimPaint. It is
        // drawn only for folders and only outside the Normal state.
        if (imageStatus != ImageStatus.Normal && isFolder)
        {
            canvas.save();
            canvas.translate(LEFT_MARGIN, TOP_MARGIN);
            coverRect.set(0, 0, COVER_WIDTH, COVER_HEIGHT);
            canvas.drawRoundRect(coverRect, Util.dipToPixel2(2), Util.dipToPixel2(2), dimPaint);
            canvas.restore();
        }
    }

    private void drawTexts(Canvas canvas)
    {
        // Folders lay out folderName again on every draw; book items rely on setName or
        // measureItemHeight having already filled nameLine1 and nameLine2.
        if (isFolder && !StringUtil.isEmpty(folderName))
        {
            layoutName(folderName, COVER_WIDTH);

        }

        String name = nameLine1;
        String name2 = nameLine2;

        int top = 0;
        if (!StringUtil.isEmpty(name))
        {
            canvas.save();
            canvas.translate(LEFT_MARGIN, TEXT_TOP_OFFSET);

            textPaint.setColor(getResources().getColor(R.color.color_FF181A22));
            textPaint.setTextSize(NAME_TEXT_SIZE);
            Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
            // top adds up the height of each drawn name row, so the next row and the position text
            // start below it; an empty row adds nothing.
            top += fontMetrics.descent - fontMetrics.ascent;
            canvas.drawText(name, 0, -fontMetrics.ascent, textPaint);
            canvas.restore();
        }
        if (!StringUtil.isEmpty(name2))
        {
            canvas.save();
            canvas.translate(LEFT_MARGIN, TEXT_TOP_OFFSET + top + LINE_GAP);

            textPaint.setColor(getResources().getColor(R.color.color_FF181A22));
            textPaint.setTextSize(NAME_TEXT_SIZE);
            Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
            canvas.drawText(name2, 0, -fontMetrics.ascent, textPaint);
            canvas.restore();
            top += fontMetrics.descent - fontMetrics.ascent + LINE_GAP;
        }

        // Folders show a count built from folderBookCount in place of a reading position; book
        // items show the readPosition string as it is.
        String position = isFolder ? "共" + folderBookCount + "本" : readPosition;
        if (!StringUtil.isEmpty(position))
        {
            textPaint.setColor(getResources().getColor(R.color.color_4D171F2B));
            textPaint.setTextSize(SUB_TEXT_SIZE);
            Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
            canvas.save();
            canvas.translate(LEFT_MARGIN, TEXT_TOP_OFFSET + top + NAME_TOP_GAP);
            canvas.drawText(position, 0, -fontMetrics.ascent, textPaint);
            canvas.restore();
        }
    }

    private void layoutName(String s, int width)
    {
        // Returns without changing nameLine1 or nameLine2, so an empty name or an unmeasured width
        // keeps the lines from the previous layout.
        if (StringUtil.isEmpty(s) || width <= 0)
        {
            return;
        }

        currentName = s;

        nameLine1 = s;
        nameLine2 = EMPTY_STRING;

        textPaint.setTextSize(NAME_TEXT_SIZE);

        float measuredWidth = textPaint.measureText(s);
        if (measuredWidth <= width)
        {

            return;
        }

        // 第一行能容纳的字符数
        float textWidth = 0;
        int index = 0;
        for (int j = 0; j < s.length(); j++)
        {
            textWidth += textPaint.measureText(s.substring(j, j + 1));
            if (textWidth > width)
            {
                index = j;
                break;
            }
        }
        nameLine1 = s.substring(0, index);

        int rowStartIdx = index;
        String remain = s.substring(index, s.length());
        float remainWidth = textPaint.measureText(remain);
        if (remainWidth > width)
        {
            // 第二行放不下时末尾加省略号
            float maxWidth = width - textPaint.measureText(ELLIPSIS);
            int endIdx = 0;
            textWidth = 0;
            for (int j = rowStartIdx; j < s.length(); j++)
            {
                textWidth += textPaint.measureText(s.substring(j, j + 1));
                if (textWidth > maxWidth)
                {
                    endIdx = j;
                    break;
                }
            }
            nameLine2 = s.substring(rowStartIdx, endIdx) + ELLIPSIS;
        }
        else
        {
            nameLine2 = remain;
        }
    }

    /**
     * Builds the press tint once: each colour row scales its own channel by 0.8 and adds a small
     * constant, and alpha passes through unchanged.
     */
    public final void initGrayColorFilter()
    {
        if (grayColorFilter != null)
        {
            return;
        }
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.set(new float[]
        { 0.8f, 0, 0, 0, 0.7f, 0, 0.8f, 0, 0, 0.7f, 0, 0, 0.8f, 0, 0.7f, 0, 0, 0, 1, 0 });

        grayColorFilter = new ColorMatrixColorFilter(colorMatrix);
    }

    /**
     * 初始化封面绘制的一些Paint，Rect等对象
     *
     * @param context
     */
    public void initView(Context context)
    {
        // Creates the paints, rectangles and bitmaps that the draw methods use without null
        // checks, so it must run in each constructor before any drawing.
        normalColor = getResources().getColor(R.color.color_fffcfcfc);
        altColor = getResources().getColor(R.color.color_fff0f0f0);
        bgRect = new RectF();
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(normalColor);

        int resId = R.drawable.bookshelf_shader_left;
        shaderLeft = VolleyLoader.getInstance().get(context, resId);
        resId = R.drawable.bookshelf_shader_right;
        shaderRight = VolleyLoader.getInstance().get(context, resId);

        resId = R.drawable.bookshelf_shader_top;
        shaderTop = VolleyLoader.getInstance().get(context, resId);
        resId = R.drawable.bookshelf_shader_bottom;
        shaderBottom = VolleyLoader.getInstance().get(context, resId);
        resId = R.drawable.book_folder_bg;
        folderBgBitmap = VolleyLoader.getInstance().get(context, resId);

        scratchRect = new Rect();
        touchBounds = new Rect();
        // touchSize is the side of the square corner area that isPointInCover tests during edit
        // mode.
        touchSize = Util.dipToPixel(getResources(), 40);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.LEFT);

        badgePaint = new Paint();
        badgePaint.setAntiAlias(true);
        badgePaint.setStyle(Paint.Style.FILL);
        badgePaint.setColor(getResources().getColor(R.color.color_FFE8554D));

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(1);
        borderPaint.setColor(getResources().getColor(R.color.color_26171F2B));

        dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dimPaint.setColor(context.getResources().getColor(R.color.color_99000000));

        coverRect = new RectF();
    }

    /**
     * Called from each onMeasure to copy the static cover sizes into drawables that may have been
     * created before the sizes were known; a drawable created before the first measure starts with
     * -1 sizes.
     */
    public void updateDrawableBounds()
    {
        if (bookCoverDrawable != null)
            bookCoverDrawable.setCoverBounds(0, 0, COVER_WIDTH, COVER_HEIGHT);

        if (topLeftCover != null)
            topLeftCover.setCoverBounds(0, 0, SMALL_COVER_WIDTH, SMALL_COVER_HEIGHT);

        if (topRightCover != null)
            topRightCover.setCoverBounds(0, 0, SMALL_COVER_WIDTH, SMALL_COVER_HEIGHT);

        if (bottomLeftCover != null)
            bottomLeftCover.setCoverBounds(0, 0, SMALL_COVER_WIDTH, SMALL_COVER_HEIGHT);

        if (bottomRightCover != null)
            bottomRightCover.setCoverBounds(0, 0, SMALL_COVER_WIDTH, SMALL_COVER_HEIGHT);

        if (classifyNameDrawable != null)
        {
            classifyNameDrawable.setBounds(0, 0, COVER_WIDTH, FolderIconDrawable.PADDING_LARGE);
        }
    }

    /**
     * getHolderCount
     *
     * @return the size of childHolders
     */
    public int getChildHolderCount()
    {
        // The number of holders, not the number of cover drawables; a holder can exist before its
        // drawable is created.
        return childHolders.size();
    }

    /**
     * 添加holder，最多4个
     *
     * @param holder
     * @return 是否添加成功
     */
    public boolean addHolderToFront(BookHolder holder)
    {
        // When the list is full and the holder is new, drops the last holder and puts the new one
        // at the front, for example [A,B,C,D] plus E gives [E,A,B,C]. The contains check applies
        // only when the list is full; below the cap the holder is inserted at the front even if it
        // is already present.
        if (childHolders.size() == MAX_CHILD_HOLDERS && !childHolders.contains(holder))
        {
            childHolders.remove(MAX_CHILD_HOLDERS - 1);
            childHolders.add(0, holder);
            return true;
        }

        if (childHolders.size() < MAX_CHILD_HOLDERS)
        {
            childHolders.add(0, holder);
            return true;
        }

        return false;
    }

    /**
     * True only for a folder in Edit or Selected state when (x, y) falls in the corner square that
     * onDraw last computed; the point is in view coordinates.
     */
    public boolean isPointInCover(int x, int y)
    {
        if (isFolder && touchBounds != null)
        {
            if (imageStatus != ImageStatus.Normal && touchBounds.contains(x, y))
                return true;
        }
        return false;
    }

    public boolean isTouchOnSingleBook(MotionEvent ev)
    {
        // Compares raw view coordinates with singleBookBounds, which already includes the top
        // padding and margins.
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        Rect bounds = getSingleBookBounds();
        return bounds.contains(x, y);
    }

    /**
     * Requests the cover for the holder's type and id, with holder.mCoverPath as cache key. On a
     * response it only applies the bitmap if the holder now at that slot still has the same cover
     * path, so a late response after the view was rebound is dropped. It fades only when the
     * bitmap did not come from cache, and errors are ignored.
     */
    public void loadCoverAsync(final BookHolder holder, final int slot)
    {
        VolleyLoader.getInstance().get(this, ShelfSyncManager.getCoverUrl(holder.mBookType, holder.mBookId), holder.mCoverPath, new ImageListener()
        {

            @Override
            public void onErrorResponse(ErrorVolley error)
            {

            }

            @Override
            public void onResponse(ImageContainer response, boolean isImmediate)
            {
                Bitmap bitmap = response.mBitmap;
                if (BitmapUtil.isRecycled(bitmap))
                {
                    return;
                }

                BookHolder curHolder;
                // The single cover always belongs to the first holder.
                if (slot == SINGLE_SLOT)
                {
                    curHolder = getHolderAt(0);
                }
                else
                {
                    curHolder = getHolderAt(slot);
                }

                if (response != null && response.mCacheKey != null && curHolder != null && response.mCacheKey.equals(curHolder.mCoverPath)
                        && !BitmapUtil.isRecycled(response.mBitmap))
                {
                    setCoverAtSlot(slot, response.mBitmap, !response.isCache);
                }
            }
        }, COVER_WIDTH == -1 ? 0 : COVER_WIDTH, COVER_HEIGHT == -1 ? 0 : COVER_HEIGHT, slot);
    }

    /**
     * Adds the text block under the cover to height, always reserving two name lines so that every
     * item gets the same height. Example: with a name height of 14, a sub-text height of 12 and
     * gaps of 4, 5 and 10 with no extra, 133 becomes 133 + 28 + 4 + 5 + 12 + 0 + 10 = 192.
     */
    public int measureItemHeight(int height)
    {
        layoutName(currentName, COVER_WIDTH);
        textPaint.setTextSize(NAME_TEXT_SIZE);
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        int nameHeight = fontMetrics.descent - fontMetrics.ascent;
        LOG.D("BookImageView", "nameHeight " + nameHeight);
        height += 2 * nameHeight + LINE_GAP + NAME_TOP_GAP;
        textPaint.setTextSize(SUB_TEXT_SIZE);
        fontMetrics = textPaint.getFontMetricsInt();
        height += fontMetrics.descent - fontMetrics.ascent;
        height += MEASURE_EXTRA;
        height += TEXT_TOP_OFFSET; //书名与封面的间距
        return height;
    }

    public void invalidateView()
    {
        // Schedules the redraw for the next animation frame instead of drawing at once, so several
        // updates in one frame cause one draw.
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * 释放所有封面资源
     */
    public void recycleDrawables()
    {
        // Releases the bitmap resources of every cover that exists. The drawable references stay
        // set, so a later draw still reaches them.
        if (bookCoverDrawable != null)
        {
            bookCoverDrawable.recycle();
        }

        if (bottomLeftCover != null)
        {
            bottomLeftCover.recycle();
        }

        if (bottomRightCover != null)
        {
            bottomRightCover.recycle();
        }

        if (topLeftCover != null)
        {
            topLeftCover.recycle();
        }

        if (topRightCover != null)
        {
            topRightCover.recycle();
        }
    }

    /**
     * 重置各封面的渐显进度
     */
    public void resetInterpolatedTimes()
    {
        // Marks every cover as not fading and resets the shared progress, so a following
        // startAnimationAt adds no elapsed progress to any cover.
        for (int i = 0; i < interpolatedTimes.length; i++)
        {
            interpolatedTimes[i] = -1;
        }
        interpolatedTime = 0;
    }

    public void startScaleAnimation(float fromX, float toX, float fromY, float toY, float fromAlpha, float toAlpha, final Runnable endAction)
    {
        // Each call replaces the previous scaleAnimation. It is not attached to the view; its
        // listener fires from the getTransformation calls in drawPushAnimation and drawStateIcon.
        scaleAnimation = new ScaleAnimation(fromX, toX, fromY, toY);
        scaleAnimation.setDuration(200);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationEnd(Animation anim)
            {
                LOG.E("BookShelf", "animation onAnimationEnd");
                // Posting moves endAction out of the current draw pass, so endAction can start
                // another scale animation or change fields without affecting the frame being
                // drawn.
                BookImageView.this.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (endAction != null)
                        {
                            endAction.run();
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation anim)
            {
                LOG.E("BookShelf", "animation Repeat");
            }

            @Override
            public void onAnimationStart(Animation anim)
            {
                LOG.E("BookShelf", "animation onAnimationStart");
            }

        });

        // Starts the draw loop in which the scale animation is sampled; without a draw it never
        // starts or ends.
        invalidate();
    }

    public void loadCoverBitmap(final BookHolder holder, final int slot)
    {
        // Derives a missing cover path from a hash of the cover URL, so the cache lookup below and
        // the stale-response check in loadCoverAsync both have a key.
        if (TextUtils.isEmpty(holder.mCoverPath))
        {
            holder.mCoverPath = FileDownloadConfig.getDownloadFullIconPathHashCode(ShelfSyncManager.getCoverUrl(holder.mBookType, holder.mBookId));
        }
        // Book type 13 gets no cover bitmap here; the view only redraws with what it already
        // holds.
        if (holder.mBookType == 13)
        {
            invalidateView();
            return;
        }

        // A cached bitmap is applied synchronously and without fade; only a cache miss goes to the
        // asynchronous load.
        Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(holder.mCoverPath, COVER_WIDTH == -1 ? 0 : COVER_WIDTH, COVER_HEIGHT == -1 ? 0
                : COVER_HEIGHT);
        if (!BitmapUtil.isRecycled(bitmap))
        {
            setCoverAtSlot(slot, bitmap, false);
            return;
        }
        loadCoverAsync(holder, slot);
    }

    /**
     * 通过路径更新Cover
     *
     * @param bookPath
     * @param coverPath
     * @return 是否找到对应书籍
     */
    public boolean updateCoverByPath(String bookPath, String coverPath)
    {
        // Looks for the holder whose book path equals bookPath, stores the new cover path on it
        // and, if that slot's drawable exists, sets the loaded bitmap at once. It returns true on
        // a match even when no drawable exists yet.
        if (StringUtil.isEmpty(bookPath))
        {
            return false;
        }

        int len = getChildHolderCount();
        for (int i = 0; i < len; i++)
        {
            BookHolder holder = getHolderAt(i);
            LOG.I("LOF", "holder.mBookPath:" + holder.mBookPath + " bookPath:" + bookPath);
            // A view with exactly one holder draws it in SINGLE_SLOT; otherwise the holder's index
            // is its quadrant.
            int slot = len == 1 ? BookImageView.SINGLE_SLOT : i;
            if (holder.mBookPath.equals(bookPath))
            {
                holder.mCoverPath = coverPath;
                BookCoverDrawable drawable = getDrawableAt(slot);
                if (drawable != null)
                {
                    Bitmap bitmap = VolleyLoader.getInstance().get(coverPath, COVER_WIDTH, COVER_HEIGHT);
                    drawable.setCover(bitmap);
                    invalidateView();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 更新封面
     *
     * @param cover
     */
    public void setCoverAtSlot(int slot, Bitmap cover, boolean animate)
    {

        // Unknown slots change no drawable but still reach releaseSlotAnimation and the redraw
        // below.
        switch (slot)
        {
        case SINGLE_SLOT:
            if (bookCoverDrawable != null)
                bookCoverDrawable.setCover(cover);
            break;

        case DEFAULT_SLOT:
            if (topLeftCover != null)
                topLeftCover.setCover(cover);
            break;

        case SLOT_TOP_RIGHT:
            if (topRightCover != null)
                topRightCover.setCover(cover);
            break;

        case SLOT_BOTTOM_LEFT:
            if (bottomLeftCover != null)
                bottomLeftCover.setCover(cover);

            break;

        case SLOT_BOTTOM_RIGHT:
            if (bottomRightCover != null)
                bottomRightCover.setCover(cover);

            break;

        default:

            break;

        }

        releaseSlotAnimation(slot, animate);
        invalidateView();
    }

    /**
     * 根据index开启动画
     *
     * @param animation
     * @param index
     */
    public void startAnimationAt(Animation animation, int index)
    {
        // The fade animation is shared by all covers, so before restarting it at 0 each running
        // cover's elapsed progress is folded into its offset. Example: top-left started earlier
        // and the animation is now at 0.4; starting top-right sets interpolatedTimes[1] to 0.4 and
        // [2] to 0, so at t top-left shows 0.4 + t (capped at 1) and top-right shows t.
        for (int i = 0; i < interpolatedTimes.length; i++)
        {
            if (interpolatedTimes[i] != -1)
            {
                interpolatedTimes[i] += interpolatedTime;
            }
        }

        interpolatedTimes[index] = 0;

        // When the view is not visible the offsets are still updated but no animation runs.
        if (getVisibility() == View.VISIBLE)
            super.startAnimation(animation);
    }

    public void startEnlargeAnimation(long duration)
    {
        // The enlarge animation reads the bgStart and bgEnd fields, so setEnlargeBgAnimArgs or
        // setReduceBgAnimArgs should run first.
        enlargeBgAnim.setDuration(duration);
        startAnimation(enlargeBgAnim);
    }

    /**
     * 文件夹落下来的动画
     *
     * @param duration
     */
    public void startFoldAnimation(long duration)
    {
        // The fields interpolated by singleBookAnim come from setSingleBookAnimArgs.
        singleBookAnim.setDuration(duration);
        startAnimation(singleBookAnim);
    }

    /**
     * 恢复成文件夹,开始动画
     *
     * @param duration
     */
    public void startReduceAnimation(long duration)
    {
        // The positions interpolated by bookInFoldAnim come from setBookInFoldAnimArgs.
        bookInFoldAnim.setDuration(duration);
        startAnimation(bookInFoldAnim);
    }

    /**
     * 尝试添加holder，返回是否添加成功
     *
     * @param holder
     * @return
     */
    public boolean addHolderIfRoom(BookHolder holder)
    {
        // Appends at the end, unlike addHolderToFront, and refuses the holder when the list is
        // full or already contains it.
        if (childHolders.size() < MAX_CHILD_HOLDERS && !childHolders.contains(holder))
        {
            childHolders.add(holder);
            return true;
        }
        return false;
    }

    /**
     * 重置bookImageview
     */
    public void resetState()
    {
        // Clears the holders and the quadrant covers, returns the background and colours to their
        // resting values, and sets the state back to Normal; bookCoverDrawable, the name fields
        // and the counts are kept.
        childHolders.clear();

        topLeftCover = null;
        topRightCover = null;
        bottomLeftCover = null;
        bottomRightCover = null;

        bgLeft = 0;
        bgRight = 0;
        bgTop = 0;
        bgBottom = 0;

        startColor = normalColor;
        endColor = altColor;
        currentColor = startColor;
        isTouchDown = false;
        showBackground = false;
        imageStatus = ImageStatus.Normal;

    }

    /**
     * 配置Cover的封面等
     */
    public void createCoverDrawable(Context context, int slot, String bookName, String bookPath, Bitmap iconDrawable, DownloadProgress downloadProgress,
            boolean isAdded, boolean isHasNew, byte bookEditType, int bookType, int markType, int bookId, String markUrz, boolean isBookInBookStore,
            boolean isPlayingVoice, boolean isNotBook, boolean isShowPriceStatus, boolean isShowRemindTag)
    {
        // Single covers get the full cover bounds and are flagged as not in a folder; quadrant
        // covers get the small bounds, the 35 and 48 folder size values and the folder flag. An
        // unknown slot creates nothing.
        switch (slot)
        {
        case SINGLE_SLOT:
            bookCoverDrawable = new BookCoverDrawable(context, bookName, bookPath, iconDrawable, downloadProgress, isAdded, isHasNew, bookEditType,
                    bookType, markType, bookId, markUrz, isNotBook);

            bookCoverDrawable.setmIsFolderBook(false);
            bookCoverDrawable.setLimitFree(isShowPriceStatus);
            bookCoverDrawable.setmIsShelfRecommend(isBookInBookStore);
            bookCoverDrawable.setIsPriceRemind(isShowRemindTag);
            bookCoverDrawable.setCoverBounds(0, 0, COVER_WIDTH, COVER_HEIGHT);
            bookCoverDrawable.setPlayingVoice(isPlayingVoice, this);

            break;

        case DEFAULT_SLOT:
            topLeftCover = new BookCoverDrawable(context, bookName, bookPath, iconDrawable, downloadProgress, isAdded, isHasNew, bookEditType,
                    bookType, markType, bookId, markUrz, isNotBook);

            topLeftCover.folderWidth = 35;
            topLeftCover.folderHeight = 48;
            topLeftCover.setmIsFolderBook(true);
            topLeftCover.setLimitFree(isShowPriceStatus);
            topLeftCover.setmIsShelfRecommend(isBookInBookStore);
            topLeftCover.setIsPriceRemind(isShowRemindTag);
            topLeftCover.setCoverBounds(0, 0, SMALL_COVER_WIDTH, SMALL_COVER_HEIGHT);
            topLeftCover.setPlayingVoice(isPlayingVoice, this);

            break;

        case SLOT_TOP_RIGHT:
            topRightCover = new BookCoverDrawable(context, bookName, bookPath, iconDrawable, downloadProgress, isAdded, isHasNew, bookEditType,
                    bookType, markType, bookId, markUrz, isNotBook);

            topRightCover.folderWidth = 35;
            topRightCover.folderHeight = 48;
            topRightCover.setmIsFolderBook(true);
            topRightCover.setLimitFree(isShowPriceStatus);
            topRightCover.setmIsShelfRecommend(isBookInBookStore);
            topRightCover.setIsPriceRemind(isShowRemindTag);

            topRightCover.setCoverBounds(0, 0, SMALL_COVER_WIDTH, SMALL_COVER_HEIGHT);
            topRightCover.setPlayingVoice(isPlayingVoice, this);

            break;

        case SLOT_BOTTOM_LEFT:
            bottomLeftCover = new BookCoverDrawable(context, bookName, bookPath, iconDrawable, downloadProgress, isAdded, isHasNew, bookEditType,
                    bookType, markType, bookId, markUrz, isNotBook);

            bottomLeftCover.folderWidth = 35;
            bottomLeftCover.folderHeight = 48;
            bottomLeftCover.setmIsFolderBook(true);
            bottomLeftCover.setLimitFree(isShowPriceStatus);
            bottomLeftCover.setmIsShelfRecommend(isBookInBookStore);
            bottomLeftCover.setIsPriceRemind(isShowRemindTag);
            bottomLeftCover.setCoverBounds(0, 0, SMALL_COVER_WIDTH, SMALL_COVER_HEIGHT);
            bottomLeftCover.setPlayingVoice(isPlayingVoice, this);
            break;
        case SLOT_BOTTOM_RIGHT:

            bottomRightCover = new BookCoverDrawable(context, bookName, bookPath, iconDrawable, downloadProgress, isAdded, isHasNew, bookEditType,
                    bookType, markType, bookId, markUrz, isNotBook);

            bottomRightCover.folderWidth = 35;
            bottomRightCover.folderHeight = 48;
            bottomRightCover.setmIsFolderBook(true);
            bottomRightCover.setLimitFree(isShowPriceStatus);
            bottomRightCover.setmIsShelfRecommend(isBookInBookStore);
            bottomRightCover.setIsPriceRemind(isShowRemindTag);
            bottomRightCover.setCoverBounds(0, 0, SMALL_COVER_WIDTH, SMALL_COVER_HEIGHT);
            bottomRightCover.setPlayingVoice(isPlayingVoice, this);
            break;

        default:
            break;
        }
    }

    public void decrementSelectedCount()
    {

        // Clamps at 0, so an extra deselect cannot make the badge count negative.
        folderSelectedCount--;
        if (folderSelectedCount < 0)
        {
            folderSelectedCount = 0;
        }
    }

    public void drawBookCoverDrawable(Canvas canvas)
    {
        // Draws the single cover at the animated offset and scale, which is the path onDraw takes
        // when showCoverOnly is set during the single-book transition.
        if (bookCoverDrawable != null)
        {
            canvas.save();
            canvas.translate(singleX, singleY);
            canvas.scale(currentScale, currentScale);
            bookCoverDrawable.draw(canvas);
            canvas.restore();
        }
    }

    public void drawTopLeftCover(Canvas canvas)
    {

        // Draws at the animated topLeftX/topLeftY offset rather than at the static grid position
        // used by drawFolderCovers.
        if (topLeftCover != null)
        {
            canvas.save();
            canvas.translate(topLeftX, topLeftY);
            topLeftCover.draw(canvas);
            canvas.restore();
        }

    }

    public BookCoverDrawable getBookCoverDrawable()
    {
        return this.bookCoverDrawable;
    }

    public String getFolderName()
    {
        return folderName;
    }

    public float getImagePaddingTop()
    {
        return imagePaddingTop;
    }

    public Rect getSingleBookBounds()
    {
        return singleBookBounds;
    }

    public ImageStatus getmImageStatus()
    {
        return imageStatus;
    }

    public void drawTopRightCover(Canvas canvas)
    {
        // The quadrant draw methods cascade: each one first calls the one before it, so asking for
        // the top-right cover also draws the top-left cover, in the order top-left, top-right,
        // bottom-left, bottom-right.
        drawTopLeftCover(canvas);
        if (topRightCover != null)
        {
            canvas.save();
            canvas.translate(topRightX, topRightY);
            topRightCover.draw(canvas);
            canvas.restore();
        }
    }

    public void drawBottomLeftCover(Canvas canvas)
    {
        // Draws the two top quadrants first through the cascade.
        drawTopRightCover(canvas);
        if (bottomLeftCover != null)
        {
            canvas.save();
            canvas.translate(bottomLeftX, bottomLeftY);
            bottomLeftCover.draw(canvas);
            canvas.restore();
        }
    }

    public void drawBottomRightCover(Canvas canvas)
    {
        // Draws the other three quadrants first through the cascade.
        drawBottomLeftCover(canvas);
        if (bottomRightCover != null)
        {
            canvas.save();
            // Clips from the bottom-right cover's resting corner to the folder's inner right edge
            // and the bottom of the cover area, so when BookInFoldAnimation slides it toward
            // VIEW_WIDTH it disappears inside the folder instead of being drawn past it.
            canvas.clipRect(INNER_LEFT + LEFT_MARGIN + SMALL_COVER_WIDTH + GAP_X, TOP_MARGIN + innerOffsetY + SMALL_COVER_HEIGHT + GAP_Y, VIEW_WIDTH
                    - RIGHT_MARGIN - INNER_RIGHT, imageViewHeight);
            canvas.translate(bottomRightX, bottomRightY);
            bottomRightCover.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * 绘制背景
     *
     * @param canvas
     */
    public void drawBackground(Canvas canvas)
    {
        // The animated edges are truncated to whole pixels before drawing.
        bgRect.set((int) bgLeft, (int) bgTop, (int) bgRight, (int) bgBottom);
        bgPaint.setColor(currentColor);
        canvas.drawRect(bgRect, bgPaint);
    }

    public void drawBookCountCovers(Canvas canvas)
    {
        // Thanks to the cascade, each case draws that many quadrants; for example, 3 draws
        // top-left, top-right and bottom-left.
        switch (bookCounts)
        {
        case 1:
            drawTopLeftCover(canvas);
            break;

        case 2:
            drawTopRightCover(canvas);
            break;

        case 3:
            drawBottomLeftCover(canvas);
            break;

        case 4:
            drawBottomRightCover(canvas);
            break;

        default:
            break;
        }
    }

    public void drawFolderBg(Canvas canvas)
    {
        // The folder background bitmap is stretched to the full cover rectangle, whatever its own
        // size is.
        canvas.save();
        canvas.translate(LEFT_MARGIN, TOP_MARGIN);
        bgRect.set(0, 0, COVER_WIDTH, COVER_HEIGHT);
        canvas.drawBitmap(folderBgBitmap, null, bgRect, null);

        canvas.restore();
    }

    /**
     * 绘制单本书的封面
     *
     * @param canvas
     */
    public void drawSingleCover(Canvas canvas)
    {
        // The cover drawable receives the current edit state before drawing, so its own marks
        // follow setmImageStatus without a separate refresh.
        if (bookCoverDrawable != null)
        {
            canvas.save();
            canvas.translate(LEFT_MARGIN, TOP_MARGIN);
            bookCoverDrawable.setmImageStatus(this.imageStatus);
            bookCoverDrawable.draw(canvas);
            canvas.restore();
        }

        // Edit draws the bookshelf_edit_selected icon and Selected draws
        // bookshelf_edit_unselected; Normal draws no icon.
        if (imageStatus == ImageStatus.Edit)
        {
            drawStateIcon(canvas, R.drawable.bookshelf_edit_selected);
        }
        else if (imageStatus == ImageStatus.Selected)
        {
            drawStateIcon(canvas, R.drawable.bookshelf_edit_unselected);
        }
    }

    public void drawFolderBadge(Canvas canvas)
    {
        if (!isFolder)
        {
            return;
        }
        canvas.save();

        // A positive selected count takes the place of the edit icon. A new badge drawable is
        // built on every draw, in the same bottom-right corner that drawStateIcon uses.
        if (folderSelectedCount > 0)
        {
            final int size = DownloadCircleDrawable.WIDTH;

            CountBadgeDrawable folderSelectedDrawable = new CountBadgeDrawable(getContext(), false);
            folderSelectedDrawable.setBounds(0, 0, size, size);
            folderSelectedDrawable.setDrawText(folderSelectedCount < 100 ? folderSelectedCount + "" : "99+");
            canvas.translate(COVER_WIDTH - (DownloadCircleDrawable.WIDTH + Util.dipToPixel2(5)) + LEFT_MARGIN, COVER_HEIGHT - DownloadCircleDrawable.HEIGHT - Util.dipToPixel2(5));
            folderSelectedDrawable.draw(canvas);
        }
        else if (imageStatus == ImageStatus.Edit)
        {
            drawStateIcon(canvas, R.drawable.bookshelf_edit_selected);
        }

        canvas.restore();

    }

    @Override
    public void onDraw(Canvas canvas)
    {
        // Rebuilt before the padding shift, in view coordinates, so isPointInCover can compare it
        // directly with MotionEvent positions.
        if (touchBounds != null)
        {
            touchBounds.set(getMeasuredWidth() - RIGHT_MARGIN - touchSize, COVER_HEIGHT - touchSize, getMeasuredWidth(), COVER_HEIGHT);
        }

        // Shifts every cover layer down by the top padding; the matching shift at the end restores
        // the canvas before the text is drawn.
        canvas.translate(0, getImagePaddingTop());
        drawCoverBorder(canvas);
        if (!isFolder)
        {
            if (showBackground)
            {
                drawBackground(canvas);
            }

            if (showCoverOnly)
                drawBookCoverDrawable(canvas);
            else
                drawSingleCover(canvas);

        }
        else
        {
            // Folder layers are drawn back to front: background, covers, category name, dim
            // overlay, badge or edit icon, then the push badge on top.
            if (showBackground)
                drawBackground(canvas);
            else
                drawFolderBg(canvas);

            if (useBookCountLayout)
                drawBookCountCovers(canvas);
            else
                drawFolderCovers(canvas);

            drawClassifyName(canvas);

            drawFolderHighlight(canvas);

            drawFolderBadge(canvas);

            drawPushAnimation(canvas);

        }
        canvas.translate(0, -getImagePaddingTop());

        // The name and position texts are drawn only in the light theme; in the other theme
        // drawClassifyName shows the folder name on the cover.
        if (ShelfSyncManager.getInstance().isLightTheme())
        {
            canvas.save();
            canvas.translate(0, imageViewHeight);
            drawTexts(canvas);
            canvas.restore();
        }
        // The listener is told on every draw, not just the first one.
        if (startViewVisibleListener != null)
            startViewVisibleListener.onViewVisible(1);

    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Only the width is used; the height comes from the cover geometry, and the height spec is
        // ignored.
        int width = MeasureSpec.getSize(widthMeasureSpec);

        // Runs once per process: the first measure with a positive width fixes the shared
        // geometry. Nothing in this class resets layoutBottom, so a later width change keeps the
        // first sizes. Example: width 120 with 10 px margins gives a 100 x 133 cover, 41 x 54
        // small covers and innerOffsetY 10.
        if (width > 0 && layoutBottom == -1)
        {
            COVER_WIDTH = (width - LEFT_MARGIN - RIGHT_MARGIN);
            COVER_HEIGHT = (COVER_WIDTH * 4 / 3);

            // Half of the width left after the inner insets and the middle gap; for example, (100
            // - 6 - 6 - 5) >> 1 = 41.
            int size = (COVER_WIDTH - INNER_LEFT - INNER_RIGHT - GAP_X) >> 1;
            SMALL_COVER_WIDTH = size;
            SMALL_COVER_HEIGHT = (size * 4 / 3);

            // The vertical space left after two rows of small covers and the gap, split equally
            // above and below so the grid is centred; for example, (133 - 108 - 5) >> 1 = 10.
            size = (COVER_HEIGHT - (SMALL_COVER_HEIGHT << 1) - GAP_Y) >> 1;

            innerOffsetY = size;
            innerOffsetYSecond = size;
            imagePaddingTop = TOP_PADDING;
            imageCenterY = TOP_MARGIN + imagePaddingTop + (COVER_HEIGHT >> 1);
            cachedCenterY = imageCenterY;
            HALF_VIEW_WIDTH = width >> 1;
            SMALL_SCALE_RATIO = SMALL_COVER_WIDTH / (float) COVER_WIDTH;

            imageViewHeight = TOP_MARGIN + imagePaddingTop + COVER_HEIGHT + BOTTOM_MARGIN;
            layoutBottom = imageViewHeight;
            VIEW_WIDTH = width;
            imageDiffY = imageViewHeight - imageCenterY;
            FOLDER_CENTER_X = INNER_LEFT + LEFT_MARGIN + (SMALL_COVER_WIDTH >> 1);
            cachedFolderY = TOP_MARGIN + innerOffsetY + imagePaddingTop + (SMALL_COVER_HEIGHT >> 1);
            cachedY = cachedFolderY;
            singleBookBounds = new Rect(LEFT_MARGIN, TOP_PADDING + TOP_MARGIN, VIEW_WIDTH - RIGHT_MARGIN, imageViewHeight - BOTTOM_MARGIN);
            ITEM_HEIGHT = imageViewHeight;
            // In the light theme the item grows by the text block from measureItemHeight; the
            // result is stored in cachedItemHeight so later measures reuse it.
            if (ShelfSyncManager.getInstance().isLightTheme())
            {
               ITEM_HEIGHT= measureItemHeight(imageViewHeight);
            }
            cachedItemHeight = ITEM_HEIGHT;
            LOG.D("season", "mItemViewHeight:" + ITEM_HEIGHT	+" mImageViewHeight:"+imageViewHeight);
        }
        else
        {
            // Later measures only rebuild the per-instance fields from the shared static sizes and
            // take the cached item height.
            imageCenterY = TOP_PADDING + TOP_MARGIN + (COVER_HEIGHT >> 1);
            imageViewHeight = TOP_PADDING + TOP_MARGIN + BOTTOM_MARGIN + COVER_HEIGHT;
            imageDiffY = imageViewHeight - imageCenterY;
            cachedFolderY = TOP_MARGIN + innerOffsetY + TOP_PADDING + (SMALL_COVER_HEIGHT >> 1);

            singleBookBounds = new Rect(LEFT_MARGIN, TOP_PADDING + TOP_MARGIN, VIEW_WIDTH - RIGHT_MARGIN, imageViewHeight - BOTTOM_MARGIN);
            ITEM_HEIGHT = cachedItemHeight;
        }
        // Resizes drawables on every measure, in case they were created before the sizes were
        // known.
        updateDrawableBounds();
        setMeasuredDimension(width, ITEM_HEIGHT);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {

        // Does not call super.onTouchEvent, so this view handles no click or long-press itself;
        // the return value only says whether the corner area keeps receiving the gesture.
        switch (event.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            // A gesture is kept only when it starts inside the edit-mode corner; otherwise
            // returning false lets the parent handle the rest.
            touchDownInside = isPointInCover((int) event.getX(), (int) event.getY());

            break;
        case MotionEvent.ACTION_UP:
            // The up event is tested on its own position, and a folder without a name sends
            // nothing.
            if (isPointInCover((int) event.getX(), (int) event.getY()) && folderSelectAllListener != null)
            {
                if (!TextUtils.isEmpty(folderName))
                    folderSelectAllListener.refreshSelection(folderName);
            }
            break;
        default:
            break;
        }
        return touchDownInside;

    }

    /**
     * 绘制文件夹中间4本书
     *
     * @param canvas
     */
    public void drawFolderCovers(Canvas canvas)
    {
        // Static 2x2 layout: each quadrant has a fixed position from the shared geometry, and the
        // bottom row is pushed down by an extra ROW_GAP_OFFSET; each cover gets the current edit
        // state before it is drawn.
        canvas.save();


        if (topLeftCover != null)
        {
            canvas.save();
            canvas.translate(INNER_LEFT + LEFT_MARGIN, TOP_MARGIN + innerOffsetY + 0);

            topLeftCover.setmImageStatus(imageStatus);
            topLeftCover.draw(canvas);
            canvas.restore();
        }

        if (topRightCover != null)
        {
            canvas.save();
            canvas.translate(INNER_LEFT + LEFT_MARGIN + SMALL_COVER_WIDTH + GAP_X, TOP_MARGIN + innerOffsetY + 0);

            topRightCover.setmImageStatus(imageStatus);
            topRightCover.draw(canvas);
            canvas.restore();
        }

        if (bottomLeftCover != null)
        {
            canvas.save();
            canvas.translate(INNER_LEFT + LEFT_MARGIN, TOP_MARGIN + innerOffsetY + SMALL_COVER_HEIGHT + GAP_Y + 0 + ROW_GAP_OFFSET);
            bottomLeftCover.setmImageStatus(imageStatus);
            bottomLeftCover.draw(canvas);
            canvas.restore();
        }

        if (bottomRightCover != null)
        {
            canvas.save();
            canvas.translate(INNER_LEFT + LEFT_MARGIN + SMALL_COVER_WIDTH + GAP_X, TOP_MARGIN + innerOffsetY + SMALL_COVER_HEIGHT + GAP_Y + 0 + ROW_GAP_OFFSET);
            bottomRightCover.setmImageStatus(this.imageStatus);
            bottomRightCover.draw(canvas);
            canvas.restore();
        }

        canvas.restore();
    }

    /**
     * 绘制文件夹名称
     */
    public void drawClassifyName(Canvas canvas)
    {
        // The category name is drawn only outside the light theme; the subtraction puts its bottom
        // edge on the bottom edge of the cover, measured from the padded origin.
        if (classifyNameDrawable != null && !ShelfSyncManager.getInstance().isLightTheme())
        {
            canvas.save();
            canvas.translate(LEFT_MARGIN, layoutBottom - TOP_PADDING - BOTTOM_MARGIN - FolderIconDrawable.PADDING_LARGE);
            classifyNameDrawable.draw(canvas);
            canvas.restore();
        }

    }

    public void drawPushAnimation(Canvas canvas)
    {
        // pushBadge is only set together with a positive pushCount in setPushFolderBookCount, so
        // this guard also keeps a null badge from being drawn.
        if (!isFolder  || pushCount <= 0)
        	return;

        canvas.save();
        // The badge's bounds are centred on (0, 0) by setPushFolderBookCount, so translating to
        // the cover centre centres the badge there.
        Rect newBounds = new Rect(pushBadge.getBounds());
        canvas.translate((COVER_WIDTH >> 1) + LEFT_MARGIN, (COVER_HEIGHT >> 1) + TOP_MARGIN);  // 把圆点移动到中心

        long currentTime = AnimationUtils.currentAnimationTimeMillis();
        // The animation is sampled while it runs, or after it ends if it keeps its final
        // transform; otherwise the badge is drawn at its stored bounds.
        if(scaleAnimation!=null&&(!scaleAnimation.hasEnded()||scaleAnimation.getFillAfter()))
        {
            if (!scaleAnimation.hasStarted()) {
                    scaleAnimation.setStartTime(currentTime);
            }
                // Mapping the point (1, 1) through the scale matrix, which has no pivot, gives the
                // current x and y scale; for example, 0.65 turns a 32 px badge into 21 px.
                float[] mMFloats = new float[2];
                mMFloats[0] =1;
                mMFloats[1] = 1;
                scaleAnimation.getTransformation(currentTime, transformation);
                transformation.getMatrix().mapPoints(mMFloats);
                int newWith = Math.round(badgeWidth * mMFloats[0]);
                int newHeight = Math.round(badgeHeight * mMFloats[1]);
                LOG.E("BookImageView", "new With : " + newWith+"newHeight :　"+newHeight);

                int centerX = newBounds.centerX();
                int centerY = newBounds.centerY();
                newBounds.set(centerX - newWith / 2, centerX - newHeight / 2, centerX + newWith / 2, centerX + newHeight / 2);

                // Asks for the next frame, which keeps the hand-driven animation moving until it
                // ends.
                this.invalidate();
        }
        pushBadge.setBounds(newBounds);
        pushBadge.draw(canvas);
        canvas.restore();
    }

    public void setBookCounts(int bookCounts)
    {
        this.bookCounts = bookCounts;
    }

    public void setBookCoverDrawableBottomLeft(BookCoverDrawable bookCoverDrawable)
    {
        this.bottomLeftCover = bookCoverDrawable;
    }

    public void setBookCoverDrawableTopLeft(BookCoverDrawable bookCoverDrawable)
    {
        this.topLeftCover = bookCoverDrawable;

    }

    public void setBookCoverDrawableTopRight(BookCoverDrawable bookCoverDrawable)
    {
        this.topRightCover = bookCoverDrawable;
    }

    /**
     * 设置文件夹内四本书依次后移动画需要的参数
     */
    public void setBookInFoldAnimArgs()
    {
        // Each quadrant cover moves to the next position in reading order (top-left to top-right,
        // top-right to the start of the bottom row, bottom-left to bottom-right), while the
        // bottom-right cover slides out to VIEW_WIDTH under the clip in drawBottomRightCover,
        // which frees the top-left quadrant.
        startTopLeftX = INNER_LEFT + LEFT_MARGIN;
        startTopLeftY = TOP_MARGIN + innerOffsetY;
        startTopRightX = INNER_LEFT + LEFT_MARGIN + SMALL_COVER_WIDTH + GAP_X;
        startTopRightY = TOP_MARGIN + innerOffsetY;
        startBottomLeftX = INNER_LEFT + LEFT_MARGIN;
        startBottomLeftY = TOP_MARGIN + innerOffsetY + SMALL_COVER_HEIGHT + GAP_Y;
        startBottomRightX = INNER_LEFT + LEFT_MARGIN + SMALL_COVER_WIDTH + GAP_X;
        startBottomRightY = TOP_MARGIN + innerOffsetY + SMALL_COVER_HEIGHT + GAP_Y;

        endTopLeftX = INNER_LEFT + LEFT_MARGIN + SMALL_COVER_WIDTH + GAP_X;
        endTopLeftY = TOP_MARGIN + innerOffsetY;
        endTopRightX = INNER_LEFT + LEFT_MARGIN;
        endTopRightY = TOP_MARGIN + innerOffsetY + SMALL_COVER_HEIGHT + GAP_Y;
        endBottomLeftX = INNER_LEFT + LEFT_MARGIN + SMALL_COVER_WIDTH + GAP_X;
        endBottomLeftY = TOP_MARGIN + innerOffsetY + SMALL_COVER_HEIGHT + GAP_Y;
        endBottomRightX = VIEW_WIDTH;
        endBottomRightY = TOP_MARGIN + innerOffsetY + SMALL_COVER_HEIGHT + GAP_Y;
    }

    public void setBookInFoldCount(int bi)
    {
        this.folderBookCount = bi;
    }

    public void setCover(Context context, int slot, Bitmap bitmap, String bookPathByID, boolean isPlayingVoice, boolean isHasNew, boolean isShow,
            boolean isUpdateFinish)
    {

        // A view with one holder is drawn through SINGLE_SLOT, which uses holder 0; quadrant slots
        // use the holder at the same index. With no holder there, nothing is created.
        BookHolder holder = null;

        if (slot == SINGLE_SLOT)
        {
            holder = getHolderAt(0);

        }
        else
        {
            holder = getHolderAt(slot);
        }

        if (holder == null)
        {
            return;
        }

        if(holder.bookStatus != null){
            //将mDownloadProgress中的downloadId拿出来
            holder.mdownloadId = holder.bookStatus.downloadId;
        }
        // The cover path becomes the cache key for loadCoverBitmap and for the stale-response
        // check in loadCoverAsync.
        holder.mCoverPath = bookPathByID;

        //判断书籍是否在书城中。
        boolean isBookInBookStore = holder.mBookId != 0 && BookStoreManager.getInstance().contains(holder.mBookId + "");

        boolean isShowStatus;

        boolean isBookInRecommend = false;
        // A book id of 0 gets no status mark and is passed below as a non-book entry.
        if (holder.mBookId == 0)
        {
            isShowStatus = false;
        }
        else
        {
            isBookInRecommend = BookShelfInitializer.getInstance().contains(holder.mBookId + "");
            isShowStatus = isBookInBookStore || isBookInRecommend;

        }
        // A book found only in the recommendation list, not in the book store, has its
        // shelf-recommend flag cleared before the drawable is built.
        if (!isBookInBookStore && isBookInRecommend)
        {//说明这本书，是从推荐过来的
        holder.mIsShelfRecommend = false;
    }

        createCoverDrawable(context, slot, holder.mBookName, holder.mBookPath, bitmap, holder.bookStatus, isHasNew, isShow,
                holder.mBookEditType, holder.mBookType, holder.mResourceType, holder.mResourceId, holder.mResourceName, holder.mIsShelfRecommend, holder.mIsPlayingVoice,
                holder.mBookId == 0, isShowStatus, holder.mIsShowRemindTag);

        if (holder.mIsShowRemindTag)
        {
            AnalyticsParams.onRemindTagShow("" + holder.mBookId, holder.mBookName);

        }
        // The drawable must exist before loading, because setCoverAtSlot only fills drawables that
        // already exist.
        loadCoverBitmap(holder, slot);
    }

    public void setDrawableColorFilter(boolean pressed)
    {
        // Goes through setPressed, so the tint follows the same parent and position checks.
        setPressed(pressed);
    }

    public void setDrawableInterpolatedTime()
    {
        // Each fading cover shows its offset plus the shared progress, capped at 1; for example,
        // an offset of 0.4 at progress 0.8 gives 1.2, which is capped to 1, while covers marked -1
        // keep their fadeProgress.
        if (interpolatedTimes[0] != -1 && this.bookCoverDrawable != null)
        {
            bookCoverDrawable.fadeProgress = interpolatedTimes[0] + interpolatedTime;
            if (bookCoverDrawable.fadeProgress > 1.0f)
                bookCoverDrawable.fadeProgress = 1.0f;
        }

        if (interpolatedTimes[1] != -1 && this.topLeftCover != null)
        {

            topLeftCover.fadeProgress = interpolatedTimes[1] + interpolatedTime;

            if (topLeftCover.fadeProgress > 1.0f)
                topLeftCover.fadeProgress = 1.0f;
        }

        if (interpolatedTimes[2] != -1 && this.topRightCover != null)
        {
            topRightCover.fadeProgress = interpolatedTimes[2] + interpolatedTime;

            if (topRightCover.fadeProgress > 1.0f)
                topRightCover.fadeProgress = 1.0f;
        }

        if (interpolatedTimes[3] != -1 && this.bottomLeftCover != null)
        {
            bottomLeftCover.fadeProgress = interpolatedTimes[3] + interpolatedTime;

            if (bottomLeftCover.fadeProgress > 1.0f)
                bottomLeftCover.fadeProgress = 1.0f;
        }

        if (interpolatedTimes[4] != -1 && this.bottomRightCover != null)
        {
            bottomRightCover.fadeProgress = interpolatedTimes[4] + interpolatedTime;

            if (bottomRightCover.fadeProgress > 1.0f)
                bottomRightCover.fadeProgress = 1.0f;
        }

    }

    /**
     * 设置背景扩大动画参数
     */
    public void setEnlargeBgAnimArgs()
    {
        // The background starts on the cover edges and grows by BG_ANIM_OFFSET on each side while
        // the colour goes from normalColor to altColor; setReduceBgAnimArgs does the reverse.
        bgStartLeft = LEFT_MARGIN;
        bgStartRight = LEFT_MARGIN + COVER_WIDTH;
        bgStartTop = TOP_MARGIN;
        bgStartBottom = TOP_MARGIN + COVER_HEIGHT;

        bgEndLeft = LEFT_MARGIN - BG_ANIM_OFFSET;
        bgEndRight = LEFT_MARGIN + COVER_WIDTH + BG_ANIM_OFFSET;
        bgEndTop = TOP_MARGIN - BG_ANIM_OFFSET;
        bgEndBottom = TOP_MARGIN + COVER_HEIGHT + BG_ANIM_OFFSET;

        startColor = normalColor;
        endColor = altColor;
    }

    public void setFolder(boolean isFolder)
    {
        this.isFolder = isFolder;
    }

    public void setFolderBackground(int resId)
    {
        folderBackground = IreaderApplication.getInstance().getResources().getDrawable(resId);
    }

    public void setFolderBgAlpha(int alpha)
    {
        folderBgAlpha = alpha;
    }

    public void setFolderName(String name)
    {
        folderName = name;
    }

    public void setFolderSelectedBookCounts(int selectedBookCount)
    {
        folderSelectedCount = selectedBookCount;
    }

    public void setIBgAnimationListener(BgAnimationListener listener)
    {
        bgAnimationListener = listener;
    }

    public void setName(String name)
    {

        // The name is stored even before measuring, so measureItemHeight can lay it out once the
        // cover width is known.
        currentName = name;
        if (COVER_WIDTH > 0)
        {
            layoutName(name, COVER_WIDTH);
        }
    }

    public void setOnFolderSelectAllListener(FolderSelectAllListener listener)
    {
        this.folderSelectAllListener = listener;
    }

    @Override
    public void setPressed(boolean pressed)
    {
        // The press tint only applies inside AbsViewGridBookShelf; in any other parent the call is
        // ignored, including the pressed state on the View itself.
        if (getParent() == null || !(getParent() instanceof AbsViewGridBookShelf))
            return;
        AbsViewGridBookShelf parent = (AbsViewGridBookShelf) getParent();

        // Returning on an unchanged state avoids repeating the filter change and the redraw.
        if (isPressed() == pressed)
            return;
        super.setPressed(pressed);
        if (bookCoverDrawable == null)
            return;
        if (parent.pressDisabled)
        {
            bookCoverDrawable.setColorFilter(null);
        }
        else
        {
            // Only the child at the parent's pressed adapter position, found as its child index
            // plus the first visible position, is tinted; other children keep their current
            // filter.
            if (parent.pressedPosition != parent.indexOfChild(this) + parent.getFirstVisiblePosition())
                return;

            if (pressed)
            {
                initGrayColorFilter();
                bookCoverDrawable.setColorFilter(grayColorFilter);
            }
            else
            {
                bookCoverDrawable.setColorFilter(null);
            }
            bookCoverDrawable.setIsPress(pressed);
            invalidateView();
        }
    }

    public void setPushFolderBookCount(int count, final Runnable endAction)
    {

        pushCount = count;

        // The badge's bounds are centred on (0, 0) so drawPushAnimation can scale it around its
        // own centre after moving to the cover centre.
        int radius = badgeWidth >> 1;

        pushBadge = new CountBadgeDrawable(getContext(), false, R.drawable.bookshelf__folder_grid_view__num_background, Util.sp2px(getContext(), 15f));
        pushBadge.setBounds(-radius, -radius, radius, radius);
        // Counts of 100 or more show "99+"; for example, 7 shows "+7".
        String text = count < 100 ? "+" + count : "99+";
        pushBadge.setDrawText(text);

        // 数字放大动画

        startScaleAnimation(0f, 1.3f, 0f, 1.3f, 255f, 255f, new Runnable() {
			// The first scale grows the badge from 0 to 1.3; its end starts the second scale from
			// 1.3 back to 1, and a 300 ms pause then removes the badge and runs endAction.
			@Override public void run () {
				startScaleAnimation(1.3f, 1.0f, 1.3f, 1.0f, 255f, 255f, new Runnable() {
					@Override public void run () {
						// 延时回调
						postDelayed(new Runnable() {
							@Override public void run () {
								pushCount = 0;
								pushBadge = null;
								invalidate();

								if (endAction != null) {
									endAction.run();
								}
							}
						}, 300);
					}
				});
			}
		});

    }

    /**
     * 设置读取的位置
     *
     * @param readPosition
     */
    public void setReadPosition(String readPosition)
    {

        this.readPosition = readPosition;
    }

    /**
     * 设置背景缩小动画参数
     */
    public void setReduceBgAnimArgs()
    {
        // The background starts BG_ANIM_OFFSET outside each cover edge and shrinks back onto the
        // cover, with the colour going from altColor to normalColor.
        bgStartLeft = LEFT_MARGIN - BG_ANIM_OFFSET;
        bgStartRight = LEFT_MARGIN + COVER_WIDTH + BG_ANIM_OFFSET;
        bgStartTop = TOP_MARGIN - BG_ANIM_OFFSET;
        bgStartBottom = TOP_MARGIN + COVER_HEIGHT + BG_ANIM_OFFSET;

        bgEndLeft = LEFT_MARGIN;
        bgEndRight = LEFT_MARGIN + COVER_WIDTH;
        bgEndTop = TOP_MARGIN;
        bgEndBottom = TOP_MARGIN + COVER_HEIGHT;

        startColor = altColor;
        endColor = normalColor;
    }

    public void setSingleBookAnimArgs()
    {

        // The single cover moves from its full-size position to the top-right quadrant and scales
        // down to SMALL_SCALE_RATIO; for example, with 6, 10, 41 and 5 px insets, singleEndX is
        // 62. The background grows to the whole item cell.
        singleStartX = LEFT_MARGIN;
        singleStartY = TOP_MARGIN;

        singleEndX = INNER_LEFT + LEFT_MARGIN + SMALL_COVER_WIDTH + GAP_X;
        singleEndY = TOP_MARGIN + innerOffsetY;

        singleStartScale = 1f;
        singleEndScale = SMALL_SCALE_RATIO;

        bgStartLeft = LEFT_MARGIN;
        bgStartRight = LEFT_MARGIN + COVER_WIDTH;
        bgStartTop = TOP_MARGIN;
        bgStartBottom = TOP_MARGIN + COVER_HEIGHT;

        bgEndLeft = 0;
        bgEndRight = LEFT_MARGIN + COVER_WIDTH + RIGHT_MARGIN;
        bgEndTop = 0;
        bgEndBottom = TOP_MARGIN + COVER_HEIGHT + BOTTOM_MARGIN;

        startColor = normalColor;
        endColor = altColor;

    }

    @Override
    public void setVisibility(int visibility)
    {

        // A change of visibility cancels the running view animation, so a hidden item does not go
        // on to finish a transition.
        if (getVisibility() != visibility)
            clearAnimation();

        if (this.bookCoverDrawable != null)
        {
            bookCoverDrawable.setColorFilter(null);
            // INVISIBLE stops the cover drawable and VISIBLE refreshes it; GONE does neither.
            if (INVISIBLE == visibility)
            {

                bookCoverDrawable.stop();
            }
            else if (visibility == VISIBLE)
                bookCoverDrawable.refresh();

        }
        super.setVisibility(visibility);

    }

    public void setmClassfyNameDrawable(FolderIconDrawable classfyNameDrawable)
    {
        this.classifyNameDrawable = classfyNameDrawable;
        // Uses the current COVER_WIDTH, which is -1 before the first measure; updateDrawableBounds
        // gives it the right size on the next onMeasure.
        classifyNameDrawable.setBounds(0, 0, COVER_WIDTH, FolderIconDrawable.PADDING_LARGE);
    }

    public void setmIStartViewVisibleListener(StartViewVisibleListener listener)
    {
        this.startViewVisibleListener = listener;

    }

    public void setmITransAnimationListener(ModeCallback modeCallback)
    {
        this.modeCallback = modeCallback;

    }

    public void setmImageStatus(ImageStatus imageStatus)
    {
        this.imageStatus = imageStatus;
        // Uses postInvalidate, so the edit state can also be set from a thread other than the UI
        // thread.
        postInvalidate();
    }

    /**
     * 书籍显示编辑模式
     *
     * @param canvas
     * @param iconRes
     */
    public void drawStateIcon(Canvas canvas, int iconRes)
    {
        // The state icon drawable is created once per view and then reused.
        if (downloadCircleDrawable == null)
        {
            downloadCircleDrawable = new DownloadCircleDrawable();
        }

        downloadCircleDrawable.setColorFilter(ThemeManager.getInstance().getColor(R.color.bookshelf_download_cicle), PorterDuff.Mode.SRC_ATOP);
        int pixel = Util.dipToPixel2(5);
        canvas.save();

        // Anchors the icon 5 dp in from the cover's bottom-right corner, the same anchor
        // drawFolderBadge uses.
        canvas.translate(COVER_WIDTH - (DownloadCircleDrawable.WIDTH + pixel) + LEFT_MARGIN, COVER_HEIGHT - DownloadCircleDrawable.HEIGHT - pixel);
        Rect oldBounds = new Rect(downloadCircleDrawable.getBounds());
        long currentTime = AnimationUtils.currentAnimationTimeMillis();
        // Scales the icon around the centre of its current bounds with the same hand-sampled
        // scaleAnimation as drawPushAnimation, and requests frames until the animation ends.
        if(scaleAnimation!=null&&(!scaleAnimation.hasEnded()||scaleAnimation.getFillAfter()))
        {
            if (!scaleAnimation.hasStarted()) {
                scaleAnimation.setStartTime(currentTime);
            }
            float[] mMFloats = new float[2];
            mMFloats[0] =1;
            mMFloats[1] = 1;
            scaleAnimation.getTransformation(currentTime, transformation);
            transformation.getMatrix().mapPoints(mMFloats);

            int newWith = Math.round(DownloadCircleDrawable.WIDTH * mMFloats[0]);
            int newHeight = Math.round(DownloadCircleDrawable.HEIGHT * mMFloats[1]);
            LOG.E("BookImageView", "new With : " + newWith+"newHeight :　"+newHeight);

            int centerX = oldBounds.centerX();
            int centerY = oldBounds.centerY();
            oldBounds.set(centerX - newWith / 2, centerY - newHeight / 2, centerX + newWith / 2, centerY + newHeight / 2);

            this.invalidate();
        }
        downloadCircleDrawable.setBounds(oldBounds);
        downloadCircleDrawable.drawIcon(canvas, iconRes);
        canvas.restore();

    }

    public void drawCoverBorder(Canvas canvas)
    {

        // Draws a 1 px stroked rounded rectangle around the cover area for both books and folders,
        // before any cover layer.
        canvas.save();
        canvas.translate(LEFT_MARGIN, TOP_MARGIN);
        RectF rectF = new RectF();
        rectF.set(0, 0, COVER_WIDTH, COVER_HEIGHT);
        canvas.drawRoundRect(rectF, Util.dipToPixel2(2), Util.dipToPixel2(2), borderPaint);
        canvas.restore();

    }

    /**
     * 根据位置获取对应的holder
     *
     * @param index
     * @return 查找指定位置的子节点
     */
    public BookHolder getHolderAt(int index)
    {
        // An index past the end returns null, and callers rely on this for slots without a book.
        if (childHolders.size() <= index)
            return null;

        return childHolders.get(index);
    }

    /**
     * 根据位置获取BookCoverDrawable<br/>
     *
     * @param slot
     * @return 根据位置slot获取子节点
     */
    public BookCoverDrawable getDrawableAt(int slot)
    {
        // Maps a slot id to its cover field; an unknown slot returns null.
        BookCoverDrawable drawable = null;
        switch (slot)
        {
        case SLOT_TOP_LEFT:
            drawable = topLeftCover;
            break;
        case SLOT_TOP_RIGHT:
            drawable = topRightCover;
            break;
        case SLOT_BOTTOM_LEFT:
            drawable = bottomLeftCover;
            break;
        case SLOT_BOTTOM_RIGHT:
            drawable = bottomRightCover;
            break;
        case SINGLE_SLOT:
            drawable = bookCoverDrawable;
            break;
        default:
            break;
        }
        return drawable;
    }

    /**
     * 文件夹选中数量加一
     */
    public void incrementSelectedCount()
    {
        folderSelectedCount++;
    }

    public boolean isSpecialItem()
    {
        // Returns false in every case.
        return false;
    }

    public class SingleBookAnimation extends Animation
    {


        /**
         * Moves and scales the single cover along with the background and its colour between the
         * values set by setSingleBookAnimArgs.
         */
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t)
        {

            singleX = singleStartX + (singleEndX - singleStartX) * interpolatedTime;
            singleY = singleStartY + (singleEndY - singleStartY) * interpolatedTime;
            currentScale = singleStartScale + (singleEndScale - singleStartScale) * interpolatedTime;
            bgLeft = bgStartLeft + (bgEndLeft - bgStartLeft) * interpolatedTime;
            bgRight = bgStartRight + (bgEndRight - bgStartRight) * interpolatedTime;
            bgTop = bgStartTop + (bgEndTop - bgStartTop) * interpolatedTime;
            bgBottom = bgStartBottom + (bgEndBottom - bgStartBottom) * interpolatedTime;
            currentColor = Util.getColor(interpolatedTime, startColor, endColor);
            invalidateView();
        }



        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight)
        {
            super.initialize(width, height, parentWidth, parentHeight);
            // The interpolator and listener are installed in initialize, which Android calls
            // before the animation's first frame. modeCallback receives 1 at start and 2 at end.
            setInterpolator(new AccelerateDecelerateInterpolator());
            setAnimationListener(new AnimationListener()
            {

                @Override
                public void onAnimationEnd(Animation animation)
                {

                    if (modeCallback != null)
                    {
                        modeCallback.onTransAnimation(2);
                    }

                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {

                }

                @Override
                public void onAnimationStart(Animation animation)
                {
                    if (modeCallback != null)
                    {
                        modeCallback.onTransAnimation(1);
                    }

                }

            });
        }

    }

    /**
     * 背景颜色和范围动画效果
     */
    public class EnlargeBgAnimation extends Animation
    {


        /**
         * Animates only the background edges and colour; the covers stay in place.
         */
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t)
        {

            bgLeft = bgStartLeft + (bgEndLeft - bgStartLeft) * interpolatedTime;
            bgRight = bgStartRight + (bgEndRight - bgStartRight) * interpolatedTime;
            bgTop = bgStartTop + (bgEndTop - bgStartTop) * interpolatedTime;
            bgBottom = bgStartBottom + (bgEndBottom - bgStartBottom) * interpolatedTime;
            currentColor = Util.getColor(interpolatedTime, startColor, endColor);
            ViewCompat.postInvalidateOnAnimation(BookImageView.this);
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight)
        {
            // bgAnimationListener receives 1 at start and 2 at end.
            setInterpolator(new AccelerateDecelerateInterpolator());
            setAnimationListener(new AnimationListener()
            {

                @Override
                public void onAnimationEnd(Animation animation)
                {

                    if (bgAnimationListener != null)
                        bgAnimationListener.onBgAnimation(2);

                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {

                }

                @Override
                public void onAnimationStart(Animation animation)
                {
                    if (bgAnimationListener != null)
                        bgAnimationListener.onBgAnimation(1);

                }

            });
        }

    }

    /**
     * 文件夹内封面依次后移的动画
     */
    public class BookInFoldAnimation extends Animation
    {

        /**
         * Moves the four quadrant covers between the positions from setBookInFoldAnimArgs,
         * together with the background edges and colour.
         */
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t)
        {

            topLeftX = startTopLeftX + (endTopLeftX - startTopLeftX) * interpolatedTime;
            topRightX = startTopRightX + (endTopRightX - startTopRightX) * interpolatedTime;
            bottomLeftX = startBottomLeftX + (endBottomLeftX - startBottomLeftX) * interpolatedTime;
            bottomRightX = startBottomRightX + (endBottomRightX - startBottomRightX) * interpolatedTime;
            topLeftY = startTopLeftY + (endTopLeftY - startTopLeftY) * interpolatedTime;
            topRightY = startTopRightY + (endTopRightY - startTopRightY) * interpolatedTime;
            bottomLeftY = startBottomLeftY + (endBottomLeftY - startBottomLeftY) * interpolatedTime;
            bottomRightY = startBottomRightY + (endBottomRightY - startBottomRightY) * interpolatedTime;

            bgLeft = bgStartLeft + (bgEndLeft - bgStartLeft) * interpolatedTime;
            bgRight = bgStartRight + (bgEndRight - bgStartRight) * interpolatedTime;
            bgTop = bgStartTop + (bgEndTop - bgStartTop) * interpolatedTime;
            bgBottom = bgStartBottom + (bgEndBottom - bgStartBottom) * interpolatedTime;
            currentColor = Util.getColor(interpolatedTime, startColor, endColor);
            invalidateView();
        }



        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight)
        {
            super.initialize(width, height, parentWidth, parentHeight);
            // modeCallback gets the same 1 at start and 2 at end as the single-book transition.
            setInterpolator(new AccelerateDecelerateInterpolator());
            setAnimationListener(new AnimationListener()
            {

                @Override
                public void onAnimationEnd(Animation animation)
                {

                    if (modeCallback != null)
                    {
                        modeCallback.onTransAnimation(2);
                    }

                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {

                }

                @Override
                public void onAnimationStart(Animation animation)
                {
                    if (modeCallback != null)
                    {
                        modeCallback.onTransAnimation(1);
                    }

                }

            });
        }

    }

    /**
     * 该类专为Drawable的动画效果服务<br/>
     * 封面渐显动画
     */
    public class DrawableInterpolateAnimation extends Animation
    {
        public DrawableInterpolateAnimation()
        {
        }

        /**
         * Stores the progress in the view and applies it to every fading cover through the
         * interpolatedTimes offsets.
         */
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t)
        {

            BookImageView.this.interpolatedTime = interpolatedTime;
            setDrawableInterpolatedTime();
            BookImageView.this.invalidate();

        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight)
        {
            super.initialize(width, height, parentWidth, parentHeight);
            // The fade always lasts 500 ms, and its end refreshes every cover through
            // releaseDrawables.
            setDuration(500);
            setAnimationListener(new AnimationListener()
            {

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    releaseDrawables();
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {

                }

                @Override
                public void onAnimationStart(Animation animation)
                {

                }

            });
        }
    }


    /*
     * Texts of the reading state under a cover; the FORMAT_ ones take the number to show.
     */
    public static final String STATUS_READ_FINISHED = TEXT_HAS_READ_FINISH;
    public static final String STATUS_READ_LATEST = TEXT_HAS_READ_NEW;
    public static final String STATUS_UNREAD = TEXT_NEVER_READ;
    public static final String STATUS_UNLISTENED = TEXT_NEVER_LISTEN;
    public static final String STATUS_LISTEN_FINISHED = TEXT_CHAPTER_HAS_LISTEN;
    /**
     * The format strings are meant for String.format; for example, FORMAT_REMAIN_CHAPTERS with 3
     * gives "3章未读".
     */
    public static final String FORMAT_READ_PAGE = TEXT_READ_TO_PAGE + "%d页";
    public static final String FORMAT_READ_PERCENT = TEXT_READ_TO + "%s";
    public static final String FORMAT_REMAIN_CHAPTERS = "%d章未读";
    public static final String FORMAT_REMAIN_EPISODES = "%d集未听";

    /* Cover geometry inside an item, for the open-book and drag animations. */
    public static final int COVER_LEFT = LEFT_MARGIN;
    /**
     * These aliases take their values from the margin and inset constants above when the class
     * loads, so they follow any change to those constants.
     */
    public static final int COVER_TOP = TOP_MARGIN;
    public static final int COVER_TOP_INSET = BG_ANIM_OFFSET;
    public static final int COVER_INNER_TOP = INNER_LEFT;
    public static final int COVER_BOTTOM_OFFSET = BOTTOM_MARGIN;
    public static final int COVER_OFFSET_TOP = TOP_MARGIN;
    public static final int BOOK_PADDING_TOP = TOP_MARGIN;
    public static final int coverMarginTop = TOP_MARGIN;
    public static int coverPaddingTop = TOP_MARGIN;
    public static int itemHeight = -1;
    public static int sRowHeight = -1;
    public static int cachedCoverHeight = -1;
    public static int sCoverWidth = -1;
    public static int sCoverHeight = -1;

    /** A folder item draws up to four small covers; a book item draws one. */
    public boolean isFolderMode() {
        // Returns false in every case, without reading isFolder.
        return false;
    }

    /** Number of the folder's books that are selected in edit mode. */
    public int selectedChildCount;

    /**
     * Switches the single cover's voice-playing mark on and redraws; quadrant covers are not
     * affected.
     */
    public void startPlayingAnim() {
        if (bookCoverDrawable != null) {
            bookCoverDrawable.setPlayingVoice(true, this);
        }
        invalidate();
    }

    public void stopPlayingAnim() {
        if (bookCoverDrawable != null) {
            bookCoverDrawable.setPlayingVoice(false, this);
        }
        invalidate();
    }

    /** Animates the edit mark: scale from/to, a second scale from/to, alpha from/to; onEnd may be null. */
    public void startStatusAnimation(final float fromScale, final float toScale, float fromScale2, float toScale2,
            final float fromAlpha, final float toAlpha, final Runnable onEnd) {
        // The ValueAnimator only redraws the view every frame for 200 ms, while drawStateIcon and
        // drawPushAnimation sample the ScaleAnimation started below. onEnd runs when this
        // ValueAnimator ends, not when the scale animation ends.
        android.animation.ValueAnimator animator = android.animation.ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(200L);
        animator.addUpdateListener(new android.animation.ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(android.animation.ValueAnimator animation) {
                invalidate();
            }
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (onEnd != null) {
                    onEnd.run();
                }
            }
        });
        startScaleAnimation(fromScale, toScale, fromScale2, toScale2, fromAlpha, toAlpha, null);
        animator.start();
    }

    /**
     * This counter is separate from folderSelectedCount, which is the count drawFolderBadge shows;
     * it never goes below 0.
     */
    public void onChildDeselected() {
        if (selectedChildCount > 0) {
            selectedChildCount--;
        }
    }

    public void onChildSelected() {
        selectedChildCount++;
    }

    /** Loads the cover at url into the single slot; onLoadFinish runs when it is shown or failed. */
    public void loadCover(String url, final Runnable onLoadFinish) {
        // The URL serves as both request and cache key. There is no holder check, so any response
        // with a usable bitmap is put into SINGLE_SLOT, faded when it did not come from cache.
        VolleyLoader.getInstance().get(this, url, url, new ImageListener() {
            @Override
            public void onErrorResponse(ErrorVolley error) {
                if (onLoadFinish != null) {
                    onLoadFinish.run();
                }
            }

            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                // onLoadFinish runs after a response whether or not it carried a usable bitmap.
                if (response != null && !BitmapUtil.isRecycled(response.mBitmap)) {
                    setCoverAtSlot(SINGLE_SLOT, response.mBitmap, !response.isCache);
                }
                if (onLoadFinish != null) {
                    onLoadFinish.run();
                }
            }
        }, COVER_WIDTH == -1 ? 0 : COVER_WIDTH, COVER_HEIGHT == -1 ? 0 : COVER_HEIGHT, SINGLE_SLOT);
    }
}
