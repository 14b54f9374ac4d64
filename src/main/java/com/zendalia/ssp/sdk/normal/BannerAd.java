/*
 * Banner ad that requests as soon as it is constructed and can refresh itself on a timer.
 * refreshTask reloads through adControl while the view is attached. It is scheduled after
 * retryable errors and after some click state changes. It is cancelled on other click states, on
 * detach and by invalidateCloseButton. With forceFlag set, a banner skips slot registration and
 * draws no close text. It also makes no request on attach and skips the detach cleanup.
 */
package com.zendalia.ssp.sdk.normal;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;

import com.zendalia.ssp.base.core.common.Config;
import com.zendalia.ssp.base.core.common.ConstantPool;
import com.zendalia.ssp.base.core.frame.listeners.ClickAdStateChangListener;
import com.zendalia.ssp.base.utils.LogUtils;
import com.zendalia.ssp.base.utils.Utils;

public class BannerAd extends AbsNormalAd implements ClickAdStateChangListener {

	private Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			// Does nothing while the view is detached, so a pending refresh for a removed banner
			// is dropped.
			if (getAdView().isAttached()) {
				adInfo.shown = false;
				adControl.refreshAd(adParameter, errorInfo, BannerAd.this);
			}
		}
	};

	@Override
	protected AbstractAdView createAdView(Context context) {
		return createAdView2(context);
	}

	public BannerAd(Activity context, String adSlotId) {
		super(context, adSlotId, ConstantPool.AdType.BANNER, "");
		forceFlag = false;
		// Construction immediately starts the first request through reportShowTimeout.
		reportShowTimeout();
	}

	public BannerAd(Activity context, String adSlotId, boolean forceFlag) {
		super(context, adSlotId, ConstantPool.AdType.BANNER, "");
		this.forceFlag = forceFlag;
		reportShowTimeout();
	}

    public BannerAd(Activity context, String adSlotId, boolean forceFlag, String adType, String eventId) {
        super(context, adSlotId, ConstantPool.AdType.BANNER, "");
        this.forceFlag = forceFlag;
        this.adParameter.adTypeName = adType;
        this.adParameter.eventId = eventId;
        reportShowTimeout();
    }


	public void setRatio(Double ratio) {
		// Only ratios from 0.1 to 1 inclusive are applied and others are ignored; the ratio is
		// height over width, so 0.5 on a 1000 px width gives 500 px.
		if (ratio < 0.1) {
			return;
		}
		if (ratio > 1) {
			return;
		}
		((BannerAdView) getAdView()).setRatio(ratio);
	}
	@Override
	public void onAdEvent(String msg, int errorCode) {
		// Both branches pass the error on; only retryable codes also schedule a refresh.
		if (!isRetryableError(errorCode)) {
			super.onAdEvent(msg, errorCode);
			return;
		}
		super.onAdEvent(msg, errorCode);
		// Waits at least one minute: a cacheExpiry of 30000 ms gives a 60000 ms delay, one of
		// 120000 ms gives 120000 ms.
		Utils.postDelayed(refreshTask, Math.max(Config.cacheExpiry, 60 * 1000L));
	}
	/**
	 * 关闭广告时移除视图
	 */
	@Override
	protected void onAdClosed(int closeStatus) {
		// Status 4 leaves the view in place; other statuses reset it, which also frees the slot.
		if (4 != closeStatus) {
			prepareAdView();
		}
	}

	@Override
	protected void onAdPrepare() {
	}

	@Override
	protected String getDefaultImgUrl() {
		String defaultBannerUrl = "nubia_ad/default_banner.jpg";
		LogUtils.debug("defaultImg:" + defaultBannerUrl);
		return defaultBannerUrl;
	}

	public final class BannerAdView extends AbsAdView {
		/**
		 * Height-to-width ratio used by getAdSize until setRatio changes it.
		 */
		private double ratio = 0.16D;

		BannerAdView(Context context) {
			super(context);
		}

		@Override
		public int[] getAdSize() {
			int[] ss = new int[2];
			ss[0] = adSize[0];
			// Height is width times ratio, truncated: 1080 × 0.16 = 172.8, so 172.
			ss[1] = (int) (ss[0] * ratio);
			return ss;
		}

		public void invalidateCloseButton() {
			// Cancels a pending refresh and frees the slot before releasing the inner view.
			Utils.removeCallbacks(refreshTask);
			removeSlotId();
			releaseInnerView();
		}

		@Override
		protected void onDrawAd(Canvas canvas) {
			if (!forceFlag)
                drawCloseText(canvas, scaleDp(30), null, scaleDp(8));
			drawAdLabel(canvas, scaleDp(20), scaleDp(8));
			drawOnCanvas(canvas, 1.0F);
		}

		@Override
		protected void onAttachedToWindow() {
			super.onAttachedToWindow();
			// Each attach of a non-forced banner makes a new request.
			if (!forceFlag)
				reportShowTimeout();
		}

		@Override
		protected void onDetachedFromWindow() {
			// Forced banners keep any pending refresh and skip the base detach handling, slot
			// release included.
			if (!forceFlag) {
				Utils.removeCallbacks(refreshTask);
				super.onDetachedFromWindow();
			}
		}

		private void setRatio(Double ratio) {
			this.ratio = ratio;
		}
	}

	protected AbsAdView createAdView2(Context context) {
		return new BannerAdView(context);
	}

	@Override
	public void onClickStateChanged(int action) {
		// States 1 and 16 cancel a pending refresh, 2, 17 and 18 schedule one after a second, and
		// any other value is ignored.
		switch (action) {
		case 1:
			Utils.removeCallbacks(refreshTask);
			break;
		case 2:
			Utils.postDelayed(refreshTask, 1000L);
			break;
		case 16:
			Utils.removeCallbacks(refreshTask);
			break;
		case 17:
		case 18:
			Utils.postDelayed(refreshTask, 1000L);
			break;
		}
	}

	private boolean isRetryableError(int errorCode) {
		// The error codes that make onAdEvent schedule a refresh.
		return errorCode == 6 || errorCode == -1280 || errorCode == -2
				|| errorCode == -3 || errorCode == -4;
	}
}
