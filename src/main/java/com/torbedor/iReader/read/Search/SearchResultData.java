/*
 * Holds the hits of one search, the keywords, the index of the hit now shown, and flags for
 * reaching the start or end of the results. Most accessors run under one lock object, which
 * getLock also hands out so a caller can hold it across several calls, as Searcher does. Java
 * monitors are reentrant, so those inner calls do not block. Each change to the list tells the
 * attached adapter to refresh.
 */
package com.torbedor.iReader.read.Search;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchResultData {

	private String keywords = "";
	private boolean searchEnd;
	private boolean searchFirst;
	private boolean needSetSearchEnd = false;
	/**
	 * Kept in the order hits are added; position is an index into this list.
	 */
	private List<SearchItem> items = new ArrayList<SearchItem>();
	private Object lock = new Object();
	private BaseAdapter adapter;
	private int position;

	public SearchResultData() {

	}

	public SearchResultData(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	public void addItem(int position, SearchItem item) {
		synchronized (lock) {
			items.add(position, item);
			// Keeps the index on the same hit when one is inserted at or before it: with position
			// 3, inserting at 2 or 3 makes it 4, while inserting at 5 leaves it at 3.
			if (this.position >= position) {
				this.position++;
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	public void addItem(SearchItem item) {
		synchronized (lock) {
			items.add(item);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	public SearchItem getItem(int position) {
		synchronized (lock) {
			return items.get(position);
		}
	}

	public String getKeywords() {
		synchronized (lock) {
			return keywords;
		}
	}

	public Object getLock() {
		return lock;
	}

	public int getPosition() {
		return position;
	}

	public int getPositionByItem(Object object) {
		synchronized (lock) {
			return items.indexOf(object);
		}
	}

	public int getSize() {
		synchronized (lock) {
			return items.size();
		}
	}

	/**
	 * Searcher sets this after a page-stepping search ends; the next hit the handler appends then
	 * clears it and marks the search as ended.
	 */
	public boolean isNeedSetSearchEnd() {
		synchronized (lock) {
			return needSetSearchEnd;
		}
	}

	public boolean isSearchEnd() {
		synchronized (lock) {
			return searchEnd;
		}
	}

	public boolean isSearchFirst() {
		synchronized (lock) {
			return searchFirst;
		}
	}

	public void reset() {
		synchronized (lock) {
			items.clear();
			keywords = "";
			position = 0;
			searchEnd = false;
			searchFirst = false;
			needSetSearchEnd = false;
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	public void setKeyWords(String keywords) {
		synchronized (lock) {
			this.keywords = keywords;
		}
	}

	public void setNeedSetSearchEnd(boolean setSearchEnd) {
		synchronized (lock) {
			needSetSearchEnd = setSearchEnd;
		}

	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setSearchEnd(boolean searchEnd) {
		synchronized (lock) {
			this.searchEnd = searchEnd;
		}
	}

	public void setSearchFirst(boolean searchFirst) {
		synchronized (lock) {
			this.searchFirst = searchFirst;
		}
	}

}
