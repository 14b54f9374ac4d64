/*
 * Runs the bookshelf header as a single shared controller. It holds today's sign data, a rotating
 * list of digest cards and reading-time statistics, and it reports state changes to the registered
 * TaskCallback through setMode calls posted on the main-thread handler. initialize registers a
 * receiver for minute ticks and a network-change action, loads today's sign row from the database
 * with cached button and tip strings laid over it, and starts the sign and reading-time requests.
 * Responses come back through BookshelfHttpListener, which stores and caches them and then posts a
 * new status. getBookDigest picks the card under digestLock from digestIndex and showNumber;
 * showNumber is persisted so the rotation survives restarts. The remaining methods build exposure
 * and click analytics events for each card type.
 */
package app.core;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.BlockRes;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.Platform.Collection.behavior.ExposeBlock;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.LauncherByType;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.CODE;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.sign.BookShelfRecInfo;
import com.torbedor.iReader.sign.BookshelfRecManor;
import com.torbedor.iReader.sign.DigestData;
import com.torbedor.iReader.sign.SignData;
import com.torbedor.iReader.sign.Task20OtherData;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.HttpChannel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 书摘
 */
public class BookshelfDigestController {

    /**
     * Created lazily by getInstance and set back to null by release, so the next getInstance after
     * a release builds a fresh controller that reads showNumber from preferences again.
     */
    public static BookshelfDigestController instance;
    /**
     * Cards from the digest response, replaced only when a response parses to a non-empty list.
     * The mDataType values used here are 0 (a digest whose picture is preloaded), 1 (calendar), 2
     * and 3 (header recommendations exposed as daily booth and single book), 4 (when first, it is
     * pinned at position 0) and 6 (streamer cards, removable by room id).
     */
    public List<DigestData> digestList;
    public static final String TAG = "SignController";
    /**
     * Card last chosen by getBookDigest. setDigest, getBookDigest and getCurDigest access it under
     * digestLock.
     */
    public DigestData curDigest;
    /**
     * Fallback card built on first use. Its defaultType becomes 1 after a digest network error,
     * and 2 after an empty digest response or a manor clear.
     */
    public DigestData defaultDigest;
    /**
     * Null means not loaded yet; getSignData fills in a default object. It is cleared by
     * resetSign, by the midnight refresh and by a free-mode change, so the next refresh requests
     * it again.
     */
    public SignData signData;
    /**
     * Written both by cached and by live reading-time responses; whichever parse runs last is what
     * getReadTimeData returns.
     */
    public ReadingTimeInfo readTimeData;
    public BroadcastReceiver timeReceiver;

    public static final String SHELF_READ_TIME = "shelfReadTime";
    public static final String SHELF_LISTEN_TIME = "shelfListenTime";
    public static final String SHELF_TOTAL_TIME = "shelfTotalTime";
    public static final String SHELF_TOTAL_TODAY_TIME = "shelfTotalTodayTime";
    public static final String SHELF_READ_DATE = "shelfReadDate";

    /**
     * Preference key under which handleSignPopup stores the day the sign popup was handled;
     * shouldShowSignGuide compares it with today's formatted date.
     */
    public static final String DEFAULT_BOOK_DIGEST_KEY = "default_bookdigest";
    public static final String SHOW_SIGN_DATE_KEY = "showSignDate";

    /**
     * Appended after appendURLParam to every sign and task address opened from the header.
     */
    public static final String PUNCH_PARAM = "&pk=client_ShfDe_Punch";

    /**
     * Set when a new list or a default state is ready to show, and cleared each time getBookDigest
     * hands out a card.
     */
    public boolean digestRefreshed;
    public boolean started;
    public int signState;
    public int rewardCount;
    /**
     * When true, the rotation is frozen: shouldKeepDigest keeps the current position and
     * advanceDigestIndex does nothing.
     */
    public boolean noNeedUpdateIndex;
    /**
     * One-shot flag that shouldKeepDigest consumes on its next call.
     */
    public boolean skipNextUpdate;

    public TaskCallback signListener;
    /**
     * Uptime of the last reward exposure; exposeRewardEvent drops repeats within 10 seconds of it.
     */
    public long lastRewardTime;
    public boolean isPageHidden;
    /**
     * Guard that lets only one recommended-book description request run at a time; the response
     * listener clears it.
     */
    public boolean recBookRequesting;
    /**
     * Read once from preferences with a default of true. setIsSwitchOn changes only this in-memory
     * value. When it is false, sign and reading-time requests are skipped and late responses are
     * ignored.
     */
    public boolean isSwitchOn = SPHelper.getInstance().getBoolean("bksh_head_recommend_switch", true);


    /**
     * 5 × 60 × 1000 = 300000 ms, the minimum gap isDigestRequestDue requires between digest
     * requests.
     */
    public static final int REQUEST_INTERVAL_MS = 5 * 60 * 1000;


    /**
     * Guards curDigest and the index changes made while a card is selected, because the image
     * preload and the network callbacks touch the same fields from other threads.
     */
    public ReentrantLock digestLock = new ReentrantLock();

    /**
     * digestIndex is the position of the card shown now. showNumber is the position the rotation
     * moves to next, and it is persisted under KEY_DIGEST_SHOW_NUMBER. advanceDigestIndex moves
     * showNumber only while the two are equal, and getBookDigest then copies it into digestIndex.
     */
    public volatile int digestIndex = 0;
    public volatile int showNumber = 0;

    /**
     * Bound to the main looper, so listener callbacks, popups and preloads posted here run on the
     * UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Set when the sign page is opened, and cleared by the next sign response so that
     * onDigestResume requests sign data only once per jump.
     */
    public boolean signJumped;

    /**
     * Double-checked creation on the class lock, so concurrent first callers share one instance.
     */
    public static BookshelfDigestController getInstance() {

        if (instance == null) {
            synchronized (BookshelfDigestController.class) {
                if (instance == null) {
                    instance = new BookshelfDigestController();
                }
            }
        }

        return instance;
    }

    public BookshelfDigestController() {
        // Restores the rotation position saved by advanceDigestIndex, so a restarted app resumes
        // from the card after the last one shown.
        showNumber = SPHelper.getInstance().getInt(
                "KEY_DIGEST_SHOW_NUMBER", 0);
        digestIndex = showNumber;
        // isNewDay compares today with the day of the last successful digest response. On a new
        // day the calendar flag is cleared and both indices are zeroed, in memory only; the
        // persisted show number stays until the next advance.
        if (isNewDay()) {
            SPHelper.getInstance().setBoolean("calendar_show", false);
            resetDigestIndex();
        }
    }


