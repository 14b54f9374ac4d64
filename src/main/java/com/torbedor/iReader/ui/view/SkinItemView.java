/*
 * Draws a skin preview tile: a bitmap scaled into the upper image area above a fixed label strip,
 * or a shared placeholder until setBitmap supplies one. onMeasure picks the size, onSizeChanged
 * derives the image and touch rectangles from it, and onDraw paints into them. onTouchEvent keeps
 * a pressed flag and a moved-outside flag, and the two together decide whether a translucent dark
 * overlay covers the whole tile.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.vellelor.iReaderFree.R;

public class SkinItemView extends View
{
	private Rect imageRect;
	private Rect touchRect;
	private Paint bitmapPaint;
	private Paint overlayPaint;

	private Bitmap bitmap;

	private boolean pressed;
	private boolean movedOutside;

	/**
	 * Field initializers run after the View constructor returns, so getContext() is already set
	 * here; the strip is 36dp at any density.
	 */
	private final int labelHeight = Util.dipToPixel(getContext(), 36);

	private Bitmap placeholderBitmap;

	public SkinItemView(Context context)
	{
		super(context);
		initView(context);
	}

	public SkinItemView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(context);
	}

	public SkinItemView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context)
	{
		imageRect = new Rect();
		touchRect = new Rect();

		placeholderBitmap = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.skin_item_placeholder);

		bitmapPaint = new Paint();
		bitmapPaint.setAntiAlias(true);

		overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		overlayPaint.setColor(0x19000000);
		overlayPaint.setStyle(Paint.Style.FILL);
	}

	public void setBitmap(Bitmap bitmap)
	{
		this.bitmap = bitmap;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		if (bitmap != null)
		{
			// A null source rect draws the whole bitmap, stretched to imageRect whatever its own
			// aspect ratio.
			canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);
		} else
		{
			canvas.drawBitmap(placeholderBitmap, null, imageRect, bitmapPaint);
		}

		if (pressed && !movedOutside)
			canvas.drawRect(touchRect, overlayPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = 0;

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);

		if (widthMode == MeasureSpec.EXACTLY)
		{
			width = widthSize;
		} else
		{
			// Without an exact width the tile takes 462/1080 of the screen width: on a 720-pixel
			// screen 720*462/1080 = 308, so the image is 308*360/462 = 240 high before the label
			// strip is added; AT_MOST can only shrink this.
			width = DeviceInfor.DisplayWidth() * 462 / 1080;

			if (widthMode == MeasureSpec.AT_MOST)
			{
				width = Math.min(widthSize, width);
			}
		}

		LOG.E("onMeasure", "SkinImageView onMeasure width:" + width + " height:" + width * 360 / 462);

		// Image keeps a 462:360 ratio, with the label strip added below it
		setMeasuredDimension(width, width * 360 / 462 + labelHeight);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);

		// The image stops labelHeight above the bottom, while the press overlay covers the label
		// strip too.
		imageRect.set(0, 0, getWidth(), getHeight() - labelHeight);
		touchRect.set(0, 0, getWidth(), getHeight());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			pressed = true;
			movedOutside = false;
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			pressed = true;
			// The OR makes leaving sticky: once a move goes outside the tile, the overlay stays
			// off until the next ACTION_DOWN, even if the finger comes back.
			movedOutside |= !touchRect.contains((int) event.getX(), (int) event.getY());
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			pressed = false;
			invalidate();
			break;
		}

		return super.onTouchEvent(event);
	}
}
