/*
 * Drives the reading engine's text search and turns its callbacks into list updates and page
 * jumps. The engine reports to the inner SearchCallback, which posts messages 501 (started), 503
 * (one hit), 502 (ended with success false) and 504 (ended with success true) to a Handler on the
 * thread that built this object. The handler appends hits to resultData and tells the
 * OnSearchListener. gotoNextPage and gotoPrevPage step through stored hits; when none lie off the
 * current page, they start a new search and set searchPending, which changes how 502 and 504 are
 * handled. cancelPending drops queued messages, so an old run's hits do not mix into a new one.
 */
package com.torbedor.iReader.read.Search;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.ui.JNISearchCallback;
import com.torbedor.iReader.app.APP;

import java.util.Random;

public class Searcher implements ISearcher {

	public static final int SEARCH_FORWARD = 1;
	public static final int SEARCH_BACK = 2;

	private static final int FOUND_FLAG = 1111111;
	private static final int NOT_FOUND_FLAG = 0;

	private static final int STATE_FORWARD = 1;
	private static final int STATE_BACKWARD = 2;
	private static final int STATE_DONE = 3;

	private String searchKeywords;

	boolean searchPending;

	OnSearchListener listener;
	/**
	 * Reused across searches: search() keeps earlier hits, and only reset() clears them.
	 */
	SearchResultData resultData = new SearchResultData();
	private SearchCallback callback = new SearchCallback();
	private core core;
	int searchFlag = SEARCH_FORWARD;
	
	public Searcher(core core) {
		this.core = core;
		this.core.setSearchCallback(callback);
	}

	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 503:
				if (msg.obj != null && msg.obj instanceof SearchItem) {
					SearchItem item = (SearchItem) msg.obj;
					resultData.addItem(item);
					// Armed by case 504 before a follow-up search: the first hit that search
					// yields marks the results as ended.
					if (resultData.isNeedSetSearchEnd()) {
						resultData.setNeedSetSearchEnd(false);
						resultData.setSearchEnd(true);
						APP.showToast(R.string.search_on_last_page);
						callback.cancelPending();
					}

					if (listener != null) {
						if(resultData.getSize() == 1) {
							navigateAfterSearch(false);
						}
						
						listener.onSearchComplete(true, true);
					}
				}
				break;
			case 502:
				if (listener != null) {
					// The run was started by page stepping and ended with success false: only a
					// toast is shown, and no end flag is set.
					if(searchPending == true) {
						searchPending = false;
						APP.showToast(searchFlag == SEARCH_FORWARD ? R.string.search_on_last_page
								: R.string.search_before_doc_start);
						callback.cancelPending();
					} else if(searchFlag == SEARCH_BACK) {
						// 向前搜索结束时不标记搜索结束
					} else {
						// A forward run ending with success false marks the results complete, so
						// gotoNextPage shows a toast instead of searching again.
						resultData.setSearchEnd(true);
						APP.showToast(R.string.search_on_last_page);
						callback.cancelPending();
					}
					
					listener.onSearchComplete(msg.arg1 == Searcher.FOUND_FLAG, resultData.getSize() > 0);
				}
				break;
			case 501:
				if (listener != null) {
					listener.onSearchStart();
				}
				break;
			case 504:
				if (listener != null) {
					listener.onSearchComplete(msg.arg1 == Searcher.FOUND_FLAG, resultData.getSize() > 0);
				}
				
