/*
 * Declares what a single ad object supports: receiving a context and views, taking the touch-down
 * and touch-up coordinates, getting or setting a download URL, building a URL from those
 * coordinates, and reporting shown, download, install, activation and detail events by package.
 */
package com.zendalia.ssp.base.core.sdk.CommonAd;

import android.content.Context;
import android.view.View;

import com.zendalia.ssp.base.core.request.ad.listener.IGetDownLoadUrlListener;

public interface CommonAd {
  String getAdId();

  void setViewSize(int downX, int downY, int upX, int upY);

  void attachContext(Context c);

  void attachView(View v);

  void attachViewAt(View viewContainer, int[] downXY);

  /**
   * Takes the same down/up coordinates as setViewSize and buildUrl, and hands its result to the
   * listener instead of returning it.
   */
  void requestDownloadUrl(IGetDownLoadUrlListener listener, int downX, int downY, int upX,
      int upY);

  void setDownloadUrl(String url);

  String buildUrl(int downX, int downY, int upX, int upY);

  void reportShow();

  void setPackageName(String pkg);

  void reportDownloadStart(String packageName);

  void reportInstall(String packageName);

  void reportActive(String packageName);

  /** Reports that the ad's app detail was shown, for package pname. */
  void reportDetailShow(String pname);
}
