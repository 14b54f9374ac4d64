/*
 * Status icon for a download row. For most modes it draws one centred bitmap chosen by setMode;
 * while downloading, it draws a moving loading frame above a fixed bottom frame. A repeating
 * ValueAnimator from 0 to 1, or from 1 to 0 after setReverse(true), reports to updateListener, and
 * drawContent reads frameOffsetY as the loading frame's top. The animator is started lazily by
 * drawContent whenever animating is true. It is cancelled by stopAnimation, by setMode with any
 * other mode, and on detach.
 */
package com.torbedor.iReader.batch.ui.view;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.plugin.PluginRely;
import com.vellelor.iReaderFree.R;

public class DownloadingStatusView extends View {

	/**
	 * 空
	 */
	public static final int STATE_IDLE = 0;
	/**
	 * 下载中
	 */
	public static final int STATE_DOWNLOADING = 1;
	/**
	 * 等待下载
	 */
	public static final int STATE_WAITING = 2;
	/**
	 * 暂停
	 */
	public static final int STATE_STOPPED = 3;
	/**
	 * 下载完成
	 */
	public static final int STATE_COMPLETED = 4;
	/**
	 * 错误
	 */
	public static final int STATE_ERROR = 5;

	/**
	 * Milliseconds per animation cycle; cycles restart without limit.
	 */
	private static final int ANIMATION_DURATION = 1200;
	private boolean pressed;
	private int mode;
	private boolean animating;
	private boolean reverse;
	private ValueAnimator animator;
	private Bitmap progressBitmap;
	private Bitmap doneBitmap;
	Bitmap loadingFrame;
	private Bitmap loadingFrameBottom;
	/**
	 * Top offset of the moving loading frame, read on each draw while animating.
	 */
	int frameOffsetY;
	/**
	 * Drawn when not animating; while animating it is replaced by the progress bitmap and used
	 * only for its height.
	 */
	Bitmap bitmap;

	/**
	 * Shared by the initial animator and by any replacement that setReverse creates.
	 */
	private ValueAnimator.AnimatorUpdateListener updateListener = new BookDetailView(this);

	public DownloadingStatusView(Context context) {
		super(context);
		initResources();
	}

	public DownloadingStatusView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initResources();
	}

	public DownloadingStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initResources();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initResources() {
		// Both frames are loaded from fixed drawables here; setLoadingFrame and setBottomFrame can
		// replace them later.
		loadingFrame = VolleyLoader.getInstance().get(PluginRely.getAppContext(), R.drawable.batch_loading_frame);
		loadingFrameBottom = VolleyLoader.getInstance().get(PluginRely.getAppContext(), R.drawable.batch_loading_frame_bottom);

		animator = ValueAnimator.ofFloat(0, 1);
		animator.setDuration(ANIMATION_DURATION);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setRepeatMode(ValueAnimator.RESTART);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.addUpdateListener(updateListener);

		mode = STATE_IDLE;

	}

	public void setLoadingFrame(Bitmap loadingFrame) {
		this.loadingFrame = loadingFrame;
	}

	public void startAnimation() {
		if (animator != null) {
			animator.start();
		}
	}

	/**
	 * Clearing animating keeps drawContent from restarting the animator on the next draw.
	 */
	public void stopAnimation() {
		if (animator != null) {
			animator.cancel();
			animating = false;
		}
	}

	/**
	 * Only STATE_DOWNLOADING sets animating. STATE_IDLE, STATE_STOPPED and unknown values keep the
	 * default resource. Leaving downloading clears animating and cancels the animator.
	 */
	public void setMode(int mode) {
		this.mode = mode;
		animating = false;
		if (mode != STATE_DOWNLOADING && animator != null) {
			animator.cancel();
		}

		// Also loaded for STATE_DOWNLOADING, though drawContent then swaps in the progress bitmap.
		int resId = R.drawable.batch_status_downloading;
		switch (this.mode) {
			case STATE_WAITING:
				resId = R.drawable.batch_status_waiting;
				break;
			case STATE_COMPLETED:
				resId = R.drawable.batch_status_pause;
				break;
			case STATE_DOWNLOADING:
				animating = true;
				break;
			case STATE_ERROR:
				resId = R.drawable.batch_status_error;
				break;
			default:
				break;
		}
		bitmap = VolleyLoader.getInstance().get(PluginRely.getAppContext(), resId);
		invalidate();
	}

	public void setReverse(boolean isReverse) {
		reverse = isReverse;
		if (reverse) {
			// Only a true value builds a new animator running from 1 to 0; false leaves the
			// current animator as it is.
			animator = ValueAnimator.ofFloat(1, 0);
			animator.setDuration(ANIMATION_DURATION);
			animator.setRepeatCount(ValueAnimator.INFINITE);
			animator.setRepeatMode(ValueAnimator.RESTART);
			animator.setInterpolator(new DecelerateInterpolator());
			animator.addUpdateListener(updateListener);
		}
	}

	public void setBottomFrame(Bitmap bitmap) {
		this.loadingFrameBottom = bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawContent(canvas);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void drawContent(Canvas canvas) {
		if (animating) {
			if (!animator.isRunning()) {
				animator.start();
			}

			bitmap = VolleyLoader.getInstance().get(PluginRely.getAppContext(), R.drawable.batch_loading_progress);
			// the moving frame is clipped to the area above the bottom frame
			canvas.save();
			// The clip bottom sits an eighth of the progress bitmap's height above its lower edge.
			// With a 100 px view and a 40 px bitmap it is 50 + 20 - 5 = 65, while the bottom frame
			// drawn below ends at 70.
			canvas.clipRect(0, 15, getWidth(), getHeight() / 2 + bitmap.getHeight() / 2 - bitmap.getHeight() / 8);
			canvas.drawBitmap(loadingFrame, getWidth() / 2 - loadingFrame.getWidth() / 2, frameOffsetY, null);
			canvas.restore();
			canvas.drawBitmap(loadingFrameBottom, getWidth() / 2 - loadingFrameBottom.getWidth() / 2, getHeight() / 2 + bitmap.getHeight() / 2 - loadingFrameBottom.getHeight(), null);

		} else {
			canvas.drawBitmap(bitmap, getWidth() / 2 - bitmap.getWidth() / 2, getHeight() / 2 - bitmap.getHeight() / 2, null);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// animating is kept, so drawContent starts the animator again once the view is drawn.
		if (animator != null) {
			animator.cancel();
		}
	}

	@Override
	public void setPressed(boolean p) {
		super.setPressed(p);
		this.pressed = p;
		// postInvalidate queues a redraw and may be called from any thread.
		postInvalidate();
	}
}
