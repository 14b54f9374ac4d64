/*
 * Keeps a process-wide tally of reading time in a singleton, combining server values with locally
 * counted time that is not yet saved or reported. addReadTime counts new reading from a byte
 * buffer and adds it to both pending counters. requestReadTimeData fetches server values on a
 * background executor and passes them to applyRemoteReadTime. Both of these write today's and
 * total time to shared preferences as the server value plus unsaved time. getReadTimeData reverses
 * that sum when no server values are held.
 */
package app.core;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.read.statistic.ReadTimeBean;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.HttpChannel;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadTimeStore {

    public static final String TAG = "ReadTimeDataSource";
    /**
     * Values last taken from the server or restored from preferences, excluding unsaved local
     * time.
     */
    public int todayReadTime;
    public int totalReadTime;

    // 待保存到sp的
    public final AtomicInteger unsavedReadTime = new AtomicInteger();

    // 待上报的
    public final AtomicInteger unreportedReadTime = new AtomicInteger();

    public byte[] readBuffer;

    /**
     * Holder idiom: INSTANCE is created when getInstance first loads this nested class.
     */
    public static class InstanceHolder {
        public static final ReadTimeStore INSTANCE = new ReadTimeStore();
    }

    public static ReadTimeStore getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Keys are prefixed with TAG, for example ReadTimeDataSource_mTodayReadTime, and -1 is
     * returned for a key that was never saved.
     */
    private int getSavedInt(String keySuffix) {
        return SPHelperTemp.getInstance().getInt(TAG + "_" + keySuffix, -1);
    }

    private void saveInt(String keySuffix, int value) {
        SPHelperTemp.getInstance().setInt(TAG + "_" + keySuffix, value);
    }

    public synchronized void addReadTime(long start, long end, boolean withTimer) {
        // The buffer is created lazily and kept between calls unless withTimer is set, so later
        // calls pass the same buffer to countBits.
        if (readBuffer == null) {
            this.readBuffer = new byte[180];
        }
        // The start minute is clamped to at least 0 and the end bound is one past the end minute;
        // the returned count is added to both pending counters.
        int increase = ReadTimeTracker.countBits(this.readBuffer, Math.max(0, ReadTimeTracker.minuteOfDay(start)),
                ReadTimeTracker.minuteOfDay(end) + 1);
        unsavedReadTime.addAndGet(increase);
        unreportedReadTime.addAndGet(increase);

        if (withTimer) {
            // With withTimer set, the buffer is replaced after counting, so the next call starts
            // from an empty buffer.
            this.readBuffer = new byte[180];
        }
        // Saved values include unsaved time; for example, todayReadTime 30 plus 5 unsaved minutes
        // saves 35.
        saveInt("mTodayReadTime", todayReadTime + unsavedReadTime.get());
        saveInt("mTotalReadTime", totalReadTime + unsavedReadTime.get());
    }

    public synchronized void reset() {
        todayReadTime = 0;
        totalReadTime = 0;
        unsavedReadTime.set(0);
        this.readBuffer = new byte[180];
        saveInt("mTodayReadTime", 0);
        saveInt("mTotalReadTime", 0);
    }

    public void requestReadTimeData() {
        LOG.I(TAG, "请求接口");
        QueuedBackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                HttpChannel hc = new HttpChannel();
                hc.setOnHttpEventListener(new HttpEventListener() {
                    @Override
                    public void onHttpEvent(HttpEvent event, int what, Object msg) {
                        // Only event value 5 with a String payload is parsed; every other event is
                        // ignored.
                        if (what == 5) {
                            if (!(msg instanceof String)) {
                                return;
                            }
                            try {
                                LOG.I(TAG, "data = " + msg);
                                JSONObject jsonA = new JSONObject((String) msg);
                                int code = jsonA.getInt("code");
                                JSONObject body = jsonA.optJSONObject("body");
                                // Values are applied only when code is 0 and a body exists. A
                                // missing todayTimelong object gives 0 for today, while a missing
                                // read or totalReadTime field becomes -1.
                                if (code == 0 && body != null) {
                                    int totalReadTime = body.optInt("totalReadTime", -1);
                                    int todayReadTime;
                                    JSONObject todayTimelong = body.optJSONObject("todayTimelong");
                                    if (todayTimelong != null) {
                                        todayReadTime = todayTimelong.optInt("read", -1);
                                    } else {
                                        todayReadTime = 0;
                                    }

                                    applyRemoteReadTime(todayReadTime, totalReadTime);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                hc.request(URL.appendURLParam(URL.URL_BOOKSHELF_DIGEST_READTIME + "&source=other"), 2, 2);
            }
        });
    }

    /**
     * Clears only the pending report counter; unsaved time stays for the next save.
     */
    public synchronized void resetUnreported() {
        unreportedReadTime.set(0);
    }

    /**
     * Server values replace the in-memory ones, and preferences are rewritten with pending unsaved
     * time added on top.
     */
    public synchronized void applyRemoteReadTime(int today, int total) {
        todayReadTime = today;
        totalReadTime = total;
        saveInt("mTodayReadTime", todayReadTime + unsavedReadTime.get());
        saveInt("mTotalReadTime", totalReadTime + unsavedReadTime.get());
    }

    public synchronized ReadTimeBean getReadTimeData() {
        // When both values are 0, they are restored from preferences by subtracting unsaved time;
        // for example, a saved 35 with 5 unsaved gives 30. A never-saved key reads -1, which gives
        // -1 minus the unsaved time.
        if (todayReadTime == 0 && totalReadTime == 0) {
            todayReadTime = getSavedInt("mTodayReadTime") - unsavedReadTime.get();
            totalReadTime = getSavedInt("mTotalReadTime") - unsavedReadTime.get();
        }

        return new ReadTimeBean(todayReadTime, totalReadTime, unsavedReadTime.get(), unreportedReadTime.get());
    }

}
