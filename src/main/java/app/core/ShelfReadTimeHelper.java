/*
 * Works out the weekly reading and listening times shown on the bookshelf, plus a one-time guide
 * animation. When online, it takes the server's ReadingTimeInfo, caps and shows it, and caches it
 * in SPHelperTemp with the current time. When offline, it adds the local reading and listening
 * counters to those cached values, but only if the cache was written during the current
 * Monday-based week. resetShelfTimes puts the cache back to its initial values.
 */
package app.core;
import android.view.animation.AnimationUtils;
import android.view.View;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.bookshelf.ui.view.BookShelfToolLayout;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.tools.Util;

import java.util.Calendar;
import java.util.Date;

public class ShelfReadTimeHelper {
    public static boolean isBeforeNow(String time) {
        // An unparsable string or null date gives false. The comparison uses server time when
        // available, otherwise phone time.
        Date stringToDate = Util.stringToDate(time, "yyyy-MM-dd HH:mm:ss");
        return stringToDate != null && stringToDate.getTime() < Util.getServerTimeOrPhoneTime();
    }

    public static boolean isSameWeek(Date date) {
        if (date == null) {
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        // 2 is Calendar.MONDAY, so weeks run Monday to Sunday.
        calendar.setFirstDayOfWeek(2);
        calendar2.setFirstDayOfWeek(2);
        calendar.setTime(new Date());
        calendar2.setTime(date);
        // Both dates are moved back to the first day of their week, which is then compared.
        calendar.add(Calendar.DAY_OF_MONTH, -((calendar.get(Calendar.DAY_OF_WEEK) - calendar.getFirstDayOfWeek() + 7) % 7));
        // The +7 keeps the offset non-negative. A Wednesday has DAY_OF_WEEK 4, so (4-2+7)%7 is 2
        // and it moves back to Monday. A Sunday has 1, so (1-2+7)%7 is 6 and it moves back to the
        // previous Monday. Comparing the Mondays by year and day of year also works for a week
        // that spans New Year.
        calendar2.add(Calendar.DAY_OF_MONTH, -((calendar2.get(Calendar.DAY_OF_WEEK) - calendar2.getFirstDayOfWeek() + 7) % 7));
        return calendar.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                && calendar.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
    }

    // Times are capped at 10080, the number of minutes in a week
    public static void fillReadTime(ReadTimeListener readTimeListener) {
        int weekRead;
        int todayTotal;
        int totalTime;
        if (readTimeListener == null) {
            return;
        }
        int shownRead = 10080;
        // A net type of -1 is treated as offline.
        if (Device.getNetType() == -1) {
            // Offline: add the locally recorded time to the cached values
            int savedReadTime = SPHelperTemp.getInstance().getInt("shelfReadTime", 0);
            int savedListenTime = SPHelperTemp.getInstance().getInt("shelfListenTime", 0);
            SPHelperTemp.getInstance().getInt("shelfTotalTime", -1);
            SPHelperTemp.getInstance().getInt("shelfTotalTodayTime", -1);
            // Defaults to the current time, so with no cached date the offline path counts the
            // data as belonging to this week.
            long readDate = SPHelperTemp.getInstance().getLong("shelfReadDate", System.currentTimeMillis());
            long readMinutes = Util.getLocalAllReadingTime() / 60L;
            // The local totals are divided from seconds to minutes, and oversized values are
            // capped at 10080 before the int cast, so the cast cannot overflow.
            if (readMinutes >= 2147483647L) {
                readMinutes = 10080;
            }
            int localAllReadingTime = (int) readMinutes;
            long listenMinutes = Util.getLocalAllListenTime() / 60L;
            if (listenMinutes >= 2147483647L) {
                listenMinutes = 10080;
            }
            int localAllListenTime = (int) listenMinutes;
            // Cached time from an earlier week is discarded: the display is cleared and the saved
            // read and listen values are zeroed, while the cached totals are left as they are.
            if (!isSameWeek(Util.transferLongToDate("MM/dd/yyyy", readDate))) {
                readTimeListener.clearReadTime();
                SPHelperTemp.getInstance().setInt("shelfReadTime", 0);
                SPHelperTemp.getInstance().setInt("shelfListenTime", 0);
                return;
            }
            int totalRead = localAllReadingTime + savedReadTime;
            int totalListen = localAllListenTime + savedListenTime;
            // The sum is capped after adding. For example, a saved 10000 plus a local 200 gives
            // 10200, which is shown as 10080.
            if (totalRead > 10080) {
                totalRead = 10080;
            }
            if (totalListen > 10080) {
                totalListen = 10080;
            }
            readTimeListener.setReadTimeText(totalRead, totalListen);
        } else {
            ReadingTimeInfo readTimeData = BookshelfDigestController.getInstance().getReadTimeData();
            // With no server data the display shows 0 and 0, and the cache is not touched.
            if (readTimeData == null) {
                readTimeListener.setReadTimeText(0, 0);
                return;
            }
            ReadingTimeInfo.WeekTimeStat weekTimeStat = readTimeData.weekTimeStat;
            int weekListen = 0;
            // Negative server values are raised to 0. Listening is capped here; reading is capped
            // further down. Without weekTimeStat, reading falls back to readingTime and listening
            // stays 0.
            if (weekTimeStat != null) {
                weekRead = weekTimeStat.readSeconds;
                if (weekRead < 0) {
                    weekRead = 0;
                }
                int listen = readTimeData.weekTimeStat.listenSeconds;
                if (listen < 0) {
                    listen = 0;
                }
                weekListen = listen > 10080 ? 10080 : listen;
            } else {
                int readingTime = readTimeData.readingTime;
                if (readingTime < 0) {
                    readingTime = 0;
                }
                weekRead = readingTime;
            }
            ReadingTimeInfo.TodayTimeStat todayTimeStat = readTimeData.todayTimeStat;
            if (todayTimeStat != null) {
                int todayRead = todayTimeStat.readSeconds;
                if (todayRead < 0) {
                    todayRead = 0;
                }
                int todayListen = readTimeData.todayTimeStat.listenSeconds;
                if (todayListen < 0) {
                    todayListen = 0;
                }
                // Today's figure is the sum of read and listen with no cap; it is only cached,
                // never shown.
                todayTotal = todayRead + todayListen;
            } else {
                todayTotal = 0;
            }
            // Above 10080, shownRead keeps its starting value of 10080. For example, 12000 is
            // shown as 10080 and 500 is shown as 500.
            if (weekRead <= 10080) {
                shownRead = weekRead;
            }
            readTimeListener.setReadTimeText(shownRead, weekListen);
            int serverTotalTime = readTimeData.totalTime;
            // A missing or non-positive server total is cached as 10080.
            totalTime = serverTotalTime > 0 ? serverTotalTime : 10080;
            // Stamping the current time makes the next offline call accept these cached values as
            // belonging to this week.
            SPHelperTemp.getInstance().setLong("shelfReadDate", System.currentTimeMillis());
            SPHelperTemp.getInstance().setInt("shelfReadTime", shownRead);
            SPHelperTemp.getInstance().setInt("shelfListenTime", weekListen);
            SPHelperTemp.getInstance().setInt("shelfTotalTime", totalTime);
            SPHelperTemp.getInstance().setInt("shelfTotalTodayTime", todayTotal);
        }
    }

    public static void resetShelfTimes() {
        SPHelperTemp.getInstance().setLong("shelfReadDate", 0L);
        SPHelperTemp.getInstance().setInt("shelfReadTime", 0);
        SPHelperTemp.getInstance().setInt("shelfListenTime", 0);
        // The -1 totals match the defaults the offline path reads when nothing is stored.
        SPHelperTemp.getInstance().setInt("shelfTotalTime", -1);
        SPHelperTemp.getInstance().setInt("shelfTotalTodayTime", -1);
    }

    /** Points at the week's reading time the first time the tool row is shown. */
    public static void showGuide(BookShelfToolLayout toolLayout) {
        if (toolLayout == null || SPHelper.getInstance().getBoolean("guide_read_time_shown", false)) {
            return;
        }
        // The flag is set before the view lookup, so the guide is spent even if the read-time view
        // is missing. A null layout returns early and leaves the flag unset.
        SPHelper.getInstance().setBoolean("guide_read_time_shown", true);
        View readTime = toolLayout.findViewById(com.vellelor.iReaderFree.R.id.tv_read_time_by_week);
        if (readTime != null) {
            readTime.startAnimation(AnimationUtils.loadAnimation(toolLayout.getContext(), android.R.anim.fade_in));
        }
    }
}
