/*
 * Measures how long a user reads or listens to one book, records that time as a per-minute bitmap
 * for each day, stores the bitmaps locally and uploads them. Page, screen and save callbacks all
 * feed accumulateReadTime. That method compares the monotonic clock (elapsedRealtime) with
 * pageStartClock and lastActiveClock to decide how much time to credit, then marks minutes in
 * timeBits and persists them through ReadTimeDao. readDurationMs is a wall-clock stamp that
 * advances by monotonic deltas in step with pageStartClock. For TYPE_READ_BOOK it also gathers the
 * percentage ranges read in the current chapter and may report the chapter through FreeAdHelper.
 * Calling uploadAll with immediate true sets closed, and from then on every guarded callback does
 * nothing.
 */
package app.core;

import android.annotation.SuppressLint;
import android.os.SystemClock;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.statistic.bean.ReadCountInfo;
import com.torbedor.iReader.read.statistic.bean.ReadTimeInfo;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.tools.BASE64;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.HttpChannel;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadTimeTracker {
    /**
     * Content type codes. mapType folds 24 and 5 into TYPE_READ_BOOK, and typeCode turns each type
     * into the letter code used in the upload JSON.
     */
    public static final int TYPE_READ_BOOK = 1;
    public static final int TYPE_TTS = 9999;
    public static final int TYPE_LISTEN = 26;
    /**
     * 大咖
     */
    public static final int TYPE_BIG_STAR = 27;
    public static final int TYPE_CT = 28;
    /**
     * onPageChanged uploads once readMinutes reaches this count, even when the chapter has not
     * changed.
     */
    public static final int REPORT_BATCH = 3;
    /**
     * Sentinel meaning no chapter batch is open (batchChapterId) and the upload state after a
     * response. Because it is below STATE_IDLE, uploadAll treats it as ready to upload again.
     */
    public static final int NO_VALUE = -1;
    public static final byte NO_VALUE_BYTE = (byte) 0xFF;
    public static final int CHUNK_MS = 5 * 60 * 1000;
    public static final int SYNC_WINDOW_MS = 2 * 60 * 1000;
    public static final int STATE_IDLE = 0;
    public static final int STATE_UPLOADING = 1;
    public static final int STATE_DONE = 2;
    /**
     * Day records whose yyyyMMdd date lies at or before now minus this span are deleted instead of
     * uploaded; 30 days comes to 2,592,000,000 ms, computed as a long.
     */
    public static final long RETENTION_MS = 30 * 24 * 60 * 60 * 1000L;
    public static final int MAX_RETRY = 3;
    /**
     * 1s
     */
    public static final int MIN_PAGE_MS = 1000;
    /**
     * 5s
     */
    public static final int MIN_PAGE_MS_OTHER = 5000;
    /**
     * 3分钟
     */
    public static final int MAX_PAGE_MS = 3 * 60 * 1000;
    /**
     * 息屏时阅读分钟数超过该值则上传，单位：分钟
     */
    public static final int MIN_SCREEN_OFF_MINUTES = 5;
    public int bookId;
    public int bookType;
    public String userName;
    /**
     * 总阅读时常，单位：分钟
     */
    public int readMinutes;
    /**
     * Wall-clock ms where the span not yet credited begins. It starts from DATE.getFixedTimeStamp
     * and is later moved forward only by elapsedRealtime deltas, or reset to the start of a new
     * day.
     */
    public long readDurationMs;
    /**
     * 23:59:59.999 local time of the day that holds readDurationMs; a credit that passes it is
     * split across the two days.
     */
    public long dayEndMs;
    /**
     * Chapter for which onPageChanged last triggered an upload; a later upload fires when the
     * chapter differs and at least one minute is counted.
     */
    public volatile int lastUploadChapter;
    /**
     * Chapter whose page ranges are being gathered; NO_VALUE while no batch is open.
     */
    public volatile int batchChapterId = -1;
    /**
     * Finished ranges {begin, end} in percent points (0–100) of batchChapterId that were displayed
     * long enough to count.
     */
    public List<int[]> pageRanges;
    /**
     * Range of the page on screen now; it moves into pageRanges only when the next turn finds it
     * was shown longer than getValidPageMin.
     */
    public int[] currentPageRange;
    /**
     * elapsedRealtime when the span not yet credited started; reset after each credit and on
     * screen on.
     */
    public long pageStartClock;
    /**
     * elapsedRealtime of the last page turn or credit; the gap from it to now decides whether the
     * page counts as read.
     */
    public long lastActiveClock;
    public boolean closed;
    /**
     * Holds STATE_* or NO_VALUE and is written from HTTP callbacks, hence volatile.
     */
    public volatile int countUploadState;
    public volatile int timeUploadState;
    /**
     * 13 bytes, i.e. 104 bits, enough for one bit per percent index 0–99 of the chapter in
     * countInfo.
     */
    public byte[] chapterReadBits;
    public ReadCountInfo countInfo;
    /**
     * 180 bytes = 1440 bits, one per minute of the day in timeInfo; the bit index comes from
     * minuteOfDay.
     */
    public byte[] timeBits;
    public ReadTimeInfo timeInfo;
    /**
     * False when today's row was newly created; the next credit then checks the stored last-report
     * stamp and may drop one minute.
     */
    public boolean timeDataLoaded;
    /**
     * Fractions (0–1) of the chapter covered by the current page, stored by onPageChanged and
     * scaled by 100 when used as indexes.
     */
    public float startPercent;
    public float endPercent;

    public ReadTimeTracker(int type, int bookId, int chapId) {
        this(type, bookId, chapId, NO_VALUE, 0.0f, 0.0f);
    }

    public ReadTimeTracker(int type, int bookId, int chapId, int chapterBegin, float beginPercent, float endPercent) {
        // The user is captured once; every DAO query, store key and upload parameter uses it, so
        // callers compare with isSameUser after an account change.
        userName = PluginRely.getUserName();
        this.bookType = type;
        this.bookId = bookId;

        if (!isActive()) {
            return;
        }

        logMessage("初始化，userName=" + userName + ", bookId=" + this.bookId);

        closed = false;
        startPercent = beginPercent;
        this.endPercent = endPercent;
        // Wall-clock start, while pageStartClock and lastActiveClock below take the monotonic
        // clock; later monotonic deltas are added to this stamp.
        long now = DATE.getFixedTimeStamp();

        readDurationMs = now;
        if (TYPE_READ_BOOK == type) {
            ReadTimeStore.getInstance().resetUnreported();
        }
        // Today's bitmap must be loaded before dayEndMs is derived from the same stamp.
        loadReadTimeInfo(now);
        dayEndMs = endOfDay(now);
        long clock = getCurClock();
        lastActiveClock = clock;
        pageStartClock = clock;
        if (bookType == TYPE_READ_BOOK) {
            if (chapId == 0 && beginPercent == endPercent && endPercent < 100) {
                lastUploadChapter = -1;
            }
            // Example: beginPercent 0.123 and endPercent 0.456 give begin 12 and end ceil(45.6) =
            // 46. A batch opens only when chapId >= 0 and end > begin.
            int begin = (int) (beginPercent * 100);
            int end = (int) Math.ceil(endPercent * 100);
            if (chapId >= 0 && end > begin) {
                batchChapterId = chapId;
                pageRanges = new ArrayList<>();
                currentPageRange = new int[]{begin, end};
            }
        }
        log(true, "开始计时=" + DATE.getDateYMDHMS(new Date(readDurationMs)));
    }

    public static int mapType(int bookType) {
        // Types 24 and 5 map to 1 (TYPE_READ_BOOK); any other type is returned unchanged.
        // isSameBook relies on this, so a caller passing 24 matches a tracker of type 1.
        return ((24 == bookType || 5 == bookType) ? 1 : 0) != 0 ? 1 : bookType;
    }

    /**
     * 获取标题
     */
    public static String getStatTitle(int type) {
        String title;
        switch (type) {
            case ReadTimeTracker.TYPE_READ_BOOK:
                title = "书籍";
                break;
            case ReadTimeTracker.TYPE_LISTEN:
                title = "听书";
                break;
            case ReadTimeTracker.TYPE_BIG_STAR:
                title = "大咖";
                break;
            default:
                title = "未知";
                break;
        }
        return "阅读统计 - " + title;
    }

    public static void traceLog(int type, boolean always, String message) {
    }

    public static void debugLog(int type, String message) {
    }

    public static int byteIndex(int bitIndex) {
        return bitIndex >> 3;
    }

    /**
     * 返回值是新增标记的位数
     */
    public static int markBits(byte[] arr, int index, int mask) {
        // An out-of-range index or null array adds nothing. Example: byte 0x0F with mask 0x3C
        // becomes 0x3F, 4 set bits become 6, so 2 is returned.
        if (arr == null || index < 0 || index >= arr.length) {
            return 0;
        }
        int before = bitCount(arr[index]);
        arr[index] |= (byte) mask;
        int after = bitCount(arr[index]);
        return after - before;
    }

    /**
     * 标记 [start, end) 区间内的位，返回新增标记的位数
     */
    public static int countBits(byte[] arr, int start, int end) {
        if (arr == null) {
            return 0;
        }
        // Bit i lives in byte i >> 3, counted from the most significant bit; end may equal the
        // full bit length, e.g. 1440 for timeBits.
        if (start < 0 || end < start || arr.length * 8 < end) {
            return 0;
        }
        int startByte = byteIndex(start);
        int endByte = byteIndex(end - 1);
        // Example start 5, end 19: startByte 0, endByte 2, leftMask 0xFF >>> 5 = 0x07 covers bits
        // 5–7, rightMask << 5 leaves 0xE0 covering bits 16–18, and byte 1 is filled whole.
        int leftMask = 0xFF >>> (start - startByte * 8);
        // When end falls on a byte boundary, the shift is 0 and the last byte is filled whole;
        // markBits casts each mask to a byte.
        int rightMask = 0xFFFFFFFF << (8 - (end - endByte * 8));
        int count;
        if (startByte == endByte) {
            count = markBits(arr, startByte, leftMask & rightMask);
        } else {
            count = markBits(arr, startByte, leftMask);
            for (int i = startByte + 1; i < endByte; i++) {
                count += markBits(arr, i, 0xFFFFFFFF);
            }
            count += markBits(arr, endByte, rightMask);
        }
        return count;
    }

    public static int bitCount(byte b) {
        // Masking with 0xFF stops sign extension, so a byte of -1 counts 8 bits, not 32.
        return Integer.bitCount(b & 0xFF);
    }

    private boolean isActive() {
        return !closed;
    }

    private void log(boolean always, String message) {
        traceLog(bookType, always, message);
    }

    public void logMessage(String message) {
        debugLog(bookType, message);
    }

    private long getCurClock() {
        return SystemClock.elapsedRealtime();
    }

    public boolean isSameBook(int type, int bookId) {
        return bookType == mapType(type) && this.bookId == bookId;
    }

    public boolean isSameUser(String user) {
        return user != null && user.equals(userName);
    }

    public void onPageChanged(int chapId, int index, boolean isLastIndex, float startPercent, float endPercent) {
        if (!isActive()) {
            return;
        }
        logMessage("翻页，chapId=" + chapId + "， isLastIndex=" + isLastIndex + ", " + startPercent + " ～ " + endPercent);
        // Credits the time spent on the previous page before the new range and percents overwrite
        // the fields; the percents are scaled as in the constructor.
        accumulateReadTime(true, bookId, chapId, (int) (startPercent * 100), (int) Math.ceil(endPercent * 100), isLastIndex);
        this.startPercent = startPercent;
        this.endPercent = endPercent;
        // accumulateReadTime only resets lastActiveClock when it credits, so this keeps each turn
        // restarting the idle gap.
        lastActiveClock = getCurClock();
        logMessage("翻页，lastUploadChapter=" + lastUploadChapter + "， chapId=" + chapId + ", mCurReadTotalTime=" + readMinutes + ",  pageMaxPercent=" + endPercent);
        // && binds tighter: a new chapter with at least 1 minute, or REPORT_BATCH (3) minutes in
        // any chapter. Example: readMinutes 3 and endPercent 0.6 upload; readMinutes 2 in the same
        // chapter does not. bookChanged true stops uploadAll from crediting a second time.
        if (lastUploadChapter != chapId && readMinutes >= 1 || readMinutes >= REPORT_BATCH) {
            if (endPercent >= 0.5f) {
                lastUploadChapter = chapId;
                uploadAll(false, true);
            }
        }
    }

    public void updateChapterProgress(int chapId, int index, boolean isLastIndex, float startPercent, float endPercent) {
        onPageChanged(chapId, index, isLastIndex, startPercent, endPercent);
    }

    public boolean matchesUser(String user) {
        return isSameUser(user);
    }

    public void stop(boolean immediate, boolean bookChanged) {
        uploadAll(immediate, bookChanged);
    }

    public void finish(boolean immediate, boolean bookChanged) {
        uploadAll(immediate, bookChanged);
    }

    /** Drops the pages read but not reported yet, e.g. when another user has signed in. */
    public void clear() {
        pageRanges = null;
        currentPageRange = null;
        batchChapterId = -1;
    }

    /**
     * pause, pauseUpdate and stopTiming delegate to onScreenOff; resumeUpdate and startTiming
     * delegate to onScreenOn.
     */
    public void pause() {
        onScreenOff();
    }

    public void pauseUpdate() {
        onScreenOff();
    }

    public void resumeUpdate() {
        onScreenOn();
    }

    public void stopTiming() {
        onScreenOff();
    }

    public void startTiming() {
        onScreenOn();
    }

    public void onScreenOff() {
        if (!isActive()) {
            return;
        }
        logMessage("息屏");
        // A non-turn credit, so the page-range bookkeeping is skipped and only elapsed minutes are
        // marked.
        accumulateReadTime(false, bookId, 0, 0, 0, false);
        // Applies to types other than TYPE_READ_BOOK only: more than 5 counted minutes, i.e. 6 or
        // more, starts an upload that keeps the tracker open.
        if (TYPE_READ_BOOK != bookType && getStoredReadTime(bookType, bookId) > MIN_SCREEN_OFF_MINUTES) {
            log(true, "息屏上传");
            uploadAll(false, false);
        }
    }

    public void onScreenOn() {
        if (!isActive()) {
            return;
        }
        long cur = getCurClock();
        // Moves the wall stamp over the whole gap since pageStartClock, including the time the
        // screen was off. Because pageStartClock is reset below, that gap is skipped, never
        // credited.
        readDurationMs += cur - pageStartClock;
        // If the gap crossed midnight, the bitmap for the new date is loaded before dayEndMs is
        // recomputed from the same stamp.
        if (readDurationMs > dayEndMs) {
            loadReadTimeInfo(readDurationMs);
        }
        dayEndMs = endOfDay(readDurationMs);
        pageStartClock = cur;
        lastActiveClock = cur;
        log(true, "重新可见，开始计时=" + DATE.getDateYMDHMS(new Date(readDurationMs)));
    }

    public void onForceRefresh() {
        log(true, "强制刷新");
        accumulateReadTime(false, bookId, 0, 0, 0, false);
    }

    @VersionCode(10800)
    public void onSaveData() {
        if (!isActive()) {
            return;
        }
        logMessage("保存数据");
        accumulateReadTime(false, bookId, 0, 0, 0, false);
    }

    /**
     * @param immediate 为 true 时结束计时并立即上传阅读时间
     */
    public void uploadAll(boolean immediate, boolean bookChanged) {
        if (!isActive()) {
            return;
        }
        logMessage("上传数据, isClose=" + immediate);
        if (immediate) {
            closed = true;
        }
        // False only while STATE_UPLOADING, so repeated calls do not start parallel uploads unless
        // immediate forces one; NO_VALUE and STATE_DONE both allow a new attempt.
        boolean needUploadTime = (timeUploadState <= STATE_IDLE) | (STATE_DONE == timeUploadState);
        if (immediate || needUploadTime) {
            // bookChanged true skips crediting, as in onPageChanged, which has just credited.
            if (!bookChanged) {
                accumulateReadTime(false, bookId, 0, 0, 0, false);
            }
            uploadReadTime(immediate);
        }
    }

    private void addReadMinutes(int type, int bookId, int count, long start, long end, boolean isBeforeToday) {
        // A zero or negative count is ignored, e.g. a one-minute credit reduced to 0 by the
        // needFix adjustment.
        if (count <= 0) {
            return;
        }
        getStoredReadTime(type, bookId);
        readMinutes += count;
        // Only book reading also feeds ReadTimeStore, passing the credited wall range and whether
        // it belongs to the previous day.
        if (TYPE_READ_BOOK == type) {
            ReadTimeStore.getInstance().addReadTime(start, end, isBeforeToday);
        }
        log(true, "本次阅读了：" + readMinutes);
    }

    private int getStoredReadTime(int type, int bookId) {
        return readMinutes;
    }

    private void applyReadTime(int type, int bookId, int time) {
        if (time > 0) {
            getStoredReadTime(type, bookId);
        }
    }

    private void requestTotalReadTime(final int type, final int bookId) {
        if (bookId <= 0) {
            return;
        }
        // Returns early when the local DAO already holds a record for this type, book and user.
        if (ReadTimeDao.getInstance().countByBook(type, bookId, userName) > 0) {
            return;
        }
        debugLog(type, "请求总时长");
        new HttpChannel().setOnHttpEventListener(new OnHttpEventListener() {

            @Override
            public void onHttpEvent(HttpEventSource source, int event, Object obj) {
                if (event == 5) {
                    try {
                        JSONObject json = new JSONObject((String) obj);
                        // The body value is used only when the JSON code is 0; parse errors are
                        // swallowed.
                        if (json.optInt("code") == 0) {
                            int serverTime = json.optInt("body");
                            debugLog(type, "服务端返回总时长=" + serverTime + ", 本地总时长=" + getStoredReadTime(type, bookId));
                            applyReadTime(type, bookId, serverTime);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    private int percentToIndex(float percent) {
        // Clamps to 0–99: negative gives 0, 1.0 and above give 99, otherwise truncates, e.g. 0.375
        // gives 37.
        if (percent < 0.0f) {
            return 0;
        }
        if (percent >= 1.0f) {
            return 99;
        }
        return (int) (percent * 100);
    }

    private void loadReadCountInfo(int chapId, int chapWordCount) {
        if (TYPE_READ_BOOK != bookType) {
            return;
        }
        int chapterId = chapId;
        // Looks up the stored row for this type, book, user and chapter; a missing row yields a
        // fresh ReadCountInfo with an empty bitmap.
        countInfo = ReadCountDao.getInstance().queryByChapter(bookType, bookId, userName, chapterId);
        chapterReadBits = null;
        if (countInfo == null) {
            countInfo = new ReadCountInfo();
            countInfo.mType = bookType;
            countInfo.mBookId = bookId;
            countInfo.mUserName = userName;
            countInfo.mChapId = chapterId;
            countInfo.mChapWordCount = chapWordCount;
        } else {
            chapterReadBits = BASE64.decode(countInfo.mData);
        }
        // Decoded data that is missing or not exactly 13 bytes is replaced with a zeroed bitmap.
        if (chapterReadBits == null || chapterReadBits.length != 13) {
            chapterReadBits = new byte[13];
        }
        log(false, "当前章节=" + chapterId);
    }

    private void loadReadTimeInfo(long clock) {
        int type = bookType;
        int bookId = this.bookId;
        String user = userName;
        String formatDate = formatDay(clock);
        // Rows are keyed by type, book, user and the yyyyMMdd local date of clock.
        timeInfo = ReadTimeDao.getInstance().queryByDate(type, bookId, user, formatDate);
        timeBits = null;
        if (timeInfo == null) {
            timeInfo = new ReadTimeInfo();
            timeInfo.mType = type;
            timeInfo.mBookId = bookId;
            timeInfo.mUserName = user;
            timeInfo.mFormatDate = formatDate;
            timeDataLoaded = false;
        } else {
            timeBits = BASE64.decode(timeInfo.mData);
            timeDataLoaded = true;
        }
        // Any stored bitmap not exactly 180 bytes is discarded for a zeroed one; timeDataLoaded
        // still reflects whether the row existed.
        if (timeBits == null || timeBits.length != 180) {
            timeBits = new byte[180];
        }
    }

    private void saveReadCount(boolean saveAndReset, int chapId, int chapWordCount) {
        if (TYPE_READ_BOOK != bookType) {
            return;
        }
        // Percent bits are marked only when the page stayed up longer than getValidPageMin; the +1
        // below makes the range inclusive, so 1.0 marks index 99.
        boolean isValid = getCurClock() - lastActiveClock > getValidPageMin();
        if (isValid) {
            int begin = percentToIndex(startPercent);
            int end = percentToIndex(endPercent) + 1;
            int added = countBits(chapterReadBits, begin, end);
            log(false, "设置内存，新增数量=" + added + "，（" + startPercent + " ～ " + endPercent + "）");
        }
        // Persists unless this is a reset on the same chapter. An update that changes no row falls
        // back to insert, and insert's return value becomes mId.
        if (!saveAndReset || countInfo.mChapId != chapId) {
            countInfo.mData = BASE64.encode(chapterReadBits);
            boolean isNew = countInfo.mId <= -1 ? true : ReadCountDao.getInstance().update(countInfo) <= 0;
            if (isNew) {
                countInfo.mId = ReadCountDao.getInstance().insert(countInfo);
            }
        }
        // Switches to chapId's row only after the old chapter's bits are written.
        if (saveAndReset && countInfo.mChapId != chapId) {
            loadReadCountInfo(chapId, chapWordCount);
        }
    }

    private long endOfDay(long clock) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(clock);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTimeInMillis();
    }

    private long startOfDay(long clock) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(clock);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // Millisecond 1, not 0, so the start is 00:00:00.001.
        calendar.set(Calendar.MILLISECOND, 1);
        return calendar.getTimeInMillis();
    }

    private boolean isSameDay(long a, long b) {
        if (a <= 0 || b <= 0) {
            return false;
        }
        // Compares the DATE.getDateYMDHM strings of both stamps; a zero or negative stamp never
        // matches.
        return DATE.getDateYMDHM(a).equals(DATE.getDateYMDHM(b));
    }

    public static int minuteOfDay(long clock) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(clock);
        // Rounds up to the next minute on any second, then subtracts one. 10:30:00 gives 629,
        // 10:30:15 gives 630, 23:59:59 gives 1439, and 00:00:00 gives -1, hence the Math.max clamp
        // in accumulateReadTime.
        int minute = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        if (calendar.get(Calendar.SECOND) > 0) {
            minute++;
        }
        return minute - 1;
    }

    private String formatDay(long clock) {
        return Util.getTimeFormatStr(new Date(clock), "yyyyMMdd");
    }

    private String getReadTimeKey(int type, int bookId) {
        String key = "readTime_" + userName + "_" + bookId;
        if (TYPE_READ_BOOK != type) {
            key = key + "_" + type;
        }
        return key;
    }

    private String getLastTimeKey(int type, int bookId) {
        // Holds the reportClock of the latest credit; the user and book are always in the key, the
        // type only when it is not TYPE_READ_BOOK.
        String key = "readTime_lastTime_" + userName + "_" + bookId;
        if (TYPE_READ_BOOK != type) {
            key = key + "_" + type;
        }
        return key;
    }

    private int getValidPageMin() {
        // A page counts as read after 1 s for books, 5 s for other types.
        return TYPE_READ_BOOK == bookType ? MIN_PAGE_MS : MIN_PAGE_MS_OTHER;
    }

    private int getValidPageMax() {
        // Idle time credited per stay is capped at 3 minutes for books and is practically
        // unlimited for other types.
        return TYPE_READ_BOOK == bookType ? MAX_PAGE_MS : Integer.MAX_VALUE;
    }

    /**
     * 累计阅读时长并写入当天的分钟位图，返回新增的分钟数
     */
    private int accumulateReadTime(boolean isPageTurn, int bookId, int chapId, int chapBegin, int chapEnd, boolean isLastIndex) {
        long clock = getCurClock();
        // 没滑动的时间
        boolean pageValid = clock - lastActiveClock > getValidPageMin();
        // Page-range bookkeeping runs only for page turns of TYPE_READ_BOOK; screen and save calls
        // pass chapId 0 and a 0–0 range.
        if (isPageTurn && bookType == TYPE_READ_BOOK) {
            boolean chapChanged = false;
            // The page being left is kept only if shown long enough; it is dropped when no batch
            // list exists.
            if (pageValid && currentPageRange != null) {
                if (pageRanges != null) {
                    log(true, "aaa 前一页有效：" + batchChapterId + ", " + currentPageRange[0] + " ～ " + currentPageRange[1]);
                    pageRanges.add(currentPageRange);
                }
            }
            currentPageRange = null;
            // No batch open: start one on the new chapter with this page as the current range.
            if (batchChapterId == NO_VALUE && chapId >= 0 && chapEnd > chapBegin) {
                // 任务的开启
                batchChapterId = chapId;
                pageRanges = new ArrayList<>();
                currentPageRange = new int[]{chapBegin, chapEnd};
            } else if (chapId == NO_VALUE) {
                // 任务的刷新或关闭
                reportPageRanges(pageRanges, batchChapterId, bookId);
                // chapId NO_VALUE reports the batch and closes it without opening another, leaving
                // currentPageRange null.
                batchChapterId = NO_VALUE;
                pageRanges = null;
            } else if (isLastIndex && chapEnd == 100) {
                // 章节切换
                if (pageRanges != null) {
                    // The final page reaching 100 is added without the duration check, then the
                    // batch is reported and restarted on chapId.
                    pageRanges.add(new int[]{chapBegin, chapEnd});
                }
                reportPageRanges(pageRanges, batchChapterId, bookId);
                // 上一章的检查和新章节的开启
                batchChapterId = chapId;
                pageRanges = new ArrayList<>();
                currentPageRange = new int[]{chapBegin, chapEnd};
            } else {
                // A different chapter from the open batch reports the old batch and starts a new
                // one; the same chapter just replaces the current range.
                if (batchChapterId != NO_VALUE) {
                    if (batchChapterId != chapId) {
                        chapChanged = true;
                    }
                }
                if (chapChanged) {
                    reportPageRanges(pageRanges, batchChapterId, bookId);
                    batchChapterId = chapId;
                    pageRanges = new ArrayList<>();
                    currentPageRange = new int[]{chapBegin, chapEnd};
                } else {
                    currentPageRange = new int[]{chapBegin, chapEnd};
                }
            }
        }
        long reportClock;
        // reportClock is the wall time up to which minutes are credited; 0 means nothing is
        // credited on this call.
        if (pageValid) {
            // Idle beyond the cap: credit pageStart to lastActive plus the cap. Example: pageStart
            // 0 s, lastActive 10 s, now 300 s, book type: reportClock = readDurationMs + 10 s +
            // 180 s.
            if (clock - lastActiveClock > getValidPageMax()) {
                long diff = lastActiveClock - pageStartClock;
                reportClock = readDurationMs + diff + getValidPageMax();
            } else if ((!isPageTurn && clock - pageStartClock >= 20000) || ((chapBegin <= 50 && chapEnd >= 50) && clock - pageStartClock >= 60000)) {
                reportClock = readDurationMs + (clock - pageStartClock);
            } else {
                reportClock = 0L;
            }
        } else if (lastActiveClock > pageStartClock) {
            reportClock = readDurationMs + (clock - pageStartClock);
        } else {
            reportClock = 0L;
        }
        if (reportClock > 0) {
            // Taken before the day split, which resets readDurationMs to the new day's start.
            long nextReadDurationMs = readDurationMs + (clock - pageStartClock);
            int totalIncrement = 0;
            // Day split: mark the old day's minutes through 23:59 (index 1439, end 1440), save
            // that row, load the new date's row and restart at 00:00:00.001.
            if (reportClock > dayEndMs) {
                log(true, "跨天了");
                int yesIncrement = countBits(timeBits, minuteOfDay(readDurationMs), minuteOfDay(dayEndMs) + 1);
                log(true, "前一天数据，新增数=" + yesIncrement + "，（" + DATE.getDateYMDHM(readDurationMs) + " ~ " + DATE.getDateYMDHM(dayEndMs) + "）");
                totalIncrement += yesIncrement;
                addReadMinutes(bookType, this.bookId, yesIncrement, readDurationMs, dayEndMs, true);
                timeInfo.mData = BASE64.encode(timeBits);
                if (timeInfo.mId <= -1) {
                    timeInfo.mId = ReadTimeDao.getInstance().insert(timeInfo);
                } else {
                    ReadTimeDao.getInstance().update(timeInfo);
                }
                loadReadTimeInfo(reportClock);
                readDurationMs = startOfDay(reportClock);
            }

            boolean needFix = false;
            // First credit into a newly created day row: if the stored last-report stamp matches
            // readDurationMs under isSameDay, needFix takes one minute off this credit.
            if (!timeDataLoaded) {
                timeDataLoaded = true;
                long lastReportClock = 0L;
                BookRelationStore relStore = BookRelationStore.getInstance();
                String lastTimeKey = getLastTimeKey(bookType, this.bookId);
                lastReportClock = relStore.getLong(lastTimeKey, 0L);
                needFix = isSameDay(lastReportClock, readDurationMs);
                log(true, "数据修正, needFixAdd=" + needFix);
            }

            // Marks minutes from the span start through reportClock's minute inclusive. Only new
            // bits count, so overlapping credits are not counted twice. Example: 10:00:30 gives
            // index 600, 10:03:10 gives 603, end 604, so at most 4 new minutes.
            int todayIncrement = countBits(timeBits, Math.max(0, minuteOfDay(readDurationMs)), minuteOfDay(reportClock) + 1);
            log(true, "当天数据，新增数=" + todayIncrement + "，（" + DATE.getDateYMDHM(readDurationMs) + " ~ " + DATE.getDateYMDHM(reportClock) + "）");
            totalIncrement += todayIncrement;
            BookRelationStore relStore = BookRelationStore.getInstance();
            String lastTimeKey = getLastTimeKey(bookType, this.bookId);
            // Saved on every credit; isSameDay checks here and in getTotalReadTime read it back.
            relStore.putLong(lastTimeKey, reportClock);
            addReadMinutes(bookType, this.bookId, todayIncrement - (needFix ? 1 : 0), readDurationMs, reportClock, false);
            log(true, "总时长=" + getStoredReadTime(bookType, this.bookId));
            // The row is written only when at least one minute was newly marked; an update that
            // changes no row falls back to insert.
            if (todayIncrement >= 1) {
                timeInfo.mData = BASE64.encode(timeBits);
                boolean inserted = timeInfo.mId <= -1 ? true : ReadTimeDao.getInstance().update(timeInfo) <= 0;
                if (inserted) {
                    timeInfo.mId = ReadTimeDao.getInstance().insert(timeInfo);
                }
            }
            // Advances by the real elapsed time, not to reportClock, so in the idle-cap case the
            // rest beyond the cap is skipped.
            readDurationMs = nextReadDurationMs;
            dayEndMs = endOfDay(readDurationMs);
            pageStartClock = clock;
            lastActiveClock = clock;
            // Includes both days' raw counts, without the needFix adjustment.
            return totalIncrement;
        }
        return 0;
    }

    private void uploadReadCount(boolean immediate) {
        if (TYPE_READ_BOOK != bookType) {
            return;
        }

        // Only book reading is handled; nothing happens offline or when no stored rows yield data.
        if (NetworkUtil.isOffline()) {
            return;
        }

        String data = getReadCountUploadData();
        log(false, "上传, isClose=" + immediate + ", data=" + data + "");
        if (StringUtil.isEmpty(data)) {
            return;
        }
        this.countUploadState = STATE_UPLOADING;
        HttpChannel channel = new HttpChannel();
        channel.setOnHttpEventListener(new OnHttpEventListener() {

            @Override
            public void onHttpEvent(HttpEventSource source, int event, Object obj) {
                switch (event) {
                    case 0:
                        // Event 0 and event 5 both clear the state; only a code of 0 under event 5
                        // sets STATE_DONE and deletes the book's stored chapter rows.
                        countUploadState = NO_VALUE;
                        break;
                    case 5:
                        countUploadState = NO_VALUE;
                        try {
                            JSONObject json = new JSONObject((String) obj);
                            int code = json.optInt("code");
                            if (code == 0) {
                                log(false, "上传成功, isClose" + immediate);
                                countUploadState = STATE_DONE;
                                ReadCountDao.getInstance().delete(bookType, bookId, userName);
                            }
                        } catch (Exception e) {
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void reportPageRanges(final List<int[]> runRanges, final int batchChapterId, final int bookId) {
        // Skips when there is no book or no range, when PluginRely.isFreeAd is true, or when
        // FreeAdHelper is disabled.
        if (bookId <= 0 || runRanges == null || runRanges.isEmpty()) {
            return;
        }
        if (PluginRely.isFreeAd()) {
            return;
        }
        if (!FreeAdHelper.isEnabled()) {
            return;
        }
        // Every caller in accumulateReadTime replaces or nulls pageRanges right after this call,
        // so this list is not added to while the background task sorts it.
        QueuedBackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Collections.sort(runRanges, new Comparator<int[]>() {
                    @Override
                    public int compare(int[] first, int[] second) {
                        return first[0] - second[0];
                    }
                });
                int total = 0;
                int[] merged = null;
                // Sorted by start, overlapping ranges merge and the covered percent points are
                // summed. Example: [0,30], [20,50], [70,90] give 30 + 20 + 20 = 70, below 80, so
                // no report.
                for (int i = 0; i < runRanges.size(); i++) {
                    int start = runRanges.get(i)[0];
                    int end = runRanges.get(i)[1];
                    if (merged == null || merged[1] < start) {
                        total += end - start;
                        merged = new int[]{start, end};
                    } else if (end > merged[1]) {
                        total += end - merged[1];
                        merged[1] = end;
                    }
                }
                log(true, "aaa 章节切换：检查合并: " + total);
                if (total >= 80) {
                    // The report carries the current local date as yyyyMMdd along with the chapter
                    // and book.
                    FreeAdHelper.reportChapterRead(formatDay(DATE.getFixedTimeStamp()), batchChapterId, bookId);
                }
            }
        });
    }

    private String getReadCountUploadData() {
        List<ReadCountInfo> records = ReadCountDao.getInstance().queryByBook(bookType, bookId, userName);
        if (records == null || records.size() == 0) {
            return "";
        }
        // Shape: bookId as a string, and chapters holding chapterId, chapterNum (word count) and
        // words (the Base64 bitmap). A JSONException returns whatever was built so far.
        JSONObject root = new JSONObject();
        try {
            root.put("bookId", String.valueOf(bookId));
            JSONArray array = new JSONArray();
            int count = records.size();
            for (int i = 0; i < count; i++) {
                JSONObject item = new JSONObject();
                item.put("chapterId", records.get(i).mChapId);
                item.put("chapterNum", records.get(i).mChapWordCount);
                item.put("words", records.get(i).mData);
                array.put(item);
            }
            root.put("chapters", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root.toString();
    }

    private synchronized void uploadReadTime(final boolean immediate) {
        // Set first and reset to NO_VALUE on every early exit, so uploadAll can retry later.
        timeUploadState = STATE_UPLOADING;
        if (NetworkUtil.isOffline()) {
            timeUploadState = NO_VALUE;
            return;
        }
        final UploadPayload payload = getReadTimeUploadData();
        if (payload == null || payload.json == null) {
            timeUploadState = NO_VALUE;
            return;
        }
        HttpChannel channel = new HttpChannel();
        channel.setOnHttpEventListener(new OnHttpEventListener() {

            @Override
            public void onHttpEvent(HttpEventSource source, int event, Object obj) {
                switch (event) {
                    case 0:
                        timeUploadState = NO_VALUE;
                        break;
                    case 5:
                        timeUploadState = NO_VALUE;
                        try {
                            JSONObject json = new JSONObject((String) obj);
                            int code = json.optInt("code");
                            if (code == 0) {
                                // Deletes exactly the rows sent, then zeroes readMinutes and sets
                                // APP.mNeedRefreshReadTime.
                                if (payload.records != null) {
                                    for (ReadTimeInfo info : payload.records) {
                                        ReadTimeDao.getInstance().delete(info);
                                    }
                                }
                                log(true, "上传成功, isClose=" + immediate + ", bookId=" + bookId);
                                readMinutes = 0;
                                APP.mNeedRefreshReadTime = true;
                                timeUploadState = STATE_DONE;
                            }
                        } catch (Exception e) {
                            LOG.E("uploadReadTime_error", e.getMessage());
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        Map<String, String> param = buildUploadParams(payload.json);
        log(true, "上传, isClose=" + immediate + ", data=" + new JSONObject(param).toString());
        try {
            // The signed parameter map is serialised to JSON, UTF-8 encoded, compressed and
            // posted; the listener is attached before posting.
            byte[] data = Compressor.compress(new JSONObject(param).toString().getBytes("UTF-8"));
            channel.postData(URL.appendURLParam(URL.URL_UPLOAD_READ_TIME), data);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SimpleDateFormat")
    private UploadPayload getReadTimeUploadData() {
        // Takes every stored day row of this type for the user, across all books, not only the
        // tracked one.
        List<ReadTimeInfo> result = ReadTimeDao.getInstance().queryByUser(bookType, userName);
        if (result == null || result.size() == 0) {
            return null;
        }
        long begin = DATE.getFixedTimeStamp() - RETENTION_MS;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
            Iterator<ReadTimeInfo> iterator = result.iterator();
            while (iterator.hasNext()) {
                ReadTimeInfo item = iterator.next();
                Date date = formatter.parse(item.mFormatDate);
                // Rows dated at or before the retention cutoff are deleted from the DAO and
                // removed from the list before grouping.
                if (date.getTime() <= begin) {
                    ReadTimeDao.getInstance().delete(item);
                    iterator.remove();
                }
            }
            if (result.size() == 0) {
                return null;
            }
            // Groups by date so the JSON maps each yyyyMMdd key to an array of {bid, res, d}; two
            // books read on one day share that day's array.
            Map<String, List<ReadTimeInfo>> grouped = new HashMap<>();
            for (ReadTimeInfo item : result) {
                List<ReadTimeInfo> bucket = grouped.get(item.mFormatDate);
                if (bucket == null) {
                    bucket = new ArrayList<>();
                    grouped.put(item.mFormatDate, bucket);
                }
                bucket.add(item);
            }
            JSONObject root = new JSONObject();
            for (Map.Entry<String, List<ReadTimeInfo>> entry : grouped.entrySet()) {
                JSONArray arr = new JSONArray();
                for (ReadTimeInfo item : entry.getValue()) {
                    JSONObject entryJson = new JSONObject();
                    entryJson.put("bid", item.mBookId);
                    entryJson.put("res", typeCode(item.mType));
                    entryJson.put("d", item.mData);
                    arr.put(entryJson);
                }
                root.put(entry.getKey(), arr);
            }
            return new UploadPayload(root.toString(), result);
        } catch (Exception e) {
            LOG.E("getReadTimeUploadData", e.getMessage());
            return null;
        }
    }

    private String typeCode(int type) {
        // Unknown types map to an empty code.
        String code = "";
        switch (type) {
            case ReadTimeTracker.TYPE_READ_BOOK:
                code = "R";
                break;
            case ReadTimeTracker.TYPE_TTS:
                code = "T";
                break;
            case ReadTimeTracker.TYPE_LISTEN:
                code = "L";
                break;
            case ReadTimeTracker.TYPE_BIG_STAR:
                code = "C";
                break;
            case ReadTimeTracker.TYPE_CT:
                code = "CT";
                break;
            default:
                break;
        }
        return code;
    }

    private Map<String, String> buildUploadParams(String json) {
        Map<String, String> param = new HashMap<>();
        param.put("usr", userName);
        param.put("data", json);
        // Called after both usr and data are set.
        AccountLogin.signWithHash(param);
        return param;
    }

    /**
     * 阅读总分钟数
     */
    @VersionCode(10400)
    public int getTotalReadTime() {
        // Estimates minutes not yet credited without touching the bitmap, using the same validity
        // and cap rules as accumulateReadTime.
        int base = getStoredReadTime(bookType, bookId);
        int total = base;
        long after = getCurClock();
        long durationAdded = 0;
        if (after - lastActiveClock <= getValidPageMin()) {
            if (lastActiveClock > pageStartClock) {
                durationAdded = after - pageStartClock;
            }
        } else {
            if (after - lastActiveClock <= getValidPageMax()) {
                durationAdded = after - pageStartClock;
            } else {
                durationAdded = (lastActiveClock - pageStartClock) + getValidPageMax();
            }
        }
        durationAdded += readDurationMs;
        // Start rounds down to its minute; setting SECOND to 60 rolls the end to the next minute.
        // Example: 10:00:40 plus 90 s gives 10:02:10, so 10:00 to 10:03 is 3 minutes, minus 1 if
        // isSameDay matches the stored last-report stamp.
        if (durationAdded > readDurationMs) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(readDurationMs);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long startMin = calendar.getTimeInMillis();
            calendar.setTimeInMillis(durationAdded);
            calendar.set(Calendar.SECOND, 60);
            calendar.set(Calendar.MILLISECOND, 0);
            long endMin = calendar.getTimeInMillis();
            long minutes = (endMin - startMin) / (60 * 1000);
            long lastReportClock = 0L;
            BookRelationStore relStore = BookRelationStore.getInstance();
            String lastTimeKey = getLastTimeKey(bookType, bookId);
            lastReportClock = relStore.getLong(lastTimeKey, 0L);
            if (isSameDay(readDurationMs, lastReportClock)) {
                minutes -= 1;
            }
            if (minutes > 0) {
                total += (int) minutes;
            }
        }
        return total;
    }

    public int getCurReadTotalTime() {
        // Same estimate as getTotalReadTime, starting from readMinutes directly; getStoredReadTime
        // also returns readMinutes, so both give the same number.
        int total = readMinutes;

        long after = getCurClock();
        long durationAdded = 0;
        if (after - lastActiveClock <= getValidPageMin()) {
            if (lastActiveClock > pageStartClock) {
                durationAdded = after - pageStartClock;
            }
        } else {
            if (after - lastActiveClock <= getValidPageMax()) {
                durationAdded = after - pageStartClock;
            } else {
                durationAdded = (lastActiveClock - pageStartClock) + getValidPageMax();
            }
        }
        durationAdded += readDurationMs;
        if (durationAdded > readDurationMs) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(readDurationMs);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long startMin = calendar.getTimeInMillis();
            calendar.setTimeInMillis(durationAdded);
            calendar.set(Calendar.SECOND, 60);
            calendar.set(Calendar.MILLISECOND, 0);
            long endMin = calendar.getTimeInMillis();
            long minutes = (endMin - startMin) / (60 * 1000);
            long lastReportClock = 0L;
            BookRelationStore relStore = BookRelationStore.getInstance();
            String lastTimeKey = getLastTimeKey(bookType, bookId);
            lastReportClock = relStore.getLong(lastTimeKey, 0L);
            if (isSameDay(readDurationMs, lastReportClock)) {
                minutes -= 1;
            }
            if (minutes > 0) {
                total += (int) minutes;
            }
        }
        return total;
    }

    @VersionCode(10400)
    public String getTotalReadTimeFormat() {
        int minutes = getTotalReadTime();
        return formatMinutes(minutes);
    }

    @VersionCode(10400)
    public String formatMinutes(int time) {
        // Returns the minute count as a plain decimal string.
        return String.valueOf(time);
    }

    /**
     * Pairs the JSON sent with the rows it was built from, so the success handler deletes exactly
     * those rows.
     */
    public static class UploadPayload {
        public String json;
        public List<ReadTimeInfo> records;

        public UploadPayload(String json, List<ReadTimeInfo> records) {
            this.json = json;
            this.records = records;
        }
    }
}
