/*
 * Persists the push SDK's per-app state in two SharedPreferences files. The first holds one
 * serialized LocalRecoder string under the app's package name. Each getter parses that record
 * again with getLocalRecoder, and each setter changes fields and writes the whole string back
 * through saveLocalRecoderInfo. The second file, opened in multi-process mode, holds a ticket
 * string, its update time and a "yes"/"no" debug flag. The alias and topic setters only change a
 * record that already exists, so registerApp must have stored one first, and unregisterPush
 * empties the record so later reads find none.
 */
package cn.dradaria.neopush.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.dradaria.neopush.commons.AppUtil;
import cn.dradaria.neopush.commons.BuildConfig;
import cn.dradaria.neopush.commons.NeoLog;

import java.util.List;

public class SDKPrefEditor {

  /**
   * 保存本地信息
   * @param context
   * @param info
   */
  private static synchronized void saveLocalRecoderInfo(Context context, LocalRecoder info) {
    // The record is keyed by package name, so each package has exactly one string, and because the
    // method is static synchronized, concurrent saves are serialized on the class object.
    SharedPreferences sp =
        context.getSharedPreferences("nubiapush_extra", Context.MODE_PRIVATE);
    SharedPreferences.Editor edit = sp.edit();
    // A null record is stored as an empty string, which getLocalRecoder treats as "no record" and
    // answers with null.
    if (null == info) {
      String pn = context.getPackageName();
      edit.putString(pn, "");
      NeoLog.i("saveLocalRecoderInfo null");
    } else {
      String value = info.buildToSp();
      NeoLog.i("saveLocalRecoderInfo =" + value);
      edit.putString(context.getPackageName(), value);
    }
    
    // apply() queues the disk write asynchronously, while the in-memory preferences already hold
    // the new value for later reads in this process.
    edit.apply();
  }

  /**
   * 获取存储在本地的sp对象
   * @param context
   * @return
   */
  public static LocalRecoder getLocalRecoder(Context context) {
    // The read sits between AppUtil.addWhiteList and AppUtil.resumeWhiteList, and the two calls
    // should stay paired around it.
    AppUtil.addWhiteList();
    SharedPreferences sp =
        context.getSharedPreferences("nubiapush_extra", Context.MODE_PRIVATE);
    String value = sp.getString(context.getPackageName(), "");
    AppUtil.resumeWhiteList();
    LocalRecoder lr = null;
    // A missing key (default "") and a stored empty string both give null, and null is also
    // returned whenever parserFromSp yields null.
    if (TextUtils.isEmpty(value)) {
      NeoLog.i("getLocalRecoder = null");
    } else {
      lr = LocalRecoder.parserFromSp(value);
      if(null != lr){
        NeoLog.i("getLocalRecoder =" + lr.toString());
      }
    }
    
    return lr;
  }

  /**
   * 获取app id
   * @param context
   * @return
   */
  public static String getAppId(Context context) {
    // With no stored record, the string getters return null and the time getters return -1, so
    // callers must handle both.
    LocalRecoder recoder = getLocalRecoder(context);
    if (null != recoder) {
      return recoder.getAppId();
    }

    return null;
  }

  /**
   * 获取app key
   * @param context
   * @return
   */
  public static String getAppKey(Context context) {
    LocalRecoder recoder = getLocalRecoder(context);
    if (null != recoder) {
      return recoder.getAppKey();
    }
    return null;
  }

  /**
   * 获取注册id
   * @param context
   * @return
   */
  public static String getRegId(Context context) {
    LocalRecoder recoder = getLocalRecoder(context);
    if (null != recoder) {
      return recoder.getRegId();
    }

    return null;
  }

  /**
   * 获取上一次app注册的时间
   * @param context
   * @return
   */
  public static long appRegisterTime(Context context) {
    LocalRecoder boot = getLocalRecoder(context);
    if (null == boot) {
      return -1;
    }

    return boot.getRegisterTime();
  }

  /**
   * 获取上一次别名设置的时间
   * @param context
   * @return
   */
  public static long aliasSetTime(Context context) {
    LocalRecoder boot = getLocalRecoder(context);
    if (null == boot) {
      return -1;
    }

    return boot.getAliasSetTime();
  }

  /**
   * 获取上一次主题设置的时间
   * @param context
   * @return
   */
  public static long topicSubscribeTime(Context context) {
    LocalRecoder boot = getLocalRecoder(context);
    if (null == boot) {
      return -1;
    }

    return boot.getTopicSetTime();
  }

