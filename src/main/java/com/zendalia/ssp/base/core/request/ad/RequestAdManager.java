/*
 * Starts ad requests and keeps one cached ad, both in memory and as JSON in the ad_cache table.
 * requestAd starts a RequestAdProcessor. parseAd turns response JSON into an Ad and, when isCache
 * is true, writes cacheable ads back through saveConfig. getAd returns the in-memory copy, or else
 * reads the stored JSON and parses it with isCache false, so reading never writes. Every database
 * access locks on DatabaseManager.class and closes the database in finally.
 */
package com.zendalia.ssp.base.core.request.ad;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.SparseArray;

import com.zendalia.ssp.base.core.common.ConstantPool;
import com.zendalia.ssp.base.core.frame.listeners.AdStateChangListener;
import com.zendalia.ssp.base.core.report.db.DatabaseManager;
import com.zendalia.ssp.base.core.report.error.ErrorInfo;
import com.zendalia.ssp.base.core.request.ad.bean.Ad;
import com.zendalia.ssp.base.core.request.ad.bean.AdParameter;
import com.zendalia.ssp.base.utils.FileUtils;
import com.zendalia.ssp.base.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告请求管理类
 * 
 */
public class RequestAdManager {
	private static RequestAdManager instance;
	private DatabaseManager databaseManager=null;
	public long lastRequestTime = 0;
	public long requestInterval = 0;
	public int maxRetryCount = 2;

	private RequestAdManager() {
		databaseManager =DatabaseManager.getInstance();
	}

	/**
	 * The instance is created lazily, and the synchronized static method keeps two threads from
	 * building two instances.
	 */
	public synchronized static RequestAdManager getInstance() {
		if (instance == null) {
			instance = new RequestAdManager();
		}
		return instance;
	}