    /**
     * Drops pending posts first, so delayed midnight resets and queued setMode calls do not reach
     * a released listener. It then unregisters the receiver, forgets the listener and clears the
     * singleton.
     */
    public void release(Context context) {
        handler.removeCallbacksAndMessages(null);
        unregisterTimeReceiver(context);
        signListener = null;
        instance = null;
    }

    private void unregisterTimeReceiver(Context context) {
        if (timeReceiver != null) {
            try {
                // Unregistering a receiver that is not registered throws, so the failure is only
                // logged.
                context.unregisterReceiver(timeReceiver);
            } catch (Exception e) {
                LOG.e(e);
            }
        }
    }

    /**
     * Must run before minute ticks and network changes are seen. Sign data is keyed by user id and
     * today's formatted date, and the cached button and tip strings are laid over it before the
     * reward exposure is checked.
     */
    public void initialize(Context context) {
        registerTimeReceiver(context);

        String date = BookshelfHelper.getFormatToday();
        String mBid = BookshelfHelper.getUserID();
        signData = DBAdapter.getInstance().querySignData(mBid, date);
        loadSignCache(signData);
        exposeRewardEvent(signData);
        if (signData == null || !signData.is_signed) {
            // An already-signed row from the database is enough for today, so no request is made.
            refreshSignIfNeeded();
        }
        // Two reading-time requests go out, one with type 13 and one with type 10 (the "this year"
        // flag); both write readTimeData.
        requestReadTimeData(false);
        requestReadTimeData(true);
    }

    /**
     * Like initialize, but it registers nothing and reports no reward exposure.
     */
    public void reloadSignData() {
        String date = BookshelfHelper.getFormatToday();
        String mBid = BookshelfHelper.getUserID();
        signData = DBAdapter.getInstance().querySignData(mBid, date);
        loadSignCache(signData);
        refreshSignIfNeeded();
    }

    /**
     * 重置签到与书摘状态并重新请求
     */
    public void resetSign() {
        // Clearing signData makes refreshSignIfNeeded request fresh data. The popup is handled on
        // the app's current handler, which also records today as the day the popup was shown.
        signData = null;
        resetDigestIndex();
        resetRecommendation();
        refreshSignIfNeeded();
        APP.getCurrHandler().post(new Runnable() {
            @Override
            public void run() {
                handleSignPopup();
            }
        });
    }

    /**
     * Default cards are never reported. Types 2 and 3 need header recommendation data, type 4 is
     * never reported, and every other type is reported as a book digest.
     */
    public void reportDigestExpose(DigestData digestData) {
        LOG.i("书摘上报了布点mCardTitle为" + (digestData.isDefault ? "默认数据" : digestData.getTitle()));
        if (digestData.isDefault) {
            return;
        }
        if (digestData.mDataType == 2) {
            if (digestData.mBookShelfHeaderRecData == null) {
                return;
            }
            BookshelfDigestController.getInstance().exposeMagicRec(digestData);
        } else if (digestData.mDataType == 3) {
            if (digestData.mBookShelfHeaderRecData == null) {
                return;
            }
            BookshelfDigestController.getInstance().exposeSingleBook(digestData);
        } else if (digestData.mDataType != 4) {
            BookshelfDigestController.getInstance().exposeBookDigest(digestData);
        }
    }


    /**
     * Turning the switch off releases the listener's current state; turning it on does not trigger
     * any request.
     */
    public void setIsSwitchOn(boolean isSwitchOn) {
        this.isSwitchOn = isSwitchOn;
        // 关闭则原始状态作废
        if (!isSwitchOn && signListener != null) {
            signListener.release();
        }
    }


    public boolean isSwitchOn() {
        return isSwitchOn;
    }

    public boolean checkSwitchOn() {
        // The date result is discarded; only the flag is returned.
        BookshelfHelper.getFormatToday();
        return isSwitchOn;
    }

    public void setNoNeedUpdateIndex(boolean noNeedUpdateIndex) {
        this.noNeedUpdateIndex = noNeedUpdateIndex;
    }

    public void setSignListener(TaskCallback signListener) {
        this.signListener = signListener;
    }

    private void registerTimeReceiver(Context context) {
        // ACTION_TIME_TICK arrives once a minute and drives the midnight check. The network-change
        // action retries a missing sign load only when a network type is known.
        timeReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_TIME_TICK.equals(action)) {
                    checkMidnightRefresh();
                } else if ("com.torbedor.iReader.net.change".equals(action) && isNetworkAvailable()) {
                    refreshSignIfMissing();
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction("com.torbedor.iReader.net.change");
        context.registerReceiver(timeReceiver, filter);
    }

    public void onIdle() {
    }

    /**
     * Refreshes only when there is no sign data or only the default placeholder, so a real
     * response is not requested again on every network change.
     */
    private void refreshSignIfMissing() {
        if (signData == null || signData.isDefault) {
            refreshSignIfNeeded();
        }
    }

    /**
     * The interval defaults to 1200000 ms (20 minutes) and is measured from the time
     * saveRewardShowTime stores after each parsed sign response. Example: last response at T, now
     * T + 1200001 ms, so it returns true.
     */
    public boolean isRecRequestDue() {
        long recInterval = SPHelper.getInstance()
                .getLong("bookstoreRedPointInterval", 1200000);
        long lastRequest = getLastSignRequest();
        return System.currentTimeMillis() - lastRequest > recInterval;
    }

    /**
     * 获取上次发起签到请求的时间.
     */
    private long getLastSignRequest() {
        return SPHelper.getInstance().getLong("key_last_show_reward_time", 0);
    }

