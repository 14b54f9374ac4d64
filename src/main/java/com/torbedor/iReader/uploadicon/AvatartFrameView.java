/*
 * A circular avatar view that draws a frame bitmap over the circle image drawn by CircleImageView.
 * The image and border circle are shrunk by an inset equal to 15.09% of half the width, which
 * leaves room for the frame. The frame starts as the bundled avatavt_none_frame bitmap. When
 * useSelfFrame is set, every setup call asks FrameManager for the current frame. A valid frame is
 * taken from the local cache if present, or else fetched from its url through VolleyLoader with a
 * FrameLoadCallback. Cache paths come from the cache dir plus the MD5 of the url joined with the
 * package name's hash code. setFrame and setSelfFrame build them the same way, so a fetched frame
 * is found again later.
 */
package com.torbedor.iReader.uploadicon;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.ui.extension.view.CircleImageView;

import res.R;

public class AvatartFrameView extends CircleImageView {
	private static final float FRAME_PADDING = 16f;

	private static final float FRAME_SIZE = 106f;

	protected Paint mPaint;

	private boolean borderInitialized;

	protected Bitmap mFrameBitmap;

	private float inset;

	private Rect frameRect;

	/**
	 * Stays true for the one-argument constructor. The attribute constructors read it from the
	 * first styleable attribute, also defaulting to true.
	 */
	private boolean useSelfFrame = true;

	public AvatartFrameView(Context context, boolean yes) {
		super(context);
		
		this.useSelfFrame = yes;
	}

	public AvatartFrameView(Context context) {
		super(context);
	}

	public AvatartFrameView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AvatartFrameView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AvatartFrameView, 0, 0);
		useSelfFrame = a.getBoolean(0, true);
		a.recycle();
	}

	/**
	 * The frame covers the whole view. Nothing happens until the view has a non-zero width.
	 */
	private void updateFrameRect() {
		if (hasWidth()) {
			frameRect.set(0, 0, getWidth(), getHeight());
			if(useSelfFrame){
				setSelfFrame();
			}
		}

	}

	/**
	 * Example: width 212 gives an inset of 106 * 0.1509434 ≈ 16 px and a border width of 4 px.
	 * force recomputes even after a first run or at zero width.
	 */
	private void initBorder(boolean force) {
		if ((!borderInitialized && hasWidth()) || force) {
			// 计算内边距
			inset=getWidth()/2f*0.1509434f;
			mBorderWidth=inset/4f;
			mBorderColor=Color.WHITE;
			setBorderPaint();
			
			borderInitialized = true;
		}
	}

	final void loadFrameBitmap() {
		// postInvalidate requests a redraw and can be called off the UI thread.
		mFrameBitmap = VolleyLoader.getInstance().get(this.getContext(),R.drawable.avatavt_none_frame);
		postInvalidate();
	}

	private void ensureBorderInit() {
		// inset is 0 until initBorder runs, so forcing here lets the rects be built before
		// onLayout has run.
		if (inset == 0) {
			initBorder(true);
		}

	}

	private boolean hasWidth() {
		return getWidth() != 0;
	}

	/**
	 * 画辅框
	 * 
	 * @param canvas
	 */
	protected void drawFrame(Canvas canvas) {
		if (mFrameBitmap != null) {
			// A null source rect scales the whole bitmap into frameRect. The frame is drawn after
			// super.onDraw, so it sits on top of the image.
			canvas.drawBitmap(mFrameBitmap, null, frameRect, mPaint);
		}
	}

	@Override
	protected boolean shouldDrawBorder() {
		// Turns off the base class's own border drawing.
		return false;
	}

	/**
	 * Circles the border.
	 */
	@Override
	protected void generateBorderRect() {
		if (hasWidth()) {
			ensureBorderInit();
			// With width 212 and inset 16: the border rect is 180 square with radius (180 - 4) / 2
			// = 88, and the drawable radius is 90.
			float double_inset = 2.0f * inset;
			// Set circle rectangle parameters
			mBorderRect.set(0.0f, 0.0f, this.getWidth() - double_inset, this.getHeight() - double_inset);
			mBorderRadius = Math.min((mBorderRect.height() - mBorderWidth) / 2.0f, (mBorderRect.width() - mBorderWidth) / 2.0f);
			mDrawableRect.set(0.0f, 0.0f, this.getWidth() - double_inset, this.getHeight() - double_inset);
			mDrawableRadius = Math.min(mDrawableRect.height() / 2.0f, mDrawableRect.width() / 2.0f);
		}
	}

	/**
	 * Circles the image.
	 */
	@Override
	protected void generateImageRect() {
		if (hasWidth()) {
			ensureBorderInit();
			// The image is inset on every side. A width of 212 gives a rect from 16 to 196.
			mRect.set(inset, inset, this.getWidth() - inset, this.getHeight() - inset);
		}

	}

	@Override
	protected void init() {
		super.init();
		loadFrameBitmap();
		// Created after loadFrameBitmap. frameRect is first read when drawing or in
		// updateFrameRect, not during loading.
		frameRect = new Rect();
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawFrame(canvas);
	}

	/**
	 * 布局后初始化边框
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		initBorder(false);
	}

	/**
	 * Shows the bundled frame first, then fetches the url into the cache path. The path is also
	 * tagged on the view under tag_image_key.
	 */
	public void setFrame(String url) {
		loadFrameBitmap();
		// load本地化缓存文件名
		String path = PATH.getCacheDir() + MD5.getMD5(url + APP.getPackageName().hashCode());
		this.setTag(R.id.tag_image_key, path);
		FrameLoadCallback cb = new FrameLoadCallback(this);
		VolleyLoader.getInstance().get(url, path, cb);
	}

	public void setSelfFrame() {
		// There are three cases: a cached bitmap for a valid frame is shown at once; a valid frame
		// with no cache is fetched; and no valid frame falls back to the bundled bitmap.
		FrameInfo frame = FrameManager.getInstance().getCurrentFrame();
		if (frame != null && frame.isValid()) {
			int hashCode = APP.getPackageName().hashCode();
			String path = PATH.getCacheDir() + MD5.getMD5(frame.url + hashCode);
			Bitmap bitmap = VolleyLoader.getInstance().get(getContext(), path);
			if(bitmap!=null){
				mFrameBitmap=bitmap;
				postInvalidate();
			} else {
				setFrame(frame.url);
			}
		} else {
			loadFrameBitmap();
		}
	}

	@Override
	protected void setup(Bitmap mBitmap) {
		super.setup(mBitmap);
		// Each new bitmap resizes the frame rect and, with useSelfFrame, reloads the frame.
		updateFrameRect();
	}
}
