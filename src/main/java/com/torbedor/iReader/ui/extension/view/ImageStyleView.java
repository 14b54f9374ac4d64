package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A swatch of the reading-theme pickers: a color or a picture in a circle (type 0) or a rounded
 * rectangle (other types), with an optional short text on it. The selected swatch gets a ring
 * around it, borderPadding away from the swatch.
 */
public class ImageStyleView extends ImageView {

    public static final int TYPE_CIRCLE = 0;

    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mType;
    private int mColor;
    private Bitmap mBitmap;
    private boolean mCenterCrop;
    private boolean mIsSelect;
    private boolean mNeedStroke;
    private int mBorderPadding;
    private String mText;

    public ImageStyleView(Context context) {
        this(context, null);
    }

    public ImageStyleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(1.5f * density);
        mStrokePaint.setColor(0xFFE8554D);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(13 * density);
        mTextPaint.setColor(0xFF222222);
    }

    public void setType(int type) {
        mType = type;
        invalidate();
    }

    public void setColor(int color) {
        mColor = color;
        mBitmap = null;
        invalidate();
    }

    /** @param centerCrop scale the picture to cover the swatch, cropping what overflows */
    public void setBitmap(Bitmap bitmap, boolean centerCrop) {
        mBitmap = bitmap;
        mCenterCrop = centerCrop;
        invalidate();
    }

    public void setIsSelect(boolean isSelect) {
        mIsSelect = isSelect;
        invalidate();
    }

    public boolean ismIsSelect() {
        return mIsSelect;
    }

    /** Draws a thin outline even when not selected, for swatches close to the background. */
    public void setNeedStroke(boolean needStroke) {
        mNeedStroke = needStroke;
        invalidate();
    }

    public void setBorderPadding(int padding) {
        mBorderPadding = padding;
        invalidate();
    }

    public void setText(String text) {
        mText = text;
        invalidate();
    }

    public void setTextColor(int color) {
        mTextPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = mStrokePaint.getStrokeWidth();
        float inset = mBorderPadding + stroke;
        mRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        float radius = mType == TYPE_CIRCLE ? Math.min(mRect.width(), mRect.height()) / 2 : 4 * getResources().getDisplayMetrics().density;
        if (mBitmap != null && !mBitmap.isRecycled()) {
            BitmapShader shader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix matrix = new Matrix();
            float sx = mRect.width() / mBitmap.getWidth();
            float sy = mRect.height() / mBitmap.getHeight();
            float scale = mCenterCrop ? Math.max(sx, sy) : Math.min(sx, sy);
            matrix.setScale(scale, scale);
            matrix.postTranslate(mRect.centerX() - mBitmap.getWidth() * scale / 2, mRect.centerY() - mBitmap.getHeight() * scale / 2);
            shader.setLocalMatrix(matrix);
            mFillPaint.setShader(shader);
        } else {
            mFillPaint.setShader(null);
            mFillPaint.setColor(mColor);
        }
        if (mBitmap != null || mColor != 0) {
            canvas.drawRoundRect(mRect, radius, radius, mFillPaint);
        }
        // the icon (a style's, the night mark) lies on the fill
        if (getDrawable() != null) {
            super.onDraw(canvas);
        }
        if (!TextUtils.isEmpty(mText)) {
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            canvas.drawText(mText, mRect.centerX(), mRect.centerY() - (fm.ascent + fm.descent) / 2, mTextPaint);
        }
        if (mIsSelect || mNeedStroke) {
            int color = mStrokePaint.getColor();
            if (!mIsSelect) {
                mStrokePaint.setColor(0x33000000);
            }
            float half = stroke / 2;
            mRect.set(half, half, getWidth() - half, getHeight() - half);
            float ringRadius = mType == TYPE_CIRCLE ? Math.min(mRect.width(), mRect.height()) / 2 : radius + mBorderPadding;
            canvas.drawRoundRect(mRect, ringRadius, ringRadius, mStrokePaint);
            mStrokePaint.setColor(color);
        }
    }
}
