/*
 * Declares reporting callbacks for an ad's click, impression, download, install, activation, deep
 * link and close events. Every method takes the same five values (ad source, download URL, target
 * URL, package name and download type), so each event carries one uniform set of fields.
 */
package com.zendalia.ssp.base.core.sdk.CommonAd;

public interface CommonChageAd {

  void  reportClick(String adSource,String downUrl,String targetUrl,
      String pkgName, int downType);

  void reportImpression(String adSource,String downUrl,String targetUrl,
      String pkgName, int downType);

  void reportDownload(String adSource,String downUrl,String targetUrl,
      String pkgName, int downType);

  void reportInstalled(String adSource,String downUrl,String targetUrl,
      String pkgName, int downType);

  void reportActive(String adSource,String downUrl,String targetUrl,
      String pkgName, int downType);

  void reportDeepLink(String adSource,String downUrl,String targetUrl,
      String pkgName, int downType);

  void reportClose(String adSource,String downUrl,String targetUrl,
      String pkgName, int downType);

}
