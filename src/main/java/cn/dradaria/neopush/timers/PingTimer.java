package cn.dradaria.neopush.timers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import cn.dradaria.neopush.commons.NeoLog;
import cn.dradaria.neopush.configuration.Configuration;

import java.util.Calendar;

public enum PingTimer {

  INSTACE;

  /**
   * 1000 * 60 * 60 * 24 = 86,400,000 ms.
   */
  private static long INTERVAL_A_DAY = 1000 * 60 * 60 * 24;

  /**
   * Start ping alarm.
   * 
   * @param cxt the context
   * @param needToAddInterval whether to use the next wakeup interval
   */
  public void startPingAlarm(Context cxt, boolean needToAddInterval) {
    // Intervals are in seconds. The long literal makes the product long, so 300 gives 300,000 ms.
    long interval = Configuration.getInstance().getCurrentWakeupInterval(cxt) * 1000l;
    if (needToAddInterval) {
      interval = Configuration.getInstance().getNextWakeupInterval(cxt) * 1000l;
    }
    NeoLog.i("zpy",
        "PingTimer startPingAlarm=" + cxt.getPackageName() + ";interval " + interval);
    AlarmManager am = (AlarmManager) cxt.getSystemService(Context.ALARM_SERVICE);
    Intent intent = new Intent("cn.dradaria.neopush.PING_TIMER");
    intent.setPackage(cxt.getPackageName());
    PendingIntent pi = PendingIntent.getBroadcast(cxt, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    // Cancelling first leaves at most one ping alarm pending. An interval of 0 or less leaves
    // none.
    am.cancel(pi);
    if (interval > 0) {
      // setExact exists from API 19 on. Before that, set() is already exact.
      if (Build.VERSION.SDK_INT < 19) {
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, pi);
      } else {
        am.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, pi);
      }
    }
  }

  /**
   * Stop ping alarm.
   */
  public void stopPingAlarm(Context cxt) {
    AlarmManager am = (AlarmManager) cxt.getSystemService(Context.ALARM_SERVICE);
    Intent intent = new Intent("cn.dradaria.neopush.PING_TIMER");
    intent.setPackage(cxt.getPackageName());
    // The action, package and request code 0 match startPingAlarm, so this cancels that same
    // alarm.
    PendingIntent pi = PendingIntent.getBroadcast(cxt, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    am.cancel(pi);
  }

  /**
   * Start reping check alarm; only logs.
   * 
   * @param cxt the context
   */
  public void startRepingCheckAlarm(Context cxt) {
    NeoLog.i("zpy", 
        "PongTimer startRepingCheckAlarm=" + cxt.getPackageName());
  }

  /**
   * Stop reping check alarm; does nothing.
   */
  public void stopRepingCheckAlarm(Context cxt) {
  }

  /**
   * Start morning call.
   * 
   * @param cxt the context
   */
  public void startMorningCall(Context cxt) {
    NeoLog.i("zpy", "PongTimer startMorningCall=" + cxt.getPackageName());
    Intent ntx = new Intent("cn.dradaria.neopush.MORNING_WAKEUP");
    // FLAG_CANCEL_CURRENT replaces any earlier morning PendingIntent.
    PendingIntent pi = PendingIntent.getBroadcast(cxt, 0, ntx, PendingIntent.FLAG_CANCEL_CURRENT);
    AlarmManager am = (AlarmManager) cxt.getSystemService(Context.ALARM_SERVICE);
    // repeat daily, shortly after 6:00 with a random minute offset
    Calendar cal = Calendar.getInstance();
    cal.set(Calendar.HOUR_OF_DAY, 6);
    // The minute is 0..14.
    cal.set(Calendar.MINUTE, (int) (15 * Math.random()));
    cal.set(Calendar.SECOND, 1);
    cal.set(Calendar.MILLISECOND, 0);
    if (cal.getTimeInMillis() <= System.currentTimeMillis()) {
      cal.add(Calendar.DAY_OF_MONTH, 1);
    }
    am.cancel(pi);
    // If that time has already passed today, the first trigger is tomorrow's, then repeats daily.
    am.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), INTERVAL_A_DAY, pi);
  }

  /**
   * Stop morning call.
   * 
   * @param cxt the context
   */
  public void stopMorningCall(Context cxt) {
    NeoLog.i("zpy", "PongTimer stopMorningCall=" + cxt.getPackageName());
    AlarmManager am = (AlarmManager) cxt.getSystemService(Context.ALARM_SERVICE);
    // must match the intent used in startMorningCall, which has no package set
    Intent intent = new Intent("cn.dradaria.neopush.MORNING_WAKEUP");
    PendingIntent pi = PendingIntent.getBroadcast(cxt, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    am.cancel(pi);
  }
}
