/*
 * Sends ad-event reports. Each CommonChageAd callback picks one event constant and calls
 * sendReport. For most events, sendReport fills a GET URL template under the report host. For the
 * developer-platform download-complete event, it encrypts a JSON payload into the developer host's
 * URL instead. Host roots come from system properties with fixed defaults, chosen from Config's
 * environment when an instance is built and switchable later through setTestEnvironment. Requests
 * go through ReportAdUrlProcessor with an empty response handler, so their outcome is not
 * observed.
 */
package com.zendalia.ssp.sdk;

import android.text.TextUtils;
import android.util.Log;

import com.zendalia.ssp.base.core.common.Config;
import com.zendalia.ssp.base.core.report.track.ReportAdUrlProcessor;
import com.zendalia.ssp.base.core.request.ad.listener.IHttpListener;
import com.zendalia.ssp.base.core.sdk.CommonAd.CommonChageAd;
import com.zendalia.ssp.base.utils.CuidUtils;
import com.zendalia.ssp.base.utils.KeyUtil;
import com.zendalia.ssp.base.utils.LogUtils;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 广告数据上报接口
 */
public class ReportAdManager implements CommonChageAd {
  // The report hosts are settings (system properties, read when the class loads) so that they
  // can point at this machine.
  public static final int TYPE_ONE = 1;
  public static final int TYPE_TWO = 2;
  // 正式环境上报URL
  private final static String PROD_REPORT_URL = System.getProperty("ssp.report.host", "http://report.example") + "/dsprtd/report/";
  // 测试环境上报URL
  private final static String TEST_REPORT_URL = System.getProperty("ssp.report.test.host", "http://report-test.example") + "/dsprtd/report/";

  // 开发者平台正式环境上报URL
  private final static String PROD_DEVELOPER_REPORT_URL =
          System.getProperty("ssp.devreport.host", "http://devreport.example") + "/nfreport/v1.0/";
  // 开发者平台测试环境上报URL
  private final static String TEST_DEVELOPER_REPORT_URL =
          System.getProperty("ssp.devreport.test.host", "http://devreport-test.example") + "/nfreport/v1.0/";

  // 当前上报的广告展示事件
  private final static int EVENT_IMPRESSION = 0;
  // 当前上报的广告点击事件
  private final static int EVENT_CLICK = 1;
  // 当前上报的广告下载开始事件
  private final static int EVENT_DOWNLOAD_START = 2;
  // 当前上报的广告下载完成事件
  private final static int EVENT_DOWNLOAD = 3;
  // 当前上报的app安装完成事件
  private final static int EVENT_INSTALL_COMPLETE = 4;
  // 当前上报的广告真实展示事件
  private final static int EVENT_DETAIL_SHOW = 5;
  // 当前上报的app激活事件
  private final static int EVENT_ACTIVATE = 6;
  // 下载完成事件，上报给开发者平台
  private final static int EVENT_DOWNLOAD_COMPLETE = 7;
  /**
   * volatile lets the double-checked locking in getInstance publish a fully constructed instance
   * to other threads.
   */
  private static volatile ReportAdManager instance;
  private String reportBaseUrl = PROD_REPORT_URL;
  private String developerReportBaseUrl = PROD_DEVELOPER_REPORT_URL;

  public ReportAdManager() {
    // The environment is read once, here. A later change to Config does not move an existing
    // instance; only setTestEnvironment does.
    switch (Config.getNetEnvironment()) {
      case DEBUG:
        // 测试环境
        reportBaseUrl = TEST_REPORT_URL;
        developerReportBaseUrl = TEST_DEVELOPER_REPORT_URL;
        break;
      case ONLINE:
        // 正式环境
        reportBaseUrl = PROD_REPORT_URL;
        developerReportBaseUrl = PROD_DEVELOPER_REPORT_URL;
        break;
      default:
        reportBaseUrl = PROD_REPORT_URL;
        developerReportBaseUrl = PROD_DEVELOPER_REPORT_URL;
    }

  }

  /**
   * Lazily creates one shared instance. The constructor is public, so other instances can still be
   * created directly.
   */
  public static ReportAdManager getInstance() {
    if (instance == null) {
      synchronized (ReportAdManager.class) {
        if (instance == null) {
          instance = new ReportAdManager();
        }
      }
    }
    return instance;
  }

