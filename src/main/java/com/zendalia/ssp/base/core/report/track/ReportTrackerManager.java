/*
 * Singleton entry point for sending third-party tracking URLs and keeping them in the SQLite table
 * "trackers" so unconfirmed sends can be repeated. Report methods wrap URL sets in a
 * ReportTrackerProcessor; its task stores each URL with addTracker before sending, the processor
 * deletes that row on a response below 300, and after the batch ends it calls sendStoredTrackers
 * to resend the rows left. Every database method locks DatabaseManager.class and closes only a
 * database it opened.
 */
package com.zendalia.ssp.base.core.report.track;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.zendalia.ssp.base.core.frame.listeners.TrackerTaskListener;
import com.zendalia.ssp.base.core.frame.net.AbsNetTask;
import com.zendalia.ssp.base.core.report.db.DatabaseManager;
import com.zendalia.ssp.base.core.request.host.bean.DnsBean;
import com.zendalia.ssp.base.utils.FileUtils;
import com.zendalia.ssp.base.utils.LogUtils;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ReportTrackerManager {
	public static final String tableName = "trackers";
	private static ReportTrackerManager instance;

	public static final String urlColumn = "url";
	public static final String lastRequestTimeColumn = "last_request_time";
	private DatabaseManager dbManager;
	private long lastReportTime = 0L;
	public static long dayMillis = 1000 * 60 * 60 * 24;

	private ReportTrackerManager() {
		dbManager = DatabaseManager.getInstance();
	}

	public synchronized static ReportTrackerManager getInstance() {
		if (instance == null)
			instance = new ReportTrackerManager();
		return instance;
	}

	/**
	 * 上报三方监播
	 * 
	 * @param urlSet
	 */
	public void reportTrack(Set<String> urlSet, String pkg) {
		// An empty set is dropped here, so no processor starts; a null set would throw.
		if (urlSet.isEmpty()) {
			LogUtils.d("没有错误监播历史");
			return;
		}

		LogUtils.e("reportTrack");
		// 将urlSet里面的链接封装到任务里面,进行上报发送
		ReportTrackerProcessor processor = new ReportTrackerProcessor(urlSet,
				null, false , "adhub".equals(pkg));
		processor.startProcess();
	}

	/**
	 * 上报三方监播
	 * 
	 * @param urlSet
	 */
	public void reportTrackWithListener(int wait , TrackerTaskListener taskListener, Set<String> urlSet, String pkg) {
		// Only wait equal to 0 attaches taskListener and skips the empty-set check; any other
		// value falls back to reportTrack, where the listener is ignored.
		if (wait==0) {
			// 将urlSet里面的链接封装到任务里面,进行上报发送
			ReportTrackerProcessor processor = new ReportTrackerProcessor(
					urlSet, taskListener, false , "adhub".equals(pkg));
			processor.startProcess();
		} else {
			reportTrack(urlSet, pkg);
		}
	}

	/**
	 * 上报展现错误监播
	 */
	public void reportImpError(String url, int errCode, String errMsg,
			String extJson) {
		LogUtils.i("reportImpErrorTrack url:" + url + ",errCode:" + errCode
				+ ",errorMsg:" + errMsg);
		if (TextUtils.isEmpty(url)) {
			return;
		}
		try {
			// Placeholders are filled in order, e.g. errCode 5 turns {ERROR_CODE} into 5 and
			// {ERROR_TIME} into the current epoch millis. If a step throws, such as encoding a
			// null errMsg or replacing with a null extJson, later placeholders stay as written and
			// the partly filled URL is still sent.
			url = url.replace("{ERROR_CODE}",
					errCode + "");
			url = url.replace("{ERROR_TIME}",
					System.currentTimeMillis() + "");
			url = url.replace("{ERROR_MESSAGE}", URLEncoder.encode(errMsg, "UTF-8"));
			url = url.replace("{EXTRA_JSON}",
					extJson);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Set<String> urlSet = new HashSet<String>(Arrays.asList(url));
		// 将urlSet里面的链接封装到任务里面,进行上报发送
		ReportTrackerProcessor processor = new ReportTrackerProcessor(urlSet,
				(TrackerTaskListener) null, false);
		processor.startProcess();
	}

	/**
	 * 发送上报地址
	 * 
	 * @param urlSet
	 *            地址集合
	 * @param reqType
	 *            请求方式
	 * @param body
	 *            请求体
	 */
	public void reportTrackWithOptions(Set<String> urlSet,
			AbsNetTask.ReqType reqType, byte[] body) {
		if (urlSet.isEmpty()) {
			LogUtils.d("没有错误监播历史");
			return;
		}
		ReportTrackerProcessor processor = new ReportTrackerProcessor(urlSet,
				null, false);
		if (reqType != null)
			processor.setReqType(reqType);
		if (body != null)
			processor.setBody(body);
		// Turns off the task's own retry flag; the resend of stored rows after the batch still
		// runs because skipRetry is false.
		processor.setRetryEnabled(false);
		processor.startProcess();
	}

	public synchronized void resendStoredTrackers() {
		sendStoredTrackers();
	}

	/**
	 * Loads every stored row and sends it with skipRetry true, so the processor of this resend
	 * does not start yet another resend when it ends.
	 */
	synchronized void sendStoredTrackers() {
		Set<DnsBean> set = loadStoredTrackers();
		ReportTrackerProcessor processor = new ReportTrackerProcessor(false,
				set, null, true);
		processor.startProcess();
	}

	private Set<DnsBean> loadStoredTrackers() {
		synchronized (DatabaseManager.class) {
			DnsBean bean;
			SQLiteDatabase sdb = null;
			Cursor cursor = null;
			Set<DnsBean> set = new HashSet<DnsBean>();
			try {
				sdb = dbManager.openDatabase();
				// Selects rows whose last_request_time is at least 0, oldest first; rows inserted
				// by addTracker carry 0 and so match.
				cursor = sdb.query(tableName, new String[] { BaseColumns._ID,
						urlColumn }, lastRequestTimeColumn + " >= ?",
						new String[] { 0L + "" }, null, null,
						lastRequestTimeColumn);
				if (cursor.moveToFirst()) {
					do {
						int tsTrackUri = cursor.getInt(cursor
								.getColumnIndex(BaseColumns._ID));

						bean = new DnsBean();
						// The row id is carried in the ttl field; ReportTrackerTask reads it back
						// through getBeanId so the row can be deleted after a successful send.
						bean.ttl = tsTrackUri;

						String trackerUrl = cursor.getString(cursor
								.getColumnIndex(urlColumn));
						bean.host = trackerUrl;
						set.add(bean);
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				FileUtils.closeCursor(cursor);
				dbManager.closeDatabase();
			}
			return set;
		}

	}

	void updateLastRequestTime(long beanId, long lastRequestTime) {
		SQLiteDatabase sdb = null;
		ContentValues cv = null;
		synchronized (DatabaseManager.class) {
			try {
				// Negative ids, such as the -1 returned by a failed addTracker, are skipped; the
				// finally block then closes nothing because sdb is still null.
				if (beanId < 0) {
					LogUtils.d("监播为空");
					return;
				}
				sdb = dbManager.openDatabase();
				cv = new ContentValues();
				cv.put(lastRequestTimeColumn, lastRequestTime);
				sdb.update(tableName, cv, BaseColumns._ID + " =?",
						new String[] { "" + beanId });
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (sdb != null) {
					dbManager.closeDatabase();
				}
			}
		}
	}

	void deleteTracker(long beanId) {
		SQLiteDatabase sdb = null;
		synchronized (DatabaseManager.class) {
			try {
				if (beanId < 0) {
					LogUtils.d("监播为空");
					return;
				}
				sdb = dbManager.openDatabase();
				sdb.delete(tableName, BaseColumns._ID + " =?",
						new String[] { "" + beanId });
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (sdb != null) {
					dbManager.closeDatabase();
				}
			}
		}
	}

	/**
	 * Inserts url with last_request_time 0 and returns the new row id, or -1 when url is empty or
	 * the insert fails.
	 */
	long addTracker(String url) {
		SQLiteDatabase sdb = null;
		ContentValues cv = null;
		synchronized (DatabaseManager.class) {
			long tsTrackUri = -1;
			try {
				if (TextUtils.isEmpty(url)) {
					LogUtils.d("监播为空");
					return tsTrackUri;
				}
				sdb = dbManager.openDatabase();
				sdb.beginTransaction();
				LogUtils.v("addTracker track  : " + url);
				cv = new ContentValues();
				cv.put(urlColumn, url);
				cv.put(lastRequestTimeColumn, 0);
				tsTrackUri = sdb.insert(tableName, null, cv);
				sdb.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try{
					// endTransaction runs only if a transaction is open, since beginTransaction
					// never ran when openDatabase failed; without setTransactionSuccessful the
					// insert is rolled back.
					if (sdb != null && sdb.inTransaction()) {
						sdb.endTransaction();
					}
				}catch (Exception e) {
				}
				if (sdb != null) {
					dbManager.closeDatabase();
				}
			}
			return tsTrackUri;
		}

	}

	/** Sends the trackers of one ad event. */
	public void sendTrackers(Set<String> urlSet, String pkg) {
		reportTrack(urlSet, pkg);
	}

	/** Sends the trackers of an ad's download or install status, telling taskListener. */
	public void reportStatus(int status, TrackerTaskListener taskListener, Set<String> urlSet, String pkg) {
		reportTrackWithListener(0, taskListener, urlSet, pkg);
	}
}
