/*
 * A crop frame overlay for choosing part of an image. onDraw darkens the four bands around the
 * crop rectangle and draws an L-shaped tick at each of its corners. If no crop rectangle is set,
 * getDefaultRect supplies one. It is a square 86% of the screen width wide, centered horizontally
 * and moved up 52 dp from the vertical center. That square is computed once and cached in
 * defaultRect. getCropRect returns the crop rectangle or the default, and onDraw stores the
 * default in cropRect on its first draw. When showFrame is false, nothing is drawn.
 */
package com.torbedor.iReader.uploadicon;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

/**
 * 
 * 自定义View，实现一个裁切框的效果
 * 
 */
public final class AlbumBorderView extends View {
	/**
	 * Adds 1 before the int cast. At density 3, 52 dp gives 156 + 1 = 157 px.
	 */
	public static final int dpToPx(Context context, int dp) {
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) + 1.0f);
	}

	/**
	 * Used as pixels. It pushes each vertical tick 3 px past the horizontal tick's line so the two
	 * strokes meet at the corner.
	 */
	private static final float DP_TO_PX_OFFSET = 3.0f;
	private static final float STROKE_WIDTH = 8.0f;
	/**
	 * Static, so each new instance's constructor overwrites the value for all instances.
	 */
	private static float density;
	/**
	 * 用于存放矩形的4个点
	 */
	private Rect cropRect;

	private Paint paint;
	private final int maskColor;
	private final int borderColor;
	private int tickLength;
	private Rect defaultRect;
	private Context context;

	/**
	 * 标记是否显示取景框
	 */
	private boolean showFrame = true;

	/**
	 * 构造函数
	 */
	public AlbumBorderView(Context context, AttributeSet attrs) {

		super(context, attrs);
		this.context = context;

		Resources resources = this.getResources();
		paint = new Paint();
		density = resources.getDisplayMetrics().density;
		// 四角短线的长度：30dp
		tickLength = (int) (30.0f * density);

		// Black at alpha 200 of 255, so the image stays faintly visible outside the frame.
		maskColor = Color.argb(200, 0, 0, 0);
		borderColor = Color.rgb(0xC1, 0xC1, 0xC1);
	}

	/**
	 * Returns an empty Rect when there is no display. Screen size is read on every call, but the
	 * square is built only once, so it keeps the size from the first call. Example: a 1080x1920
	 * screen at density 3 gives width 928, left (1080 - 928) / 2 = 76, and top (1920 - 928) / 2 -
	 * 157 = 339. The result is Rect(76, 339, 1004, 1267).
	 */
	public Rect getDefaultRect() {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		@SuppressWarnings("deprecation")
		Display display = wm.getDefaultDisplay();

		if (display == null) {
			return new Rect();
		}

		Point screenResolution = new Point(display.getWidth(), display.getHeight());

		if (defaultRect == null) {
			// The int cast truncates the width, so 1080 * 0.86 = 928.8 becomes 928.
			float width = (int) (screenResolution.x * 0.86);
			float height = width;

			float leftOffset = (screenResolution.x - width) / 2.0f;
			float topOffset = (screenResolution.y - height) / 2.0f - dpToPx(context, 52);

			defaultRect = new Rect((int) leftOffset, (int) topOffset, (int) (leftOffset + width), (int) (topOffset + height));

		}

		return defaultRect;
	}

	/**
	 * Falls back to the default without storing it in cropRect.
	 */
	public Rect getCropRect() {
		if (cropRect == null) {
			return getDefaultRect();
		} else {
			return cropRect;
		}
	}

	/**
	 * View本身的绘图流程
	 */
	@Override
	public void onDraw(Canvas canvas) {
		if (!showFrame) { // 不显示取景框，则直接返回
			return;
		}

		// After this line, cropRect keeps the default square for later draws.
		if(cropRect==null){
			cropRect=getDefaultRect();
		}
		
		if (cropRect == null) {
			return;
		}

		int width = canvas.getWidth();
		int height = canvas.getHeight();

		// 设置遮罩颜色，画出裁切框外的四块区域
		paint.setColor(maskColor);
		// The four bands are the top at full width, the left and right strips between top and
		// bottom, and the bottom at full width. Together they leave only the crop rectangle
		// undarkened.
		canvas.drawRect(0, 0, width, cropRect.top, paint);
		canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, paint);
		canvas.drawRect(cropRect.right, cropRect.top, width, cropRect.bottom, paint);
		canvas.drawRect(0, cropRect.bottom, width, height, paint);

		/* 画四个框的四边 */
		// 设置画笔颜色
		paint.setColor(borderColor);
		// Given in raw pixels, so it is not scaled by density.
		paint.setStrokeWidth(STROKE_WIDTH);
		// 设置左上角
		canvas.drawLine(cropRect.left, cropRect.top, cropRect.left + tickLength, cropRect.top, paint);
		canvas.drawLine(cropRect.left, cropRect.top - DP_TO_PX_OFFSET, cropRect.left, cropRect.top + tickLength, paint);
		// 画右上角
		canvas.drawLine(cropRect.right - tickLength, cropRect.top, cropRect.right, cropRect.top, paint);
		canvas.drawLine(cropRect.right, cropRect.top - DP_TO_PX_OFFSET, cropRect.right, cropRect.top + tickLength, paint);
		// 画左下角
		canvas.drawLine(cropRect.left, cropRect.bottom - tickLength, cropRect.left, cropRect.bottom + DP_TO_PX_OFFSET, paint);
		canvas.drawLine(cropRect.left, cropRect.bottom, cropRect.left + tickLength, cropRect.bottom, paint);
		// 画右下角
		canvas.drawLine(cropRect.right - tickLength, cropRect.bottom, cropRect.right, cropRect.bottom, paint);
		canvas.drawLine(cropRect.right, cropRect.bottom - tickLength, cropRect.right, cropRect.bottom + DP_TO_PX_OFFSET, paint);
	}
}
