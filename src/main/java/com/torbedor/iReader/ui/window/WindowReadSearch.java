package com.torbedor.iReader.ui.window;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.read.Search.SearchItem;
import com.torbedor.iReader.read.Search.SearchResultData;
import com.torbedor.iReader.read.Search.Searcher;

/**
 * Full-text search in the open book: a search field with the last keywords, and the places found,
 * which the reader can jump to. The searcher reports its progress through onSearchStart,
 * onSearchChange, onSearchOK and onSearchEnd.
 */
public class WindowReadSearch extends AbsWindow {

    private static final String KEY_RECORD = "read_search_record";

    private final Searcher mSearcher;
    private EditText mInput;
    private TextView mStatus;
    private ListView mList;
    private LinearLayout mBody;
    private AdapterView.OnItemClickListener mItemClickListener;
    public BaseAdapter mSearchBaseAdapter;

    public WindowReadSearch(Activity activity, Searcher searcher) {
        super(activity);
        mSearcher = searcher;
    }

    @Override
    public void build(int windowId) {
        super.build(windowId);
        setBackgroundColor(0x66000000);
        Context context = getContext();
        mBody = new LinearLayout(context);
        mBody.setOrientation(LinearLayout.VERTICAL);
        mBody.setBackgroundColor(0xFFFFFFFF);
        mInput = new EditText(context);
        mInput.setSingleLine();
        mInput.setHint("搜索全文");
        mInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    startSearch();
                }
                return true;
            }
        });
        mBody.addView(mInput, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mStatus = new TextView(context);
        mStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mStatus.setGravity(Gravity.CENTER);
        mBody.addView(mStatus);
        mList = new ListView(context);
        mSearchBaseAdapter = new ResultAdapter();
        mList.setAdapter(mSearchBaseAdapter);
        mList.setOnItemClickListener(mItemClickListener);
        mBody.addView(mList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        if (mSearcher != null && mSearcher.getSearchResultData() != null) {
            mSearcher.getSearchResultData().setAdapter(mSearchBaseAdapter);
        }
        addRoot(mBody, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void startSearch() {
        String words = mInput.getText().toString().trim();
        if (TextUtils.isEmpty(words) || mSearcher == null) {
            return;
        }
        SPHelper.getInstance().setString(KEY_RECORD, words);
        hideInput();
        mSearcher.reset();
        mSearcher.searchFromCurrentPosition(words, true);
    }

    /** Searches the given words, as if typed into the field. */
    public void search(String words) {
        if (mInput != null && words != null) {
            mInput.setText(words);
            startSearch();
        }
    }

    /** Puts the last searched words back into the field. */
    public void loadSearchRecord() {
        String record = SPHelper.getInstance().getString(KEY_RECORD, "");
        if (mInput != null && !TextUtils.isEmpty(record)) {
            mInput.setText(record);
            mInput.setSelection(record.length());
        }
    }

    public void hideInput() {
        if (mInput != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(mInput.getWindowToken(), 0);
            }
        }
    }

    /** Keeps the list clear of the navigation bar. */
    public void setContentPadding(int bottom) {
        if (mBody != null) {
            mBody.setPadding(0, 0, 0, bottom);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mItemClickListener = listener;
        if (mList != null) {
            mList.setOnItemClickListener(listener);
        }
    }

    public void onSearchStart() {
        if (mStatus != null) {
            mStatus.setText("正在搜索…");
        }
    }

    public void onSearchChange() {
        if (mSearchBaseAdapter != null) {
            mSearchBaseAdapter.notifyDataSetChanged();
        }
    }

    /** The run found nothing more: with no place listed, nothing was found at all. */
    public void onSearchOK() {
        onSearchChange();
        if (mStatus != null) {
            mStatus.setText(mSearchBaseAdapter != null && mSearchBaseAdapter.getCount() == 0 ? "没有找到相关内容" : "搜索完成");
        }
    }

    /** @param hasResult places are listed; the search ran to the end of the book */
    public void onSearchEnd(boolean hasResult) {
        onSearchChange();
        if (mStatus != null) {
            mStatus.setText(hasResult ? "已搜索到书末" : "没有找到相关内容");
        }
    }

    @Override
    protected boolean contains(float x, float y) {
        return true;
    }

    private class ResultAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            SearchResultData data = mSearcher == null ? null : mSearcher.getSearchResultData();
            return data == null ? 0 : data.getSize();
        }

        @Override
        public Object getItem(int position) {
            return mSearcher.getSearchResultData().getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            int padding = (int) (14 * parent.getResources().getDisplayMetrics().density);
            view.setPadding(padding, padding / 2, padding, padding / 2);
            SearchItem item = (SearchItem) getItem(position);
            view.setText(item == null ? "" : item.mSearchSummary);
            return view;
        }
    }
}
