/*
 * Base for the normal ad types, adding listener dispatch and a process-wide guard against
 * duplicate slot requests on top of AbstractAd. For every type but LOCKAD, requestAd checks the
 * static slotIdMap and drops the request when any entry already holds this slot id. Several paths
 * clear the entry again: view preparation, request timeout, error events and view detach. Base
 * class hooks become AdListener calls: ready goes through the main thread, errors are posted, and
 * display, status and click changes are called directly.
 */
package com.zendalia.ssp.sdk.normal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseArray;

import com.zendalia.ssp.base.core.common.ConstantPool;
import com.zendalia.ssp.base.core.frame.listeners.AdShareClickListener;
import com.zendalia.ssp.base.core.sdk.AbstractAd;
import com.zendalia.ssp.base.utils.LogUtils;
import com.zendalia.ssp.base.utils.SystemUtils;
import com.zendalia.ssp.base.utils.Utils;
import com.zendalia.ssp.sdk.AdManager;
import com.zendalia.ssp.sdk.listener.AdListener;

public abstract class AbsNormalAd extends AbstractAd {
	/**
	 * Maps an instance's hashCode to the slot id it is requesting; it is static, so every ad
	 * object in the process shares it.
	 */
	private static SparseArray<String> slotIdMap = new SparseArray<String>();

	/**
	 * Package-visible so subclasses here can call it; stays null until a non-null listener is set.
	 */
	AdListener adListener;

	private AdShareClickListener shareClickListener;

	AbsNormalAd(Context context, String slotId, ConstantPool.AdType type, String slotVal) {
		super(context, "", slotId, "", type, slotVal);
		LogUtils.debug("AbsNormalAd: VER_CODE=1");
		// When a process-wide share click listener exists, it is installed on each new ad;
		// setShareClickListener can replace it per ad.
		if (AdManager.getShareClickListener() != null)
			adControl.setShareClickListener(AdManager.getShareClickListener());
	}

	public void setAdListener(AdListener listener) {
		// Null is ignored, so this method cannot clear a listener once one is set.
		if (listener != null)
			adListener = listener;
	}

	public void setShareClickListener(AdShareClickListener sc) {
		adControl.setShareClickListener(sc);
	}

	@Override
	protected void prepareAdView() {
		super.prepareAdView();
		// Preparing the view frees this slot id so a later request for it is not blocked.
		removeSlotId();
	}

	protected void reportRequestTimeout() {
		removeSlotId();
	}

	public void reportShowTimeout() {
		// When paused and a nonzero showtime preference falls on the same day as now, the ad is
		// closed with status 7 instead of requested; a stored 0 skips this check.
		if (isPaused) {
            long lastShowtime = Utils.getPreferences().getLong("showtime", 0);
            LogUtils.info("loadAndShowAd lastShowtime: " + LogUtils.formatTime(lastShowtime) + ",lastShowtime:" + lastShowtime);
            if (lastShowtime != 0) {
                long curTime = System.currentTimeMillis();
                LogUtils.info("loadAndShowAd curTime: " + LogUtils.formatTime(curTime) + ",curTime:" + curTime);
                if (SystemUtils.isSameDay(lastShowtime, curTime)) {
                    onAdClosed(7);
                    return;
                }
            }
		}
        // The request is flagged autoShow; buildReportJson below makes the same request with the
        // flag cleared.
        adInfo.autoShow = true;
		requestAd(getAdView().getAdSize());
	}

    public void buildReportJson() {
        adInfo.autoShow = false;
        requestAd(getAdView().getAdSize());
    }

	@Override
	protected void onAdStartShow() {
		LogUtils.info("start call onDisplayAd() " + LogUtils.formatTime(System.currentTimeMillis()));
		LogUtils.debug("onDisplayAd onAdViewShow: VER_CODE=1");
		if (adListener != null) {
			adListener.onAdDisplay();
		}
	}