  /**
   * 统一数据上报处理
   *
   * @param bundle  广告包名
   * @param keyword 关键字
   * @param seatId  厂商ID
   * @param appId   应用ID
   * @param type    类型
   * @param event   事件
   */
  private void sendReport(String bundle, String keyword, String seatId, String appId, int type,
                          int event) {
    // Bundle, seatId and appId are required, and the report is dropped if any is empty. A null
    // keyword is sent as an empty string.
    if (TextUtils.isEmpty(bundle) || TextUtils.isEmpty(seatId) || TextUtils.isEmpty(appId)) {
      Log.e("ReportAdManager", "onAppStartDownload bundle/seatId/appId must be not empty");
      return;
    }

    if (keyword == null) {
      keyword = "";
    }

    // An unknown event leaves the template empty, so an empty URL is handed to the processor.
    String finalUrl = "";
    // 广告事件类型
    switch (event) {
      case EVENT_IMPRESSION:
        // 展示
        finalUrl =
                reportBaseUrl
                        + "imp/1.gif?imei=${IMEI}&package_name=${BUNDLE}&keyword=${KEYWORD"
                        + "}&bid_type=${TYPE}&seat_id=${SEATID}&app_id=${APPID}&version=${VERSION}";

        break;
      case EVENT_CLICK:
        // 点击
        finalUrl =
                reportBaseUrl
                        + "click/1.gif?imei=${IMEI}&package_name=${BUNDLE}&keyword=${KEYWORD"
                        + "}&bid_type=${TYPE}&seat_id=${SEATID}&app_id=${APPID}&version=${VERSION}";

        break;
      case EVENT_DOWNLOAD_START:
        // 下载开始
        finalUrl =
                reportBaseUrl
                        + "dwnlst/1.gif?imei=${IMEI}&package_name=${BUNDLE}&keyword=${KEYWORD"
                        + "}&bid_type=${TYPE}&seat_id=${SEATID}&app_id=${APPID}&version=${VERSION}";

        break;
      case EVENT_DOWNLOAD:
        // 下载完成
        finalUrl =
                reportBaseUrl
                        + "dwnl/1.gif?imei=${IMEI}&package_name=${BUNDLE}&keyword=${KEYWORD"
                        + "}&bid_type=${TYPE}&seat_id=${SEATID}&app_id=${APPID}&version=${VERSION}";

        break;
      case EVENT_INSTALL_COMPLETE:
        // 安装完成
        finalUrl =
                reportBaseUrl
                        + "intl/1.gif?imei=${IMEI}&package_name=${BUNDLE}&keyword=${KEYWORD}"
                        + "&bid_type=${TYPE}&seat_id=${SEATID}&app_id=${APPID}&version=${VERSION}";

        break;
      case EVENT_DETAIL_SHOW:
        // 详情页广告展示
        finalUrl =
                reportBaseUrl
                        + "exposure/1.gif?imei=${IMEI}&package_name=${BUNDLE}&keyword=${KEYWORD}&bid_type=${TYPE}&seat_id=${SEATID}&app_id=${APPID}&version=${VERSION}";

        break;
      case EVENT_ACTIVATE:
        // 激活
        finalUrl =
                reportBaseUrl
                        + "actv/1.gif?imei=${IMEI}&package_name=${BUNDLE}&keyword=${KEYWORD"
                        + "}&bid_type=${TYPE}&seat_id=${SEATID}&app_id=${APPID}&version=${VERSION}";

        break;
      case EVENT_DOWNLOAD_COMPLETE:
        // 下载完成
        finalUrl = developerReportBaseUrl + "dwnl?reqjson=%s";

        break;
      default:
        break;
    }

    String reqUrl = "";
    // Each placeholder is replaced once. Only the keyword is URL-encoded, so "a b" becomes "a+b",
    // while bundle, seatId and appId go in raw; type 1 gives bid_type=1. Any exception leaves
    // reqUrl empty.
    if (event != EVENT_DOWNLOAD_COMPLETE) {
      // 不是开发者平台直接上报完成的广告
      try {
        reqUrl =
                finalUrl.replace("${BUNDLE}", bundle).replace("${TYPE}", type + "")
                        .replace("${SEATID}", seatId).replace("${APPID}", appId)
                        .replace("${VERSION}", Config.getHardwareName())
                        .replace("${IMEI}", Config.getEncryptedImei())
                        .replace("${KEYWORD}", URLEncoder.encode(keyword, "UTF-8"));
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      try {
        JSONObject obj = new JSONObject();
        obj.put("imei", Config.getEncryptedImei());
        obj.put("bundle", bundle);
        obj.put("keyword", keyword);
        obj.put("type", type);
        obj.put("seatId", seatId);
        obj.put("appId", appId);
        obj.put("version", Config.getHardwareName());
        // reqjson is the URL-encoded result of KeyUtil.encrypt over the JSON payload, keyed with
        // CuidUtils' cuid, and cuid and SDK version are appended as plain parameters. Any failure
        // resets reqUrl to empty.
        reqUrl =
                String.format(finalUrl, URLEncoder.encode(
                        KeyUtil.encrypt(CuidUtils.getCuid(), obj.toString()), "UTF-8"))
                        + "&cuid="
                        + URLEncoder.encode(Config.getCuid(), "utf-8")
                        + "&svr="
                        + URLEncoder.encode(Config.sdkVersion, "utf-8");
      } catch (Exception e) {
        e.printStackTrace();
        reqUrl = "";
      }
    }

    // Built and started for every call, including the empty-URL cases above.
    ReportAdUrlProcessor reportAdUrlProcessor =
            new ReportAdUrlProcessor(reqUrl, new IHttpListener() {
              @Override
              public void onResponse(String result) {
              }
            });
    reportAdUrlProcessor.startProcess();
  }

  @Override
  public void reportClick(String bundle, String sourceName, String getAdAcrossTime, String tag,
                          int type) {
    LogUtils.i("onAppStartDownload");
    // Arguments pass through by position: sourceName becomes the keyword, getAdAcrossTime the
    // seatId and tag the appId. This callback sends the download-start event.
    sendReport(bundle, sourceName, getAdAcrossTime, tag, type, EVENT_DOWNLOAD_START);

  }

  @Override
  public void reportImpression(String bundle, String sourceName, String getAdAcrossTime, String tag,
                               int type) {
    LogUtils.i("onAdShow");
    // Sends the impression event.
    sendReport(bundle, sourceName, getAdAcrossTime, tag, type, EVENT_IMPRESSION);
  }

  @Override
  public void reportDownload(String bundle, String sourceName, String getAdAcrossTime, String tag,
                             int type) {
    LogUtils.i("onAdClick");
    // Sends the click event.
    sendReport(bundle, sourceName, getAdAcrossTime, tag, type, EVENT_CLICK);
  }

  @Override
  public void reportInstalled(String bundle, String sourceName, String getAdAcrossTime, String tag,
                              int type) {
    LogUtils.i("onAdDetailShow");
    // Sends the detail-show event to the exposure endpoint.
    sendReport(bundle, sourceName, getAdAcrossTime, tag, type, EVENT_DETAIL_SHOW);
  }

  @Override
  public void reportActive(String bundle, String sourceName, String getAdAcrossTime, String tag,
                           int type) {
    LogUtils.i("onAppDownloadComplete");
    // Sends the developer-platform download-complete event with the encrypted payload.
    sendReport(bundle, sourceName, getAdAcrossTime, tag, type, EVENT_DOWNLOAD_COMPLETE);
  }

  @Override
  public void reportDeepLink(String bundle, String sourceName, String getAdAcrossTime, String tag,
                             int type) {
    LogUtils.i("onAppInstallComplete");
    // Sends the install-complete event.
    sendReport(bundle, sourceName, getAdAcrossTime, tag, type, EVENT_INSTALL_COMPLETE);
  }

  @Override
  public void reportClose(String bundle, String sourceName, String getAdAcrossTime, String tag,
                          int type) {
    LogUtils.i("onActivate");
    // Sends the activation event.
    sendReport(bundle, sourceName, getAdAcrossTime, tag, type, EVENT_ACTIVATE);
  }

  /**
   * 设置上报环境（true 测试环境，false 正式环境）
   *
   * @param isTest 是否测试环境
   */
  public void setTestEnvironment(boolean isTest) {
    // Overrides the host pair the constructor chose; it affects reports built after this call.
    if (isTest) {
      reportBaseUrl = TEST_REPORT_URL;
      developerReportBaseUrl = TEST_DEVELOPER_REPORT_URL;
    } else {
      reportBaseUrl = PROD_REPORT_URL;
      developerReportBaseUrl = PROD_DEVELOPER_REPORT_URL;
    }
  }
}
