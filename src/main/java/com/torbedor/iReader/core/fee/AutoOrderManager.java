/*
 * Tracks fee-ordering sessions per book path in a lazily created singleton, with one path marked
 * as current. startSession registers a BookSession and, unless the type is 3 or 7, makes its path
 * current; most instance methods then act on the session stored under currentPath, and
 * resetCurrent clears that path from both maps. A separate auto-order book id and flag are
 * remembered by setAutoOrder and written to the book table by flushAutoOrder, while the static
 * helpers read and write the autoorder column directly through DBAdapter. Optional pk and pca
 * values are held until buildParamQuery consumes them.
 */
package com.torbedor.iReader.core.fee;

import android.database.Cursor;
import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cartoon.CartoonFeeInfo;
import com.torbedor.iReader.cartoon.download.CartoonDownloadManager;
import com.torbedor.iReader.core.download.Download;
import com.torbedor.iReader.core.ebk3.Ebk3ChapDownloader;
import com.torbedor.iReader.core.ebk3.OnlineChapDownloader;
import com.torbedor.iReader.core.ebk3.TxtChapDownloader;
import com.torbedor.iReader.online.OnlineBookHelper;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.ui.AutoOrderCache;
import com.torbedor.iReader.tools.LOG;
import app.core.StringUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AutoOrderManager {
	private static AutoOrderManager instance = null;
	
	private AutoOrderManager() {
		initMaps();
	}
	
	/**
	 * Double-checked creation: the outer test skips the lock once the instance exists, and the
	 * inner test stops two threads that both saw null from each building one; the constructor
	 * fills both maps before the instance is returned.
	 */
	public static AutoOrderManager getInstance() {
		if (instance == null) {
			synchronized (AutoOrderManager.class) {
				if (instance == null) {
					instance = new AutoOrderManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Keyed by the bookUrl given to startSession; starting again with the same key replaces the
	 * stored session without cancelling the old one.
	 */
	private HashMap<String, BookSession> sessions;
	/**
	 * Keyed by the same book paths as sessions; getChannel only ever reads the entry for
	 * currentPath.
	 */
	private HashMap<String, CartoonFeeInfo> channels;
	/**
	 * Set by markPending only while a current session exists; cleared by resetCurrent and
	 * resumePending.
	 */
	private boolean orderPending;
	private int pendingCount;
	private boolean ready;
	/**
	 * An empty string means there is no current session; it is the key used in both maps.
	 */
	private String currentPath;
	private String pkParam, pcaParam;
	/**
	 * Only creates maps that are missing, so calling it again keeps existing sessions; currentPath
	 * is set to "" only when the sessions map is first created.
	 */
	public void initMaps() {
		if (channels == null) {
			channels = new HashMap<String, CartoonFeeInfo>();
		}
		if (sessions == null) {
			sessions = new HashMap<String, BookSession>();
			currentPath = "";
		}
	}
	
	public void putChannel(String key, CartoonFeeInfo channel) {
		if (channels == null) {
			channels = new HashMap<String, CartoonFeeInfo>();
		}
		channels.put(key, channel);
	}
	
	public CartoonFeeInfo getChannel() {
		CartoonFeeInfo channel = null;
		if (channels != null) {
			channel = channels.get(currentPath);
		}
		return channel;
	}
	
	/**
	 * Example: starting a type 3 session for path P stores P's session but leaves currentPath on
	 * the previous book, so forwardToSession and the other current-session calls still reach the
	 * earlier session.
	 */
	public void startSession(String chapName, String bookUrl, int bookType) {
		BookSession session = new BookSession();
		sessions.put(bookUrl, session);
		session.start(chapName, bookUrl, bookType);
		// types 3 and 7 do not become the current session
		if (bookType != 3
				&& bookType != 7) {
			currentPath = bookUrl;
		}
	}
	
	/**
	 * When there is no current session the message is dropped silently.
	 */
	public void forwardToSession(int msgType, String params, String param) {
		BookSession session = currentSession();
		if (session == null) {
			return;
		}
		session.handleMessage(msgType, params, param);
	}
	
	public void forwardParams(HashMap<String, Object> hookParams) {
		BookSession session = currentSession();
		if (session == null) {
			return;
		}
		session.applyParams(hookParams);
	}
	
	/**
	 * Cancels and removes the session. Current state, including orderPending, is cleared only when
	 * the removed path is the current one. The null test keeps a null path from throwing.
	 */
	public void removeSession(String bookPath) {
		BookSession session = sessions.get(bookPath);
		if (session != null) {
			session.cancel();
		}
		sessions.remove(bookPath);
		channels.remove(bookPath);
		if (bookPath != null && bookPath.equals(currentPath)) {
			resetCurrent();
		}
	}
	
	/**
	 * Removes both entries without cancelling and without touching currentPath, so if the path was
	 * current, currentSession() returns null while currentPath still names it.
	 */
	public void dropSession(String bookPath) {
		sessions.remove(bookPath);
		channels.remove(bookPath);
	}
	
	/**
	 * Does nothing for a path with no registered session; otherwise the session is finished before
	 * its entries are dropped.
	 */
	public void finishSession(String bookPath) {
		BookSession session = sessions.get(bookPath);
		if (session == null) {
			return;
		}
		session.finish();
		dropSession(bookPath);
	}
	
	public BookSession currentSession() {
		return sessions != null ? sessions.get(currentPath) : null;
	}
	
	public String getCurrentPath() {
		return currentPath;
	}
	
	public int getCurrentType() {
		BookSession session = currentSession();
		if (session != null) {
			return session.getType();
		}
		return 0;
	}
	
	public void configureCurrent(String params) {
		BookSession session = currentSession();
		if (session != null) {
			session.configure(params);
		}
	}
	
	/**
	 * resetCurrent runs even when there is no session, so orderPending is cleared either way.
	 */
	public void cancelCurrent() {
		BookSession session = currentSession();
		if (session != null) {
			session.cancel();
		}
		resetCurrent();
	}

	public void cancelDownload() {
		if (currentPath != null && currentPath.length() > 0) {
			CartoonDownloadManager.getInstance().cancelTask(currentPath);
			return;
		}
	}

	/**
	 * Only removes and resets; it does not cancel or finish the session, so callers that need that
	 * must call it first.
	 */
	public void resetCurrent() {
		sessions.remove(currentPath);
		channels.remove(currentPath);
		currentPath = "";
		orderPending = false;
	}
	
	/**
	 * finish() comes before complete(), and the reset follows both; with no current session
	 * nothing is reset.
	 */
	public void completeCurrent() {
		BookSession session = currentSession();
		if (session != null) {
			session.finish();
			session.complete();
			resetCurrent();
		}
	}
	
	public void markPending() {
		BookSession session = currentSession();
		if (session == null) {
			return;
		}
		orderPending = true;
	}
	
	public boolean isPending() {
		return orderPending;
	}
	
	public boolean isCurrentReady() {
		BookSession session = currentSession();
		return session != null && session.isReady();
	}
	
	public String getCurrentName() {
		BookSession session = currentSession();
		if (session != null) {
			return session.getName();
		}
		return null;
	}
	
	public String getCurrentUrl() {
		BookSession session = currentSession();
		if (session != null) {
			return session.getUrl();
		}
		return null;
	}
	
	/**
	 * Acts only when currentPath is a chapter path name whose derived book id is positive.
	 */
	public void refreshOnlineBook() {
		if (PATH.isChapPathName(currentPath)) {
			int bookId = PATH.getBookIDByChapPathName(currentPath);
			if (bookId > 0) {
				OnlineBookHelper.getInstance().refreshBook(bookId);
			}
		}
	}
	
	/**
	 * The flag is cleared first. The current session is then completed, and any remembered
	 * auto-order choice is written to the database.
	 */
	public void resumePending() {
		if (!orderPending) {
			return;
		}
		orderPending = false;
		completeCurrent();
		flushAutoOrder();
	}
	
	// 删除正在订购的书
	public void deleteCurrent() {
		if (currentPath == null) {
			return;
		}
		// Type 1 maps to the online chapter downloader, 6 to the txt downloader, and any other
		// type (including 0 when there is no session) to the Ebk3 downloader; isCurrentDownloading
		// uses the same mapping.
		if (getCurrentType() == 1) {
			OnlineChapDownloader.getInstance().removeTask(currentPath);
		} else if (getCurrentType() == 6) {
			TxtChapDownloader.getInstance().removeTask(currentPath);
		} else {
			Ebk3ChapDownloader.getInstance().removeTask(currentPath);
		}
		cancelCurrent();
	}
	
	public boolean isCurrentDownloading() {
		if (currentPath == null) {
			return false;
		}
		Download dl;
		if (getCurrentType() == 1) {
			dl = OnlineChapDownloader.getInstance().getTask(currentPath);
		} else if (getCurrentType() == 6) {
			dl = TxtChapDownloader.getInstance().getTask(currentPath);
		} else {
			dl = Ebk3ChapDownloader.getInstance().getTask(currentPath);
		}
		// No task registered for the path counts as not downloading.
		if (dl != null) {
			return dl.isRunning();
		}
		return false;
	}
	/**
	 * 0 means no choice is remembered; autoOrderEnabled is consulted only while this is nonzero.
	 */
	private int autoOrderBookId;
	private boolean autoOrderEnabled;
	
	// 将记录的autoorder状态写入数据库并清除记录
	public void flushAutoOrder() {
		if (this.autoOrderBookId == 0) {
			return;
		}
		this.updateAutoOrder(this.autoOrderBookId, this.autoOrderEnabled);
		// Clearing the id makes each recorded choice flush once; the flag is left as is but is
		// ignored until the next setAutoOrder.
		this.autoOrderBookId = 0;
	}
	
	/**
	 * The cache is updated immediately, while the database waits for flushAutoOrder. Passing
	 * bookId 0 makes flushing a no-op and isAutoOrderActive false.
	 */
	public void setAutoOrder(int bookId , boolean bookMarked) {
		this.autoOrderBookId = bookId;
		this.autoOrderEnabled = bookMarked;
		AutoOrderCache.getInstance().setAutoOrder(bookId, bookMarked);
	}
	
	public boolean isAutoOrderActive() {
		return this.autoOrderBookId != 0 && this.autoOrderEnabled;
	}
	
	/**
	 * Writes only when the stored value differs. Example: mAutoOrder 1 with autoOrder true gives
	 * no update. An unknown id is logged and skipped.
	 */
	public static void updateAutoOrder(int bookId, boolean autoOrder) {
		BookItem book = DBAdapter.getInstance().queryBookID(bookId);
		if (book == null) {
			LOG.E("ireader2", "updateAutoOrder null");
			return;
		}
		if (book.mAutoOrder != (autoOrder ? 1 : 0)) {
			book.mAutoOrder = autoOrder ? 1 : 0;
			DBAdapter.getInstance().updateBook(book);
		}
	}
	
	/**
	 * Clears the flag on every row of booklist, not just the remembered book.
	 */
	public static void clearAutoOrder() {
		DBAdapter.getInstance().execSQL("update booklist set autoorder = 0");
	}
	
	public static boolean isAutoOrderOfType(int bookId, int bookType) {
		BookItem book = DBAdapter.getInstance().queryBookID(bookId, bookType);
		// True only when the stored value is exactly 1.
		return book != null && book.mAutoOrder == 1;
	}
	public static boolean isAutoOrder(int bookId) {
		BookItem book = DBAdapter.getInstance().queryBookID(bookId);
		return book != null && book.mAutoOrder == 1;
	}
	
	/**
	 * Lists auto-ordered books, most recently read first. Names of types 26 and 27 are wrapped in
	 * 《》 unless they already start with 《, then suffixed; e.g. "Foo" of type 26 becomes "《Foo》
	 * (听书)". Any exception ends the loop and returns the rows collected so far, and the cursor is
	 * closed in finally.
	 */
	public static JSONArray getAutoOrderBooks() {
		JSONArray array = new JSONArray();
		Cursor c = null;
		try {
			c = DBAdapter.getInstance().queryBooks("autoorder == 1", "readlasttime desc", null);
			while (c.moveToNext()) {
				int bookId = c.getInt(c.getColumnIndex("bookid"));
				String bookName = c.getString(c.getColumnIndex("name"));
				int bookType = c.getInt(c.getColumnIndex("type"));
				if (bookType == 26 && !StringUtil.isEmpty(bookName)) {
					bookName = bookName.startsWith("《") ? bookName : "《" + bookName + "》";
					bookName = bookName + "  (听书)";
				} else if (bookType == 27 && !StringUtil.isEmpty(bookName)) {
					bookName = bookName.startsWith("《") ? bookName : "《" + bookName + "》";
					bookName = bookName + "  (大咖开讲)";
				}
				JSONObject obj = new JSONObject();
				obj.put("BookId", bookId);
				obj.put("BookName", bookName);
				array.put(obj);
			}
		} catch (Exception e) {
			
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return array;
	}
	/**
	 * page is 1-based. With pageSize 10 and page 2, beginIndex is 10 and endIndex 20, so rows 0–9
	 * are skipped and the ids of rows 10–19 are joined with "|". A page of 0 or less clamps the
	 * start to 0, and too few rows give a shorter or empty string.
	 */
	public static String getAutoOrderBookIds(int pageSize, int page) {
		StringBuilder bookIds = new StringBuilder("");
		Cursor c = DBAdapter.getInstance().queryBooks("autoorder == 1", "readlasttime desc", null);
		int booksCounter = 0;
		int beginIndex = (page - 1) * pageSize;
		beginIndex = beginIndex < 0 ? 0 : beginIndex;
		int endIndex = beginIndex + pageSize;
		while (c.moveToNext() && booksCounter < endIndex) {
			if (booksCounter < beginIndex)  {
				booksCounter++;
				continue;
			}
			int bookId = c.getInt(c.getColumnIndex("bookid"));
			// No separator is added before the first id of the page, because booksCounter equals
			// beginIndex there.
			if (booksCounter > beginIndex) {
				bookIds.append("|");
			}
			bookIds.append("" + bookId);
			booksCounter++;
		}
		c.close();
		return bookIds.toString();
	}
	
	public void setParams(String pk, String pca) {
		pkParam = pk;
		pcaParam = pca;		
	}
	
	/**
	 * Appends each non-empty value as &key=value, as given, then clears both values, so a second
	 * call returns "" until setParams runs again. Example: pk "a" with an empty pca gives "&pk=a".
	 */
	public String buildParamQuery() {
		StringBuilder builder = new StringBuilder();
		if (TextUtils.isEmpty(pkParam) == false) {
			builder.append("&pk=");
			builder.append(pkParam);
		}
		if (TextUtils.isEmpty(pcaParam) == false) {
			builder.append("&pca=");
			builder.append(pcaParam);
		}
		clearParams();
		return builder.toString();
	}
	
	public void clearParams() {
		pkParam = "";
		pcaParam = "";
	}
	
	/**
	 * @return the autoOrderBookId
	 */
	public int getAutoOrderBookId() {
		return autoOrderBookId;
	}

	/**
	 * @return the autoOrderEnabled
	 */
	public boolean isAutoOrderEnabled() {
		return autoOrderEnabled;
	}
	
	/**
	 * reset autoOrderBookId
	 */
	public void resetAutoOrderBookId() {
		// Drops the remembered choice without writing it, so a later flushAutoOrder does nothing.
		autoOrderBookId = 0;
	}
}
