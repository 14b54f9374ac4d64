/*
 * Draws a book cover as a drawable: a default bitmap underneath and, once a cover bitmap is
 * supplied, that cover drawn over it. setCoverAnim starts a CoverAnimation on a given View, whose
 * frames write mAnimProgress from 0 to 1 over 500 ms, and draw uses that value as the cover's
 * alpha fraction. While there is no cover or the fade is below 1, draw also shows the wrapped book
 * name and a type tag; in text mode the name is drawn above the cover on every draw instead.
 * mAnimating and mAnimProgress are shared by setCover, setCoverAnim, detachFromWindow and
 * resetAnim. The layout area comes from the default bitmap unless a width and height are passed.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import com.torbedor.iReader.app.IreaderApplication;
import app.core.BitmapUtil;
import com.torbedor.iReader.tools.Util;

public class DrawableCover extends BitmapDrawable {
    /**
     * An Animation used only for its timing: each frame stores progress in the outer drawable and
     * asks it to redraw.
     */
    class CoverAnimation
    extends Animation{

        private CoverAnimation()
        {
        }

        public void initialize(int width, int height, int parentWidth, int parentHeight)
        {
            super.initialize(width, height, parentWidth, parentHeight);
            // Duration and listener are set again each time the animation is initialized, so every
            // restart runs 500 ms.
            setDuration(500L);
            setAnimationListener(new AnimationEndListener(this));
        }

        /**
         * interpolatedTime runs from 0 to 1. It is stored as the cover's alpha fraction, and the
         * drawable redraws each frame.
         */
        protected void applyTransformation(float interpolatedTime, Transformation transformation)
        {
            mAnimProgress = interpolatedTime;
            invalidateSelf();
        }

        /** The fade is over: the cover stays fully shown. */
        void onEnd()
        {
            mAnimating = false;
            mAnimProgress = 1.0F;
            invalidateSelf();
        }
    }

    private Context mContext;
    /**
     * Zero unless a constructor sets it; it picks the tag bitmap in initPaints.
     */
    public int mBookType;
    /**
     * True from setCoverAnim until the fade is cancelled, reset or ended through onEnd.
     */
    boolean mAnimating = false;
    private Paint mPaint;
    private BitmapDrawable mCoverDrawable;
    private int mWidth;
    private Rect mCoverRect;
    /**
     * Set only by setCoverAnim, so getCoverBitmap does not report covers passed to a constructor
     * or to setCover.
     */
    private Bitmap mPendingBitmap;
    private Bitmap mDefaultBitmap;
    private CoverAnimation mCoverAnimation;
    /**
     * 0..1; below 1 the default bitmap is drawn beneath the cover, and so are the title and tag
     * outside text mode.
     */
    private float mAnimProgress;
    private Rect mTagSrcRect;
    private Rect mTagDstRect;
    private Bitmap mTagBitmap;
    private TextPaint mTextPaint;
    private int mTextTopOffset;
    private int mTextPadding;
    private int mTitleTextSize;
    private int mMaxLineWidth;
    public String mName;
    public String mCoverPath;
    private int mHeight;
    private int mCenterX;
    /**
     * Set only by the constructor that takes textColor.
     */
    private boolean mTextMode;
    private ColorFilter mColorFilter;

    public DrawableCover(Context context, String name, Bitmap defaultBitmap, Bitmap cover) {
        mContext = context;
        mDefaultBitmap = defaultBitmap;
        mName = name;
        if (cover != null && !cover.isRecycled()) {
            mCoverDrawable = new BitmapDrawable(cover);
        }
        // A null or recycled cover leaves mCoverDrawable null, so mAnimProgress stays 0 and the
        // default bitmap with the title is shown. The -1 passed here is used as the text color,
        // since only 0 selects the built-in default.
        initPaints(-1);
    }

    public DrawableCover(Context context, String name, Bitmap defaultBitmap, Bitmap cover, int bookType) {
        mDefaultBitmap = defaultBitmap;
        mContext = context;
        mBookType = bookType;
        mName = name;
        if (cover != null && !cover.isRecycled()) {
            mCoverDrawable = new BitmapDrawable(cover);
        }
        initPaints(-1);
    }

    public DrawableCover(Context context, String name, Bitmap defaultBitmap, Bitmap cover, int bookType, int textColor) {
        mDefaultBitmap = defaultBitmap;
        mContext = context;
        mBookType = bookType;
        mName = name;
        if (cover != null && !cover.isRecycled()) {
            mCoverDrawable = new BitmapDrawable(cover);
        }
        mTextMode = true;
        initPaints(textColor);
    }

    /**
     * A nonzero width and height replace the default bitmap's size for the text area and tag
     * position; the intrinsic size still comes from the default bitmap.
     */
    public DrawableCover(Context context, String name, Bitmap defaultBitmap, Bitmap cover, int bookType, int width, int height) {
        mDefaultBitmap = defaultBitmap;
        mContext = context;
        mBookType = bookType;
        mWidth = width;
        mHeight = height;
        mName = name;
        if (cover != null && !cover.isRecycled()) {
            mCoverDrawable = new BitmapDrawable(cover);
        }
        initPaints(-1);
    }

    // Draws the book name centered in wrapped lines, ending with dots when it does not fit
    private void drawTitle(Canvas canvas)
    {
        // The title shows when there is no cover, the fade is unfinished or text mode is on, and
        // only for a non-empty name.
        if((mCoverDrawable == null || mAnimProgress != 1.0F || mTextMode) && !TextUtils.isEmpty(mName))
        {
            // The dots below are written into this copy, so mName is never changed.
            StringBuilder stringbuilder = new StringBuilder(mName);
            int length = stringbuilder.length();
            float af[] = new float[length];
            mTextPaint.getTextWidths(mName, af);
            Paint.FontMetricsInt fontmetricsint = mTextPaint.getFontMetricsInt();
            int lineStart = 0;
            int lineHeight = fontmetricsint.bottom - fontmetricsint.top;
            float lineWidth = 0.0F;
            int x = mCenterX;
            int y = mTextTopOffset;
            // Lines stop one line height plus mTextTopOffset above the cover bottom; y is each
            // line's baseline, and x is the center because the paint is center-aligned.
            int maxY = mCoverRect.bottom - mTextTopOffset - lineHeight;
            int index = 0;
            int breakPos = -1;
            // breakPos holds the last break candidate (the index after a space) or -1. With 20 px
            // characters and a 100 px limit, "ab cdef" overflows at e, draws "ab " and restarts
            // measuring from the c.
            while(index < af.length && y < maxY)
            {
                char ch = stringbuilder.charAt(index);
                lineWidth += af[index];
                int nextBreak;
                if(lineWidth > mMaxLineWidth)
                {
                    // No room for another line: the overflowing character and the one after it
                    // become dots, or a dot is appended when the text ends, and the line is drawn
                    // through both dots.
                    if(y + lineHeight > maxY)
                    {
                        breakPos = index + 1;
                        stringbuilder.setCharAt(index, '.');
                        if(length < breakPos + 1)
                            stringbuilder.append('.');
                        else
                            stringbuilder.setCharAt(breakPos, '.');
                        canvas.drawText(stringbuilder, lineStart, breakPos + 1, x, y, mTextPaint);
                    } else
                    if(ch != ' ' && breakPos >= 0)
                    {
                        if(breakPos > lineStart)
                        {
                            canvas.drawText(stringbuilder, lineStart, breakPos, x, y, mTextPaint);
                        } else
                        {
                            ch = stringbuilder.charAt(lineStart);
                            breakPos = lineStart;
                        }
                    } else
                    {
                        // With no candidate, or when the overflowing character is a space, the
                        // line is cut just before the overflowing character.
                        canvas.drawText(stringbuilder, lineStart, index, x, y, mTextPaint);
                        breakPos = index;
                    }
                    y += lineHeight;
                    nextBreak = -1;
                    lineWidth = 0.0F;
                    lineStart = breakPos;
                } else
                {
                    nextBreak = breakPos;
                    breakPos = index;
                }
                // A space makes the next index a break candidate; a character above U+00FF clears
                // the candidate, so such text can break before any character.
                if(ch == ' ')
                    nextBreak = breakPos + 1;
                else
                if(ch > '\u00ff')
                    nextBreak = -1;
                breakPos++;
                // index resumes one past the break point, so after a wrap the characters moved to
                // the new line are measured again.
                index = breakPos;
                breakPos = nextBreak;
            }
            // Draws whatever is left when the text ran out before the bottom limit.
            if(lineStart < index && y < maxY)
                canvas.drawText(stringbuilder, lineStart, index, x, y, mTextPaint);
        }
    }

    private void initPaints(int color)
    {
        // Smooth scaling of the default bitmap.
        mPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        // mDefaultBitmap must be non-null unless both sizes were passed in.
        if(mWidth == 0)
            mWidth = mDefaultBitmap.getWidth();
        if(mHeight == 0)
            mHeight = mDefaultBitmap.getHeight();
        mCoverRect = new Rect(0, 0, mWidth, mHeight);
        mCenterX = mCoverRect.right >> 1;
        mTagBitmap = BitmapUtil.getBookTypeBitmap(mBookType);
        if(!BitmapUtil.isInvalid(mTagBitmap))
        {
            mTagSrcRect = new Rect(0, 0, mTagBitmap.getWidth(), mTagBitmap.getHeight());
            // Centers the tag horizontally: on a 200-wide cover a 40-wide tag spans 80 to 120, and
            // its bottom sits 10 dp, as converted by Util.dipToPixel, above the cover bottom.
            int tagLeft = mCenterX - (mTagSrcRect.right >> 1);
            int tagTop = mCoverRect.bottom - mTagSrcRect.bottom - Util.dipToPixel(mContext, 10);
            mTagDstRect = new Rect(tagLeft, tagTop, tagLeft + mTagSrcRect.right, tagTop + mTagSrcRect.bottom);
        }
        initTextMetrics(color);
        mCoverAnimation = new CoverAnimation();
        // A cover given up front shows at full alpha at once, with no fade and no title.
        if(mCoverDrawable != null)
            mAnimProgress = 1.0F;
    }

    private void initTextMetrics(int color)
    {
        mTitleTextSize = Util.dipToPixel2(IreaderApplication.getInstance(), 18);
        mTextPadding = Util.dipToPixel2(mContext, 10);
        mTextTopOffset = Util.dipToPixel2(mContext, 35);
        // Each side loses one padding: a 200 px cover with 20 px padding leaves 160 px per line.
        mMaxLineWidth = mCoverRect.right - (mTextPadding << 1);
        mTextPaint = new TextPaint(1);
        int textColor;
        // 0 selects a fixed built-in color; any other value, including -1 from the other
        // constructors, is used as given.
        if(color == 0)
            textColor = -9159133;
        else
            textColor = color;
        mTextPaint.setColor(textColor);
        mTextPaint.setTextSize(mTitleTextSize);
        mTextPaint.setTextAlign(android.graphics.Paint.Align.CENTER);
    }

    public void detachFromWindow()
    {
        // Cancelling mid-fade jumps to fully shown, so the cover is not left partly transparent.
        if(mAnimating)
        {
            mCoverAnimation.cancel();
            mAnimProgress = 1.0F;
            mAnimating = false;
            invalidateSelf();
        }
    }

    public void draw(android.graphics.Canvas canvas)
    {
        super.draw(canvas);
        // The default bitmap is stretched into the bounds whenever no valid cover exists or the
        // fade has not finished.
        if(mCoverDrawable == null || BitmapUtil.isInvalid(mCoverDrawable.getBitmap()) || mAnimProgress < 1.0F)
            canvas.drawBitmap(mDefaultBitmap, null, getBounds(), mPaint);
        if(!mTextMode && mAnimProgress < 1.0F)
        {
            drawTitle(canvas);
            if(!BitmapUtil.isInvalid(mTagBitmap))
                canvas.drawBitmap(mTagBitmap, mTagSrcRect, mTagDstRect, null);
        }
        if(mCoverDrawable != null && !BitmapUtil.isInvalid(mCoverDrawable.getBitmap()))
        {
            mCoverDrawable.setColorFilter(mColorFilter);
            mCoverDrawable.setBounds(getBounds());
            // Once more time has passed since the animation's start than its duration, the cover
            // is drawn opaque; otherwise its alpha follows progress, so 0.5 gives 127.
            if(AnimationUtils.currentAnimationTimeMillis() - mCoverAnimation.getStartTime() > mCoverAnimation.getDuration())
                mCoverDrawable.setAlpha(255);
            else
                mCoverDrawable.setAlpha((int)(255F * mAnimProgress));
            mCoverDrawable.draw(canvas);
        }
        if(mTextMode)
            drawTitle(canvas);
    }

    public Bitmap getCoverBitmap()
    {
        return mPendingBitmap;
    }

    /** The bitmap drawn under the cover (a notebook has no other). */
    public Bitmap getBackground()
    {
        return mDefaultBitmap;
    }

    public BitmapDrawable getCoverDrawable()
    {
        return mCoverDrawable;
    }

    /**
     * Intrinsic and minimum sizes all come from the default bitmap and are 0 when it is null.
     */
    public int getIntrinsicHeight()
    {
        int height;
        if(mDefaultBitmap == null)
            height = 0;
        else
            height = mDefaultBitmap.getHeight();
        return height;
    }

    public int getIntrinsicWidth()
    {
        int width;
        if(mDefaultBitmap == null)
            width = 0;
        else
            width = mDefaultBitmap.getWidth();
        return width;
    }

    public int getMinimumHeight()
    {
        int height;
        if(mDefaultBitmap == null)
            height = 0;
        else
            height = mDefaultBitmap.getHeight();
        return height;
    }

    public int getMinimumWidth()
    {
        int width;
        if(mDefaultBitmap == null)
            width = 0;
        else
            width = mDefaultBitmap.getWidth();
        return width;
    }

    public void resetAnim(android.view.View view)
    {
        // Clears the view's animation and drops the cover with progress 0, so the next draw shows
        // the default bitmap and title, and the next setCoverAnim starts a fresh fade.
        mAnimating = false;
        view.clearAnimation();
        mAnimProgress = 0.0F;
        mCoverDrawable = null;
        invalidateSelf();
    }

    public void resetDefaultBitmap(Bitmap bitmap)
    {
        mDefaultBitmap = bitmap;
    }

    /**
     * Alpha requests from outside are ignored; only the fade sets the cover's alpha.
     */
    public void setAlpha(int alpha)
    {
    }

    public void setColorFilter(ColorFilter colorFilter)
    {
        // The filter is applied to the cover in draw and to mPaint for the default bitmap.
        mColorFilter = colorFilter;
        mPaint.setColorFilter(mColorFilter);
    }

    public void setCover(Bitmap bitmap)
    {
        if(!BitmapUtil.isInvalid(bitmap))
        {
            // With no fade running the new cover is shown at once; during a fade the progress is
            // left to the animation and the new bitmap fades in its place.
            if(!mAnimating)
            {
                mAnimating = false;
                mAnimProgress = 1.0F;
            }
            mCoverDrawable = new BitmapDrawable(bitmap);
            invalidateSelf();
        } else
        {
            mCoverDrawable = null;
        }
    }

    public void setCoverAnim(Bitmap bitmap, android.view.View view)
    {
        // Starts a fade only when the bitmap differs from the current cover; an invalid bitmap
        // just drops the cover.
        if(mCoverDrawable == null || mCoverDrawable.getBitmap() != bitmap)
        {
            if(!BitmapUtil.isInvalid(bitmap))
            {
                mAnimating = true;
                mCoverDrawable = new BitmapDrawable(bitmap);
                mPendingBitmap = bitmap;
                view.startAnimation(mCoverAnimation);
                invalidateSelf();
            } else
            {
                mCoverDrawable = null;
            }
        }
    }

}
