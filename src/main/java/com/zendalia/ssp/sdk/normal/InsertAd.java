/*
 * Ad shown inside an AlertDialog over the activity passed in. The dialog is built in the
 * constructor and, once the ad starts showing, holds the ad view centred at 90% of the available
 * width. Every dismissal calls closeView(2), and onAdClosed dismisses the dialog and resets the
 * view. showAd must run on the thread with id 1 and needs a loaded ad. It shows the view, runs the
 * view check on the report pool and clears adReady.
 */
package com.zendalia.ssp.sdk.normal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.zendalia.ssp.base.core.common.ConstantPool;
import com.zendalia.ssp.base.core.frame.schedule.ThreadManager;
import com.zendalia.ssp.base.utils.LogUtils;

import java.lang.ref.WeakReference;

public class InsertAd extends AbsNormalAd {
	private AlertDialog dialog;
	/**
	 * A weak reference does not keep the activity alive; it is checked before the dialog is shown.
	 */
	private WeakReference<Activity> activityRef;

	@Override
	protected AbstractAdView createAdView(Context context) {
		return createAdView3(context);
	}
	@Override
	protected void onAdPrepare() {

	}

	public InsertAd(Activity context, String adSlotId) {
		super(context, adSlotId, ConstantPool.AdType.INSERT, "");
		activityRef = new WeakReference<Activity>(context);
		dialog = new AlertDialog.Builder(activityRef.get()).create();
		// Not cancelable until the ad content is set; onAdStartShow then makes it cancelable.
		dialog.setCancelable(false);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				LogUtils.info("InsertAd adDialog onDismiss ");
				// Any dismissal, including a back press once cancelable and dismiss calls from
				// onAdClosed or closeAd, reports close status 2.
				closeView(2);
			}
		});
	}

	protected AbsAdView createAdView3(Context context) {
		return new InsertAdView(context);
	}

	@Override
	protected void onAdStartShow() {
		// The dialog appears only for a live, non-finishing activity; the listener's display
		// callback below runs either way.
		if (activityRef != null && activityRef.get() != null
				&& !activityRef.get().isFinishing()) {
			dialog.show();
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(getAdView().getAdSize()[0],
					getAdView().getAdSize()[1]);
			lp.gravity = Gravity.CENTER;
			dialog.setContentView(getAdView(), lp);
			dialog.setCancelable(true);
		}
		super.onAdStartShow();
	}

	/**
	 * 关闭广告时关闭Dialog
	 */
	@Override
	protected void onAdClosed(int closeStatus) {
		try {
			if (dialog != null && dialog.isShowing()) {
				LogUtils.info(" InsertAd  onAdClose  adDialog.dismiss()");
				dialog.dismiss();
			}
			LogUtils.info(" InsertAd  onAdClose  removeSelf");
			prepareAdView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showAd() {
		final long curthreadId = Thread.currentThread().getId();
		// Thread id 1 is treated as the UI thread; on any other thread the call only logs an
		// error.
		if (curthreadId == 1) {
			if (adInfo.adReady) {
				adInfo.viewChecked = false;
				adInfo.shown = getAdView().showAdView();
				ThreadManager.getReportPool().execute(new Runnable() {
					@Override
					public void run() {
						startCheckView();
					}
				});
				// Clearing adReady means a second showAd without a new load reports error -5.
				adInfo.adReady = false;
			} else {
				if (adListener != null)
					adListener.onAdError("请先调用InsertAd.loadAd()",
							-5);
			}
		} else {
			LogUtils.error("PLZ call InsertAd.showAd() in UI thread");
		}
	}
	public void closeAd() {
		// Does nothing unless adReady is set; a showing dialog closes through its dismiss
		// listener, otherwise the view is reset directly.
		if (isShowing()) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			} else {
				prepareAdView();
			}
		}
	}

	private final class InsertAdView extends AbsAdView {
		private static final double WIDTH_RATIO = 0.9D;
		private static final double HEIGHT_RATIO = 0.75D;

		public InsertAdView(Context context) {
			super(context);
		}

		@Override
		public int[] getAdSize() {
			int[] ss = new int[2];
			// Width is 90% of the available width and height is 75% of that, so 1080 gives 972 by
			// 729.
			ss[0] = (int) (adSize[0] * WIDTH_RATIO);
			ss[1] = (int) (ss[0] * HEIGHT_RATIO);
			return ss;
		}

		@Override
		protected void onDrawAd(Canvas canvas) {
			drawCloseText(canvas, scaleDp(36), null, scaleDp(12));
			drawAdLabel(canvas, scaleDp(26), scaleDp(8));
			// Draws larger close text and label than the banner, at a 1.3 scale.
			drawOnCanvas(canvas, 1.3F);
		}
	}

	@Override
	protected String getDefaultImgUrl() {
		// This ad type has no fallback image.
		return null;
	}
}
