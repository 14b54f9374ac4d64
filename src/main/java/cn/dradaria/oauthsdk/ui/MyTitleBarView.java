/*
 * Draws a title bar with a back arrow, a left title, an optional right title and a bottom divider,
 * and turns taps on it into callbacks. Nothing is drawn until one of the setText overloads clears
 * mIsInit. Each of those calls, and setVoiceStatus, triggers a redraw through invalidate. onDraw
 * stores the right title's x position in mRightTextX, and onTouchEvent later reads it to decide
 * whether a right-side tap goes to the voice listener or the right-title listener. onMeasure
 * substitutes fixed sizes when the parent allows AT_MOST, and destroy drops the listeners and the
 * context.
 */
package cn.dradaria.oauthsdk.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.dradaria.mergesdk.R;
import cn.dradaria.nbaccount.SDKLogUtils;

public class MyTitleBarView extends View {
    public static final int WIDTH = 1080;
    public static final int MIN_HEIGHT = 144;
    // 左右边距
    public static final int MARGIN = 35;
    public Context mContext;
    public Paint mPaint;
    public String mLeftText;
    public String mRightText;
    public boolean mIsInit;
    /**
     * -1 means no voice status. Any other value makes onTouchEvent check the voice hit zone before
     * falling back to the right-title listener.
     */
    public int mVoiceStatus = -1;
    public View.OnClickListener mListener;
    public Bitmap mBitmap;
    public Bitmap mVoiceBitmap;
    /**
     * Screen-relative x of the last ACTION_DOWN. On ACTION_UP it is compared together with the
     * view-relative x of the release.
     */
    public int startRawX;
    public float mLeftTextSize;
    public float mRightTextSize;
    /**
     * Left edge of the voice hit zone. A tap counts as a voice tap only between this value and
     * mRightTextX.
     */
    public float mVoiceX = 0;
    /**
     * Written by onDraw each time a right title is drawn, so it holds 0 until the first such draw.
     */
    public float mRightTextX = 0;
    public OnRightTitleClickListener mRightTitleListener;
    public OnVoiceClickListener mVoiceClickListener;

    public interface OnRightTitleClickListener {
        void onClick();
    }

    public interface OnVoiceClickListener {
        void onClick();
    }

