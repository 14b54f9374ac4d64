/*
 * Routes tracking requests to background tasks on the SDK's executor. The command names
 * "fetchpolicy", "fetchtime", "batch", "batchwithlimit" and "batchwhenquit" start server requests
 * or uploads, and any other event is either forwarded through NubiaAnalytic or stored by a
 * TrackRunnable while a daily counter stays under the SDK's limit. BatchRunnable loads stored
 * records from ReyunDatabase, marks them as sending in the "ds" preferences and posts them;
 * BatchResponseHandler deletes them on success, or retries and resets their marks on failure. The
 * policy reply sets upload policies, thresholds and switches, then schedules the interval timer
 * and a midnight task that zeroes the counter and fetches policy again, while audit records are
 * replayed as "audit" events at most once every three hours.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import cn.dradaria.analytic.sdk.NubiaAnalytic;

import com.dradaria.reyun.sdk.ReYunSDK;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.RequestTasks.ResponseCallback;
import app.core.ReyunDatabase.QueryResult;

/**
 * 记录打点事件，接收track事件请求，并管理记录的事件数据
 */
@SuppressLint("NewApi")
public class EventTracker implements StatTracker {
    /**
     * The tag is the SDK class's simple name; several calls below log under TrackConstants.TAG
     * instead.
     */
    public static final String TAG = ReYunSDK.class.getSimpleName();
    public Timer timer;
    /**
     * Read by the timer task, which starts a batch only while this is false. It is set true only
     * when a successful partial post queues the next BatchRunnable, and set false when a batch
     * finds nothing to send, the network rules block it, or a post gives up after its retries.
     */
    public boolean batchPending;
    public ReYunSDK sdk;
    /**
     * Counts ordinary events queued for storage today; seeded from the SDK's recorded count,
     * written back after each increment, and zeroed by resetCountTask at midnight.
     */
    public AtomicInteger trackCount;

    public EventTracker(ReYunSDK sdk) {
        this.sdk = sdk;
        trackCount = new AtomicInteger(0);
        trackCount.set(sdk.getRecordTrackCount());
    }

    @Override
    public void release() {
        // Cancels only the batch timer; a midnight reset already posted to the work handler stays
        // queued.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void track(String event, final JSONObject properties) {
        ReyunLog.debug(TrackConstants.TAG, "track->" + event);
        // These names act as commands: they start tasks and are never stored or counted against
        // the daily limit.
        if (event == "fetchpolicy") {
            sdk.execute(fetchPolicyTask);
        } else if (event == "fetchtime") {
            sdk.execute(fetchTimeTask);
        } else if (event == "batch") {
            // The three batch commands do nothing while sending goes through NubiaAnalytic.
            // BatchRunnable gets (notifyDone, limitByCount) = (false, false) for "batch", (false,
            // true) for "batchwithlimit" and (true, false) for "batchwhenquit".
            if (!sdk.getIsSendByNubia()) {
                sdk.execute(new BatchRunnable(false, false));
            }
        } else if (event == "batchwithlimit") {
            if (!sdk.getIsSendByNubia()) {
                sdk.execute(new BatchRunnable(false, true));
            }
        } else if (event == "batchwhenquit") {
            if (!sdk.getIsSendByNubia()) {
                sdk.execute(new BatchRunnable(true, false));
            }
        } else {
            // On the NubiaAnalytic path each ordinary event is sent at once as a one-item list and
            // skips the daily count; properties must be non-null here. AuditRunnable then does
            // work only when the event is "audit".
            if (sdk.getIsSendByNubia()) {
                List<String> strEvent = new ArrayList<String>();
                strEvent.add(properties.toString());
                NubiaAnalytic.sendData(sdk.getContext(), strEvent);
                sdk.execute(new AuditRunnable(event));
            } else if (sdk.isOutOfMaxCount(trackCount.get())) {
                ReyunLog.debug(TrackConstants.TAG, "isOutOfMaxCount->"
                        + event);
            } else {
                sdk.execute(new TrackRunnable(event, properties));
                // The count rises when the task is queued, before anything is stored; the new
                // value goes back to the SDK, which the constructor reads to seed the counter.
                sdk.setRecordTrackCount(trackCount.incrementAndGet());
            }
        }
    }

