/*
 * Queues tracked events for storage, decides when stored events are flushed to the server, and
 * drives the policy fetch, server time sync and audit summaries. Every request enters through
 * onResult, which maps a name to a runnable handed to sdk.execute; other names are treated as user
 * events. A policy response sets bit flags through ReYunSDK.addPolicy and then calls
 * scheduleTimers, which arms an interval flush timer and a midnight reset that fetches the policy
 * again. Batches are read from DataStore, and their row ids are marked in the "ds" preferences as
 * sending while posted, then cleared on success or set to 0 after retries run out. The isPosting
 * flag and the "ry" timestamps are shared between the timer, the batch runnables and the response
 * handlers.
 */
package com.dradaria.reyun.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import bt.DataStore;
import bt.LogTag;
import bt.Logger;

import cn.dradaria.analytic.sdk.NubiaAnalytic;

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

@SuppressLint("NewApi")
public class EventTracker implements EventCallback {
	/**
	 * The log tag is taken from ReYunSDK, so this class logs under the same tag as the SDK.
	 */
	private static final String TAG = ReYunSDK.class.getSimpleName();
	private ReYunSDK sdk;
	private boolean isPosting;
	private Timer timer;
	/**
	 * Number of events queued so far, loaded from the SDK's stored count so the daily cap still
	 * applies after a restart.
	 */
	private AtomicInteger trackCount;

	EventTracker(ReYunSDK sdk) {
		this.sdk = sdk;
		trackCount = new AtomicInteger(0);
		trackCount.set(this.sdk.getTrackCount());
	}

	/**
	 * Timer entry point for interval flushes; it is skipped while isPosting is set so a continuing
	 * send is not overlapped.
	 */
	TimerTask batchTask = new TimerTask() {
		@Override
		public void run() {
			if (!isPosting) {
				onResult("batch", null);
			}
		}
	};

