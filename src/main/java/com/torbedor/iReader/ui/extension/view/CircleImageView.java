package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image cut to a circle, with an optional ring around it. Subclasses may move the image (mRect)
 * and the ring (mBorderRect) by overriding generateImageRect and generateBorderRect.
 */
public class CircleImageView extends ImageView {

    protected Paint mPaint;
    protected final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final RectF mRect = new RectF();
    protected final RectF mDrawableRect = new RectF();
    protected final RectF mBorderRect = new RectF();
    protected float mDrawableRadius;
    protected float mBorderRadius;
    protected float mBorderWidth;
    protected int mBorderColor = Color.WHITE;
    private Bitmap mBitmap;
    private BitmapShader mShader;

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        setBorderPaint();
    }

    protected void setBorderPaint() {
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(mBorderColor);
        mBorderPaint.setStrokeWidth(mBorderWidth);
    }

    protected boolean shouldDrawBorder() {
        return mBorderWidth > 0;
    }

    protected void generateBorderRect() {
        mBorderRect.set(0, 0, getWidth(), getHeight());
        mBorderRadius = Math.min((mBorderRect.height() - mBorderWidth) / 2f, (mBorderRect.width() - mBorderWidth) / 2f);
        mDrawableRect.set(mBorderWidth, mBorderWidth, mBorderRect.width() - mBorderWidth, mBorderRect.height() - mBorderWidth);
        mDrawableRadius = Math.min(mDrawableRect.height() / 2f, mDrawableRect.width() / 2f);
    }

    protected void generateImageRect() {
        mRect.set(mDrawableRect);
    }

    /** Prepares the shader of bitmap for the current size. */
    protected void setup(Bitmap bitmap) {
        mBitmap = bitmap;
        if (bitmap == null || getWidth() == 0) {
            mShader = null;
            invalidate();
            return;
        }
        generateBorderRect();
        generateImageRect();
        mShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        float scale = Math.max(mRect.width() / bitmap.getWidth(), mRect.height() / bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(mRect.left + (mRect.width() - bitmap.getWidth() * scale) / 2,
                mRect.top + (mRect.height() - bitmap.getHeight() * scale) / 2);
        mShader.setLocalMatrix(matrix);
        invalidate();
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        setup(toBitmap(drawable));
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        setup(bm);
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        setup(toBitmap(getDrawable()));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            setup(mBitmap);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mShader != null) {
            mPaint.setShader(mShader);
            canvas.drawCircle(mRect.centerX(), mRect.centerY(), Math.min(mRect.width(), mRect.height()) / 2f, mPaint);
            mPaint.setShader(null);
        }
        if (shouldDrawBorder()) {
            canvas.drawCircle(mBorderRect.centerX(), mBorderRect.centerY(), mBorderRadius, mBorderPaint);
        }
    }
}