    /** 每天0点10分后随机延迟重置签到和书摘 */
    private void checkMidnightRefresh() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(DATE.getFixedTimeStamp());
        if (calendar.get(Calendar.HOUR_OF_DAY) == 0 && calendar.get(Calendar.MINUTE) == 10) {
            handler.postDelayed(new Runnable() {
                                    @Override public void run() {
                                        BookshelfHelper.logMessage("到第二天了");
                                        signData = null;
                                        setDigest(null);
                                        if (signListener != null) {
                                            signListener.setMode(6);
                                        }
                                    }
                                }, (long) (Math.random() * 10 * 60 * 1000)
            );
        }
    }

    /**
     * Wraps to the start. With a size of 3, index 2 gives 0 and index 1 gives 2; a null list gives
     * 0.
     */
    private int nextDigestIndex(int curIndex) {
        if (digestList == null || curIndex >= digestList.size() - 1) {
            return 0;
        }
        return curIndex + 1;
    }

    /**
     * Used after an empty digest response: a list holding a streamer card is refreshed to the
     * default instead of being kept.
     */
    private boolean hasRecStreamer() {
        if (digestList != null && digestList.size() > 0) {
            for (DigestData data : digestList) {
                if (data != null && data.mDataType == 6) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 预加载下一条书摘的图片
     */
    private void preloadNextDigestImage() {
        // Posted to the main handler, so the next index is computed from digestIndex when the post
        // runs, after getBookDigest has finished. Only type-0 cards with a picture are fetched
        // into the download icon path, with no listener.
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                int next = nextDigestIndex(digestIndex);
                if (digestList != null && next >= 0 && next <= digestList.size() - 1) {
                    DigestData data = digestList.get(next);
                    if (data != null && data.mDataType == 0 && !StringHelper.isEmpty(data.mPic)) {
                        String iconPath = FileDownloadConfig.getDownloadFullIconPath(data.mPic);
                        VolleyLoader.getInstance().get(data.mPic, iconPath, null);
                    }
                }
            }
        });
    }


    /**
     * 展示奖励提示
     */
    private void exposeRewardEvent(SignData signData) {
        // Returns before the throttle check and leaves lastRewardTime unchanged when there is
        // nothing to report.
        if (signData == null) {
            return;
        }
        // Uptime is used, so changes to the wall clock do not affect the 10-second window.
        if (SystemClock.uptimeMillis() - lastRewardTime < 10 * 1000l) {
            // 10秒内不重复上报
            return;
        }
        // Only sign data that carries a reward tip produces the exposure, and only then is the
        // throttle time updated.
        if (signData.getRewardTip() != null) {
            EventMapData mapData = new EventMapData();
            // 书架页
            mapData.page_type = "bookshelf";
            mapData.page_name = "书架页";
            mapData.cli_res_type = "expose";

            HashMap<String, String> map = new HashMap<>();
            AnalyticsParams.putSource(map, "video_bookshelf");
            mapData.ext = map;

            ArrayList<ExposeBlock> arrayList = new ArrayList<>();
            ExposeBlock exposeBlock = new ExposeBlock();
            exposeBlock.name = "观看视频";
            exposeBlock.type = "ad";
            exposeBlock.id = "";
            arrayList.add(exposeBlock);
            mapData.blocks = arrayList;
            Util.showEvent(mapData);
            lastRewardTime = SystemClock.uptimeMillis();
        }
    }


    /**
     * A logged-in user opens the sign page, and anyone else is sent to login. The click is tracked
     * in both cases.
     */
    public void onSignClicked(String clickPos) {
        if (isLoggedIn()) {
            // 跳网页签到
            ArrayList<String> urls = new ArrayList<>();
            // getSignData supplies a default object when nothing is loaded.
            SignData data = getSignData();
            int initPos = -1;
            String url = null;
            Bundle bundle = null;
            if (data != null) {
                bundle = new Bundle();
                if (data.sign != null) {
                    if (!TextUtils.isEmpty(data.sign.url)) {
                        // The sign address comes first in the url list and the task address
                        // second; url ends up as the last one added, and that is the address
                        // launched.
                        url = URL.appendURLParam(data.sign.url) + PUNCH_PARAM;
                        urls.add(url);
                    }
                    if (data.sign.count > 0) {
                        initPos = 0;
                    }
                }
                if (data.task != null) {
                    if (!TextUtils.isEmpty(data.task.url)) {
                        url = URL.appendURLParam(data.task.url) + PUNCH_PARAM;
                        urls.add(url);
                    }
                    // init_index picks the first tab with a positive count. Example: sign count 0
                    // and task count 3 give urls [sign, task] and init_index 1. If neither count
                    // is positive, it is 0.
                    if (initPos < 0 && data.task.count > 0) {
                        initPos = 1;
                    }
                    bundle.putInt("task_reward_num", data.task.count);
                }

            }
            if (initPos < 0) {
                initPos = 0;
            }
            bundle.putInt("init_index", initPos);

            if (urls.size() > 0) {
                bundle.putStringArrayList("urls", urls);
                UrlLauncher.launchUrl(APP.getCurrActivity(), url, bundle);
            } else {
                // With no sign or task address, the button address is tried. Only the newsign and
                // newtask index pages go through UrlLauncher with the bundle. Any other address,
                // or none in normal mode, opens the default sign page with the punch parameter.
                if (signData != null && !TextUtils.isEmpty(signData.buttonUrl)) {
                    url = signData.buttonUrl;
                }

                if (TextUtils.isEmpty(url)) {
                    if (FreeControl.getInstance().isCurrentFreeMode()) {
                        url = URL.URL_FREE_MODE_SIGN_JUMP_DEFAULT;
                        UrlLauncher.launchUrl(APP.getCurrActivity(), url, bundle);
                    } else {
                        WebJumper.openUrlFromCurrent(URL.appendURLParam(URL.URL_SIGN_JUMP_DEFAULT) +
                                PUNCH_PARAM, "");
                    }
                } else if (url.contains("zycl/newsign/index") || url.contains("zycl/newtask/index")) {
                    UrlLauncher.launchUrl(APP.getCurrActivity(), url, bundle);
                } else {
                    WebJumper.openUrlFromCurrent(URL.appendURLParam(URL.URL_SIGN_JUMP_DEFAULT) +
                            PUNCH_PARAM, "");
                }

            }

            // Set even when the login branch is skipped, so the next onDigestResume requests the
            // sign state again.
            signJumped = true;
        } else {
            Activity curActivity = APP.getCurrActivity();
            Intent intent = new Intent(curActivity, LoginActivity.class);
            intent.putExtra("LauncherBy", LauncherByType.Person);
            curActivity.startActivityForResult(intent, CODE.CODE_LOGIN_ACTIVITY);
            Util.overridePendingTransition(curActivity, R.anim.push_bottom_in, R.anim.options_panel_out);
        }
        trackSignClick(true, clickPos);
    }

    public void trackSignClick(boolean withClickPos, String clickPos) {
        // Mode 5 gets a full event with block fields, where a signed user's click is reported as a
        // draw. The other modes also send a BEvent whose tg value is 1 for signed users.
        if (FreeControl.getInstance().getCurrentMode() != 5) {
            String signed = signData != null && signData.is_signed ? "1" : "0";
            ArrayMap<String, String> eventMap = new ArrayMap<>();
            eventMap.put("tg", signed);
            BEvent.event("bookRecDe", eventMap);
            EventMapData data = new EventMapData();
            data.page_type = "bookshelf";
            data.cli_res_type = "sign_in";
            // Without sign data, the name falls back to the unsigned button text resource.
            data.cli_res_name = signData != null ? signData.buttonText : APP.getString(R.string.sign_unsigned);
            if (withClickPos) {
                Map<String, String> ext = new HashMap<>();
                ext.put("click_pos", clickPos);
                data.ext = ext;
            }
            Util.clickEvent(data);
        } else {
            EventMapData data = new EventMapData();
            data.page_type = "bookshelf";
            data.page_name = "书架页";
            data.page_key = "";
            data.cli_res_type = signData != null && signData.is_signed ? "draw" : "sign_in";
            data.cli_res_id = "";
            data.cli_res_name = signData != null && signData.is_signed ? "领福利" : "签到";
            data.cli_res_pos = "";
            data.block_type = "sign_in";
            data.block_id = "";
            data.block_name = "签到模块";
            data.block_pos = "";
            if (withClickPos) {
                Map<String, String> ext = new HashMap<>();
                ext.put("click_pos", clickPos);
                data.ext = ext;
            }
            Util.clickEvent(data);
        }
    }

    /**
     * A non-empty user name counts as logged in.
     */
    private boolean isLoggedIn() {
        String userName = Account.getInstance().getUserName();
        if (!TextUtils.isEmpty(userName)) {
            return true;
        }
        return false;
    }

    /** Back on the shelf after a jump to the sign page, the sign state is fetched again. */
    public void onDigestResume() {
        if (!isSwitchOn) {
            return;
        }
        if (signJumped) {
            requestSignData();
        }
    }

    /**
     * Unlike refreshSignIfNeeded, it requests even when today is already signed.
     */
    public void refreshSign() {
        if (!isSwitchOn) {
            return;
        }
        requestSignData();
    }

    /** On shelf resume with the head visible: the sign data is fetched again once its interval has passed. */
    public void refreshDigest() {
        if (isRecRequestDue()) {
            refreshSign();
        }
    }

    /** Free-mode texts differ, so the sign data and the current card are dropped and the listener reloads. */
    public void onFreeModeChanged() {
        signData = null;
        setDigest(null);
        postSignStatus(6);
    }

    public void reportClick(String clickPos) {
        trackSignClick(true, clickPos);
    }

    /** The head opens in guide mode until the sign popup has been handled today. */
    public boolean shouldShowSignGuide() {
        return isSwitchOn && !BookshelfHelper.getFormatToday().equals(
                SPHelperTemp.getInstance().getString(SHOW_SIGN_DATE_KEY, ""));
    }

    public boolean isGuideEnabled() {
        return shouldShowSignGuide();
    }

    /** Shown only while the head recommendation is on and the stored book is less than a day old. */
    public boolean isShowRecBook() {
        return isSwitchOn && isRecBookRecent();
    }

    /**
     * Only unsigned or missing data triggers a request, so a signed state is not fetched again
     * until something clears signData.
     */
    public void refreshSignIfNeeded() {

        if (!isSwitchOn) {
            return;
        }
        if (signData == null || !signData.is_signed) {
            requestSignData();
        }
    }

    private void requestSignData() {
        // Each call uses a new channel, and signWithHash adds its fields to the map that holds the
        // user name before posting. The response is handled as TYPE_SIGN.
        HttpChannel ch = new HttpChannel();
        ch.setOnHttpEventListener(new BookshelfHttpListener(BookshelfHttpListener.TYPE_SIGN));
        Map<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("usr", Account.getInstance().getUserName());
        AccountLogin.signWithHash(requestMap);
        ch.postWithParams(URL.appendURLParam(URL.URL_SIGN_DATA), requestMap);
    }

    /**
     * Runs on the background executor, so signData is replaced off the main thread; the listener
     * is still switched to mode 4 through the main handler. A null argument does nothing.
     */
    public void saveSignData(final SignData data) {
        QueuedBackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (data != null) {
                    signData = data;
                    DBAdapter.getInstance().insertSignData(signData);
                    saveSignCache(signData);
                    postSignStatus(4);
                }
            }
        });
    }


    /**
     * Dispatches one HTTP result by request type. Event 0 is a network error, 10 carries response
     * headers and 5 the body text.
     */
    public class BookshelfHttpListener implements HttpEventListener {

        public static final int TYPE_SIGN = 0;
        public static final int TYPE_DIGEST = 1;
        public static final int TYPE_OTHER = 2;

        public int requestType;
        public int extra;

        public BookshelfHttpListener(int requestType) {
            this(requestType, -1);
        }

        public BookshelfHttpListener(int requestType, int extra) {
            this.requestType = requestType;
            this.extra = extra;
        }

        @Override
        public void onHttpEvent(HttpEvent event, int eventType, Object param) {
            switch (eventType) {
                case 0:
                    // Only digest requests react to an error: the default card is marked with type
                    // 1 and shown. A failed sign request leaves the current state unchanged.
                    if (1 == requestType) {
                        BookshelfHelper.logMessage("从服务端获取书摘发生网络错误 ");
                        getDefaultDigestData().defaultType = 1;
                        digestRefreshed = true;
                        notifyDigestChanged();
                    }
                    break;
                case 10:
                    // HTTP 头中包含服务器时间
                    Util.setServerTimeFromHeader(param);
                    break;
                case 5:
                    if (!(param instanceof String)) {
                        return;
                    }
                    // A response that arrives after the switch was turned off is dropped.
                    if (!isSwitchOn) {
                        return;
                    }
                    // The raw parsed data is written to the database and cache before the merge,
                    // so only the in-memory signData holds the merged result. The response time is
                    // saved for isRecRequestDue, and the reward exposure is checked.
                    if (requestType == TYPE_SIGN) {
                        SignData data = BookshelfHelper.parseSignData((String) param);
                        if (data != null) {
                            signData = data;
                            DBAdapter.getInstance().insertSignData(signData);
                            saveSignCache(signData);
                            signData = SignDataMerger.getInstance().merge(data);
                            postSignStatus(4);

                            saveRewardShowTime();
                            exposeRewardEvent(data);

                        }
                        // Cleared even when parsing fails, so onDigestResume will not request
                        // again until the next jump.
                        signJumped = false;
                    } else if (1 == requestType) {
                        // The cache is cleared before parsing, whatever the outcome.
                        DataSourceManager.getInstance().clearDigestCache();
                        List<DigestData> list = DigestData.parseBookDigestList((String) param);
                        // Only a non-empty list replaces the cards and records the request time
                        // and day. The day is what isNewDay compares against on the next start.
                        if (list != null && list.size() > 0) {
                            digestList = list;
                            digestRefreshed = true;

                            notifyDigestChanged();
                            saveLastDigestRequestTime();
                            saveLastRequestDay();

                        } else {
                            // An empty response keeps an existing list unless that list is empty
                            // or holds a streamer card; in those cases the default with type 2 is
                            // shown instead.
                            getDefaultDigestData().defaultType = 2;
                            if (digestList == null || digestList.size() == 0 || hasRecStreamer()) {
                                digestRefreshed = true;
                                notifyDigestChanged();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Decides whether getBookDigest should copy showNumber into digestIndex. It returns true when
     * the one-shot skip was set, when the indices differ, when the rotation is frozen, or when the
     * list holds zero or one card. It returns false only while the indices are equal and a null or
     * multi-card list is unfrozen, and in that case the copy would change nothing anyway.
     */
    public boolean shouldKeepDigest() {
        if (skipNextUpdate) {
            skipNextUpdate = false;
            return true;
        }
        if (showNumber == digestIndex && !noNeedUpdateIndex) {
            if (digestList == null || digestList.size() > 1) {
                return false;
            }
        }
        return true;
    }

    public void markSkipNextUpdate() {
        skipNextUpdate = true;
    }

    /**
     * Moves the persisted position one step, wrapping. It does nothing in free mode or when
     * frozen, and also when showNumber is already ahead of digestIndex, so repeated calls before a
     * card is shown advance only once. Example: size 3 and both at 2 give showNumber 0, then
     * getBookDigest sets digestIndex to 0.
     */
    public void advanceDigestIndex() {
        if (!noNeedUpdateIndex && !FreeControl.getInstance().isCurrentFreeMode()) {
            if (digestList == null) {
                return;
            }
            if (showNumber != digestIndex) {
                return;
            }
            showNumber = nextDigestIndex(showNumber);
            SPHelper.getInstance().setInt("KEY_DIGEST_SHOW_NUMBER", showNumber);
        }
    }

    /**
     * Memory only; the stored show number is not rewritten here.
     */
    private void resetDigestIndex() {
        digestIndex = 0;
        showNumber = 0;
    }

    /**
     * Ignored while another request is in flight. A negative type is stored as 0 in preferences
     * and sent as 0. The callback always receives its result on the main handler.
     */
    public void requestRecBookDesc(final int id, int type, final RecBookCallback callback) {

        if (recBookRequesting) {
            return;
        }
        if (type < 0) {
            SPHelperTemp.getInstance().setInt("sp_rec_book_type", 0);
            type = 0;
        }
        recBookRequesting = true;
        HttpChannel ch = new HttpChannel();
        ch.setOnHttpEventListener(new HttpEventListener() {

            @Override
            public void onHttpEvent(HttpEvent event, int eventType, Object param) {
                if (eventType == 0) {
                    notifyDigestFail(callback);
                    recBookRequesting = false;
                } else if (eventType == 5) {
                    try {
                        // A non-zero code or a missing body counts as a failure. On success the
                        // description, encStr and a Task20OtherData parsed from the whole body are
                        // passed on.
                        org.json.JSONObject json = new org.json.JSONObject((String) param);
                        int code = json.optInt("code");
                        if (code != 0) {
                            notifyDigestFail(callback);
                            recBookRequesting = false;
                            return;
                        }
                        final org.json.JSONObject jsonObject = json.optJSONObject("body");
                        if (jsonObject == null) {
                            notifyDigestFail(callback);
                            recBookRequesting = false;
                            return;
                        }
                        final String desc = jsonObject.optString("des");
                        final String encStr = jsonObject.optString("encStr");
                        final Task20OtherData data = JSON.parseObject(jsonObject.toString(), Task20OtherData.class);
                        if (callback != null && handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null)
                                        callback.onRecBookDesc(desc, encStr, data);
                                }
                            });
                        }
                        recBookRequesting = false;
                    } catch (Exception e) {
                        notifyDigestFail(callback);
                    }
                }
                // Reached after every event, including parse exceptions and event types other than
                // 0 and 5, so the guard is released whatever happens.
                recBookRequesting = false;
            }
        });

        StringBuilder url = new StringBuilder();
        url.append(URL.URL_REC_BOOK_DESC);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("usr", PluginRely.getUserName());
        params.put("bookId", String.valueOf(id));
        params.put("type", String.valueOf(type));
        params.put("txt", "2");
        PluginRely.addSignParam(params);
        String paramStr = ThemeUtils.buildQuery(params, "usr");
        url.append(paramStr);
        ch.getUrlString(URL.appendURLParam(url.toString()), 2, 1);
    }

    /**
     * 请求阅读时间.
     */
    public void requestReadTimeData(boolean isThisYear) {
        if (this.isSwitchOn) {
            final HttpChannel ch = new HttpChannel();
            ch.setOnHttpEventListener(new HttpEventListener() {
                @Override
                public void onHttpEvent(HttpEvent event, int eventType, Object param) {
                    if (eventType == 5 && isSwitchOn && param instanceof String) {
                        readTimeData = ReadingTimeInfo.parse((String) param);
                        if (readTimeData != null) {
                            handler.post(new Runnable() {
                                             @Override
                                             public void run() {
                                                 if (signListener != null) {
                                                     signListener.setMode(2);
                                                 }
                                             }
                                         }
                            );

                        }
                    }
                }
            });
            final int finalRequestType = isThisYear ? 10 : 13;
            ch.setOnHttpCacheAvailableListener(new HttpCacheAvailableListener() {
                @Override
                public boolean isCacheAvailable(String response) {
                    readTimeData = ReadingTimeInfo.parse(response);
                    return true;
                }
            });
            QueuedBackgroundExecutor.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    ch.getUrlString(URL.appendURLParam(URL.URL_BOOKSHELF_DIGEST_READTIME), finalRequestType,
                            BookshelfHelper.getFormatToday().hashCode());
                }
            });
        }
    }

    /**
     * Compares today's yyyyMMdd date with the day saved after the last successful digest response,
     * so a day with no digest response still counts as new.
     */
    private boolean isNewDay() {
        Date today = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String currDate = sdf.format(today);
        String lastDate = SPHelper.getInstance().getString(
                "KEY_LAST_REQUEST_DAY", "");
        return !currDate.equals(lastDate);
    }

    /**
     * Both methods are invoked through the main handler.
     */
    public interface RecBookCallback {
        void onRecBookDesc(String desc, String encStr, Task20OtherData data);

        void onFail();
    }

    /**
     * The popup event is sent only when the listener is not already active. Today's date is always
     * stored, which turns off shouldShowSignGuide for the rest of the day.
     */
    private void handleSignPopup() {
        if (signListener != null) {
            boolean hasShown = signListener.isActive();
            if (!hasShown) {
                BEvent.event("bookRecAU_popup");
            }
            signListener.refresh();
        }
        SPHelperTemp.getInstance().setString(SHOW_SIGN_DATE_KEY, BookshelfHelper.getFormatToday());
    }

    /**
     * Statuses used here are 2 (reading time ready), 4 (sign data changed) and 6 (reset). The
     * listener is read when the post runs, so a listener released in the meantime is not called.
     */
    private void postSignStatus(final int status) {

        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (signListener != null) {
                    signListener.setMode(status);
                }
            }
        });
    }

    private void setDigest(DigestData tag) {
        try {
            digestLock.lock();
            curDigest = tag;
        } finally {
            digestLock.unlock();
        }

    }

    private void notifyDigestFail(final RecBookCallback callback) {
        if (callback != null && handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null)
                        callback.onFail();
                }
            });
        }
    }

    /**
     * -1 is the only value treated as no network.
     */
    private boolean isNetworkAvailable() {
        int lastNetType = DeviceInfor.getLastNetType(APP.getAppContext());
        if (lastNetType != -1) {
            return true;
        }
        return false;
    }

    private void notifyDigestChanged() {

    }

    /**
     * Example: with a last request at T, it becomes due once more than 300000 ms have passed, that
     * is at T + 300001.
     */
    private boolean isDigestRequestDue() {
        long lastRequest = SPHelper.getInstance().getLong(
                "KEY_LAST_REQUEST_DIGEST_TIME", 0);
        return System.currentTimeMillis() - lastRequest > REQUEST_INTERVAL_MS;
    }

    public boolean isReady() {
        return !isPageHidden;
    }

    /** The shelf tab was left. */
    public void hide() {
        isPageHidden = true;
    }

    /**
     * Returns the same flag as isPageHidden, the inverse of isReady.
     */
    public boolean hasPendingShow() {
        return isPageHidden;
    }

    public void show() {
        isPageHidden = false;
    }

    private void saveLastRequestDay() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        String dateString = format.format(new Date(System.currentTimeMillis()));
        SPHelper.getInstance().setString("KEY_LAST_REQUEST_DAY", dateString);
    }

    private void saveLastDigestRequestTime() {

        SPHelper.getInstance().setLong("KEY_LAST_REQUEST_DIGEST_TIME",
                System.currentTimeMillis());
    }

    /**
     * Stored after each parsed sign response and read by isRecRequestDue through
     * getLastSignRequest.
     */
    private void saveRewardShowTime() {
        SPHelper.getInstance().setLong("key_last_show_reward_time", System.currentTimeMillis());
    }

    /**
     * Reading-time counters on the shelf are reset before the year's reading time is requested
     * again.
     */
    private void resetRecommendation() {
        ShelfReadTimeHelper.resetShelfTimes();
        requestReadTimeData(true);
    }

    /**
     * True within 86400000 ms (one day) of the stored time. An older non-zero time is reset
     * through the helper; a stored 0 is simply false.
     */
    public boolean isRecBookRecent() {
        long lastShowTime = SPHelperTemp.getInstance().getLong("sp_rec_book_time", 0);
        if (System.currentTimeMillis() - lastShowTime < 24 * 60 * 60 * 1000) {
            return true;
        } else if (lastShowTime != 0) {
            SignBookshelfHelper.resetRecTime();
        }
        return false;
    }

    /**
     * Never returns null while the default helper supplies an object; that default is kept in
     * signData.
     */
    public SignData getSignData() {
        if (signData == null) {
            signData = BookshelfHelper.getDefaultSignData();
        }
        return signData;
    }

    /**
     * Runs on the main handler. Each call uses up one display of the first reward tip; at zero the
     * tip is removed and the listener redraws with mode 4. The tip list is persisted after every
     * call so the count survives restarts.
     */
    public void consumeRewardTip() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (signData == null) {
                    return;
                }
                SignData.SignItem item = signData.getRewardTip();
                if (item != null) {
                    if (--item.count <= 0) {
                        signData.removeRewardTip();
                        postSignStatus(4);
                    }
                    SPHelper.getInstance().setString("KEY_SIGN_TIP", JSON.toJSONString(signData.tipList));
                }
            }
        });
    }

    /**
     * 缓存签到按钮及提示数据.
     */
    private void saveSignCache(SignData data) {
        // These preference strings are what loadSignCache lays over a database row on the next
        // start.
        if (data == null) {
            return;
        }
        SPHelper.getInstance().setString("KEY_SIGN_BUTTON_ICON_URL", data.buttonIconUrl);
        SPHelper.getInstance().setString("KEY_SIGN_BUTTON_TXT", data.buttonText);
        SPHelper.getInstance().setString("KEY_SIGN_BUTTON_URL", data.buttonUrl);
        SPHelper.getInstance().setString("KEY_SIGN_TIP", data.tipListStr);
        SPHelper.getInstance().setString("KEY_SIGN_BUTTON", data.btnListStr);
    }

    /**
     * 解析的时候从缓存中取.
     */
    public static void loadSignCache(SignData data) {
        // Marks the object as cache-backed and lets the helper rebuild its tip and button lists
        // from the stored strings.
        if (data == null) {
            return;
        }
        data.buttonIconUrl = SPHelper.getInstance().getString("KEY_SIGN_BUTTON_ICON_URL", "");
        data.buttonText = SPHelper.getInstance().getString("KEY_SIGN_BUTTON_TXT", "");
        data.buttonUrl = SPHelper.getInstance().getString("KEY_SIGN_BUTTON_URL", "");
        String tipStr = SPHelper.getInstance().getString("KEY_SIGN_TIP", "");
        String btnStr = SPHelper.getInstance().getString("KEY_SIGN_BUTTON", "");
        data.isCache = true;
        BookshelfHelper.fillSignCache(data, tipStr, btnStr);
    }

    public ReadingTimeInfo getReadTimeData() {
        return readTimeData;
    }

    /**
     * Picks the card for the header under digestLock. The rotation position is synced first and
     * wraps to 0 when it has run past the end of a shorter list.
     */
    public DigestData getBookDigest() {
        try {
            digestLock.lock();
            if (shouldKeepDigest()) {
                digestIndex = showNumber;
            }
            if (digestList != null && digestList.size() > 0) {
                if (digestIndex >= digestList.size()) {
                    resetDigestIndex();
                }
                DigestData data = digestList.get(digestIndex);
                curDigest = data;
                if (data != null) {
                    // 日历已展示过则跳到下一条
                    if (data.mDataType == 1 && SPHelper.getInstance().getBoolean("calendar_show", false)) {
                        digestIndex++;
                        showNumber = digestIndex;
                        if (digestIndex >= digestList.size()) {
                            resetDigestIndex();
                        }
                        curDigest = digestList.get(digestIndex);
                    }
                    preloadNextDigestImage();
                }
                // A type-4 card in first position overrides the rotation and is always shown.
                if (digestList.get(0).mDataType == 4) {
                    digestIndex = 0;
                    showNumber = 0;
                    curDigest = digestList.get(0);
                }
            }
            // An empty or missing list, or a null entry, falls back to the default card.
            if (curDigest == null) {
                curDigest = getInstance().getDefaultDigestData();
            }
        } finally {
            digestLock.unlock();
            // Cleared in finally, so it is reset even when selection throws.
            digestRefreshed = false;
        }
        return curDigest;
    }

    /**
     * Returns null for a missing list or any index outside 0..size-1.
     */
    public DigestData getDigestAt(int index) {
        try {
            digestLock.lock();
            if (digestList == null || digestList.size() <= 0 || index < 0 || index > digestList.size() - 1) {
                return null;
            }
            return digestList.get(index);
        } finally {
            digestLock.unlock();
        }
    }

    public DigestData getCurDigest() {
        try {
            digestLock.lock();
            return curDigest;
        } finally {
            digestLock.unlock();
        }
    }

    /**
     * Built on first use and not locked; a network error or an empty response changes its
     * defaultType in place.
     */
    public DigestData getDefaultDigestData() {
        if (defaultDigest == null) {
            defaultDigest = BookshelfHelper.getDefaultBookDigest();
        }
        return defaultDigest;
    }

    /**
     * Returns the first type-0 card, or null.
     */
    public DigestData getFirstBookDigest() {
        try {
            digestLock.lock();
            if (digestList != null && digestList.size() > 0) {
                int len = digestList.size();
                for (int i = 0; i < len; i++) {
                    if (digestList.get(i) != null && digestList.get(i).mDataType == 0) {
                        return digestList.get(i);
                    }
                }
            }
            return null;
        } finally {
            digestLock.unlock();
        }
    }

    /**
     * Returns the first type-1 card, or null.
     */
    public DigestData getCalendar() {
        try {
            digestLock.lock();
            if (digestList == null || digestList.isEmpty()) {
                return null;
            } else {
                int len = digestList.size();
                for (int i = 0; i < len; i++) {
                    if (digestList.get(i) != null && digestList.get(i).mDataType == 1) {
                        return digestList.get(i);
                    }
                }
                return null;
            }
        } finally {
            digestLock.unlock();
        }
    }

    /**
     * Changes only the current card's manor data, in place.
     */
    public void setManorSex(int sex) {
        if (curDigest != null) {
            BookshelfRecManor manorInfo = curDigest.mBookShelfManorInfo;
            if (manorInfo != null) {
                manorInfo.sex = sex;
            }
        }
    }

    /**
     * Runs only when the current card carries manor data. It then empties the whole list, so the
     * next getBookDigest falls back to the default card with type 2.
     */
    public void clearManorDigest() {
        if (curDigest != null && curDigest.mBookShelfManorInfo != null) {
            digestList.clear();
            curDigest = null;
            getDefaultDigestData().defaultType = 2;
            digestRefreshed = true;
            notifyDigestChanged();
        }
    }

    /**
     * The tip is blanked in place. For the "common" tip type, today's date is also stored under a
     * key made from the user name.
     */
    public void clearManorTip() {
        if (curDigest != null) {
            BookshelfRecManor manorInfo = curDigest.mBookShelfManorInfo;
            if (manorInfo != null) {
                manorInfo.tip = "";
                if ("common".equals(manorInfo.tipType)) {
                    SPHelperTemp.getInstance().setString(
                            "sp_manor_tip_last_show_date" + Account.getInstance().getUserName(),
                            DATE.getDateYMD());
                }
                notifyDigestChanged();
            }
        }
    }

    /**
     * 移除指定直播间的书摘
     */
    public void removeStreamerDigest(String roomId, String extra) {
        if (StringHelper.isEmpty(roomId)) {
            return;
        }
        if (digestList != null && !digestList.isEmpty()) {
            for (int i = digestList.size() - 1; i >= 0; i--) {
                DigestData data = digestList.get(i);
                if (data != null && data.mDataType == 6) {
                    BookShelfRecInfo streamer = data.mBookShelfRecStreamer;
                    if (streamer != null && roomId.equals(streamer.roomId)) {
                        digestList.remove(i);
                        break;
                    }
                }
            }
        }
        DigestData current = getCurDigest();
        if (current != null && current.mDataType == 6) {
            BookShelfRecInfo streamer = current.mBookShelfRecStreamer;
            if (streamer != null && streamer.roomId.equals(roomId)) {
                notifyDigestChanged();
            }
        }
    }

    /**
     * Reports a calendar exposure on the digest page with a single calendar block.
     */
    public void exposeCalendar() {
        ExposeBlock exposeBlock = new ExposeBlock();
        exposeBlock.id = "";
        exposeBlock.name = "日历";
        exposeBlock.type = "calendar";
        exposeBlock.pos = "";
        List<ExposeBlock> list = new ArrayList<ExposeBlock>();
        list.add(exposeBlock);

        EventMapData data = new EventMapData();
        data.page_type = "digest";
        data.page_name = "日历";
        data.page_key = "";
        data.cli_res_type = "expose";
        data.blocks = list;

        Util.showEvent(data);
    }

    /**
     * A rec_book block with one bk resource made from the digest id and card title. Null input
     * reports nothing.
     */
    public void exposeBookDigest(DigestData digestData) {
        if (digestData == null) {
            return;
        }

        EventMapData data = new EventMapData();
        data.page_type = "bookshelf";
        data.page_name = "书架";
        data.cli_res_type = "expose";

        ArrayList<ExposeBlock> blocks = new ArrayList<>();
        ExposeBlock block = new ExposeBlock();
        blocks.add(block);
        block.id = "";
        block.name = "书架推书卡片文摘";
        block.type = "rec_book";
        block.pos = "";

        block.res = new ArrayList<>();
        BlockRes res = new BlockRes();
        block.res.add(res);

        res.id = digestData.mID;
        res.name = digestData.mCardTitle;
        res.type = "bk";
        res.pos = "";

        data.blocks = blocks;

        data.ext = new org.json.JSONObject();
        data.station_uid = "S157191323055040";
        Util.showEvent(data, false);
    }

    /**
     * 书架推书卡片文摘点击
     */
    public void trackBookDigestClick(DigestData digestData) {
        if (digestData == null) {
            return;
        }

        EventMapData data = new EventMapData();
        data.page_type = "bookshelf";
        data.page_name = "书架";
        data.cli_res_type = "sec";
        data.cli_res_id = digestData.mID;
        data.cli_res_name = digestData.mCardTitle;
        data.cli_res_pos = "";

        data.block_type = "rec_book";
        data.block_name = "书架推书卡片文摘";
        data.block_id = "";
        data.block_pos = "";

        data.station_uid = "S15719136364834";
        Util.clickEvent(data, false);
    }

    /**
     * 书架推书卡片单本书曝光
     */
    public void exposeSingleBook(DigestData digestData) {
        if (digestData == null || digestData.mBookShelfHeaderRecData == null
                || digestData.mBookShelfHeaderRecData.book == null) {
            return;
        }

        EventMapData data = new EventMapData();
        data.page_type = "bookshelf";
        data.page_name = "书架";
        data.cli_res_type = "expose";
        ArrayList<ExposeBlock> blocks = new ArrayList<>();
        ExposeBlock block = new ExposeBlock();
        blocks.add(block);
        block.id = "";
        block.name = "书架推书卡片单本书";
        block.type = "rec_book";
        block.pos = "";
        block.res = new ArrayList<>();
        BlockRes res = new BlockRes();
        block.res.add(res);
        res.id = String.valueOf(digestData.mBookShelfHeaderRecData.book.id);
        res.name = String.valueOf(digestData.mBookShelfHeaderRecData.book.bookName);
        res.type = "bk";
        res.pos = "";
        data.blocks = blocks;
        data.ext = new org.json.JSONObject();
        data.station_uid = "S157191060986499";
        Util.showEvent(data, false);
    }

    /**
     * 书架每日推荐位曝光
     */
    public void exposeMagicRec(DigestData digestData) {
        if (digestData == null || digestData.mBookShelfHeaderRecData == null) {
            return;
        }
        EventMapData data = new EventMapData();
        data.page_type = "bookshelf";
        data.page_name = "书架";
        data.cli_res_type = "expose";
        ArrayList<ExposeBlock> blocks = new ArrayList<>();
        ExposeBlock block = new ExposeBlock();
        blocks.add(block);
        block.id = "";
        block.name = "每日推荐位";
        block.type = "booth";
        block.pos = "";
        block.res = new ArrayList<>();
        //榜单本身
        BlockRes res = new BlockRes();
        block.res.add(res);
        res.id = digestData.mBookShelfHeaderRecData.type;
        res.name = digestData.mBookShelfHeaderRecData.name;
        res.type = "magic_rec";
        res.pos = "";
        BlockRes res1 = new BlockRes();
        block.res.add(res1);
        res1.id = digestData.mBookShelfHeaderRecData.id;
        res1.name = "";
        res1.type = "";
        res1.pos = "";

        data.blocks = blocks;
        data.ext = new org.json.JSONObject();
        data.station_uid = "S155860567199860";
        Util.showEvent(data);
    }

    /**
     * 书架推书卡片单本书点击
     */
    public void trackSingleBookClick(DigestData digestData) {
        if (digestData == null || digestData.mBookShelfHeaderRecData == null
                || digestData.mBookShelfHeaderRecData.book == null) {
            return;
        }

        EventMapData data = new EventMapData();
        data.page_type = "bookshelf";
        data.page_name = "书架";
        data.cli_res_type = "bk";
        data.cli_res_id = String.valueOf(digestData.mBookShelfHeaderRecData.book.id);
        data.cli_res_name = String.valueOf(digestData.mBookShelfHeaderRecData.book.bookName);
        data.cli_res_pos = "";

        data.block_type = "rec_book";
        data.block_name = "书架推书卡片单本书";
        data.block_id = "";
        data.block_pos = "";

        data.station_uid = "S157191220663345";
        Util.clickEvent(data, false);
    }

    /**
     * 书架推书卡片单本书阅读点击
     */
    public void trackSingleBookRead(DigestData digestData) {
        if (digestData == null || digestData.mBookShelfHeaderRecData == null
                || digestData.mBookShelfHeaderRecData.book == null) {
            return;
        }

        EventMapData data = new EventMapData();
        data.page_type = "bookshelf";
        data.page_name = "书架";
        data.cli_res_type = "read";
        data.cli_res_id = String.valueOf(digestData.mBookShelfHeaderRecData.book.id);
        data.cli_res_name = String.valueOf(digestData.mBookShelfHeaderRecData.book.bookName);
        data.cli_res_pos = "";

        data.block_type = "rec_book";
        data.block_name = "书架推书卡片单本书";
        data.block_id = "";
        data.block_pos = "";

        data.station_uid = "S157191281868089";
        Util.clickEvent(data, false);
    }

    /**
     * 书架推书卡片每日推荐位点击
     */
    public void trackMagicRecClick(DigestData digestData) {
        if (digestData == null || digestData.mBookShelfHeaderRecData == null) {
            return;
        }

        EventMapData data = new EventMapData();
        data.page_type = "bookshelf";
        data.page_name = "书架";
        data.cli_res_type = "magic_rec";
        data.cli_res_id = digestData.mBookShelfHeaderRecData.type;
        data.cli_res_name = digestData.mBookShelfHeaderRecData.name;
        data.cli_res_pos = "";

        data.block_type = "booth";
        data.block_name = "每日推荐位";
        data.block_id = "";
        data.block_pos = "";

        data.station_uid = "S155860557709251";
        JSONObject ext = new JSONObject();
        data.ext = ext;
        ext.put("id", digestData.mBookShelfHeaderRecData.id);

        Util.clickEvent(data);
    }
}