    public MyTitleBarView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Only this constructor reads the two text sizes from XML, defaulting to 51 and 45 pixels. The
     * single-argument constructor leaves both at 0.
     */
    public MyTitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyTitleBarView);

        mLeftTextSize = a.getDimension(R.styleable.MyTitleBarView_leftTextSize, 51);

        mRightTextSize = a.getDimension(R.styleable.MyTitleBarView_rightTextSize, 45);
        // The TypedArray must be recycled after reading, so no attribute can be read after this
        // point.
        a.recycle();

        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Starting as true keeps onDraw empty until some text is set.
        mIsInit = true;
    }

    /**
     * 设置左侧标题文字
     */
    public void setText(String text) {
        mLeftText = text;
        // Clearing the flag lets onDraw paint. No path sets it back to true.
        mIsInit = false;
        invalidate();
    }

    /**
     * 设置语音状态，-1 表示未设置
     */
    public void setVoiceStatus(int status) {
        mVoiceStatus = status;
        SDKLogUtils.d("MyTitleBarView", "onDraw setVoiceStatus mVoiceStatus:" + mVoiceStatus);
        invalidate();
    }

    public void setText(int resId) {
        mLeftText = mContext.getString(resId);
        mIsInit = false;
        invalidate();
    }

    public void setText(int leftResId, int rightResId) {
        mLeftText = mContext.getString(leftResId);
        mRightText = mContext.getString(rightResId);
        mIsInit = false;
        invalidate();
    }

    /**
     * Nulls both stored click listeners and the context, and recycles the last decoded back
     * bitmap. onDraw and dp2px read mContext, so call this only once the view will neither draw
     * nor handle touches again.
     */
    public void destroy() {
        mListener = null;
        mRightTitleListener = null;
        mContext = null;
        if (mBitmap != null) {
            mBitmap.recycle();
        }
    }

    /**
     * Converts a dp value to pixels, rounding half up: 30 dp at density 2.75 gives 82.5 + 0.5 = 83
     * px.
     */
    public int dp2px(float pixel) {

        float scale = mContext.getResources().getDisplayMetrics().density;

        return (int)(pixel * scale + 0.5f);

    }

    /**
     * 获取左侧返回箭头图标
     */
    public int getBackResId() {
        return R.mipmap.back;
    }

    /**
     * 获取下边分隔线颜色
     */
    public int getDividerColorResId() {
        return R.color.main_bg;
    }

    /**
     * 获取文字颜色
     */
    public int getTextColorResId() {
        return R.color.color_start_title;
    }

    /**
     * Draws in four steps with one shared Paint, so the typeface and color set for the left title
     * also apply to the right title. Returns before drawing anything while mIsInit is true.
     */
    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mIsInit) {
            return;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        //1. 绘制返回按钮
        mBitmap = BitmapFactory.decodeResource(getResources(), getBackResId());
        SDKLogUtils.d("MyTitleBarView", "onDraw width:" + width + " height:" + height);
        // The arrow is decoded again on every draw and kept in mBitmap, so destroy recycles the
        // most recent copy.
        int bitmapHeight = mBitmap.getHeight();
        // The subtraction and halving use integer math before the float assignment: a height of
        // 144 with a 61 px bitmap gives 83 / 2 = 41. The result is clamped to 0 when the bitmap is
        // taller than the view.
        float bitmapTop = (height - bitmapHeight) / 2;
        if (bitmapTop < 0) {
            bitmapTop = 0;
        }
        SDKLogUtils.d("MyTitleBarView", "onDraw bitmapHeight:" + bitmapHeight + " bitmapTop:" + bitmapTop);
        canvas.drawBitmap(mBitmap, MARGIN, bitmapTop, mPaint);

        //2. 绘制左侧文字
        if (!TextUtils.isEmpty(mLeftText)) {
            Typeface tf = Typeface.create("nubiafont-medium", Typeface.NORMAL);
            mPaint.setTypeface(tf);
            mPaint.setTextSize(mLeftTextSize);
            mPaint.setColor(ContextCompat.getColor(mContext, getTextColorResId()));
            float leftTextBaseline = getTextBaseline(mPaint);
            SDKLogUtils.d("MyTitleBarView", "onDraw leftTextBaseline:" + leftTextBaseline);
            // The left title starts 30 dp from the left edge, for example 90 px at density 3. This
            // position does not depend on the arrow's width.
            float leftTextX = dp2px(30);
            SDKLogUtils.d("MyTitleBarView", "onDraw leftTextX:" + leftTextX);
            canvas.drawText(mLeftText, leftTextX, leftTextBaseline, mPaint);
        }

        //3. 绘制右侧文字
        if (!TextUtils.isEmpty(mRightText)) {
            // Only the text size changes here. Typeface and color carry over from the left-title
            // step when that step ran; otherwise they keep whatever the Paint last held.
            mPaint.setTextSize(mRightTextSize);
            float rightTextBaseline = getTextBaseline(mPaint);
            SDKLogUtils.d("MyTitleBarView", "onDraw rightTextBaseline:" + rightTextBaseline);
            // Right-aligns the text with a 16 dp right margin: a width of 1080, density 3 and a
            // 132 px wide text give 1080 - (48 + 132) = 900.
            mRightTextX = width - (dp2px(16) + mPaint.measureText(mRightText));
            SDKLogUtils.d("MyTitleBarView", "onDraw rightTextX:" + mRightTextX);
            canvas.drawText(mRightText, mRightTextX, rightTextBaseline, mPaint);
        }

        SDKLogUtils.d("MyTitleBarView", "onDraw mVoiceStatus:" + mVoiceStatus);
        //4. 绘制底部分隔线
        mPaint.setColor(ContextCompat.getColor(mContext, getDividerColorResId()));
        // The divider runs along y equal to the view height, so the 3 px stroke is centered on the
        // bottom edge.
        mPaint.setStrokeWidth(3);
        canvas.drawLine(0, height, width, height, mPaint);
    }

    /**
     * 绘制文字的时候需要调整基线，这样才能居中
     * @return  返回偏移量（基线轴是Y轴）
     */
    private float getTextBaseline(Paint paint) {
        // Centers the text box vertically. With a height of 144, fontMetrics.top of -48 and bottom
        // of 12, the available height is 132, (132 - 48) / 2 = 42, and 42 + 48 gives a baseline of
        // 90. Negative results are clamped to 0, and a null Paint yields 0.
        if (paint == null) {
            return 0;
        }
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float availableHeight = getMeasuredHeight() - fontMetrics.bottom;
        float distance = fontMetrics.top;
        float baseline = (availableHeight + distance) / 2 - distance;
        baseline = baseline < 0 ? 0 : baseline;
        return baseline;
    }

    /**
     * AT_MOST on either axis is replaced by the fixed 1080 width or 144 height. EXACTLY and
     * UNSPECIFIED use the spec size as given. Calling setMeasuredDimension after super is allowed,
     * and the last call wins.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(WIDTH, MIN_HEIGHT);
        } else if (widthMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(WIDTH, heightSize);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSize, MIN_HEIGHT);
        } else {
            setMeasuredDimension(widthSize, heightSize);
        }
    }

    // 左侧区域点击触发返回，右侧区域点击触发语音或右侧标题
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true, so the view consumes every gesture it receives and keeps getting
        // its move and up events. A tap counts for a zone only when both the press and the release
        // fall inside it, so a press at 100 dp released past 150 dp fires nothing.
        int finalX = (int)event.getX();
        int rawX = (int)event.getRawX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startRawX = rawX;
                break;
            case MotionEvent.ACTION_UP:
                SDKLogUtils.d("MyTitleBarView", "onTouchEvent startRawX:" + startRawX + ",:" + finalX);
                if (startRawX < dp2px(150) && finalX < dp2px(150)) {
                    if (mListener != null) {
                        mListener.onClick(this);
                    }
                }
                // Taps between 150 dp and 220 dp reach neither branch. At density 3, the left zone
                // is x below 450 px and the right zone is x above 660 px.
                if (startRawX > dp2px(220) && finalX > dp2px(220)) {
                    if (mVoiceStatus != -1) {
                        SDKLogUtils.d("MyTitleBarView", "onTouchEvent mVoiceX:" + mVoiceX + ",mRightTextX:" + mRightTextX);
                        // Any point outside [mVoiceX, mRightTextX), or an empty zone, sends the
                        // tap to the right-title listener instead of the voice listener.
                        if (startRawX < mVoiceX || mVoiceX >= mRightTextX || finalX < mVoiceX || finalX >= mRightTextX) {
                            if (mRightTitleListener != null) {
                                mRightTitleListener.onClick();
                            }
                        } else {
                            if (mVoiceClickListener != null) {
                                mVoiceClickListener.onClick();
                            }
                        }
                    } else {
                        if (mRightTitleListener != null) {
                            mRightTitleListener.onClick();
                        }
                    }


                }
                break;
        }
        return true;
    }


    public void setLeftTextOnClickListener(View.OnClickListener listener) {
        mListener = listener;
    }

    public void setOnRightTitleClickListener(OnRightTitleClickListener listener) {
        mRightTitleListener = listener;
    }

    public void setOnVoiceClickListener(OnVoiceClickListener listener) {
        mVoiceClickListener = listener;
    }
}
