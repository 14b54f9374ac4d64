/*
 * Keeps the reading state of one cartoon book and drives its loading, caching and server calls.
 * The constructor builds the BookItem and loaders; startLoading then starts the chapter-list load,
 * whose listener (paintListener) applies the parsed paints to the BookItem and posts an app
 * message, and also asks the server for push-notification and gift state. setReadPosition stores
 * the current chapter and page, and updatePositionCache uses that position to preload up to five
 * upcoming pages, spilling into the next chapter, with cachedKeys remembering what was already
 * requested. The nested PaintCache is a static, process-wide LRU of cartcore objects capped at
 * CARTS_NUM, and release tears down the loaders and every cache.
 */
package app.core;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.JNI.runtime.cartcore;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cartoon.CartoonPaint;
import com.torbedor.iReader.cartoon.CartoonPaintHead;
import com.torbedor.iReader.cartoon.ParserPaints;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.modules.Injection;
import com.torbedor.iReader.plugin.modules.driftbottle.DriftBottleConn;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CartoonBook {

	/**
	 * Upper bound on entries kept in PaintCache; putCart trims the map back to this count after
	 * every insert.
	 */
	public static final int CARTS_NUM = 2;

	public PageLoader pageLoader;

	public Set<String> paintKeys;

	/**
	 * Chapter list, replaced as a whole by applyParsedPaints; null until the first parse, and
	 * getPaint and getChapterToalSize treat null as an empty list.
	 */
	public List<CartoonPaint> paints;
	public String bookId;

	/**
	 * Chapter and page last set by setReadPosition; applyParsedPaints reads both to build the
	 * reader shortcut string.
	 */
	public int chapterIndex;

	public int pageIndex;

	public BookItem bookItem;

	public Bundle loadParams;

	public DriftBottleConn driftBottleConn;
	/**
	 * Downloads chapter header files for downloadPage; release calls its release.
	 */
	public PaintDownloader taskRunner;

	public boolean notifyOn;

	/**
	 * Page keys requested by the latest updatePositionCache call; that call swaps in a fresh list,
	 * so keys behind the reading window drop out.
	 */
	public ArrayList<String> cachedKeys = new ArrayList<>();

	/**
	 * States 2, 3 and 4 all apply the parsed paints first; state 2 then sends message 910009 and
	 * states 3 and 4 send 910008, both carrying the parser. Any other state is ignored.
	 */
	public ResultCallback paintListener = new ResultCallback() {
		@Override
		public void onResult(int state, ParserPaints paints, String bookId) {
			switch (state) {
			case 2:
				applyParsedPaints(paints);
				APP.sendMessage(910009, paints);
				break;
			case 3:
			case 4:
				applyParsedPaints(paints);
				APP.sendMessage(910008, paints);
				break;
			}
		}
	};

	/**
	 * Static accessors let the anonymous HTTP listeners read and write this book's fields through
	 * CartoonBook.this.
	 */
	public static void applyParsedPaintsTo(CartoonBook cartoonBook,
			ParserPaints paints) {
		cartoonBook.applyParsedPaints(paints);
	}

	public static boolean getNotifyState(CartoonBook cartoonBook) {
		return cartoonBook.notifyOn;
	}

	public static boolean setNotifyState(CartoonBook cartoonBook,
			boolean notifyOn_) {
		return cartoonBook.notifyOn = notifyOn_;
	}

	public static String readBookId(CartoonBook cartoonBook) {
		return cartoonBook.bookId;
	}

	public static BookItem readBookItem(CartoonBook cartoonBook) {
		return cartoonBook.bookItem;
	}

	public static boolean setHasGift(CartoonBook cartoonBook, boolean giftEnabled_) {
		return cartoonBook.giftEnabled = giftEnabled_;
	}

	/**
	 * Only getGiftState writes it, and only to true; nothing here sets it back to false.
	 */
	public boolean giftEnabled = false;

	/**
	 * Skipped when the device reports net type -1. giftEnabled becomes true only for stateCode 5,
	 * code 0 and body.giftBox.lineSwitch == 1; any parse error is logged and leaves the flag as it
	 * was.
	 */
	public void getGiftState() {
		if (Device.getNetType() == -1) {
			return;
		}
		String giftUrl = URL.URL_CHAP_GIFT;
		giftUrl = giftUrl + "&bookId=" + bookId;
		PluginRely.IPluginHttpListener listener = new PluginRely.IPluginHttpListener() {
			@Override
			public <T> void onHttpEvent(int stateCode, Object object,
					Object... params) {
				// String.valueOf never yields null, so a null result becomes the text "null",
				// which JSONObject rejects and the catch block logs.
				String response = String.valueOf(object);
				if (stateCode == 5
						&& response != null) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						int code = jsonObject.optInt("code");
						if (code == 0) {
							JSONObject bodyObject = jsonObject.optJSONObject("body");
							if (bodyObject != null) {
								JSONObject giftObject = bodyObject.optJSONObject("giftBox");
								if (giftObject != null) {
									int giftSwitch = giftObject.optInt("giftSwitch");
									int giftState = giftObject.optInt("lineSwitch");
									if (giftState == 1) {
										setHasGift(CartoonBook.this, true);
									}
								}
							}
						}
					} catch (Exception e) {
						LOG.e(e);
					}
				}
			}
		};
		String realUrl = PluginRely.appendURLParam(giftUrl);
		PluginRely.getUrlString(false, realUrl, listener, null);

	}

	/**
	 * Without a book id nothing happens; offline, the state comes from local storage via
	 * loadNotifyState. Online, body.state is taken, and optBoolean yields false when that key is
	 * absent.
	 */
	private void getPushState() {
		if (StringUtil.isEmpty(bookId)) {
			return;
		}
		if (Device.getNetType() == -1) {
			loadNotifyState();
			return;
		}
		String pushUrl = URL.URL_GET_UPDATE_NOTIFY;
		pushUrl = pushUrl + "&bookId=" + bookId;
		PluginRely.IPluginHttpListener listener = new PluginRely.IPluginHttpListener() {
			@Override
			public <T> void onHttpEvent(int stateCode, Object object,
					Object... params) {
				String response = String.valueOf(object);
				if (stateCode == 5
						&& response != null) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						int code = jsonObject.optInt("code");
						if (code == 0) {
							JSONObject bodyObject = jsonObject.optJSONObject("body");
							if (bodyObject != null) {
								setNotifyState(CartoonBook.this, bodyObject.optBoolean("state"));
							}
						}
					} catch (JSONException e) {
						LOG.e(e);
					}
				}
			}
		};
		String realUrl = PluginRely.appendURLParam(pushUrl);
		PluginRely.getUrlString(false, realUrl, listener, null);
	}

	public void cancelLoading() {
		if (pageLoader != null) {
			pageLoader.cancel();
		}
	}

	/**
	 * BookUtils.insert supplies the BookItem for the starting chapter and page; loadParams is a
	 * single Bundle reused by every setReadPosition call.
	 */
	public CartoonBook(String bookId, int chapterId, int pageId) {
		this.bookId = bookId;
		taskRunner = new PaintDownloader();
		pageLoader = new PageLoader();
		bookItem = BookUtils.insert(this.bookId, chapterId, pageId);
		driftBottleConn = Injection.provideDriftBottle();
		loadParams = new Bundle();

	}

	/**
	 * Chapters are 1-based. An index below 1 posts 910020 and a known upper overflow posts 910019,
	 * each with the book-over flag and only when BookUtils.shouldNotify(pri) allows. A total of 0
	 * means the count is unknown, so there is no upper check: with 30 chapters, chapter 31 is
	 * rejected, but with 0 it is downloaded.
	 */
	public void downloadPage(String paintUrl, int chapterIndex, int pageIndex, int pri) {
		if (chapterIndex < 1) {
			if (BookUtils.shouldNotify(pri)) {
				APP.sendMessage(910020, Boolean.valueOf(isBookOver()));
			}
			return;
		}
		int size = getChapterToalSize();
		if (size != 0 && chapterIndex > size) {
			if (BookUtils.shouldNotify(pri)) {
				APP.sendMessage(910019, Boolean.valueOf(isBookOver()));
			}
			return;
		}
		String path = PATH.getCartoonPaintHeadPath(bookId, String.valueOf(chapterIndex));
		taskRunner.download(paintUrl, path, bookId, chapterIndex, pageIndex, pri);
	}

	/**
	 * Offline, the method returns without calling the callback at all. Code 0 calls onSuccess,
	 * 50000 calls onNeedPurchase, and any other code calls onFailed and toasts the server msg; a
	 * parse error also calls onFailed. The url is requested exactly as given, with no appended
	 * parameters.
	 */
	public void orderChapter(String url, final OrderCallback callback) {
		if (Device.getNetType() == -1) {
			return;
		}

		PluginRely.IPluginHttpListener listener = new PluginRely.IPluginHttpListener() {
			@Override
			public <T> void onHttpEvent(int type, Object returnObj,
					Object... params) {
				String response = String.valueOf(returnObj);
				LOG.D("cartoon_order", "response=\n " + response);
				if (type == 5) {
					try {
						JSONObject json = new JSONObject(response);
						int code = json.optInt("code");
						String msg = json.optString("msg");
						if (code == 0) {
							if (callback != null) {
								callback.onSuccess();
							}
						} else if (code == 50000) {
							if (callback != null) {
								callback.onNeedPurchase();
							}
						} else {
							if (callback != null) {
								callback.onFailed();
							}
							PluginRely.showToast(msg);
						}
					} catch (Exception e) {
						LOG.e(e);
						if (callback != null) {
							callback.onFailed();
						}
					}
				}
			}
		};

		String realUrl = url;
		LOG.D("cartoon_order", "orderUrl= " + realUrl);
		PluginRely.getUrlString(false, realUrl, listener, null);

	}

	/**
	 * Name and author are replaced only by non-empty values; the over status is 1 only for the
	 * exact text "Y". The chapter count follows the list size, the book is saved, and the shortcut
	 * key "BookPath#2#<id>#<chapter>#<page>" uses the current chapterIndex and pageIndex.
	 */
	private void applyParsedPaints(ParserPaints paints) {
		if (paints == null)
			return;
		this.paints = paints.getPaints();
		// 从章节列表解析了书籍信息，应用到bookitem
		if (!StringUtil.isEmpty(paints.mCartoonName)) {
			bookItem.mName = paints.mCartoonName;
		}
		if (!StringUtil.isEmpty(paints.mCartoonAuthor)) {
			bookItem.mAuthor = paints.mCartoonAuthor;
		}
		bookItem.mBookOverStatus = paints.mCartoonStatus != null
				&& paints.mCartoonStatus.equals("Y") ? 1 : 0;
		if (this.paints != null) {
			bookItem.mChapterCount = this.paints.size();
		}
		BookUtils.updateBook(bookItem);
		String insert = "BookPath#2#" + bookItem.mBookID + "#" + chapterIndex + "#" + pageIndex;

		Activity currActivity = APP.getCurrActivity();
		if (currActivity != null) {
			ShortcutHelper.updateOrAddReaderShortcut(currActivity, insert,
					bookItem.mName);
		}
	}

	/**
	 * 获取当前页码
	 */
	public int getPageId() {
		// Index 1 of the parsed read position is the page; getPaintId takes index 0, the chapter.
		// Both return -1 for an empty position.
		return parsePageId(getReadPostion());
	}

	public int getPaintId() {
		return parsePaintId(getReadPostion());
	}

	public int parsePageId(String postion) {
		if (StringUtil.isEmpty(postion)) {
			return -1;
		}
		int[] paintIndexAndPageIndex = BookUtils.parsePosition(postion);
		int pageIndex = paintIndexAndPageIndex[1];
		return pageIndex;
	}

	public int parsePaintId(String postion) {
		if (StringUtil.isEmpty(postion)) {
			return -1;
		}
		int[] paintIndexAndPageIndex = BookUtils.parsePosition(postion);
		int paintIndex = paintIndexAndPageIndex[0];
		return paintIndex;
	}

	public long getId() {
		return bookItem == null ? -1 : bookItem.mID;
	}

	/**
	 * 加载notify状态
	 */
	public void loadNotifyState() {
		// Stored entries are comma-separated hashCode values of bookId + userName, so book "12"
		// and user "a" match the hash of "12a". A stored value made only of commas splits to zero
		// parts and turns notification off. With no user name the current state is left unchanged.
		String notifyString = SPHelperTemp.getInstance().getString("serialNotify", "");
		if (StringUtil.isEmpty(notifyString)) {
			setNotifyState(this, false);
			return;
		}
		String[] notifys = notifyString.split(",");
		if (notifys.length == 0) {
			setNotifyState(this, false);
			return;
		}
		
		String userName = Account.getInstance().getUserName();
		if(StringUtil.isEmpty(userName)) {
			return;
		}
		int flag = (bookId + userName).hashCode();
		for(String n : notifys) {
			if(n.equals(String.valueOf(flag))) {
				setNotifyState(this, true);
				return;
			}
		}
		setNotifyState(this, false);
	}

	/**
	 * 更新notify状态到sp
	 */
	public static void updateNotifyList(String bookId, boolean notifyOn) {
		// Keeps at most 20 hashes, newest first. The book's hash is removed first; if it was not
		// already stored and 20 or more remain, index 19 is dropped before the hash is put at
		// position 0. Switching off only removes it. The list is then joined with commas, so an
		// empty list stores "".
		String notifyString = SPHelperTemp.getInstance().getString("serialNotify", "");
		String userName = Account.getInstance().getUserName();
		if (StringUtil.isEmpty(userName)) {
			return;
		}
		int flag = (bookId + userName).hashCode();

		List<String> notifyList = new ArrayList<String>();

		// A value holding only whitespace counts as empty, so it adds no blank entry.
		if (!StringUtil.isEmpty(notifyString) && !StringUtil.isEmpty(notifyString.trim())) {
			notifyList.addAll(Arrays.asList(notifyString.split(",")));
		}

		// 存到list 0位置（最新）,开关
		boolean hasExsit = !notifyList.remove(String.valueOf(flag));
		boolean outMax = notifyList.size() >= 20;
		if (notifyOn) {
			if (hasExsit && outMax) {
				notifyList.remove(19);
			}
			notifyList.add(0, String.valueOf(flag));
		}

		// 存sp
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < notifyList.size(); i++) {
			if (i == 0) {
				sb.append(notifyList.get(i));
			} else {
				sb.append(",").append(notifyList.get(i));
			}
		}

		SPHelperTemp.getInstance().setString("serialNotify", sb.toString());
	}

	/**
	 * 开启和关闭订阅推送
	 */
	public void toggleUpdateNotify() {
		// Requests the opposite of the current state: set=0 when on, 1 when off. On code 0 the
		// returned state is saved locally and reported as a click event only when a body is
		// present; the toast still shows whichever state is current. Toasts are posted through the
		// application handler, and state 0 shows the no-network message.
		if (StringUtil.isEmpty(bookId)) {
			return;
		}

		String pushUrl = URL.URL_CHANGE_UPDATE_NOTIFY + "&bookId=" + bookId
				+ "&set=" + (notifyOn ? 0 : 1);

		PluginRely.IPluginHttpListener listener = new PluginRely.IPluginHttpListener() {
			@Override
			public <T> void onHttpEvent(int stateCode, Object object,
					Object... params) {
				String response = String.valueOf(object);
				switch (stateCode) {
				case 5:
					if (response != null) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							int code = jsonObject.optInt("code");
							if (code == 0) {
								JSONObject bodyObject = jsonObject.optJSONObject("body");
								if (bodyObject != null) {
									setNotifyState(CartoonBook.this, bodyObject.optBoolean("state"));
									updateNotifyList(readBookId(CartoonBook.this), getNotifyState(CartoonBook.this));
									sendNotifyClick(readBookId(CartoonBook.this), readBookItem(CartoonBook.this).mName, getNotifyState(CartoonBook.this));
								}
								IreaderApplication
										.getInstance()
										.getHandler()
										.post(new Runnable() {
											@Override
											public void run() {
												APP.showToast(getNotifyState(CartoonBook.this) ? R.string.toast_update_notify_on : R.string.toast_update_notify_off);
											}
										});
							} else {
								IreaderApplication
										.getInstance()
										.getHandler()
										.post(new Runnable() {
											@Override
											public void run() {
												APP.showToast(R.string.toast_update_notify_failed);
											}
										});
							}
						} catch (JSONException e) {
							LOG.e(e);
							IreaderApplication
									.getInstance()
									.getHandler()
									.post(new Runnable() {
										@Override
										public void run() {
											APP.showToast(R.string.toast_update_notify_failed);
										}
									});
						}
					}
					break;
				case 0:
					IreaderApplication.getInstance().getHandler()
							.post(new Runnable() {
								@Override
								public void run() {
									APP.showToast(R.string.open_book_drm_no_net);
								}
							});
					break;
				}
			}
		};
		String realUrl = PluginRely.appendURLParam(pushUrl);
		PluginRely.getUrlString(false, realUrl, listener, null);
	}

	public BookItem getBookItem() {
		return bookItem;
	}

	public int getBookSrc() {
		return bookItem == null ? -1 : bookItem.mBookSrc;
	}

	/**
	 * Sends one analytics click for the update-notice switch: page key is the book id, page name
	 * the book name, and ext type is "open" or "close".
	 */
	public static void sendNotifyClick(String bookId, String bookName,
			boolean isOpen) {
		EventMapData data = new EventMapData();
		data.page_type = "reading";
		data.page_name = bookName;
		data.page_key = bookId;
		data.cli_res_type = "update_notice";

		SimpleArrayMap map = new ArrayMap<>();
		map.put("type", isOpen ? "open" : "close");
		data.ext = map;

		Util.clickEvent(data);

	}

	/**
	 * Integer.parseInt throws NumberFormatException when bookId is not a plain number, and then
	 * the book is not removed from BookContext.
	 */
	public void deleteBook() {
		DBAdapter.getInstance().deleteBookByBookId(Integer.parseInt(bookId));
		BookContext.removeBook(bookItem);
	}

	/**
	 * Works out a five-page window after the page being read. With picId 2 in a 5-page chapter,
	 * pages 3 and 4 are preloaded, lastPicPos is 3 + 5 = 8, and needLoadCount is 8 - 5 = 3, so
	 * pages 1 to 3 of the next chapter are wanted. Keys already in cachedKeys are not requested
	 * again.
	 */
	public void updatePositionCache(CartoonPaintHead cartoonPaintHead,
			String bookId, int pid, int picId) {
		LOG.I("LOG", "PostionCache:" + pid + "  " + picId);
		int nextPicPos = picId + 1;
		int nextPaintPos = pid + 1;

		// Five pages ahead at priority 10 for every preload and header download started here.
		int MAX_CACHE_COUNT = 5;
		int PRI = 10;

		int lastPicPos = nextPicPos + MAX_CACHE_COUNT;
		boolean hasReady = false;

		if (cartoonPaintHead == null) {
			return;
		}

		int picCount = cartoonPaintHead.getPageSize();
		ArrayList<String> list = new ArrayList<>();
		// 计算当前图书剩余图片个数 并且最大不超过 MAX_CACHE_COUNT(5)
		while (nextPicPos < lastPicPos && nextPicPos < picCount) {
			CartoonPaintHead.CartoonPage paint = cartoonPaintHead.getPage(nextPicPos);
			String key = BookUtils.makePageKey(bookId, pid, paint.index);
			list.add(key);
			hasReady = cachedKeys.contains(key);
			if (!hasReady) {
				cachedKeys.add(key);
				preloadPage(paint, PRI);
			}
			nextPicPos++;
		}

		// 不足5张预加载 加载下一章
		int needLoadCount = lastPicPos - nextPicPos;
		if (needLoadCount > 0) {
			int nextPaintId = nextPaintPos;
			String cartoonPaintPath = PATH.getPaintPath(bookId,
					String.valueOf(nextPaintId));

			for (int i = 1; i <= needLoadCount; i++) {
				int nextPaintPicId = i;
				String key = BookUtils.makePageKey(bookId, nextPaintId, nextPaintPicId);
				list.add(key);
				hasReady = cachedKeys.indexOf(key) > -1;
				if (!hasReady) {
					cachedKeys.add(key);

					String cartoonPaintHeadPath = PATH
							.getCartoonPaintHeadPath(bookId,
									String.valueOf(nextPaintId));
					CartoonPaintHead paintHead = CartoonTaskManager.getInstance()
							.getPaintHead(cartoonPaintHeadPath);

					// 下一章头文件未加载时先下载头文件，已加载则直接预加载图片
					if (paintHead == null) {
						boolean canDownloadPaintHead = CartoonTaskManager.getInstance().canDownloadHead(bookId, nextPaintId);
						if (canDownloadPaintHead) {
							downloadPage(cartoonPaintPath, nextPaintId,
									nextPaintPicId, PRI);
							LOG.I("LOG", "PostionCache nextPaint:" + nextPaintId + "  "
									+ "PageIndex:" + nextPaintPicId);
							break;
						}
					} else {
						// 预加载图片
						CartoonPaintHead.CartoonPage paint = paintHead
								.getPage(nextPaintPicId);
						// A missing page or source returns at once, so cachedKeys keeps its
						// previous contents instead of this call's list.
						if (paint == null || paint.source == null) {
							return;
						}

						preloadPage(paint, PRI);

					}
				}
			}
		}
		// Only the keys of this call's window remain, so pages already read are no longer counted
		// as cached.
		cachedKeys = list;
	}

	/**
	 * Pages without a source are skipped, so pageLoader only ever gets pages it can fetch.
	 */
	public void preloadPage(CartoonPaintHead.CartoonPage paint, int pri) {
		if (pageLoader != null) {
			if (paint != null && paint.source != null) {

				pageLoader.load(paint, this.bookId, pri);
			}
		}
	}

	public boolean isBookOver() {
		return this.bookItem != null && this.bookItem.mBookOverStatus == 1;
	}

	/**
	 * The bookmark is taken at the current read position; success means the insert returned a row
	 * id other than -1.
	 */
	public boolean addBookMark(String mark) {
		BookMark bookmark = new BookMark();

		bookmark.mPositon = bookItem.mReadPosition;
		bookmark.mBookID = (int) bookItem.mID;
		bookmark.mSummary = mark;
		bookmark.mDate = System.currentTimeMillis();

		long ret = DBAdapter.getInstance().insertBookMark(bookmark);
		return ret != -1;
	}

	/**
	 * Deletes by book row id and current read position, the same pair hasBookMark checks.
	 */
	public boolean deleteBookMark() {
		return DBAdapter.getInstance().deleteBookMark(bookItem.mID,
				bookItem.mReadPosition);
	}

	public boolean hasBookMark() {
		BookMark bookmark = new BookMark();
		bookmark.mPositon = bookItem.mReadPosition;
		bookmark.mBookID = (int) bookItem.mID;
		return DBAdapter.getInstance().queryByUniQuecheckBookMarkExsit(
				bookmark.mBookID, bookmark.mPositon);
	}

	public String getReadPostion() {
		if (null == bookItem) {
			return "";
		}
		return bookItem.mReadPosition;
	}

	/**
	 * PaintCache and CartoonTaskManager are process-wide, so releasing one book also closes cached
	 * carts and clears tasks that other code may share.
	 */
	public void release() {
		if (taskRunner != null) {
			taskRunner.release();
		}

		if (pageLoader != null) {
			pageLoader.release();
		}

		CartoonCacheManager.getInstance().clearBookCache(String.valueOf(bookId));
		BookCacheManager.getInstance().clear(bookId);
		CartoonCacheManager.getInstance().releaseBook(bookId);
		CartoonTaskManager.getInstance().clear();
		PaintCache.clearCache();

	}

	public String getPaintName(int paintIndex) {
		CartoonPaint paint = getPaint(paintIndex);
		return paint == null ? "" : paint.mPaintName;
	}

	/**
	 * Indexes are 0-based into the parsed list; out-of-range or no list gives null, which
	 * getPaintName turns into "".
	 */
	public CartoonPaint getPaint(int paintIndex) {
		int size = paints == null ? 0 : paints.size();
		if (paintIndex >= 0 && paintIndex < size) {
			return paints.get(paintIndex);
		}
		return null;
	}

	/**
	 * Takes the larger of the parsed list size and the count stored under "bookKey" + bookId:
	 * parsed 20 and stored 25 gives 25, while none of either gives 0, which downloadPage treats as
	 * unknown.
	 */
	public int getChapterToalSize() {
		int paintCount = paints == null ? 0 : paints.size();
		int size = BookRelationStore.getInstance().getInt("bookKey" + bookId, 0);
		return Math.max(paintCount, size);
	}

	public String getBookId() {
		return bookId;
	}

	public boolean hasGift() {
		return giftEnabled;
	}

	/**
	 * Compares chapter first, then page. With current 3,5, target 3,6 is after, 2,9 is not, and an
	 * equal position is not; an empty target counts as after.
	 */
	public boolean isAfterReadPosition(String tarPosition) {
		if (StringUtil.isEmpty(tarPosition)) {
			return true;
		}
		int[] posTar = BookUtils.parsePosition(tarPosition);
		int[] posCurrent = BookUtils
				.parsePosition(getReadPostion());

		if (posTar[0] > posCurrent[0]) {
			return true;
		} else if (posTar[0] == posCurrent[0] && posTar[1] > posCurrent[1]) {
			return true;
		}
		return false;
	}

	
	private boolean needsDownload(String destFilePath, int paintIndex) {
		boolean isPending = CartoonTaskManager.getInstance().downloadingPaints.contains(paintIndex);
		return FILE.isExist(destFilePath) && !isPending;
	}

	/**
	 * Static LRU of open carts shared by every CartoonBook; each operation locks on cartCache.
	 */
	public static class PaintCache {

		public static Map<String, cartcore> cartCache;

		static {
			// Access order true makes the first entry the least recently used, and a get counts as
			// a use.
			cartCache = new LinkedHashMap<String, cartcore>(0, 1.0f, true);
		}

		/**
		 * Each cached cart is closed before the map is emptied, so no open cart stays reachable.
		 */
		public static void clearCache() {
			synchronized (cartCache) {
				for (cartcore cart : cartCache.values()) {
					if (cart != null) {
						cart.closeCart();
					}
				}
				cartCache.clear();
			}
		}

		public static final String makeCacheKey(String bookId, int paintIndex,
				boolean big) {
			return BookUtils.makeCartKey(bookId, paintIndex, big);
		}

		/**
		 * An empty key returns null without locking; a hit moves the entry to most recently used.
		 */
		public static final cartcore getCart(String key) {
			if (TextUtils.isEmpty(key)) {
				return null;
		}
		
		synchronized (cartCache) {
			return cartCache.get(key);
		}
	}
	
	    /**
	     * A null cart is ignored. After the put the map is trimmed to CARTS_NUM, so a third
	     * distinct key evicts and closes the least recently used cart.
	     */
	    public static final void putCart(String key, cartcore cart) {
			synchronized (cartCache) {
				if (cart != null) {
					cartCache.put(key, cart);
					trimCache(cartCache, CARTS_NUM);
				}
			}
		}

		/**
		 * Removes entries from the front of the iteration order until the size is within
		 * maxCacheSize, closing each removed cart; a negative limit or null map does nothing.
		 */
		public static void trimCache(Map<String, cartcore> cache, int maxCacheSize) {
			if (cache == null || maxCacheSize < 0) {
				return;
			}

			while (true) {
				synchronized (cartCache) {
					if (cache.size() > maxCacheSize) {
						Map.Entry<String, cartcore> lruEntry = cache.entrySet().iterator().next();
						if (lruEntry != null) {
							cartcore evicted = lruEntry.getValue();
							cache.remove(lruEntry.getKey());
							if (evicted != null) {
								evicted.closeCart();
							}
						} else {
							break;
						}
					} else {
						break;
					}
				}
			}
		}

	}

	public boolean isNotifyOn() {
		return notifyOn;
	}

	/**
	 * Needs a non-null bookItem; the third config flag is true when new chapters are pending.
	 * Chapter results arrive later through paintListener, while the push and gift requests run on
	 * their own.
	 */
	public void startLoading() {
		// 加载章节列表
		PaintListLoader.ChapterConfig chapterConfig = new PaintListLoader.ChapterConfig(true, true,
				bookItem.mNewChapCount > 0, bookId);
		PaintListLoader paintLoader = new PaintListLoader(
				chapterConfig);
		paintLoader.setCaroontPaintListListener(paintListener);
		paintLoader.start();

		// 加载是否订阅
		getPushState();

		// 加载是否可赠送
		getGiftState();
	}

	/**
	 * Saves the position into bookItem, then, when both bookItem and the drift-bottle connection
	 * exist, loads that page's bottles with bottle creation turned off.
	 */
	public void setReadPosition(int chapterIndex, int pageIndex) {
		this.chapterIndex = chapterIndex;
		this.pageIndex = pageIndex;
		BookUtils.setReadPosition(bookItem, chapterIndex, pageIndex);
		if (driftBottleConn != null && bookItem != null) {
			loadParams.putString("BOOK_NAME", bookItem.mName);
			loadParams.putString("CHAPTER_NAME", "第 " + chapterIndex + " 话");
			loadParams.putBoolean("CREATE_BOTTLE_PERMISSION", false);
			driftBottleConn.loadPage(null, bookId, chapterIndex, pageIndex, false,
					loadParams);
		}
	}

	/**
	 * Clears the pending new-chapter count and saves the book right away.
	 */
	public void clearNewChapterCount() {
		bookItem.mNewChapCount = 0;
		BookUtils.updateBook(bookItem);
	}

	/**
	 * Result of orderChapter; exactly one method is called per parsed response, and none when
	 * offline or on other HTTP states.
	 */
	public interface OrderCallback {

		void onSuccess();

		void onNeedPurchase();

		void onFailed();

	}

    /** Whether position ("chapter,page") lies inside the book's chapters. */
    public boolean hasPosition(String position) {
        // Only the chapter is checked, against 1 to getChapterToalSize; while that total is 0,
        // every position is reported as outside.
        if (StringUtil.isEmpty(position)) {
            return false;
        }
        int[] pos = BookUtils.parsePosition(position);
        return pos[0] > 0 && pos[0] <= getChapterToalSize();
    }
}
