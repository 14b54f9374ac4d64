/*
 * Tracks fee tasks that guard downloads, plus the per-book auto-order flag stored in the book list
 * database. One shared instance keeps FeeDownloadTask objects and their launch parameters in two
 * maps under the same key. currFeeKey picks the entry that most methods act on, and an empty key
 * means there is no current task. A typical flow is addFee, then markPending, then resetPending,
 * which finishes the current task, drops it and writes any auto-order choice recorded by
 * setAutoOrderBook. The static helpers read and write the autoorder column directly through
 * DBAdapter.
 */
package app.core;

import android.database.Cursor;
import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.core.download.Download;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.LOG;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeeManager {
	public static FeeManager instance;
	/**
	 * Launch parameters keyed like feeMap and removed together with the matching task.
	 */
	public HashMap<String, CartoonLaunchParams> parserFeeMap;
	public HashMap<String, FeeDownloadTask> feeMap;
	/**
	 * Book whose auto-order choice is still waiting for applyAutoOrder to write it; 0 means none.
	 */
	public int autoOrderBookID;
	/**
	 * Key of the current entry in feeMap and parserFeeMap; it is emptied by clearCurrFee.
	 */
	public String currFeeKey;
	/**
	 * pk and pca are used once: getPk appends them and then empties both.
	 */
	public String pca;
	public String pk;
	public int pendingCount;
	public boolean autoOrderEnabled;
	public boolean loading;
	/**
	 * Set by markPending only while a current task exists; cleared by clearCurrFee and
	 * resetPending.
	 */
	public boolean pending;

	public FeeManager() {
		// Both maps must exist before clearCurrFee, removeFee or startDownload run, because those
		// methods use them without a null check.
		initMaps();
	}

	public static void clearAutoOrderFlags() {
		// There is no WHERE clause, so the flag is zeroed for every row of the book list table.
		String query = "update " + DBAdapter.tablenameBooklist()
				+ " set autoorder = 0";
		DBAdapter.getInstance().execSQL(query);
	}

	public static JSONArray getAutoOrderBookList() {
		JSONArray bookJsonArray = new JSONArray();
		int autoOrder = 1;
		Cursor cur = null;
		String bookName = null;
		int type = 0;
		int bookid = 0;
		try {
			cur = DBAdapter.getInstance().queryBooks("autoorder == " + autoOrder,
					"readlasttime desc", null);
			while (cur.moveToNext()) {
				bookid = cur.getInt(cur
						.getColumnIndex("bookid"));
				bookName = cur.getString(cur
						.getColumnIndex("name"));
				type = cur.getInt(cur
						.getColumnIndex("type"));
				// For types 26 and 27 with a non-empty name, the name is wrapped in 《》 unless it
				// already starts with 《, and then a type-specific suffix is added. For example,
				// name A of type 26 becomes 《A》 followed by two spaces and the suffix. Other types
				// keep the raw name.
				if (type == 26
						&& !StringUtil.isEmpty(bookName)) {
					if (!bookName.startsWith("《")) {
						bookName = "《" + bookName + "》";
					}
					bookName = bookName + "  (听书)";
				} else if (type == 27
						&& !StringUtil.isEmpty(bookName)) {
					if (!bookName.startsWith("《")) {
						bookName = "《" + bookName + "》";
					}
					bookName = bookName + "  (大咖开讲)";
				}
				JSONObject bookJson = new JSONObject();
				bookJson.put("BookId", bookid);
				bookJson.put("BookName", bookName);
				bookJsonArray.put(bookJson);
			}
		} catch (Exception e) {
		} finally {
			// Any exception ends the loop, so the caller gets the books read up to that point; the
			// cursor is still closed.
			if (cur != null) {
				cur.close();
			}
		}
		return bookJsonArray;
	}

	public static FeeManager getInstance() {
		// The instance is created lazily, and the second check under the class lock stops two
		// threads that both saw null from each building one.
		if (instance == null) {
			synchronized (FeeManager.class) {
				if (instance == null)
					instance = new FeeManager();
			}
		}
		return instance;
	}

	public static String getAutoOrderBookIds(int pageSize, int page) {
		String bookIds = "";
		String sql = "autoorder == 1";
		Cursor cur = null;
		int bookid = 0;
		cur = DBAdapter.getInstance().queryBooks(sql, "readlasttime desc", null);
		StringBuilder strBuilder = new StringBuilder(bookIds);

		// Pages start at 1. With pageSize 10 and page 2, rows 10 to 19 are taken. Page 0 or lower
		// starts at row 0, and pageSize 0 gives an empty string.
		int startRow = (page - 1) * pageSize;
		if (startRow < 0) {
			startRow = 0;
		}

		int maxCount = pageSize;

		int row = 0;

		int endRow = startRow + maxCount;

		while (cur.moveToNext()) {
			if (row >= endRow) {
				break;
			}

			if (row < startRow) {
				row++;
				continue;
			}
			bookid = cur.getInt(cur
					.getColumnIndex("bookid"));
			// The first row taken has row equal to startRow, so no separator comes before it; ids
			// 5, 8 and 9 give 5|8|9.
			if (row > startRow) {
				strBuilder.append("|");
			}
			strBuilder.append(bookid + "");
			row++;

		}
		cur.close();
		bookIds = strBuilder.toString();
		return bookIds;
	}

	public static void updateAutoOrder(int bookId, boolean autoOrder) {
		BookItem item = DBAdapter.getInstance().queryBookID(bookId);
		if (item == null) {
			LOG.E("ireader2", "updateAutoOrder null");
			return;
		}
		int value = autoOrder ? 1 : 0;
		// The book is written only when the stored value changes; a book missing from the database
		// is logged and left alone.
		if (item.mAutoOrder != value) {
			item.mAutoOrder = value;
			DBAdapter.getInstance().updateBook(item);
		}
	}

	public static boolean isAutoOrderBook(int bookId) {
		BookItem item = DBAdapter.getInstance().queryBookID(bookId);
		return item != null && item.mAutoOrder == 1;
	}

	public static boolean isAutoBuy(int bookId) {
		return isAutoOrderBook(bookId);
	}

	/** Whether the whole book's fee was settled in this run; see ChapterBookManager. */
	public static boolean isBookPurchased(int bookId) {
		return ChapterBookManager.getInstance().isPaid(bookId);
	}

	public static boolean isAutoOrderBookOfType(int bookId, int type) {
		BookItem item = DBAdapter.getInstance().queryBookID(bookId, type);
		return item != null && item.mAutoOrder == 1;
	}

	public void setPk(String Pk, String Pca) {
		this.pk = Pk;
		this.pca = Pca;
	}

	public void resetPending() {
		// Nothing happens unless markPending has run since the last clear.
		if (!pending)
			return;
		pending = false;
		resetCurrFee();
		applyAutoOrder();
	}

	public void addFee(String pathName, String key, int type) {
		FeeDownloadTask task = new FeeDownloadTask();
		// The task is put in the map before it starts. Types 3 and 7 are tracked but leave
		// currFeeKey on the previous task.
		feeMap.put(key, task);
		task.start(pathName, key, type);
		if (!(3 == type || 7 == type))
			currFeeKey = key;
	}

	public void applyAutoOrder() {
		int bookId = autoOrderBookID;
		if (bookId == 0)
			return;
		boolean autoOrder = autoOrderEnabled;
		updateAutoOrder(bookId, autoOrder);
		// The id is zeroed so that one setAutoOrderBook call leads to one database write.
		autoOrderBookID = 0;
	}

	public void putOrderInfo(String pathName, CartoonLaunchParams p) {
		if (parserFeeMap == null) {
			parserFeeMap = new HashMap();
		}
		parserFeeMap.put(pathName, p);
	}

	public void cancelCurrDownload() {
		if (currFeeKey == null)
			return;
		// Dispatches on the current task's type. Types 1 and 6 go to their own managers, and any
		// other value, including 0 when there is no task, goes to the chapter manager.
		if (getCurrFeeType() == 1)
			DownloadManager.getInstance().cancel(currFeeKey);
		else if(getCurrFeeType() == 6){
			PackageDownloadManager.getInstance().packageDownload(currFeeKey);
		} else
			ChapterDownloadManager.getInstance().cancel(currFeeKey);
		removeCurrFee();
	}

	public void cancel() {
		cancelCurrDownload();
	}

	/** The reader or cartoon screen is closing: its fee task is dropped without starting anything. */
	public void release() {
		removeCurrFee();
	}

	/** A fee page opened directly is not tied to an earlier download task. */
	public void prepareFee() {
		clearCurrFee();
	}

	public void clear() {
		clearCurrFee();
	}

	/** After an order screen returns: whether the order finished (see markPending). */
	public boolean hasOrderResult() {
		return isPending();
	}

	public boolean isAutoOrder() {
		return hasAutoOrderBook();
	}

	/** The order reply set a full-book download for the current task (see setCurrFeeInfo). */
	public boolean isBought() {
		return isCurrFeeValid();
	}

	public String getDownloadUrl() {
		return getCurrEBK3DownloadUrl();
	}

	public void reset() {
		resetPending();
	}

	public void removeCurrFee() {
		// Unlike resetCurrFee, this calls reset instead of finishByType and clearState, and it
		// clears the key even when there is no task.
		FeeDownloadTask task = getCurrFee();
		if (task != null)
			task.reset();
		clearCurrFee();
	}

	public void removeFee(String key) {
		FeeDownloadTask task = feeMap.get(key);
		if (task != null)
			task.reset();
		feeMap.remove(key);
		parserFeeMap.remove(key);
		// The current selection is cleared only when the removed key is the current one.
		if (key != null && key.equals(currFeeKey))
			clearCurrFee();
	}

	public void clearPk() {
		pk = "";
		pca = "";
	}

	public String getCurrEBK3DownloadUrl() {
		FeeDownloadTask task = getCurrFee();
		if (task != null)
			return task.getEBK3DownloadURL();

		return null;
	}

	public int getAutoOrderBookID() {
		return autoOrderBookID;
	}

	public String getCurrEBK3DownloadPath() {
		FeeDownloadTask task = getCurrFee();
		if (task != null)
			return task.getEBK3PathName();

		return null;
	}

	public FeeDownloadTask getCurrFee() {
		FeeDownloadTask task = null;
		if (feeMap != null)
			task = feeMap.get(currFeeKey);
		return task;
	}

	public String getCurrFeeKey() {
		return currFeeKey;
	}

	public int getCurrFeeType() {
		FeeDownloadTask task = getCurrFee();
		if (task != null)
			return task.getType();
		return 0;
	}

	public CartoonLaunchParams getParserFee() {
		CartoonLaunchParams p = null;
		if (parserFeeMap != null)
			p = parserFeeMap.get(currFeeKey);
		return p;
	}

	public String getPk() {
		// For example, pk a and pca b give &pk=a&pca=b, and empty values are skipped. Both fields
		// are cleared afterwards, so a second call returns an empty string until setPk runs again.
		StringBuilder s = new StringBuilder();
		if (!TextUtils.isEmpty(pk)) {
			s.append("&pk=");
			s.append(pk);
		}
		if (!TextUtils.isEmpty(pca)) {
			s.append("&pca=");
			s.append(pca);
		}

		clearPk();
		return s.toString();
	}

	public void initMaps() {
		if (parserFeeMap == null)
			parserFeeMap = new HashMap();
		if (feeMap == null) {
			feeMap = new HashMap();
			// The key is set only when feeMap is first created, so a later call keeps the current
			// selection.
			currFeeKey = "";
		}
	}

	public boolean isAutoOrderEnabled() {
		return this.autoOrderEnabled;
	}

	public boolean hasAutoOrderBook() {
		// True only when a book id is recorded and the recorded choice is enabled.
		return autoOrderBookID == 0 || !autoOrderEnabled ? false : true;
	}

	public boolean isCurrDownloading() {
		if (currFeeKey == null)
			return false;
		Download download = null;
		// The download registry is chosen from the task type in the same way as in
		// cancelCurrDownload; with no matching download the result is false.
		if (getCurrFeeType() == 1) {
			download = DownloadManager.getInstance().getDownload(
					this.currFeeKey);
		} else if (getCurrFeeType() == 6) {
			download = PackageDownloadManager.getInstance().feeSuccess(
					this.currFeeKey);
		} else {
			download = ChapterDownloadManager.getInstance()
					.getDownload(
							this.currFeeKey);
		}
		if (download != null) {
			return download.isRunning();
		}
		return false;
	}

	public boolean isCurrFeeValid() {
		FeeDownloadTask task = getCurrFee();
		return task != null && task.isPending();
	}

	public boolean isPending() {
		return pending;
	}

	public void resetCurrFee() {
		FeeDownloadTask task = getCurrFee();
		if (task != null) {
			// This acts only when there is a current task; otherwise currFeeKey and pending stay
			// unchanged.
			task.finishByType();
			task.clearState();
			clearCurrFee();
		}
	}

	public void flushCurrFee() {
		if (this.currFeeKey != null && currFeeKey.length() > 0)
			CartoonTaskManager.getInstance().flush(this.currFeeKey);
	}

	/** Starts the download that the fee task for key was waiting for, and forgets the task. */
	public void startDownload(String key) {
		FeeDownloadTask task = feeMap.get(key);
		if (task == null)
			return;
		task.finishByType();
		// The entries are removed, but currFeeKey and pending are left alone, even when key is the
		// current one.
		removeFeeFromMaps(key);
	}

	public void clearCurrFee() {
		feeMap.remove(currFeeKey);
		parserFeeMap.remove(currFeeKey);
		currFeeKey = "";
		this.pending = false;
	}

	public void removeFeeFromMaps(String key) {
		feeMap.remove(key);
		parserFeeMap.remove(key);
	}

	public void clearAutoOrderBookID() {
		autoOrderBookID = 0;
	}

	public void setAutoOrderBook(int bookId, boolean enable) {
		autoOrderBookID = bookId;
		autoOrderEnabled = enable;
		// The choice is cached at once, while the database write waits for applyAutoOrder.
		BooleanCache.getInstance().put(bookId, enable);
	}

	public void notifyChapterBook() {
		// Only keys that PATH recognises as chapter path names yield a book id, and a non-positive
		// id is ignored.
		if (PATH.isChapPathName(currFeeKey)) {
			int bookId = PATH
					.getBookIDByChapPathName(currFeeKey);
			if (bookId > 0)
				ChapterBookManager.getInstance().notifyBook(
						bookId);
		}
	}

	public void markPending() {
		FeeDownloadTask task = getCurrFee();
		if (task == null)
			return;
		this.pending = true;
	}

	public void setCurrFeeInfo(int feeType, String message, String other) {
		FeeDownloadTask task = getCurrFee();
		if (task == null)
			return;
		// The info is ignored when there is no current task, and setCurrFeeDownloadURL and
		// setEBK3MagazineInfo follow the same rule.
		task.setState(feeType, message, other);
	}

	public void setCurrFeeDownloadURL(String url) {
		FeeDownloadTask task = getCurrFee();
		if (task != null)
			task.setDownloadURL(url);
	}

	public void setEBK3MagazineInfo(HashMap<String, Object> map) {
		FeeDownloadTask task = getCurrFee();
		if(task == null)
			return;
		
		task.setEBK3MagazineInfo(map);
	}
}
