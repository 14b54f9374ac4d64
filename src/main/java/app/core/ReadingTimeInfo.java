/*
 * Parses a server JSON reply into reading-time figures: week and today totals, each split into
 * read and listen seconds, plus an activity id, a jump URL, readingTime and totalTime. parse
 * returns a filled object only for a well-formed success reply and null otherwise. The
 * constructor's defaults match the fallbacks parse uses for missing keys.
 */
package app.core;

import android.text.TextUtils;

import com.torbedor.iReader.tools.LOG;

import org.json.JSONObject;

/**
 * 阅读时长信息
 */
public class ReadingTimeInfo {
  public WeekTimeStat weekTimeStat; //本周阅读时长统计
  public TodayTimeStat todayTimeStat; //今日阅读时长统计
  public String activityId; //活动id
  public String jumpUrl; //跳转Url
  public int readingTime;
  public int totalTime;

  /**
   * readingTime starts at 0 and totalTime at -1, the same values parse uses when those keys are
   * absent.
   */
  public ReadingTimeInfo() {
    readingTime = 0;
    totalTime = -1;
  }

  public static ReadingTimeInfo parse(String json) {
    if (TextUtils.isEmpty(json)) return null;
    try {
      ReadingTimeInfo obj = new ReadingTimeInfo();
      JSONObject object = new JSONObject(json);
      int code = object.getInt("code");
      JSONObject body = object.optJSONObject("body");
      // An object comes back only when code is 0, body is an object, and activityId is present and
      // not JSON null. An empty string, malformed JSON or any other reply gives null.
      if (code == 0 && body != null && !body.isNull("activityId")) {
        JSONObject weekTimeLong = body.optJSONObject("weekTimelong");
        // A missing weekTimelong or todayTimelong object leaves that stat null, while a missing
        // read or listen count inside one becomes 0.
        if (weekTimeLong != null) {
          obj.weekTimeStat = new WeekTimeStat();
          obj.weekTimeStat.readSeconds = weekTimeLong.optInt("read", 0);
          obj.weekTimeStat.listenSeconds = weekTimeLong.optInt("listen", 0);
        }
        JSONObject todayTimeLong = body.optJSONObject("todayTimelong");
        if (todayTimeLong != null) {
          obj.todayTimeStat = new TodayTimeStat();
          obj.todayTimeStat.readSeconds = todayTimeLong.optInt("read", 0);
          obj.todayTimeStat.listenSeconds = todayTimeLong.optInt("listen", 0);
        }
        obj.activityId = body.optString("activityId");
        obj.jumpUrl = body.optString("jumpUrl");
        obj.readingTime = body.optInt("readingTime", 0);
        obj.totalTime = body.optInt("totalTime", -1);
        return obj;
      }
    } catch (Exception e) {
      LOG.e(e);
    }
    return null;
  }

  public static class WeekTimeStat {
    /* 本周阅读时长, key = read */
    public int readSeconds;
    /* 本周听书时长, key = listen */
    public int listenSeconds;
  }

  public static class TodayTimeStat {
    /* 今日阅读时长, key = read */
    public int readSeconds;
    /* 今日听书时长, key = listen */
    public int listenSeconds;
  }

}
