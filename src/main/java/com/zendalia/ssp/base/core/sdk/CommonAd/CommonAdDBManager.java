/*
 * Stores ads in the local SQLite table through one shared instance. saveAd and deleteAd write by
 * ad id, and loadAd reads the data column back, parses it as JSON into an Ad with parseAd and
 * wraps it in a RePortAd. Every database method here is synchronized on the instance. Each
 * operation pairs openDatabase with closeDatabase in a finally block, so a reference count decides
 * when the connection is really opened and closed.
 */
package com.zendalia.ssp.base.core.sdk.CommonAd;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseArray;

import com.zendalia.ssp.base.core.request.ad.bean.Ad;
import com.zendalia.ssp.base.utils.FileUtils;
import com.zendalia.ssp.base.utils.LogUtils;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CommonAdDBManager {

  /**
   * Counts the callers currently holding the database: the connection opens when the count reaches
   * 1 and closes when it returns to 0.
   */
  private AtomicInteger openCount = new AtomicInteger();
  private SQLiteDatabase database;
  private SQLiteOpenHelper dbHelper;
  private static CommonAdDBManager instance;

  private CommonAdDBManager(Context context) {
    dbHelper = new CommonAdDBHelper(context);
  }

  /**
   * Creates the instance on the first call only; later calls ignore their context argument and
   * return the same object.
   */
  synchronized public static CommonAdDBManager getInstance(Context context) {
    if (instance == null) {
      instance = new CommonAdDBManager(context);
    }
    return instance;
  }


  /**
   * 保存广告信息
   *
   * @param ad 广告信息
   */
  synchronized public void saveAd(RePortAd ad) throws Exception {
    SQLiteDatabase db = openDatabase();
    try {
      // The row holds the ad id and the value of getAdHeadline; loadAd later parses that data
      // column as a JSON object.
      db.execSQL(CommonAdDBHelper.SQL_INSERT_AD, new Object[] {
          ad.getAdId(), ad.getAdHeadline()
      });
    } finally {
      closeDatabase();
    }
  }

  /**
   * 删除广告
   *
   * @param ad 广告
   */
  synchronized public void deleteAd(RePortAd ad) throws Exception {
    SQLiteDatabase db = openDatabase();
    try {
      db.execSQL(CommonAdDBHelper.SQL_DELETE_AD, new Object[] {
          ad.getAdId()
      });
    } finally {
      closeDatabase();
    }
  }

  /**
   * 获取广告数据
   *
   * @return 广告
   */
  synchronized public CommonAd loadAd(String adId) {
    Cursor cursor = null;
    Ad ad = null;
    RePortAd reportAd = null;
    try {
      SQLiteDatabase db = openDatabase();
      cursor = db.rawQuery(CommonAdDBHelper.SQL_SELECT_AD, new String[] {
          adId
      });
      // The id column is UNIQUE, so at most one row can match and only the first is read.
      if (cursor.moveToFirst()) {
        String data = cursor.getString(cursor.getColumnIndex(CommonAdDBHelper.COLUMN_AD_DATA));
        ad = parseAd(new JSONObject(data));
        reportAd = new RePortAd(ad);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      FileUtils.closeQuietly(cursor);
      // Runs even when the query or parsing throws, so every increment made by openDatabase is
      // matched and the count stays balanced.
      closeDatabase();
    }
    return reportAd;
  }

  /**
   * 打开数据库
   */
  synchronized private SQLiteDatabase openDatabase() {
    // Example: two overlapping opens raise the count 0→1→2; only the first calls
    // getWritableDatabase, and the second reuses the same handle.
    if (openCount.incrementAndGet() == 1) {
      database = dbHelper.getWritableDatabase();
    }
    return database;
  }

  /**
   * 关闭数据库
   */
  synchronized private void closeDatabase() {
    // Only the drop to 0 closes the connection; with a count of 2, the first close just lowers it
    // to 1.
    if (openCount.decrementAndGet() == 0 && database != null) {
      database.close();
    }
  }

  /**
   * Copies JSON fields into an Ad. Required keys such as adslot_id, ad_type, interaction_type, w,
   * h, creative_type and clkurl throw JSONException when absent. A missing key in the lg/lgsrc
   * group or in the timeout group is only logged, and any value read before it in that group is
   * kept.
   */
  private static Ad parseAd(JSONObject content) throws JSONException {
    Ad ad = new Ad();
    // The complete JSON text is kept in bodyText alongside the parsed fields.
    ad.bodyText = content.toString();
    ad.adSource = content.getString("adslot_id");
    ad.setAdType(content.getInt("ad_type"));
    ad.setClickMode(content.getInt("interaction_type"));
    ad.width = content.getInt("w");
    ad.height = content.getInt("h");
    ad.trackingUrls = new SparseArray<>();
    try {
      ad.adStyle = content.getInt("lg");
      ad.dataUrl = content.getString("lgsrc");
    } catch (JSONException e) {
      LogUtils.warn("lg or lgsrc is null");
    }
    try {
      ad.setDisplayTimeout(content.getInt("rqto"));
      ad.setLoadTimeout(content.getInt("rdto"));
      ad.setRetryCount(content.getInt("ctop"));
    } catch (JSONException e) {
      LogUtils.warn("rqto or rdto or ctop is null");
    }
    ad.duration = content.getInt("creative_type");
    // creative_type 2 reads a single imgurl string, 3 reads a nested mix object and 5 reads a
    // nested nativ object; any other value adds nothing here.
    switch (ad.duration) {
      case 2:
        ad.description = content.getString("imgurl");
        break;
      case 3:
        JSONObject mixJson = content.getJSONObject("mix");
        Ad.Mix mix = new Ad.Mix();
        ad.mix = mix;
        mix.id = mixJson.getString("title");
        mix.name = mixJson.getString("sub_title");
        mix.url = mixJson.getString("imgurl");
        mix.md5 = mixJson.getString("acimgurl");
        mix.path = mixJson.getString("bg_color");
        mix.type = mixJson.getString("text_color");
        break;
      case 5:
        JSONObject nativeJson = content.getJSONObject("nativ");
        Ad.Native nativ = new Ad.Native();
        ad.nativeInfo = nativ;
        nativ.type = nativeJson.getInt("type");
        nativ.title = nativeJson.getString("title");
        nativ.desc = nativeJson.getString("sub_title");
        nativ.imageUrls = parseStringArray(nativeJson, "imgurl");
        nativ.url = nativeJson.getString("source");
        break;
    }
    ad.tag = content.getString("clkurl");

    // These optional keys are checked with has first, so a missing key leaves the field unset
    // instead of throwing.
    if (content.has("dl_type")) {
      ad.count = content.getInt("dl_type");
    }
    if (content.has("app_name")) {
      ad.payload = content.getString("app_name");
    }
    if (content.has("dl_url")) {
      ad.subtitle = content.getString("dl_url");
    }
    if (content.has("soft_src")) {
      ad.deeplink = content.getString("soft_src");
    }

    // Key 0 is filled with imptrackers for every ad; the keys added below depend on the click
    // mode.
    ad.trackingUrls.put(0,
        parseStringArray(content, "imptrackers"));
    // Modes 1 and 3 add keys 1 and 7. Mode 2 adds bundle and keys 1–5 and 7. Mode 4 adds
    // everything mode 2 does plus key 6 from dplkwkup. Any other mode keeps only key 0.
    switch (ad.clickMode) {
      case 1:
      case 3:
        ad.trackingUrls.put(1,
            parseStringArray(content, "clktrackers"));
        ad.trackingUrls.put(7,
            parseStringArray(content, "exposuretrackers"));
        break;

      case 2:
        ad.trackingUrls.put(1,
            parseStringArray(content, "clktrackers"));
        ad.title = content.getString("bundle");
        ad.trackingUrls.put(2,
            parseStringArray(content, "dwnlst"));
        ad.trackingUrls.put(3,
            parseStringArray(content, "dwnltrackers"));
        ad.trackingUrls.put(4,
            parseStringArray(content, "intltrackers"));
        ad.trackingUrls.put(5,
            parseStringArray(content, "actvtrackers"));
        ad.trackingUrls.put(7,
            parseStringArray(content, "exposuretrackers"));
        break;

      case 4:
        ad.trackingUrls.put(1,
            parseStringArray(content, "clktrackers"));
        ad.title = content.getString("bundle");
        ad.trackingUrls.put(2,
            parseStringArray(content, "dwnlst"));
        ad.trackingUrls.put(3,
            parseStringArray(content, "dwnltrackers"));
        ad.trackingUrls.put(4,
            parseStringArray(content, "intltrackers"));
        ad.trackingUrls.put(5,
            parseStringArray(content, "actvtrackers"));
        ad.trackingUrls.put(6,
            parseStringArray(content, "dplkwkup"));
        ad.trackingUrls.put(7,
            parseStringArray(content, "exposuretrackers"));
        break;
    }

    return ad;
  }

  /**
   * Returns null, not an empty array, when the key is missing or is not an array, and that null is
   * what gets stored in trackingUrls.
   */
  private static String[] parseStringArray(JSONObject object, String name) {
    try {
      JSONArray array = object.getJSONArray(name);
      String[] data = new String[array.length()];
      for (int i = 0; i < data.length; i++) {
        // opt returns the raw element and the cast requires a String; a non-string element throws
        // ClassCastException, which this method does not catch.
        data[i] = (String) array.opt(i);
      }
      return data;
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return null;
  }

}
