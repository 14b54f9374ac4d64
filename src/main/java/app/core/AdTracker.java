/*
 * Reports clicks, installs and impressions for one ad entry by turning a report URL plus device
 * parameters into an intent that starts AdService. Subclasses supply the Context used both to
 * start that service and to read device values, and they handle events. Each report method for a
 * click, install or show first checks the matching flag on the placement's Action and sends
 * nothing when it is off. reportEvent sends nothing and instead counts the event in a ReadRecords
 * object under the current time and the ad id. adInfo is set in the constructor and read by every
 * report method.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.torbedor.ad.AdService;

import java.util.Date;
import java.util.Map;

public abstract class AdTracker {
	
	public AdListener adListener;
	public AdEntry adInfo;
	
	public abstract Context getViewContext();
	public abstract void handleEvent(int eventType, Map<String, String> kv);
	public AdTracker(AdEntry ae)
	{
		adInfo = ae;
	}
    /**
     * Appends the base parameters to the given URL and starts AdService with the report action, so
     * getViewContext must return a non-null Context whenever a report is sent.
     */
    private void sendReport(String url)
    {
    	 String finalUrl = ReportUrls.buildUrl(url,getBaseParams());
         Context context = getViewContext();
         Intent intent = new Intent(context, AdService.class);
         intent.setAction("com.torbedor.ad.report.log");
         // 重试几次
         intent.putExtra("max_retry", 1);
         intent.putExtra("url", finalUrl);
         context.startService(intent);
    }
    /**
     * The three identifiers are MD5-hashed and upper-cased, and each is added only when its hash
     * is non-empty; OS, TS (current time in milliseconds), UA and an empty IP are added every
     * time.
     */
    private  ArrayMap<String, String> getBaseParams() {
    	Context ctx = getViewContext();
        ArrayMap<String, String> globalParameters = new ArrayMap<String, String>();
        String imei = Md5Utils.md5HexOfString(DateUtil.getImei(ctx));
        String mac = Md5Utils.md5HexOfString(DateUtil.getMacAddress(ctx));
        String androidId = Md5Utils.md5HexOfString(DateUtil.getAndroidId(ctx));
        String userAgent = DateUtil.encode(DateUtil.getUserAgent(ctx));
        globalParameters.put("OS", "Android");
        globalParameters.put("TS", String.valueOf(System.currentTimeMillis()));
        globalParameters.put("UA", userAgent);
        globalParameters.put("IP", "");
        if (!TextUtils.isEmpty(imei))
            globalParameters.put("IMEI", imei.toUpperCase());
        if (!TextUtils.isEmpty(mac))
            globalParameters.put("MAC", mac.toUpperCase());
        if (!TextUtils.isEmpty(androidId))
            globalParameters.put("ANDROIDID", androidId.toUpperCase());
        return globalParameters;
    }
	public void reportClick() {
		Action act = this.adInfo.getPlacement().getAction();
		if(act.isClickReportEnabled() )
		{
			sendReport(act.getClickReportUrl());
		}
	}
	public void reportInstall() {
		Action act = this.adInfo.getPlacement().getAction();
		if(act.isInstallReportEnabled() )
		{
			sendReport(act.getInstallReportUrl());
		}
	}
	public void reportShow() {
		Action act = this.adInfo.getPlacement().getAction();
		if(act.isShowReportEnabled() )
		{
			sendReport(act.getShowReportUrl());
		}
	}
	/**
	 * Returns without counting when the records, adInfo or event are missing; past that check
	 * adInfo.getAd() must be non-null, because its id is read with no check.
	 */
	public void reportEvent(ReadRecords unreportedReadRecords, String event) {
		  if (unreportedReadRecords == null || adInfo == null || TextUtils.isEmpty(event)) {
	            return;
	        }
	        long ts = DateUtil.getCurrentTime();
	        unreportedReadRecords.increment(new Date(ts),adInfo.getAd().getAdId(), event );
		
	}
	
	/**
	 * Returns null when adInfo or its ad is absent, rather than throwing.
	 */
	public String getAdId()
	{
		return adInfo != null && adInfo.getAd() != null ? this.adInfo.getAd().getAdId():null;
	}
	public String getPlacementPosition()
	{
		return adInfo != null && adInfo.getPlacement() != null ? this.adInfo.getPlacement().getPositionId():null;
	}
	public void setAdlistener(AdListener l)
	{
		adListener = l;
	}
	
}