				// A page-stepping run ended with success true: search again from the last stored
				// hit in the same direction, with the end flag armed for case 503.
				if(searchPending) {
					resultData.setNeedSetSearchEnd(true);
					searchMore(lastHitPosition(), searchFlag == Searcher.SEARCH_FORWARD);
				}
				break;
			default:
				break;
			}
			return false;
		}
	});

	final void navigateAfterSearch(boolean scrollToNavPoint) {
		searchPending = false;

		// searchFlag holds SEARCH_ values while the cases use STATE_ values; both sets use 1 for
		// forward and 2 for back, so forward goes to the next page and back to the previous one.
		switch (this.searchFlag) {
		case STATE_FORWARD:
			gotoNextPage();
			break;
		case STATE_BACKWARD:
			gotoPrevPage();
			break;
		}
	}

	private String lastHitPosition() {
		synchronized (resultData.getLock()) {
			int size = resultData.getSize();
			// Hits are appended in the order found, so the last item is where the engine stopped,
			// in either direction.
			SearchItem item = size > 0 ? resultData.getItem(size - 1) : null;
			if (item == null) {
				return core.getPosition();
			}
			return searchFlag == SEARCH_FORWARD ? item.mSearchPositionE : item.mSearchPositionS;
		}
	}

	@Override
	public void exit() {
		core.exitSearch();
	}

	@Override
	public int getSearchFlag() {
		return searchFlag;
	}

	public String getSearchKeywords() {
		return searchKeywords;
	}

	@Override
	public SearchResultData getSearchResultData() {
		return resultData;
	}

	@Override
	public boolean gotoNextPage() {
		String currLastPosition = "";
		synchronized (resultData.getLock()) {
			// Walks from the current hit toward the end to the first hit that has a start position
			// and is not on the shown page; its index becomes the new position. The end position
			// of the last hit passed becomes the point a new search continues from.
			for (int i = resultData.getPosition(); i < resultData.getSize(); i++) {
				SearchItem item = resultData.getItem(i);
				if (item != null && !TextUtils.isEmpty(item.mSearchPositionS)
						&& !core.isPositionInCurPage(item.mSearchPositionS)) {
					resultData.setPosition(i);
					core.onGotoPosition(item.mSearchPositionS);
					return true;
				}

				if (item != null) {
					currLastPosition = item.mSearchPositionE;
				}
				
			}

		}

		if (!resultData.isSearchEnd()) {
			search(this.searchKeywords, currLastPosition, true);
			// Must follow search(), which clears searchPending.
			searchPending = true;
		} else {
			APP.showToast(R.string.search_on_last_page);
		}

		return false;
	}

	@Override
	public boolean gotoPrevPage() {
		String currLastPosition = "";
		synchronized (resultData.getLock()) {
			// Starts at the current index, capped at the last hit, and walks back; the start of
			// the last hit passed is where a backward search resumes. With no hits, the loop is
			// skipped.
			for (int i = Math.min(resultData.getPosition(), resultData.getSize() - 1); i >= 0; i--) {
				SearchItem item = resultData.getItem(i);
				if (item != null && !TextUtils.isEmpty(item.mSearchPositionS)
						&& !core.isPositionInCurPage(item.mSearchPositionS)) {
					resultData.setPosition(i);
					core.onGotoPosition(item.mSearchPositionS);
					return true;
				}

				if (item != null) {
					currLastPosition = item.mSearchPositionS;
				}
			}

		}

		if (!resultData.isSearchFirst()) {
			search(this.searchKeywords, currLastPosition, false);
			searchPending = true;
		} else {
			APP.showToast(R.string.search_before_doc_start);
		}

		return false;
	}

	@Override
	public boolean isSearching() {
		return callback.isSearching2();
	}

	@Override
	public void reset() {
		callback.cancelPending();
		resultData.reset();
		searchKeywords = "";
	}

	public void search(String wordsText, String posText, boolean forward) {
		// A new run replaces the last: hits of that run still queued are dropped, as in reset().
		callback.cancelPending();
		searchPending = false;
		searchFlag = forward ? SEARCH_FORWARD : SEARCH_BACK;
		searchKeywords = wordsText;
		resultData.setKeyWords(searchKeywords);
		// Cleared so that arg1 of the end message reports only hits found by this run.
		callback.setFound(false);
		core.searchText(wordsText, posText, forward ? 2 : 1);
	}

	@Override
	public void searchFromCurrentPosition(String wordsText, boolean forward) {
		this.search(wordsText, core.getPosition(), forward);
	}

	@Override
	public void searchMore(String wordsText, boolean forward) {
		searchPending = false;
		searchFlag = forward ? SEARCH_FORWARD : SEARCH_BACK;
		// Continues with the stored keywords from the position given in wordsText; unlike
		// search(), it leaves the found flag and queued messages as they are.
		core.searchText(this.searchKeywords, wordsText, forward ? 0 : 1);
	}

	@Override
	public void setListener(OnSearchListener listener) {
		this.listener = listener;
	}

	@Override
	public void setSelectPosition(int position) {
		resultData.setPosition(position);
	}

	public interface OnSearchListener {
		public void onSearchChange();
		
		public void onSearchComplete(boolean found, boolean hasResult);

		public void onSearchStart();
		
	}

	class SearchCallback implements JNISearchCallback {

		private Random random;
		private boolean searching;
		private boolean found;
		private int hitLimit = 0;
		private int hitCount = 0;

		/**
		 * Also clears searching, so any onFind arriving afterwards posts nothing.
		 */
		public synchronized void cancelPending() {
			this.searching = false;
			handler.removeMessages(503);
			handler.removeMessages(502);
			handler.removeMessages(504);
		}

		public synchronized void setFound(boolean found) {
			this.found = found;
		}

		public synchronized boolean isSearching2() {
			return searching;
		}

		@Override
		public synchronized void onFind(String sPos, String ePos, String summary) {
			this.hitCount++;
			SearchItem item = new SearchItem();
			item.mSearchPositionS = sPos;
			item.mSearchPositionE = ePos;
			item.mSearchSummary = summary;
			Message message = new Message();
			message.what = 503;
			message.obj = item;
			this.found = true;
			if (this.searching) {
				handler.sendMessage(message);
			}
			else {
				handler.removeMessages(503);
			}
			if (this.hitCount >= this.hitLimit) {
				exit();
			}
		}

		@Override
		public synchronized void onSearchEnd(boolean success) {
			this.searching = false;
			Message message = handler.obtainMessage();
			message.arg1 = this.found ? FOUND_FLAG : NOT_FOUND_FLAG;
			if (!success) {
				message.what = 502;
			} else {
				message.what = 504;
			}
			Searcher.this.handler.sendMessage(message);
		}

		@Override
		public synchronized void onSearchStart() {
			this.hitCount = 0;
			this.searching = true;
			if (this.random == null) {
				this.random = new Random();
			}
			// nextInt(49) returns 0 to 48, so each run stops through exit() after a random 50 to
			// 98 hits.
			this.hitLimit = Math.abs(50 + this.random.nextInt(49));
			handler.sendEmptyMessage(501);// 搜索回调
		}

	}

}