	private Runnable fetchPolicyTask = new Runnable() {
		@Override
		public void run() {
			HashMap<String, String> params = new HashMap<String, String>();
			try {
				JSONArray appInfo = new JSONArray();
				JSONObject info = new JSONObject();
				info.put("app_key", sdk.getAppKey());
				Logger.d(TAG, "fetch policy app_key=" + info.optString("app_key"));
				appInfo.put(info);
				params.put("app_info", appInfo.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The request carries a one-element "app_info" array holding this app's key; if
			// building the JSON fails, the request goes out with an empty params map.
			Runnable task = HttpHelper.createPostTask(sdk.getContext(), sdk.getUrl("fetchpolicy"), sdk.buildRequestParams(params, null), policyResponseHandler);
			sdk.execute(task);

			Logger.logSdkInfo(sdk.getContext(), sdk.getSdkInfo());
		}
	};

	private Runnable fetchTimeTask = new Runnable() {
		@Override
		public void run() {
			Runnable task = HttpHelper.createPostTask(sdk.getContext(), sdk.getUrl("fetchtime"), sdk.buildRequestParams(null, null), timeResponseHandler);
			sdk.execute(task);
		}
	};

	/**
	 * Runs after every policy failure, and after a success unless the SDK is oversea, so timers
	 * are always re-armed against the latest policy.
	 */
	private Runnable retryPolicyTask = new Runnable() {
		@Override
		public void run() {
			scheduleTimers();
		}
	};

	/**
	 * Posted by scheduleTimers for the next midnight: it clears the daily event count and
	 * refetches the policy, whose response re-arms this task for the following day.
	 */
	private Runnable dailyResetTask = new Runnable() {
		@Override
		public void run() {
			trackCount.set(0);
			onResult("fetchpolicy", null);
		}
	};

	private HttpHelper.ResponseHandler timeResponseHandler = new HttpHelper.ResponseHandler() {
		@Override
		public void onFailure(Throwable err, String responseBody) {
			Logger.d(TAG, "mTimeResponseHandler.onFailure" + "\nexception=[" + err.getMessage() + "]" + "\nresponseBody=" + responseBody);
			// On failure the device clock stands in as server time and the stored offset is left
			// untouched.
			sdk.setElapsedRealtime(SystemClock.elapsedRealtime());
			sdk.setServerTime(System.currentTimeMillis());
		}

		@Override
		public void onSuccess(int code, JSONObject response) {
			Logger.verbose(TAG, "@[^_^]@ mTimeResponseHandler.onSuccess\nresponseBody=[" + response.toString() + "]");
			JSONObject data = response.optJSONObject("data");
			long deviceTime = System.currentTimeMillis();
			Long serverTime = deviceTime;
			if (data != null) {
				// sysTime is in seconds and is scaled to milliseconds; for example 1000 becomes
				// 1,000,000. A missing or zero value keeps the device time, which gives an offset
				// of 0.
				Long sysTime = data.optLong("sysTime");
				if (sysTime != 0L) {
					serverTime = sysTime * 1000;
				}
			}
			long timeOffset = serverTime - deviceTime;
			sdk.setServerTime(serverTime);
			sdk.setElapsedRealtime(SystemClock.elapsedRealtime());
			sdk.setTimeOffset(timeOffset);
		}
	};

	private HttpHelper.ResponseHandler policyResponseHandler = new HttpHelper.ResponseHandler() {
		@Override
		public void onFailure(Throwable err, String responseBody) {
			Logger.d(TAG, "mPolicyResponseHandler.onFailure" + "\nexception=[" + err.getMessage() + "]" + "\nresponseBody=" + responseBody);
			// A failed fetch still calls scheduleTimers, so flushing continues under the
			// previously saved policy.
			sdk.execute(retryPolicyTask);
		}

		@Override
		public void onSuccess(int code, JSONObject response) {
			Logger.verbose(TAG, "@[^_^]@ mPolicyResponseHandler.onSuccess\n[" + response.toString() + "]");
			JSONArray dataArray = response.optJSONArray("data");
			JSONObject data;
			try {
				for (int i = 0, length = dataArray.length(); i < length; i++) {
					data = dataArray.getJSONObject(i);
					// The response may list several apps; only the first entry matching this app
					// key is applied, and the loop breaks after it.
					if (!data.optString("app_key").equals(sdk.getAppKey())) {
						continue;
					}
					int cacheTime = data.optInt("cache", 3);
					// The cache period comes in days and is stored multiplied by 86400; the
					// default of 3 days gives 259200.
					sdk.setCacheTime(cacheTime * 24 * 3600);
					JSONArray disableEvents = data.optJSONArray("disable_events");

					// Existing flags are cleared before this entry's policies are added, so the
					// saved set reflects only the latest response.
					ReYunSDK.resetPolicy();
					sdk.setWhitelist(data.optBoolean("whitelist", false));
					sdk.setSdkUpload(data.optBoolean("sdk_upload", true));
					sdk.setCcUpload(data.optBoolean("cc_upload", true));
					// The audit flag goes to the "ry" preferences that recordEvent and checkAudit
					// read; upload switches are recalculated right after the setters above.
					saveAuditSwitch(sdk.getContext(), data.optBoolean("audit", true));
					updateUploadSwitch();
					if (disableEvents != null) {
						List<String> events = new ArrayList<String>();
						for (int j = 0; j < disableEvents.length(); j++) {
							String name = disableEvents.getJSONObject(j).optString("name");
							if (TextUtils.isEmpty(name)) {
								continue;
							}
							events.add(name);
						}
						sdk.setDisabledEvents(events);
					}
					// Known keys map to bits: wifi 1, realtime 2, startup 4, batch 8, interval 16,
					// quit 32, develop 64. Unknown keys are ignored.
					JSONArray policys = data.optJSONArray("policys");
					if (policys != null) {
						for (int j = 0, length2 = policys.length(); j < length2; j++) {
							JSONObject policy = policys.getJSONObject(j);
							String key = policy.optString("key");
							if (key.equals("wifi")) {
								ReYunSDK.addPolicy(1);
							} else if (key.equals("realtime")) {
								ReYunSDK.addPolicy(2);
							} else if (key.equals("batch")) {
								ReYunSDK.addPolicy(8);
								sdk.setPostBatchCount(policy.optInt("count", 50));
							} else if (key.equals("startup")) {
								ReYunSDK.addPolicy(4);
							} else if (key.equals("develop")) {
								ReYunSDK.addPolicy(64);
							} else if (key.equals("interval")) {
								ReYunSDK.addPolicy(16);
								sdk.setFlushInterval(policy.optInt("time", 90000));
							} else if (key.equals("quit")) {
								ReYunSDK.addPolicy(32);
							}
						}
					}
					// fall back to realtime when none of the sending policies is set
					if (!ReYunSDK.hasPolicy(62)) {
						// 62 is the sum of the realtime, startup, batch, interval and quit bits.
						ReYunSDK.addPolicy(2);
					}
					ReYunSDK.savePolicy(sdk.getContext());
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!sdk.isOversea()) {
				sdk.execute(retryPolicyTask);
			}
		}
	};

	private void scheduleTimers() {
		// Cancelling the previous timer keeps a refetched policy from leaving two interval timers
		// running.
		if (timer != null) {
			timer.cancel();
		}
		if (ReYunSDK.hasPolicy(16)) {
			timer = new Timer();
			try {
				// A fresh wrapper task is made for each Timer because a TimerTask instance can be
				// scheduled only once; the wrapper delegates to the shared batchTask. The first
				// flush comes 5000 ms after scheduling, then every getFlushInterval() * 1000 ms.
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						batchTask.run();
					}
				}, 5000L, sdk.getFlushInterval() * 1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (sdk != null && sdk.getHandler() != null) {
			// Removing any pending reset first keeps at most one midnight reset queued on the
			// handler.
			sdk.getHandler().removeCallbacks(dailyResetTask);
			sdk.getHandler().postDelayed(dailyResetTask, millisToNextDay());
		}
	}

	@Override
	public void onResult(String eventName, JSONObject props) {
		Logger.d(LogTag.TAG, "track->" + eventName);
		// Control names are matched first; any other name is handled as a user event with props.
		if (eventName == "fetchpolicy") {
			sdk.execute(fetchPolicyTask);
		} else if (eventName == "fetchtime") {
			sdk.execute(fetchTimeTask);
		} else if (eventName == "batch") {
			if (!sdk.isOversea()) {
				sdk.execute(new BatchRunnable(false, false));
			}
		} else if (eventName == "batchwithlimit") {
			if (!sdk.isOversea()) {
				sdk.execute(new BatchRunnable(false, true));
			}
		} else if (eventName == "batchwhenquit") {
			if (!sdk.isOversea()) {
				sdk.execute(new BatchRunnable(true, false));
			}
		} else {
			// Oversea events are sent straight through NubiaAnalytic instead of being queued, so
			// props must be non-null here.
			if (sdk.isOversea()) {
				List<String> datas = new ArrayList<String>();
				datas.add(props.toString());
				NubiaAnalytic.sendData(sdk.getContext(), datas);
				sdk.execute(new AuditRunnable(eventName));
			} else {
				// Once the cap is reached, further events are dropped until dailyResetTask zeroes
				// the count; the new count is persisted after each queued event.
				if (sdk.isOutOfMaxCount(trackCount.get())) {
					Logger.d(LogTag.TAG, "isOutOfMaxCount->" + eventName);
					return;
				}
				sdk.execute(new EventRunnable(eventName, props));
				sdk.setTrackCount(trackCount.incrementAndGet());
			}
		}
	}

	/**
	 * Reads pending rows and decides whether to post them; notifyQuit makes the final response
	 * call sdk.onQuitFinished, and withLimit defers sending until a full batch is ready.
	 */
	private class BatchRunnable implements Runnable {
		public boolean notifyQuit;
		public boolean withLimit;

		public BatchRunnable(boolean notifyQuit, boolean withLimit) {
			this.notifyQuit = notifyQuit;
			this.withLimit = withLimit;
		}

		public void run() {
			try {
				if (!sdk.isReady()) {
					return;
				}
				DataStore data = DataStore.getInstance(sdk.getContext());
				data.open();
				int count = sdk.getPostBatchCount();
				// With a limit the query asks for at most the batch count; otherwise it passes -1.
				DataStore.QueryResult result = data.query(withLimit ? count : -1);
				data.close();
				if (result == null || result.idList == null || result.idList.size() == 0) {
					Logger.verbose(TAG, "there is no more data need to send in batch runnable");
					isPosting = false;
					return;
				}
				// A limited run waits unless a full batch exists and the last batch post was at
				// least 60 s ago. For example, with a batch count of 50, 30 rows wait, and 50 rows
				// also wait if the last post was 20 s earlier.
				if (withLimit && result.idList.size() < sdk.getPostBatchCount() || (withLimit && result.idList.size() >= sdk.getPostBatchCount() && System.currentTimeMillis()
						- getBatchTime(sdk.getContext()) < 60 * 1000)) {
					Logger.verbose(TAG, "data.idList.size()=" + result.idList.size() + "   mSdk.getPostBatchCount()=" + sdk.getPostBatchCount());
					return;
				}
				if (sdk.isOversea()) {
					sendDataList(result);
					removeSentIds(result);
					checkAudit();
					if (notifyQuit) {
						sdk.onQuitFinished();
					}
					return;
				}
				// The wifi-only policy and missing connectivity both leave the rows stored for a
				// later run.
				if (ReYunSDK.hasPolicy(1) && !Logger.isWifi(sdk.getContext())) {
					isPosting = false;
					return;
				}
				if (!Logger.isNetworkAvailable(sdk.getContext())) {
					isPosting = false;
					return;
				}
				// An unlimited run with a batch count above 1000 chains another unlimited run
				// after each successful post.
				boolean continueSend = !withLimit && count > 1000;
				// Under the batch policy every pending row is reloaded so the post is not cut to
				// the limited query, and the post time is recorded for the 60 s check.
				if (ReYunSDK.hasPolicy(8)) {
					data.open();
					result = data.query(-1);
					data.close();
					saveBatchTime(sdk.getContext());
				}

				postBatch(result, notifyQuit, continueSend);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Midnight of the next day on the local calendar, minus now; at 22:30:00, for example, this
	 * gives 5,400,000 ms.
	 */
	private long millisToNextDay() {
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_YEAR, 1);
		tomorrow.set(Calendar.HOUR_OF_DAY, 0);
		tomorrow.set(Calendar.MINUTE, 0);
		tomorrow.set(Calendar.SECOND, 0);
		long millis = tomorrow.getTimeInMillis() - System.currentTimeMillis();
		Logger.d(LogTag.TAG, "nextDay millis=" + millis);
		return millis;
	}

	@Override
	public void onReady() {
		// Cancelling here stops interval flushing; only a later scheduleTimers call starts it
		// again.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	class AuditRunnable implements Runnable {
		private String eventName;

		AuditRunnable(String eventName) {
			this.eventName = eventName;
		}

		public void run() {
			// recordEvent ignores the "audit" name, so the effect here is the checkAudit pass.
			if ("audit".equals(eventName)) {
				recordEvent(eventName);
				checkAudit();
			}
		}

	}

	class EventRunnable implements Runnable {
		private String eventName;
		private JSONObject props;

		EventRunnable(String eventName, JSONObject props) {
			this.eventName = eventName;
			this.props = props;
		}

		/**
		 * The event is logged and counted for audit first; the policy checks then decide whether
		 * to flush now, in this order: wifi-only while off wifi, realtime, batch, then quit or
		 * interval, then startup.
		 */
		public void run() {
			Logger.logEvent(sdk.getContext(), eventName, props);
			recordEvent(eventName);
			if (ReYunSDK.hasPolicy(1) && !Logger.isWifi(sdk.getContext())) {
				return;
			}
			if (ReYunSDK.hasPolicy(2)) {
				// Under realtime, every event except "install" triggers an unlimited flush.
				if (eventName != "install") {
					onResult("batch", null);
				}
				return;
			}
			if (ReYunSDK.hasPolicy(8)) {
				onResult("batchwithlimit", null);
				return;
			}
			if (ReYunSDK.hasPolicy(32) || ReYunSDK.hasPolicy(16)) {
				return;
			}
			if (eventName == "startup" && ReYunSDK.hasPolicy(4)) {
				onResult("batch", null);
			}
		}

	}

	/**
	 * Adds one occurrence of an event to the per-day audit table; it does nothing when the audit
	 * switch is off.
	 */
	private void recordEvent(String actionType) {
		if (!getAuditSwitch(sdk.getContext())) {
			return;
		}
		if ("audit".equals(actionType)) {
			return;
		}
		DataStore ds = DataStore.getInstance(sdk.getContext());
		ds.open();
		if ("session".equals(actionType)) {
			// Session events are recorded with the session time, and all other events with the SDK
			// start time.
			ds.saveEvent(actionType, sdk.getCurrentDay(), sdk.sessionTime);
		} else {
			ds.saveEvent(actionType, sdk.getCurrentDay(), sdk.getStartTime());
		}
		ds.close();
	}

	/**
	 * Handles one batch post: it retries the same request up to retryCount times, then releases
	 * the rows, and it deletes the rows on success.
	 */
	private class BatchResponseHandler implements HttpHelper.ResponseHandler {
		DataStore.QueryResult data;
		boolean flushOnFinish;
		int retryCount;
		Runnable retryTask;
		private boolean continueSend;

		public BatchResponseHandler(DataStore.QueryResult data, boolean flushOnFinish, int retryCount, boolean continueSend) {
			this.data = data;
			this.flushOnFinish = flushOnFinish;
			this.retryCount = retryCount;
			this.continueSend = continueSend;
		}

		public void setRetryTask(Runnable task) {
			this.retryTask = task;
		}

		@Override
		public void onFailure(Throwable err, String responseBody) {
			Logger.d(TAG, "BatchJsonHttpResponseHandler.onFailure" + "\nexception=[" + err.getMessage() + "]" + "\n responseBody=" + responseBody);
			// The count is reduced after the retry is queued; a count of 2 allows two resends
			// before giving up.
			if (retryCount > 0 && retryTask != null) {
				sdk.execute(retryTask);
				retryCount--;
			} else {
				isPosting = false;
				if (flushOnFinish) {
					sdk.onQuitFinished();
				}
				// Setting the status to 0 lets removeSendingIds keep these rows, so a later batch
				// picks them up again.
				resetSendStatus(data);
			}
		}

		@Override
		public void onSuccess(int code, JSONObject response) {
			try {
				Logger.verbose(TAG, "@[^_^]@ BatchJsonHttpResponseHandler.onSuccess\nresponseBody=" + response.toString());
				// Rows are deleted before their status entries are cleared, so they are not sent
				// again.
				removeSentIds(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (continueSend) {
				// isPosting stays set while the chained run is pending, which makes the interval
				// timer skip meanwhile.
				isPosting = true;
				sdk.execute(new BatchRunnable(flushOnFinish, false));
			} else if (flushOnFinish) {
				sdk.onQuitFinished();
			}
			clearSendStatus(data);
		}
	}

	/**
	 * Uploads are allowed only when sdk_upload is on, and also blocked when oversea with neither
	 * whitelist nor cc_upload, or when neither audit nor whitelist holds. For example, whitelist
	 * true keeps uploads on even with audit off.
	 */
	private void updateUploadSwitch() {
		boolean sdkUpload = sdk.isSdkUpload();
		boolean ccUpload = sdk.isCcUpload();
		boolean whiteList = sdk.isWhitelist();
		boolean audit = sdk.isAudit();
		boolean isOversea = sdk.isOversea();
		if (!sdkUpload) {
			sdk.setUploadEnabled(false);
			return;
		}
		if (!whiteList && !ccUpload && isOversea) {
			sdk.setUploadEnabled(false);
			return;
		}
		if (!audit && !whiteList) {
			sdk.setUploadEnabled(false);
			return;
		}
		sdk.setUploadEnabled(true);
	}

	private void sendDataList(DataStore.QueryResult data) throws JSONException {
		ArrayList<String> datas = new ArrayList<String>();
		// The stored JSON text is parsed again so that each element can be sent as its own string.
		JSONArray dataArray = new JSONArray(data.jsonData.toString());
		for (int i = 0; i < dataArray.length(); i++) {
			datas.add(dataArray.getJSONObject(i).toString());
		}
		NubiaAnalytic.sendData(sdk.getContext(), datas);
	}

	private void postBatch(DataStore.QueryResult data, boolean flushOnFinish, boolean continueSend) throws JSONException {
		// Rows already in flight from another post are dropped first, so the same row is not
		// posted twice at once.
		removeSendingIds(data);
		if (data.idList.size() == 0) {
			Logger.info(TAG, "data size equals zero, so stop post");
			isPosting = false;
			return;
		}
		markSending(data);
		Logger.info(TAG, "postBatchToReYun, count = " + data.idList.size());
		Logger.info(TAG, "postBatchToReYun, count = " + data.jsonData);
		// The handler gets the SDK retry budget, and the post task is handed to it as its own
		// retry, which must happen before the task runs.
		BatchResponseHandler handler = new BatchResponseHandler(data, flushOnFinish, sdk.getRetryCount(), continueSend);
		Runnable task = HttpHelper.createPostTask(sdk.getContext(), sdk.getUrl("batch"), sdk.buildRequestParams(null, data.jsonData.toString()), handler);
		handler.setRetryTask(task);
		sdk.execute(task);
		checkAudit();
	}

	/**
	 * Turns the counts stored by recordEvent since the SDK start time into one "audit" event per
	 * record, then deletes those counts.
	 */
	private void checkAudit() {
		try {
			if (!getAuditSwitch(sdk.getContext())) {
				return;
			}
			// A missing audit time reads as 0, so the first check always passes the three-hour
			// gap.
			long lastTime = getAuditTime(sdk.getContext());
			long period = System.currentTimeMillis() - lastTime;
			// audit at most every three hours
			if (period < 10800000L) {
				return;
			}
			DataStore ds = DataStore.getInstance(sdk.getContext());
			ds.open();
			long startTime = sdk.getStartTime();
			List<EventRecord> events = ds.queryEvents(startTime);
			int size = events.size();

			for (int i = 0; i < size; i++) {
				EventRecord e = events.get(i);
				sdk.trackEvent("audit", "audit", "1", e.count, e.eventName);
			}
			// Counts are deleted only after every audit event has been issued; an exception before
			// then keeps them for the next pass.
			ds.deleteEvents(startTime);
			saveAuditTime(sdk.getContext());
			ds.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Deletes each posted row by id; an exception stops the loop, and the remaining rows stay
	 * stored.
	 */
	private void removeSentIds(DataStore.QueryResult data) {
		try {
			DataStore dataStore = DataStore.getInstance(sdk.getContext());
			dataStore.open();
			for (int i = 0, size = data.idList.size(); i < size; i++) {
				dataStore.delete(data.idList.get(i));
			}
			dataStore.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Status 0 marks a row whose post failed, making it eligible for sending again.
	 */
	public void resetSendStatus(DataStore.QueryResult data) {
		SharedPreferences preferences = sdk.getContext().getSharedPreferences("ds", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		for (String id : data.idList) {
			editor.putInt(id, 0);
		}
		editor.commit();
	}

	// status 1 marks an id as being sent
	private void markSending(DataStore.QueryResult data) {
		SharedPreferences preferences = sdk.getContext().getSharedPreferences("ds", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		for (String id : data.idList) {
			Logger.verbose(LogTag.TAG, "set data of id [" + id + "] status to SENDING");
			editor.putInt(id, 1);
		}
		editor.commit();
	}

	/**
	 * Removing the entries returns ids to the state of rows that were never sent.
	 */
	private void clearSendStatus(DataStore.QueryResult data) {
		SharedPreferences preferences = sdk.getContext().getSharedPreferences("ds", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		for (String id : data.idList) {
			editor.remove(id);
		}
		editor.commit();
	}

	private void removeSendingIds(DataStore.QueryResult data) {
		SharedPreferences sp = sdk.getContext().getSharedPreferences("ds", Context.MODE_PRIVATE);
		ArrayList<String> ids = new ArrayList<String>();
		ids.addAll(data.idList);
		// Iterates over a copy of the ids so that removing them from data does not disturb the
		// loop; only status 1 causes removal.
		for (String id : ids) {
			if (sp.contains(id)) {
				int status = sp.getInt(id, -1);
				if (status == 1) {
					Logger.verbose(LogTag.TAG, "remove data of id [" + id + "] from QueryData");
					data.removeId(id);
				}
			}
		}
	}

	private void saveBatchTime(Context context) {
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences("ry", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putLong("post_batch_time", System.currentTimeMillis());
			editor.commit();
		}
	}

	/**
	 * Returns 0 when nothing is stored, so the first limited batch never waits on the 60 s gap.
	 */
	private long getBatchTime(Context context) {
		if (context == null) {
			return 0;
		}
		SharedPreferences sp = context.getSharedPreferences("ry", Context.MODE_PRIVATE);
		return sp.getLong("post_batch_time", 0);
	}

	private void saveAuditTime(Context context) {
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences("ry", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putLong("audit_time", System.currentTimeMillis());
			editor.commit();
		}
	}

	private long getAuditTime(Context context) {
		if (context == null) {
			return 0;
		}
		SharedPreferences sp = context.getSharedPreferences("ry", Context.MODE_PRIVATE);
		return sp.getLong("audit_time", 0);
	}

	private void saveAuditSwitch(Context context, boolean auditSwitch) {
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences("ry", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("audit_switch", auditSwitch);
			editor.commit();
		}
	}

	/**
	 * Defaults to true both without a context and before any policy has saved a value.
	 */
	private boolean getAuditSwitch(Context context) {
		if (context == null) {
			return true;
		}
		SharedPreferences sp = context.getSharedPreferences("ry", Context.MODE_PRIVATE);
		return sp.getBoolean("audit_switch", true);
	}
}
