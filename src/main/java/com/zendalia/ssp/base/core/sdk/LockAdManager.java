/*
 * Drives a lock-screen ad. start or startAd creates a LockScreenAd for a slot through
 * AdInfFactory. When receivers are registered, later screen-on or connectivity broadcasts trigger
 * a reload check on a dedicated background HandlerThread. The started flag turns any second start
 * into a no-op. bindView, getResponse and release call lockScreenAd directly, so they need a prior
 * start. release stops the looper and releases the ad, while unregisterReceiver is a separate
 * call.
 */
package com.zendalia.ssp.base.core.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.zendalia.ssp.base.utils.LogUtils;
import com.zendalia.ssp.base.utils.NetworkUtils;
import com.zendalia.ssp.sdk.inf.AdInfFactory;
import com.zendalia.ssp.sdk.inf.LockScreenAd;
import com.zendalia.ssp.sdk.inf.LockScreenAdListener;

import java.util.Map;

public class LockAdManager {
  public boolean started;
  private static final String TAG = "NuController";
  private LockScreenAd lockScreenAd;
  private String slotId;
  private LockScreenAdListener listener;
  private Context context;
  private Handler handler;
  private int netType = 1;
  private BroadcastReceiver screenReceiver;

  public LockAdManager(Context context) {
    this.context = context;
    // A single receiver instance serves both intent filters, and any exception thrown by
    // handleBroadcast is swallowed so none escapes onReceive.
    screenReceiver = new BroadcastReceiver() {
      @Override public void onReceive(Context context, Intent intent) {
        try {
          handleBroadcast(intent);
        } catch (Exception e) {
        }
      }
    };
    // Refresh checks run on this thread's looper rather than on the thread that delivers
    // broadcasts.
    HandlerThread thread = new HandlerThread("handler_thread_ssp_ad");
    thread.start();
    handler =
        new Handler(thread.getLooper(), new Handler.Callback() {
          @Override public boolean handleMessage(Message message) {
            checkRefresh();
            return true;
          }
        });
  }

  /**
   * Reuses the listener and slot kept by an earlier start. It is the only path that registers the
   * broadcast receivers, but doStart still returns early while started is true.
   */
  public void startAd() {
    if (listener != null && !TextUtils.isEmpty(slotId)) {
      doStart(listener, slotId, netType, true);
    }
  }

  private void doStart(LockScreenAdListener adListener, String adSlotId, int netType,
      boolean isRegisterScreenReceiver) {
    // started is never reset here, so after the first successful start every later start call only
    // logs and returns.
    if (started) {
      LogUtils.debug("Has already started!");
      return;
    }
    // Both registrations use the same receiver object, which is why one unregisterReceiver call
    // removes it.
    if (isRegisterScreenReceiver) {
      registerConnectivityReceiver();
      registerScreenOnReceiver();
    }
    this.listener = adListener;
    this.started = true;
    this.slotId = adSlotId;
    this.netType = netType;
    AdInfFactory adInfFactory = AdInfFactory.getInstance();
    LogUtils.info("---this:" + getClass().getClassLoader());
    lockScreenAd = adInfFactory.createLockScreenAd(adSlotId);
    lockScreenAd.setContext(context);
    lockScreenAd.setNetType(netType);
    LogUtils.info("---start succ");
  }

  public void setNetType(int requestNetType) {
    LogUtils.debug("mLockAdManager  setmNetType  netType:" + requestNetType);
    this.netType = requestNetType;
    if (lockScreenAd != null) lockScreenAd.setNetType(requestNetType);
  }

  public void start(LockScreenAdListener adListener, String adSlotId, int netType) {
    doStart(adListener, adSlotId, netType, false);
  }

  public void setAdSlot(String adSlotId) {
    if (lockScreenAd != null) {
    }
  }

  public void setExtras(Map<String, Object> map) {
    if (lockScreenAd != null) {
    }
  }

  private void handleBroadcast(Intent intent) {
    LogUtils.info("---doReceive:" + intent);
    String action = intent.getAction();
    LogUtils.info("---doReceive action:" + action);
    if (Intent.ACTION_SCREEN_ON.equals(action)
        || ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
      scheduleRefresh();
    }
  }

  private void checkRefresh() {
    if (!NetworkUtils.isNetworkAvailable(context)) {
      LogUtils.info("---checkRefresh no network");
      return;
    }
    if (lockScreenAd != null) {
      lockScreenAd.setContext(context);
      lockScreenAd.setNetType(netType);
      LogUtils.info("mRequestNetType:" + netType);
      // A netType of 0 skips loading; any other value loads with the stored listener.
      if (netType != 0) {
        lockScreenAd.loadAd(listener);
      }
    }
  }

  private void scheduleRefresh() {
    // Removing a pending message first means a burst of broadcasts, such as screen-on plus a
    // connectivity change, yields one check if the first has not run yet.
    handler.removeMessages(0);
    handler.sendEmptyMessage(0);
  }

  private void registerScreenOnReceiver() {
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(Intent.ACTION_SCREEN_ON);
    context.registerReceiver(screenReceiver, intentFilter);
  }

  private void registerConnectivityReceiver() {
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    context.registerReceiver(screenReceiver, intentFilter);
  }

  public void release() {
    // Quitting the looper discards queued refresh messages, so later broadcasts no longer reach
    // checkRefresh.
    handler.getLooper().quit();
    lockScreenAd.release();
  }

  public void bindView(View view) {
    lockScreenAd.bindView(view);
  }

  public LockScreenAd.LockScreenResponse getResponse() {
    return lockScreenAd.getResponse();
  }

  /**
   * Unregistering a receiver that was never registered throws; the exception is caught and
   * printed.
   */
  public void unregisterReceiver() {
    try {
      context.unregisterReceiver(screenReceiver);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