    /**
     * 获取策略信息
     */
    public Runnable fetchPolicyTask = new Runnable() {
        @Override
        public void run() {

            // app_info is sent as a JSON array string holding one object, e.g. [{"app_key":"k"}].
            // A JSONException leaves app_info out of the map, but the request is still sent.
            HashMap<String, String> paramMap = new HashMap<String, String>();
            try {
                JSONArray jsApp = new JSONArray();
                JSONObject jsAppInfo = new JSONObject();

                jsAppInfo.put("app_key", sdk.getAppKey());

                ReyunLog.debug(TAG, "fetch policy app_key=" + jsAppInfo.optString("app_key"));

                jsApp.put(jsAppInfo);
                paramMap.put("app_info", jsApp.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Runnable task = RequestTasks.newPostTask(sdk.getContext(),
                    sdk.getUrl("fetchpolicy"), sdk.buildRequestParams(paramMap, null),
                    mPolicyResponseHandler);
            // The POST runs as its own task, and its reply goes to mPolicyResponseHandler, which
            // reschedules the batch timer.
            sdk.execute(task);
            //获取策略信息时保存有效时间
            ReyunLog.saveExpiredTime(sdk.getContext(), sdk.getExpiredTime());
        }
    };

    /**
     * 获取时间信息
     */
    public Runnable fetchTimeTask = new Runnable() {
        @Override
        public void run() {
            // Posts with no extra parameters; mTimeResponseHandler stores the server time, or the
            // local clock on error.
            Runnable r = RequestTasks.newPostTask(sdk.getContext(),
                    sdk.getUrl("fetchtime"), sdk.buildRequestParams(null, null),
                    mTimeResponseHandler);
            sdk.execute(r);
        }
    };

    /**
     * 批量上传记录的事件数据
     *
     * @param notifyDone  上传后是否暂停sdk
     * @param limitByCount 是否需要判断上限
     */
    public class BatchRunnable implements Runnable {
        public boolean notifyDone;
        public boolean limitByCount;

        public BatchRunnable(boolean notifyDone, boolean limitByCount) {
            this.notifyDone = notifyDone;
            this.limitByCount = limitByCount;
        }

        @Override
        public void run() {
            try {
                // Returns early while the SDK isn't ready, leaving batchPending as it was.
                if (!sdk.isReady()) {
                    return;
                }
                ReyunDatabase db = ReyunDatabase.getInstance(sdk.getContext());
                db.open();
                int limit = sdk.getPostBatchCount();
                //如果定时批量上传就不需要限制每次上传的最大数，如果提交时批量上传就根据上限限制
                QueryResult data = db.loadGameRecords(limitByCount ? limit : -1);
                // The database is released before any network work and reopened only if the batch
                // policy reloads every record.
                db.release();
                if (data == null || data.ids == null
                        || data.ids.size() == 0) {
                    ReyunLog.info(TAG, "there is no more data need to send in batch runnable");
                    batchPending = false;
                    return;
                }

                // With limitByCount, the run stops when fewer than getPostBatchCount() records are
                // loaded, or when that count is reached but the saved post time is under 60000 ms
                // old. E.g. with count 50, 49 records wait, and 50 records wait if the last saved
                // post was 30 s ago; with no saved time (0) they go.
                boolean postPartialAndIgnoreMillis = false;
                if ((limitByCount && data.ids.size() >= sdk.getPostBatchCount() && (System.currentTimeMillis() - getPostBatchTime(sdk.getContext()) < 60000))   //距上次批量上传不足60秒，忽略此次
                        || (limitByCount && data.ids.size() < sdk.getPostBatchCount())) { //数量未达到上限，忽略此次
                    ReyunLog.info(TAG, "data.idList.size()=" + data.ids.size() + "   mSdk.getPostBatchCount()=" + sdk.getPostBatchCount());
                    // Stops without touching batchPending, so a timer tick can still start a
                    // batch.
                    return;
                }

                //send it to nubia
                if (sdk.getIsSendByNubia()) {
                    // Records handed to NubiaAnalytic are deleted straight away, with no server
                    // reply and no "ds" marks, and the quit callback fires here when notifyDone is
                    // set.
                    sendToNubia(data);
                    deleteEvents(data);
                    checkAuditEvents();
                    if (notifyDone) {
                        sdk.onQuitFinished();
                    }
                    return;
                }

                //start http post when network allows
                if ((!ReYunSDK.hasPolicy(1) || ReyunLog.isWifiConnected(sdk.getContext())) && ReyunLog.isNetworkAvailable(sdk.getContext())) {
                    // 上限超过1000时分批发送
                    if (!limitByCount && limit > 1000) {
                        // An unlimited run with a limit above 1000 marks the post as partial, so
                        // its success handler queues another unlimited BatchRunnable; e.g. limit
                        // 1500 with "batch" sets the flag, limit 500 does not.
                        postPartialAndIgnoreMillis = true;
                    }
                    // 批量策略下上传全部记录
                    if (ReYunSDK.hasPolicy(8)) {
                        // Under the "batch" policy (8) the loaded set is replaced by every stored
                        // record, and the time used by the 60 s check above is saved.
                        db.open();
                        data = db.loadGameRecords(-1);
                        db.release();

                        savePostBatchTime(sdk.getContext());
                    }
                    sendBatch(data, notifyDone, postPartialAndIgnoreMillis);
                } else {
                    // Reached when no network is available, or when the "wifi" policy (1) applies
                    // and Wi-Fi is off; clearing batchPending lets the next timer tick try again.
                    batchPending = false;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Writes status 0 for each id in "ds"; filterSentData removes only status 1, so these records
     * can go out in a later batch.
     */
    public void setDataStatusToNormal(QueryResult data) {
        SharedPreferences.Editor edit = sdk.getContext().getSharedPreferences("ds",
                Context.MODE_PRIVATE).edit();
        for (String id : data.ids) {
            edit.putInt(id, 0);
        }
        edit.commit();
    }
    /**
     * 上传数据的回调
     */
    public class BatchResponseHandler implements ResponseCallback {
        public ReyunDatabase.QueryResult batch;
        public boolean notifyOnDone;
        /**
         * Counts down once per rerun of retryRunnable, starting at getRetryCountLimit(); a limit
         * of 2 gives three attempts in all, after which the error path below runs.
         */
        public int retriesLeft;
        /**
         * Set from postPartialAndIgnoreMillis in sendBatch and read only on success, where true
         * queues the next BatchRunnable.
         */
        public boolean retryOnFail;
        /**
         * Set after construction, as sendBatch does; while it is null an error goes straight to
         * the give-up path.
         */
        public Runnable retryRunnable;

        public BatchResponseHandler(ReyunDatabase.QueryResult batch, boolean notifyOnDone, int retriesLeft, boolean retryOnFail) {
            super();
            this.batch = batch;
            this.notifyOnDone = notifyOnDone;
            this.retriesLeft = retriesLeft;
            this.retryOnFail = retryOnFail;
        }

        @Override
        public void onError(Throwable error, String msg) {
            ReyunLog
                    .debug(
                            TAG,
                            "BatchJsonHttpResponseHandler.onFailure"
                                    + "\nexception=[" + error.getMessage() + "]"
                                    + "\n responseBody=" + msg);
            if (retriesLeft > 0 && retryRunnable != null) {
                sdk.execute(retryRunnable);
                --retriesLeft;
            } else {
                batchPending = false;

                if (notifyOnDone) {
                    sdk.onQuitFinished();
                }
                // Status goes back to 0 only once no retry is pending, so no other batch posts
                // these records while the retry is in flight.
                setDataStatusToNormal(batch);
            }
        }

        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            try {
                ReyunLog.info(TAG, "@[^_^]@ BatchJsonHttpResponseHandler.onSuccess\n" + "responseBody="
                        + response.toString());
                // A deletion error is only printed, and the steps below still run.
                deleteEvents(batch);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A partial post chains an unlimited BatchRunnable to send what remains, setting
            // batchPending so timer ticks don't start another batch meanwhile; the quit flag is
            // passed along, so the quit callback waits for the last post of the chain.
            if (retryOnFail) {
                batchPending = true;
                sdk.execute(new BatchRunnable(notifyOnDone, false));
            } else if (notifyOnDone) {
                sdk.onQuitFinished();
            }
            // Drops the "ds" marks of the posted ids, since the records were sent.
            removeDataStatus(batch);
        }

        public void setRetryRunnable(Runnable retryRunnable) {
            this.retryRunnable = retryRunnable;
        }
    }

    /**
     * 获取服务器时间的回调
     */
    public ResponseCallback mTimeResponseHandler = new ResponseCallback() {

        @Override
        public void onError(Throwable error, String msg) {
            ReyunLog.debug(
                    TAG,
                    "mTimeResponseHandler.onFailure"
                            + "\nexception=[" + error.getMessage() + "]"
                            + "\nresponseBody=" + msg);

            // On failure the local clock stands in for server time, paired with the elapsed
            // realtime read here; the client-server difference keeps its earlier value.
            sdk.setElapsedRealtime(SystemClock.elapsedRealtime());
            sdk.setServerTime(System.currentTimeMillis());

        }

        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            ReyunLog.info(TAG, "@[^_^]@ mTimeResponseHandler.onSuccess\n" + "responseBody="
                    + "[" + response.toString() + "]");
            JSONObject data = response.optJSONObject("data");
            Long localTime = System.currentTimeMillis();
            Long serviceTime = localTime; //没有返回服务器时间时使用本地时间
            if (data != null) {
                // sysTime is in seconds and is scaled to milliseconds, e.g. 1000 becomes 1000000;
                // a missing key or 0 keeps the local time.
                Long serviceTimeResTemp = data.optLong("sysTime");  //秒
                if (serviceTimeResTemp == 0) { //没有返回服务器时间时使用本地时间
                    serviceTime = localTime;
                } else {
                    serviceTime = serviceTimeResTemp * 1000;
                }
            }

            // Positive when the server clock is ahead of the device; 0 whenever local time was
            // used.
            Long timeDifference = serviceTime - localTime;

            sdk.setServerTime(serviceTime);
            sdk.setElapsedRealtime(SystemClock.elapsedRealtime());
            sdk.setTimeDifferenceBetweenCS(timeDifference);

        }
    };
    /**
     * 更新策略接口的回调
     */
    public ResponseCallback mPolicyResponseHandler = new ResponseCallback() {

        @Override
        public void onError(Throwable error, String msg) {
            ReyunLog.debug(
                    TAG,
                    "mPolicyResponseHandler.onFailure"
                            + "\nexception=[" + error.getMessage() + "]"
                            + "\nresponseBody=" + msg);
            // A failed fetch still reschedules the timer with the policies already held.
            sdk.execute(scheduleTask);
        }

        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            ReyunLog.info(TAG, "@[^_^]@ mPolicyResponseHandler.onSuccess\n" + "["
                    + response.toString() + "]");
            // Without a "data" array this is null, the loop throws NullPointerException, the catch
            // below prints it, and the timer is still rescheduled.
            JSONArray data = response.optJSONArray("data");

            try {
                String key;
                int count, interval;

                for (int i = 0, size = data.length(); i < size; i++) {
                    JSONObject item = data.getJSONObject(i);

                    // check app key
                    if (item.optString("app_key").equals(
                            sdk.getAppKey())) {

                        // Only the first entry whose app_key matches is applied; the break at the
                        // end skips the rest. cache is in days (default 3) and stored as seconds,
                        // so 3 days gives 3 * 86400 = 259200.
                        int cache = item.optInt("cache", 3);
                        // 设置本地缓存到期时间
                        sdk.setExpiredTime(cache * 24 * 60 * 60);
                        ReYunSDK.resetPolicy();
                        // set if app is in white list
                        boolean isInWhiteList = item.optBoolean("whitelist", false);
                        // A missing whitelist key reads as false, and missing sdk_upload or
                        // cc_upload keys read as true.
                        sdk.setIsInWhiteList(isInWhiteList);

                        boolean isSdkSwitchOff = !item.optBoolean("sdk_upload", true);
                        sdk.setSdkUpload(!isSdkSwitchOff);
                        boolean isCcSwitchOff = !item.optBoolean("cc_upload", true);
                        sdk.setCcUpload(!isCcSwitchOff);

                        saveAuditSwitch(sdk.getContext(), item.optBoolean("audit", true));
                        // Must come after the setters above, because it reads the whitelist,
                        // sdk_upload and cc_upload values back from the SDK.
                        updateUploadSwitch();

                        // set disable events
                        List<String> events = null;
                        JSONArray disableEvents = item
                                .optJSONArray("disable_events");
                        // Without a disable_events array the SDK's current list is kept; an empty
                        // array sets an empty list, and blank names are dropped.
                        if (disableEvents != null) {
                            events = new ArrayList<String>();

                            for (int j = 0; j < disableEvents.length(); j++) {
                                JSONObject eventItem = disableEvents
                                        .getJSONObject(j);
                                String event = eventItem.optString("name");
                                if (!TextUtils.isEmpty(event)) {
                                    events.add(event);
                                }
                            }

                            sdk.setDisableEvents(events);
                        }

                        // set policy
                        JSONArray policys = item.optJSONArray("policys");
                        if (policys != null) {

                            for (int j = 0, policyCount = policys.length(); j < policyCount; j++) {
                                JSONObject policy = policys.getJSONObject(j);
                                key = policy.optString("key");

                                // Each key adds one policy value: wifi 1, realtime 2, startup 4,
                                // batch 8, interval 16, quit 32, develop 64; unknown keys are
                                // ignored. "batch" also sets the post count (default 50), and
                                // "interval" sets the period (default 90000), which
                                // rescheduleBatchTimer treats as seconds.
                                if (key.equals("wifi")) {
                                    ReYunSDK.addPolicy(1);
                                } else if (key.equals("realtime")) {
                                    ReYunSDK.addPolicy(2);
                                } else if (key.equals("batch")) {
                                    ReYunSDK.addPolicy(8);

                                    count = policy.optInt("count", 50);
                                    sdk.setPostBatchCount(count);

                                } else if (key.equals("startup")) {
                                    ReYunSDK.addPolicy(4);
                                } else if (key.equals("develop")) {
                                    ReYunSDK.addPolicy(64);
                                } else if (key.equals("interval")) {
                                    ReYunSDK.addPolicy(16);

                                    interval = policy.optInt("time",
                                            90000);
                                    sdk.setPostBatchInterval(interval);

                                } else if (key.equals("quit")) {
                                    ReYunSDK.addPolicy(32);
                                }
                            }
                        }

                        // 没有任何上传策略时使用实时上报
                        if (!ReYunSDK.hasPolicy(62)) {
                            // 62 equals 2 + 4 + 8 + 16 + 32, the values for realtime, startup,
                            // batch, interval and quit; wifi (1) and develop (64) are not part of
                            // it.
                            ReYunSDK.addPolicy(2);
                        }

                        // Saved only for a matching entry; with no match none of the settings
                        // above change.
                        ReYunSDK.savePolicy(sdk.getContext());

                        break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The timer is not rescheduled on the NubiaAnalytic path, while the error path above
            // reschedules in every case.
            if (!sdk.getIsSendByNubia()) {
                sdk.execute(scheduleTask);
            }
        }
    };

    /**
     * 设置或更新定时上传任务
     */
    private void rescheduleBatchTimer() {
        // A cancelled Timer can't be scheduled again, so a new one is made; without the interval
        // policy (16) no periodic batch runs after this.
        if (timer != null) {
            timer.cancel();
        }

        if (ReYunSDK.hasPolicy(16)) {
            timer = new Timer();
            // TimerTask只能被调度一次，每次重新创建
            batchTimerTask = new TimerTask() {
                @Override
                public void run() {
                    if (!batchPending) { //如果没有在上传；开始上传
                        track("batch", null);
                    }
                }
            };
            try {
                // The first tick comes 5 s after scheduling, then one every getPostBatchInterval()
                // seconds; e.g. 60 gives ticks at 5 s, 65 s and 125 s. A zero interval makes
                // schedule throw IllegalArgumentException, which is caught, leaving no task on the
                // timer.
                timer.schedule(batchTimerTask, 5000,
                        sdk.getPostBatchInterval() * 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (sdk != null && sdk.getWorkHandler() != null) {
            // Removing before posting keeps only one reset pending, however often this method
            // runs.
            sdk.getWorkHandler().removeCallbacks(resetCountTask);
            sdk.getWorkHandler().postDelayed(resetCountTask, millisUntilNextDay());
        }
    }

    /**
     * rescheduleBatchTimer puts a fresh task in this field before each schedule.
     */
    public TimerTask batchTimerTask = new TimerTask() {
        @Override
        public void run() {
            // Null properties are fine here because the batch commands never read them.
            if (!batchPending) { //如果没有在上传；开始上传
                track("batch", null);
            }
        }
    };
    public Runnable scheduleTask = new Runnable() {
        @Override
        public void run() {
            rescheduleBatchTimer();
        }
    };
    public Runnable resetCountTask = new Runnable() {
        @Override
        public void run() {
            // Runs at the next local midnight: clears the daily count, then the policy fetch
            // reschedules through mPolicyResponseHandler, which posts this task again for the
            // following midnight.
            trackCount.set(0);
            track("fetchpolicy", null);
        }
    };

    /**
     * 记录事件的任务
     */
    public class TrackRunnable implements Runnable {
        public String event;
        public JSONObject properties;

        public TrackRunnable(String event, JSONObject properties) {
            this.event = event;
            this.properties = properties;
        }

        @Override
        public void run() {
            // Recording and the audit insert happen before the upload checks, so they still happen
            // when the "wifi" policy (1) stops the upload off Wi-Fi.
            ReyunLog.recordEvent(sdk.getContext(), event, properties);
            insertEvent(event);

            if (ReYunSDK.hasPolicy(1)
                    && !ReyunLog.isWifiConnected(sdk.getContext())) {
                return;
            }

            // The first matching policy decides the upload: realtime (2) posts at once except for
            // "install"; batch (8) posts through the count and 60 s checks; otherwise only a
            // "startup" event posts, and only under startup (4) when neither quit (32) nor
            // interval (16) is set.
            if (ReYunSDK.hasPolicy(2)) {
                if (event != "install") {
                    track("batch", null);
                }
            } else if (ReYunSDK.hasPolicy(8)) {
                track("batchwithlimit", null);
            } else if (!ReYunSDK.hasPolicy(32) && !ReYunSDK.hasPolicy(16)
                    && event == "startup") {
                if (ReYunSDK.hasPolicy(4)) {
                    track("batch", null);
                }
            }
        }
    }

    public class AuditRunnable implements Runnable {
        public String eventName;

        public AuditRunnable(String eventName) {
            this.eventName = eventName;
        }

        @Override
        public void run() {
            // Only an "audit" event gets past this, and insertEvent returns early for that name,
            // so the run comes down to checkAuditEvents.
            if (!"audit".equals(eventName)) {
                return;
            }
            insertEvent(eventName);
            checkAuditEvents();
        }
    }

    private void sendBatch(QueryResult data, boolean notifyOnDone, boolean postPartialAndIgnoreMillis) throws JSONException {
        // 过滤掉正在发送中的数据
        filterSentData(data);
        // If every loaded record is already marked as sending, nothing is posted and batchPending
        // is cleared.
        if (data.ids.size() == 0) {
            ReyunLog.warn(TAG, "data size equals zero, so stop post");
            batchPending = false;
            return;
        }
        // Marks the ids before the request is queued, so a BatchRunnable that runs meanwhile
        // filters them out.
        setDataStatusToSending(data);

        ReyunLog.warn(TAG, "postBatchToReYun, count = " + data.ids.size());
        ReyunLog.warn(TAG, "postBatchToReYun, count = " + data.values);

        // The handler holds the filtered batch, so only these ids are deleted or reset when the
        // post ends.
        BatchResponseHandler batchCallback = new BatchResponseHandler(data, notifyOnDone, sdk.getRetryCountLimit(), postPartialAndIgnoreMillis);
        Runnable task = RequestTasks.newPostTask(sdk.getContext(),
                sdk.getUrl("batch"),
                sdk.buildRequestParams(null, data.values.toString()), batchCallback);
        // Set after the task exists because the task itself is the retry: the same task reruns and
        // reports to the same handler.
        batchCallback.setRetryRunnable(task);
        sdk.execute(task);

        // Runs right after the post is queued, without waiting for its reply.
        checkAuditEvents();
    }

    private void filterSentData(QueryResult data) {
        SharedPreferences sp = sdk.getContext().getSharedPreferences("ds", Context.MODE_PRIVATE);
        int status;
        // Loops over a copy so removeId can change data while the loop runs.
        ArrayList<String> idList = new ArrayList<>();
        idList.addAll(data.ids);

        for (String id : idList) {
            if (!sp.contains(id)) {
                continue;
            }
            status = sp.getInt(id, -1);
            // Only status 1 drops a record; status 0, set after a post gives up, and ids missing
            // from "ds" stay in the batch.
            if (status == 1) {
                ReyunLog.info(TrackConstants.TAG, "remove data of id [" + id + "] from QueryData");
                data.removeId(id);
            }
        }
    }

    private void setDataStatusToSending(QueryResult data) {
        SharedPreferences.Editor edit = sdk.getContext().getSharedPreferences("ds",
                Context.MODE_PRIVATE).edit();
        for (String id : data.ids) {
            ReyunLog.info(TrackConstants.TAG, "set data of id [" + id + "] status to SENDING");
            edit.putInt(id, 1);
        }
        // commit writes synchronously, so the marks are stored before the post task is queued.
        edit.commit();
    }

    private void removeDataStatus(QueryResult data) {
        SharedPreferences.Editor edit = sdk.getContext().getSharedPreferences("ds",
                Context.MODE_PRIVATE).edit();
        for (String id : data.ids) {
            edit.remove(id);
        }
        edit.commit();
    }

    private void saveAuditSwitch(Context context, boolean auditOpen) {
        if (context == null) {
            return;
        }

        SharedPreferences.Editor edit = context.getSharedPreferences("ry", Context.MODE_PRIVATE)
                .edit();
        edit.putBoolean("audit_switch", auditOpen);
        edit.commit();
    }

    private void saveAuditTime(Context context) {
        if (context == null) {
            return;
        }

        SharedPreferences.Editor edit = context.getSharedPreferences("ry", Context.MODE_PRIVATE)
                .edit();
        edit.putLong("audit_time", System.currentTimeMillis());
        edit.commit();
    }

    /**
     * Read by the 60 s check in BatchRunnable, and written only when the batch policy reloads
     * every record.
     */
    private void savePostBatchTime(Context context) {
        if (context == null) {
            return;
        }

        SharedPreferences.Editor edit = context.getSharedPreferences("ry", Context.MODE_PRIVATE)
                .edit();
        edit.putLong("post_batch_time", System.currentTimeMillis());
        edit.commit();
    }

    private void insertEvent(String eventName) {
        // Skips writing when the audit switch is off (on by default) and for "audit" itself, so
        // replayed audit events are not recorded again.
        if (!isAuditSwitchOn(sdk.getContext())) {
            return;
        }

        if ("audit".equals(eventName)) {
            return;
        }

        ReyunDatabase db = ReyunDatabase.getInstance(sdk.getContext());
        db.open();
        // A "session" record takes sdk.sessionTime as its time. Every other record takes sdk.getStartTime().
        if ("session".equals(eventName))
            db.recordAudit(eventName, sdk.getAccountId(), sdk.sessionTime);
        else
            db.recordAudit(eventName, sdk.getAccountId(), sdk.getStartTime());

        db.release();
    }

    private void checkAuditEvents() {
        try {
            if (!isAuditSwitchOn(sdk.getContext())) {
                return;
            }

            long currTime = System.currentTimeMillis();
            long lastTime = getAuditTime(sdk.getContext());
            // Runs at most once per 3 * 60 * 60 * 1000 = 10800000 ms after the saved audit time;
            // with no saved time (0) the first call goes ahead.
            if (currTime - lastTime < 3 * 60 * 60 * 1000) {
                return;
            }

            ReyunDatabase db = ReyunDatabase.getInstance(sdk.getContext());
            db.open();

            // Records loaded with the SDK start time as mark are replayed as "audit" account
            // events with their own account id and time, then records before the mark are deleted;
            // the audit time is saved only if the loop and the delete finish without an exception.
            long timeMark = sdk.getStartTime();
            List<AuditRecord> list = db.loadAuditRecords(timeMark);

            int size = list.size();
            for (int i = 0; i < size; i++) {
                AuditRecord item = list.get(i);

                sdk.trackAccountEvent("audit", "audit", "1",
                        item.accountId, item.time);
            }

            db.deleteAuditBefore(timeMark);
            saveAuditTime(sdk.getContext());
            db.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteEvents(QueryResult data) {
        try {
            ReyunDatabase db = ReyunDatabase.getInstance(sdk.getContext());
            db.open();

            // Deletes one stored record for each id in the batch.
            for (int i = 0, len = data.ids.size(); i < len; i++) {
                db.deleteGameById(data.ids.get(i));
            }
            db.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isAuditSwitchOn(Context context) {
        if (context == null) {
            // With no context, and when no value was saved, auditing counts as on.
            return true;
        }

        return context.getSharedPreferences("ry", Context.MODE_PRIVATE)
                .getBoolean("audit_switch", true);
    }

    private long getAuditTime(Context context) {
        if (context == null) {
            return 0;
        }

        return context.getSharedPreferences("ry", Context.MODE_PRIVATE)
                .getLong("audit_time", 0);
    }

    private long getPostBatchTime(Context context) {
        if (context == null) {
            // With no context or no saved time this returns 0, which lets the 60 s check in
            // BatchRunnable pass.
            return 0;
        }

        return context.getSharedPreferences("ry", Context.MODE_PRIVATE)
                .getLong("post_batch_time", 0);
    }

    /**
     * 计算距离下一次零点的时间差
     */
    private long millisUntilNextDay() {
        Calendar calendar = Calendar.getInstance();
        // Moves to tomorrow and zeroes hour, minute and second; MILLISECOND keeps its current
        // value, so the target falls up to 999 ms after midnight. E.g. at 23:30:00 this returns
        // about 1800000 ms.
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        long nextDayMillis = calendar.getTimeInMillis() - System.currentTimeMillis();
        ReyunLog.debug(TrackConstants.TAG, "nextDay millis=" + nextDayMillis);
        return nextDayMillis;
    }

    private void sendToNubia(QueryResult data) throws JSONException {
        List<String> strEvents = new ArrayList<>();
        // Parses the loaded values as a JSON array and sends each element's JSON text as its own
        // string; a value that isn't an array throws JSONException to the caller.
        JSONArray array = new JSONArray(data.values.toString());
        for (int i = 0; i < array.length(); i++) {
            JSONObject event = array.getJSONObject(i);
            strEvents.add(event.toString());
        }
        NubiaAnalytic.sendData(sdk.getContext(), strEvents);

    }

    private void updateUploadSwitch() {
        boolean globalSwitch = sdk.isWhitelist();
        boolean ccSwitch = sdk.isCcUpload();
        boolean sdkUpload = sdk.isSdkUpload();
        boolean userExperiencePlanSwitch = sdk.getNubiaUserExperiencePlan();
        boolean sdkBackupUpload = sdk.getIsSendByNubia();

        // Upload is off without the whitelist. With it, upload is on when sdk_upload is on, or
        // when the user-experience plan is on and either cc_upload is on or the NubiaAnalytic path
        // is off. E.g. whitelist on, sdk_upload off, cc_upload on and plan on gives true; with the
        // plan off it gives false.
        if (globalSwitch == false) {
            sdk.setUploadSwitch(false);
        } else if (sdkUpload || ccSwitch || !sdkBackupUpload) {
            if (userExperiencePlanSwitch == true || sdkUpload) {
                sdk.setUploadSwitch(true);
            } else {
                sdk.setUploadSwitch(false);
            }
        } else {
            sdk.setUploadSwitch(false);
        }
    }
}