  /**
   * 获取上一次注册请求的时间
   * @param context
   * @param currentPackageName
   * @return
   */
  public static long getLastRegRequestTime(Context context, String currentPackageName) {

    // currentPackageName is not used: the record is read under the context's package name, and the
    // result is the same register time that appRegisterTime returns.
    LocalRecoder boot = getLocalRecoder(context);
    if (null == boot) {
      return -1;
    }

    return boot.getRegisterTime();
  }

  /**
   * 获取上一次设置的别名
   * @param context
   * @return
   */
  public static String getLastAlias(Context context) {
    LocalRecoder boot = getLocalRecoder(context);
    // unsetAlias stores -1 as the set time, so afterwards this returns null even though a record
    // exists. After setAlias at time T, T > 0 and the stored alias is returned.
    if (null != boot) {
      // 判断是否设置过alias
      if (boot.getAliasSetTime() > 0) {
        return boot.getAlias();
      }
    }
    return null;
  }

  /**
   * 获取上一次的主题
   * @param context
   * @return
   */
  public static List<String> getLastTopic(Context context) {
    LocalRecoder boot = getLocalRecoder(context);
    // Same rule as for the alias: unsetTopic stores -1, so topics read as null until setTopic
    // records a positive time.
    if (null != boot) {
      // 判断是否设置过topic
      if (boot.getTopicSetTime() > 0) {
        return boot.getTopics();
      }
    }
    return null;
  }

  /**
   * 获取上次获取主题的时间
   * @param context
   * @return
   */
  public static long topicGetTime(Context context) {
    LocalRecoder boot = getLocalRecoder(context);
    if (null == boot) {
      return -1;
    }

    return boot.getLastTopicGetTime();
  }

  /**
   * 重置获取主题的时间
   * @param context
   */
  public static void getTopics(Context context) {
    // Returns nothing. It sets the last topic-fetch time to -1 and saves, so topicGetTime reports
    // -1 until another time is stored; with no record it does nothing.
    LocalRecoder boot = getLocalRecoder(context);
    if (null != boot) {
      boot.setLastTopicGetTime(-1);
      saveLocalRecoderInfo(context, boot);
    }
  }

  /**
   * 设置主题
   * @param context
   * @param topice
   */
  public static void setTopic(Context context, List<String> topice) {
    LocalRecoder boot = getLocalRecoder(context);
    // Without a stored record the call is silently dropped, so topics set before registerApp are
    // lost.
    if (null != boot) {
      boot.setTopicSetTime(System.currentTimeMillis());
      boot.setTopics(topice);
      saveLocalRecoderInfo(context, boot);
    }
  }

  /**
   * 取消设置主题
   * @param context
   * @param topic
   */
  public static void unsetTopic(Context context, List<String> topic) {
    LocalRecoder boot = getLocalRecoder(context);
    if (null != boot) {
      boot.setTopicSetTime(-1);
      boot.setTopics(null);
      saveLocalRecoderInfo(context, boot);
    }
  }

  /**
   * 设置app注册信息
   * @param context
   * @param appId
   * @param regId
   * @param appKey
   */
  public static void registerApp(Context context, String appId, String regId, String appKey) {
    // This is the only method here that creates a missing record. An existing alias, topic list
    // and their times are kept, because only app id, package name, reg id, app key and register
    // time are overwritten.
    LocalRecoder boot = getLocalRecoder(context);
    if (null == boot) {
      boot = new LocalRecoder();
    }
    boot.setAppId(appId);
    boot.setPackageName(context.getPackageName());
    boot.setRegId(regId);
    boot.setAppKey(appKey);
    boot.setRegisterTime(System.currentTimeMillis());

    saveLocalRecoderInfo(context, boot);
  }

  /**
   * 解除推送
   * @param context
   */
  public static void unregisterPush(Context context) {
    // This bypasses saveLocalRecoderInfo and its lock and writes the empty string with commit(),
    // which blocks until written. Afterwards getLocalRecoder returns null, and every setter except
    // registerApp does nothing.
    SharedPreferences sp =
        context.getSharedPreferences("nubiapush_extra", Context.MODE_PRIVATE);
    SharedPreferences.Editor edit = sp.edit();
    edit.putString(context.getPackageName(), "");
    edit.commit();
  }