	/**
	 * 
	 * 广告请求
	 * 
	 * @param parameter
	 *            广告请求参数
	 * @param errorInfo
	 *            错误信息收集类
	 * @param listener
	 *            广告请求状态回调接口
	 *            
	 */
	public void requestAd(AdParameter parameter, ErrorInfo errorInfo,
			AdStateChangListener listener) {
		new RequestAdProcessor(parameter, errorInfo, listener).startProcess();
	}
	public static final String TABLE_AD_CACHE = "ad_cache";
	public static final String SP_KEY_REQUEST_INTERVAL = "sp_request_interval";
	public static final String SP_KEY_REQUEST_ID = "sp_request_id";
	public static final String KEY_REQUEST_TIME="request_time";
	/**
	 * Every save passes _id 1, so when _id is the table's key, each save overwrites the one cached
	 * row instead of adding another.
	 */
	public static final String SQL_INSERT_OR_REPLACE="REPLACE INTO ad_cache(ad_cache,request_time,_id) VALUES ( ?,?,? ) ";
	/**
	 * Returns the ad_cache column of the first row, or an empty string when the table is empty or
	 * the query fails. It holds the same lock as saveConfig and clearCache, so opening, use and
	 * closing never overlap between these methods.
	 */
	private String readCachedConfig() {
		
        Cursor c=null;
        String json = "";
		synchronized (DatabaseManager.class) {
			try {
				c=databaseManager
						.openDatabase()
						.query(TABLE_AD_CACHE, new String[] { "_id", "request_time", "ad_cache" }, null, null, null,
								null, null);
				// 游标移到第一条记录准备获取数据
				if (c.moveToFirst()) {
					int _id = c.getInt(c.getColumnIndex("_id"));
					String request_time=c.getString(c.getColumnIndex(KEY_REQUEST_TIME));
					json = c.getString(c.getColumnIndex("ad_cache"));  
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				FileUtils.closeQuietly(c);
				databaseManager.closeDatabase();
			}
			return json;
		}
	}
	public void saveConfig(String config) {
		synchronized (DatabaseManager.class) {
			try {
				LogUtils.info("insertOrUpdate config:"+config);
				// request_time stores the save time in milliseconds. Failures are only printed, so
				// callers can't tell whether the write happened.
				databaseManager.openDatabase().execSQL( SQL_INSERT_OR_REPLACE ,  new Object[]{ config, System.currentTimeMillis(), 1 });
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				databaseManager.closeDatabase();
			}
		}
	}
	public void clearCache() {
		synchronized (DatabaseManager.class) {
			try {
				// Clears the in-memory copy too, or getAd would keep returning the deleted ad.
				cachedAd = null;
				databaseManager.openDatabase().delete(TABLE_AD_CACHE, null, null);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				databaseManager.closeDatabase();
			}
		}
	}
	/**
	 * 解析成广告对象
	 */
	public Ad parseAd(JSONObject obj, boolean isCache) throws JSONException {
		// Keys read with getX are required: adslot_id, ad_type, interaction_type, w, h,
		// creative_type and clkurl, plus bundle for click modes 2 and 4. If any is missing,
		// JSONException is thrown and no Ad is returned. Keys behind has() checks are optional and
		// leave their field at its default.
		Ad ad = new Ad();

		ad.adSource = obj.getString("adslot_id");

		ad.setAdType(obj.getInt("ad_type"));
		ad.setClickMode(obj.getInt("interaction_type"));
		ad.actionType = ad.clickMode;
		ad.width = obj.getInt("w");
		ad.height = obj.getInt("h");
		ad.trackingUrls = new SparseArray<String[]>();

		// If lg is present but lgsrc is missing, adStyle is set and dataURL stays unset.
		try {
			ad.adStyle = obj.getInt("lg");
			ad.dataURL = obj.getString("lgsrc");
		} catch (JSONException e) {
			LogUtils.debug("lg or lgsrc is null");
		}
		// These keys are read in order and reading stops at the first missing one. For example,
		// with rqto and rdto but no ctop, both timeouts are set and the retry count keeps its
		// default.
		try {
			ad.setDisplayTimeout(obj.getInt("rqto"));
			ad.setLoadTimeout(obj.getInt("rdto"));
			ad.setRetryCount(obj.getInt("ctop"));
		} catch (JSONException e) {
			LogUtils.debug("rqto or rdto or ctop is null");
		}

		ad.duration = ad.creativeType = obj.getInt("creative_type");
		// For types 3, 5 and 101 the nested object and its keys are required. Type 2 requires
		// imgurl, type 6 reads it only if present, and other types add nothing.
		switch (ad.creativeType) {
		case 2:
			ad.description = obj.getString("imgurl");
			break;
		case 6:
			if (obj.has("imgurl")) {
				ad.description = obj.getString("imgurl");
			}
			break;
		case 3:// 混合型广告
			JSONObject mix = obj.getJSONObject("mix");
			ad.mix = new Ad.Mix();
			ad.mix.id = mix.getString("title");
			ad.mix.name = mix.getString("sub_title");
			ad.mix.url = mix.getString("imgurl");
			ad.mix.md5 = mix.getString("acimgurl");
			ad.mix.path = mix.getString("bg_color");
			ad.mix.type = mix.getString("text_color");
			break;
		case 5:// 原生广告
			JSONObject nativ = obj.getJSONObject("nativ");
			ad.nativeInfo = new Ad.Native();
			ad.nativeInfo.type = nativ.getInt("type");
			ad.nativeInfo.title = nativ.getString("title");
			ad.nativeInfo.desc = nativ.getString("sub_title");
			ad.nativeInfo.imageUrls = parseStringArray(nativ, "imgurl");
			ad.nativeInfo.url = nativ.getString("source");
			break;
		case 101:// 搜索广告
			JSONObject search = obj.getJSONObject("search");
			ad.search = new Ad.Search();
			ad.search.type = search.getInt("type");
			ad.search.keyword = search.getString("title");
			ad.search.url = search.getString("sub_title");
			ad.search.tags = parseStringArray(search, "imgurl");
			ad.search.title = search.getString("source");
			break;

		default:
			break;
		}

		// 点击地址
		String clkurl = obj.getString("clkurl");
		ad.tag = ad.clickUrl = clkurl;
		if (obj.has("imperrors")) {
			String[] imperrors = parseStringArray(obj, "imperrors");
			if (imperrors != null && imperrors.length > 0) {
				ad.extraData = imperrors[0];
				LogUtils.info("ad.imperrors:" + ad.extraData);
			}
		}
		if (obj.has("imgmd5")) {
			ad.extraInfo = obj.getString("imgmd5");
		}
		// 下载标识
		if (obj.has("dl_type")) {
			ad.count = obj.getInt("dl_type");

		}

		// 下载app名称
		if (obj.has("app_name")) {
			ad.payload = obj.getString("app_name");
		}
		// app下载链接
		if (obj.has("dl_url")) {
			ad.subtitle = obj.getString("dl_url");
		}
		// 广告推广ID
		if (obj.has("campaign_id")) {
			ad.iconUrl = obj.getString("campaign_id");
		}
		if (obj.has("soft_src")) {
			ad.deepLink = obj.getString("soft_src");
		}
		if(obj.has("is_activate")){
			ad.styleType = obj.getInt("is_activate");
		}
		// 广告标识
		if (obj.has("ad_identify")) {
			ad.showType = (obj.getInt("ad_identify"));
		}
		// 是否是品牌广告
		if (obj.has("is_brand_promotion")) {
			ad.clicks = obj.getInt("is_brand_promotion");
		}

		// 1表示需要缓存
		if (obj.has("is_cache")) {
			ad.exposures = obj.getInt("is_cache");
		}

		// 缓存时长
		if (obj.has("cache_time")) {
			// cache_time and end_time are multiplied by 1000, so 600 becomes 600000.
			ad.startTime = obj.getLong("cache_time") * 1000;
		}

		// 有效期至
		if (obj.has("end_time")) {
			ad.endTime = obj.getLong("end_time") * 1000;
		}
		// 请求的时间
		if (obj.has("reqtime") && !isCache) {
			ad.lastTime = obj.getLong("reqtime");
		}

		// Slot 0 is always filled, possibly with null. Click modes 1 to 4 also add slots 1 and 7,
		// modes 2 and 4 add slots 2 to 5, and only mode 4 adds slot 6.
		ad.trackingUrls.put(0, parseStringArray(obj, "imptrackers"));

		switch (ad.clickMode) {
		case 1:
		case 3:
			ad.trackingUrls.put(1, parseStringArray(obj, "clktrackers"));
			ad.trackingUrls.put(7, parseStringArray(obj, "exposuretrackers"));

			break;
		case 2:
			ad.trackingUrls.put(1, parseStringArray(obj, "clktrackers"));
			String bundle = obj.getString("bundle");
			ad.title = bundle;
			ad.trackingUrls.put(2, parseStringArray(obj, "dwnlst"));
			ad.trackingUrls.put(3, parseStringArray(obj, "dwnltrackers"));
			ad.trackingUrls.put(4, parseStringArray(obj, "intltrackers"));
			ad.trackingUrls.put(5, parseStringArray(obj, "actvtrackers"));
			ad.trackingUrls.put(7, parseStringArray(obj, "exposuretrackers"));

			break;
		case 4:
			ad.trackingUrls.put(1, parseStringArray(obj, "clktrackers"));

			String bundle1 = obj.getString("bundle");
			ad.title = bundle1;
			ad.trackingUrls.put(2, parseStringArray(obj, "dwnlst"));
			ad.trackingUrls.put(3, parseStringArray(obj, "dwnltrackers"));
			ad.trackingUrls.put(4, parseStringArray(obj, "intltrackers"));
			ad.trackingUrls.put(5, parseStringArray(obj, "actvtrackers"));
			ad.trackingUrls.put(6, parseStringArray(obj, "dplkwkup"));
			ad.trackingUrls.put(7, parseStringArray(obj, "exposuretrackers"));

			break;

		default:
			break;
		}
		// 如果广告需要缓存（或为锁屏广告）且 isCache 为 true，则记录当前时间为请求时间并写入缓存
		if ((ad.exposures == 1 || ConstantPool.AdType.LOCKAD.getType() == ad.adType)
				&& isCache) {
			LogUtils.info("ad.is_cache:" + ad.exposures + ",ad.ad_type:"
					+ ad.adType);
			obj.put("reqtime", System.currentTimeMillis());
			RequestAdManager.getInstance().saveConfig(obj.toString());
		}
		return ad;
	}

	/**
	 * Returns null when the key is missing or its value is not an array. Otherwise it returns the
	 * elements in order, and an empty array gives a zero-length result.
	 */
	private String[] parseStringArray(JSONObject json, String name) {
		try {
			JSONArray array = json.getJSONArray(name);
			String[] result = new String[array.length()];
			for (int i = 0; i < result.length; i++) {
				result[i] = (String) array.opt(i);
			}
			return result;
		} catch (JSONException e) {
			return null;
		}
	}

	private Ad cachedAd;

	/**
	 * 取得缓存的广告数据
	 */
	public Ad getAd() {
		// The memoized ad is returned without reading the database, even if saveConfig has since
		// stored a newer row.
		if (cachedAd != null) {
			return cachedAd;
		}
		Ad ad = null;
		String config = "";
		config = readCachedConfig();
		if (TextUtils.isEmpty(config)) {
			return null;
		}

		LogUtils.error("---getAd config:" + config);

		try {
			ad = parseAd(new JSONObject(config), false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If parsing fails, null is returned and cachedAd stays empty, so the next call reads the
		// database again.
		if (ad != null) {
			cachedAd = ad;
		}
		return ad;
	}

	/**
	 * 设置缓存的广告
	 */
	public void setAd(Ad ad) {
		// Only the in-memory copy changes; the stored row is left as it is.
		this.cachedAd = ad;
	}


	public Ad getCachedAd() {
		return getAd();
	}
}