	@Override
	protected void onAdNotReady() {
		LogUtils.info("onAdReady mAdListener:" + adListener);
		if (adListener == null) {
			return;
		}
		// Delivered through runOnMainThread whatever thread called this hook.
		Utils.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				adListener.onAdReady();
			}
		});
	}

	@Override
	protected void onCloseView(int closeStatus) {
		// Close status 4 is never forwarded to the listener.
		if (adListener == null || closeStatus == 4) {
			return;
		}
		adListener.onAdStatus(closeStatus);
	}

	public boolean isShowing() {
		// Reports adInfo.adReady, not the adInfo.isReady that isReady returns.
		return adInfo.adReady;
	}

	@Override
	protected void requestAd(int[] adSize) {
		// Lock screen ads skip the duplicate check and may request the same slot repeatedly.
		if (adParameter.adType != ConstantPool.AdType.LOCKAD) {
			boolean isOneIdRequesting = false;
			for (int i = 0; i < slotIdMap.size(); i++) {
				// The match covers any instance's entry, this one's included, so a repeat request
				// from the same object is also dropped until its entry is removed; with two
				// non-forced banners on slot A, the first registers A and the second returns here.
				if (slotIdMap.get(slotIdMap.keyAt(i)).equals(adParameter.slotId)) {
					isOneIdRequesting = true;
					break;
				}
			}

			if (isOneIdRequesting) {
				LogUtils.debug("一个adSlotId 只支持一个广告位");
				return;
			}
		}
		// Native, search and lock screen ads, and any ad with forceFlag set, never register, so
		// they block no other request.
		if (adParameter.adType != ConstantPool.AdType.LOCKAD
				&& adParameter.adType != ConstantPool.AdType.NATIVE
				&& adParameter.adType != ConstantPool.AdType.SEARCH && !forceFlag) {
			LogUtils.debug("put ad slotid");
			// Keyed by hashCode, so one object holds at most one entry and a later put overwrites
			// it.
			slotIdMap.put(this.hashCode(), adParameter.slotId);
		}
		super.requestAd(adSize);
	}

	@Override
	public void onAdEvent(final String msg, final int errorCode) {
		// The slot is freed first, so a request made from the listener's onAdError is not blocked.
		removeSlotId();
		// The error callback is posted for later, while the base class handling below runs at
		// once.
		Utils.post(new Runnable() {
			@Override
			public void run() {
				if (adListener != null) {
					adListener.onAdError(msg, errorCode);
				}
			}
		});
		super.onAdEvent(msg, errorCode);
	}

	public void removeSlotId() {
			// Removes entries holding this ad's slot id, whichever instance put them; removal
			// shifts later entries down, hence the index reset. Exceptions are ignored.
			try{
				for (int i = 0; i < slotIdMap.size(); i++) {
					String adId = slotIdMap.get(slotIdMap.keyAt(i));
					if (adId.equals(adParameter.slotId)) {
						slotIdMap.remove(slotIdMap.keyAt(i));
						i = 0;
					}
				}
			}catch(Exception e){}
	}

	abstract class AbsAdView extends AbstractAdView {
		@SuppressLint("ClickableViewAccessibility")
		protected AbsAdView(Context context) {
			super(context);
		}

		@Override
		protected void onDetachedFromWindow() {
			super.onDetachedFromWindow();
			// Detaching the view frees the slot after the base detach logic has run.
			removeSlotId();
		}

		@Override
		protected void onAdInteract(int clickState) {
            if (adListener != null) {
                adListener.onAdStateChanged(clickState);

            }
		}
	}


	public boolean isReady() {
		// Reads adInfo.isReady, a flag separate from the adReady that isShowing returns.
		return adInfo.isReady;
	}

	public String getSlotId() {
		return adParameter.slotId;
	}

	public void setSlotId(String slotId) {
		adParameter.slotId = slotId;
	}

	/** The extra value of the request: the keyword of a search ad. */
	public void setExtraParam(String value) {
		adParameter.keyword = value;
	}
}