  /**
   * 设置别名
   * @param context
   * @param alias
   */
  public static void setAlias(Context context, String alias) {
    LocalRecoder boot = getLocalRecoder(context);
    if (null != boot) {
      boot.setAliasSetTime(System.currentTimeMillis());
      boot.setAlias(alias);
      saveLocalRecoderInfo(context, boot);
    }
  }

  /**
   * 取消设置别名
   * @param context
   */
  public static void unsetAlias(Context context) {
    LocalRecoder boot = getLocalRecoder(context);
    if (null != boot) {
      boot.setAliasSetTime(-1);
      boot.setAlias(null);
      saveLocalRecoderInfo(context, boot);
    }
  }

  /**
   * 保存ticet
   * @param context
   * @param ticket
   */
  public static void saveTicket(Context context, String ticket){
    // Unlike the record file, this file uses MODE_MULTI_PROCESS. The debug flag is rewritten with
    // each ticket, so isDebugTicket reflects the build that saved it.
    SharedPreferences sp = context.getSharedPreferences("save_ticket_info",Context.MODE_MULTI_PROCESS);
    SharedPreferences.Editor edit = sp.edit();
    edit.putString("ticket_content", ticket);
    if(BuildConfig.isDebug()){
      edit.putString("ifdebug", "yes");
      NeoLog.i("luzhi", "save ticket debug yes");
    }else{
      edit.putString("ifdebug", "no");
      NeoLog.i("luzhi", "save ticket debug no");
    }
    edit.commit();
  }
  /**
   * 保存ticket的调试标记
   * @param context
   * @return
   */
  public static boolean saveTicketIsDebug(Context context){
    // Writes only the debug flag, leaving the ticket untouched, and returns commit()'s result,
    // which is false when the write failed.
    AppUtil.addWhiteList();
    SharedPreferences sp = context.getSharedPreferences("save_ticket_info",Context.MODE_MULTI_PROCESS);
    SharedPreferences.Editor edit = sp.edit();
    if(BuildConfig.isDebug()){
      edit.putString("ifdebug", "yes");
      NeoLog.i("luzhi", "save ticket debug yes");
    }else{
      edit.putString("ifdebug", "no");
      NeoLog.i("luzhi", "save ticket debug no");
    }
    boolean commit = edit.commit();
    AppUtil.resumeWhiteList();
    return commit;
  }
  /**
   * 获取ticket
   * @param context
   * @return
   */
  public static String getTicket(Context context){
    AppUtil.addWhiteList();
    SharedPreferences sp = context.getSharedPreferences("save_ticket_info",Context.MODE_MULTI_PROCESS);
    String ticket = sp.getString("ticket_content", "");
    AppUtil.resumeWhiteList();
    return ticket;
  }
  /**
   * 是否是调试节点
   * @param context
   * @return
   */
  public static String isDebugTicket(Context context){
    AppUtil.addWhiteList();
    SharedPreferences sp = context.getSharedPreferences("save_ticket_info",Context.MODE_MULTI_PROCESS);
    // Returns "yes" or "no" as written by saveTicket or saveTicketIsDebug, or "" if neither has
    // run.
    String ifdebug = sp.getString("ifdebug", "");
    AppUtil.resumeWhiteList();
    return ifdebug;
  }
  /**
   * 保存ticket更新时间
   * @param context
   * @param ticketTime
   */
  public static void saveTicketTime(Context context,long ticketTime){
    SharedPreferences sp = context.getSharedPreferences("save_ticket_info",Context.MODE_MULTI_PROCESS);
    SharedPreferences.Editor edit = sp.edit();
    edit.putLong("ticket_time", ticketTime);
    edit.commit();
  }
  /**
   * 获取 ticket更新时间
   * @param context
   * @return
   */
  public static long getTicketTime(Context context){
    SharedPreferences sp = context.getSharedPreferences("save_ticket_info",Context.MODE_MULTI_PROCESS);
    // 0 means no time was saved or clearTicket has reset it.
    long ticketTime = sp.getLong("ticket_time", 0);
    return ticketTime;
  }
  /**清楚ticket
   * @param context
   */
  public static void clearTicket(Context context){
    SharedPreferences sp = context.getSharedPreferences("save_ticket_info",Context.MODE_MULTI_PROCESS);
    SharedPreferences.Editor edit = sp.edit();
    // Both ticket keys are reset rather than removed, so getTicket then returns "" and
    // getTicketTime returns 0, the same as if nothing was ever saved. The debug flag is left as it
    // is.
    edit.putString("ticket_content", "");
    edit.putLong("ticket_time", 0);
    edit.apply();
  }
}
