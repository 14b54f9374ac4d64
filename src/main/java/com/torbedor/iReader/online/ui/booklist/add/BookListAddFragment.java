/*
 * Lets the user search for books and pick them for a book list, with the title bar showing either
 * a fixed title (create mode) or a search box. Typing is debounced in
 * `searchWatcher`/`scheduleSearch` and handed to the presenter. The presenter calls back into the
 * public show/hide/refresh methods to drive `emptyView`, the list adapters and the footer. Pages
 * are requested through `loadMoreListener`, and the confirm button returns the selection. Results
 * from a child page opened with request code 1000 replace the selection.
 */
package com.torbedor.iReader.online.ui.booklist.add;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.online.ui.booklist.add.model.BookListSearchBookModel;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.EmptyView;
import com.torbedor.iReader.ui.view.message.FooterView;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;

import java.util.List;

import app.core.BookListAddPresenter;
import app.core.BookListAdapter;
import app.core.FragmentRouter;
import app.core.HeaderFooterAdapter;
import app.core.LoadMoreScrollListener;
import app.core.StringUtil;

/**
 * 书单 - 添加书籍页面
 */
public class BookListAddFragment extends BaseFragment<BookListAddPresenter> {

    /**
     * Calls `loadNextPage` when scrolling nears the end; the presenter controls it through
     * `setLoadingMore`, `resetLoadMore` and `showNoMore`, which set its loading and no-more flags.
     */
    public final LoadMoreScrollListener loadMoreListener = new LoadMoreScrollListener(this::loadNextPage);

    public EmptyView emptyView;

    public LinearLayoutManager layoutManager;
    public BookListAdapter listAdapter;
    public HeaderFooterAdapter adapter;
    public FooterView footerView;

    public EditText searchEdit;
    public TextView confirmButton;
    public ImageView clearButton;
    /**
     * Holds the last non-empty text queued for search; `searchRunnable` reads it when it fires,
     * and it is reset to empty when the box is cleared.
     */
    public String keyword = "";


    /**
     * The presenter is created here, so `mPresenter` and its mode checks are available before
     * `onCreateView` runs.
     */
    public BookListAddFragment() {
        setPresenter(new BookListAddPresenter(this));
    }

    /**
     * The parent is made focusable before `clearFocus` so focus can move to it instead of
     * returning to the search field; this is skipped when the field is hidden or not focused.
     */
    private void hideKeyboard() {
        Util.hideKeyBoard(searchEdit, getActivity());
        if (searchEdit.getVisibility() == View.VISIBLE) {
            if (searchEdit.isFocused()) {
                View view = (View) searchEdit.getParent();
                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
                searchEdit.clearFocus();
            }
        }
    }

    private void initTitleBar(View rootView) {
        TitleBar titleBar = rootView.findViewById(R.id.title_bar);
        titleBar.setImmersive(getIsImmersive());
        titleBar.setNavigationIcon(R.drawable.titlebar_back_white);
        titleBar.setNavigationOnClickListener(v -> {
            if (mPresenter.isEditMode()) {
                hideKeyboard();
                // The 100 ms delay gives the keyboard time to close before the page finishes with
                // a false result.
                v.postDelayed(() -> mPresenter.finishWithResult(false), 100);
            } else {
                finish();
            }
        });
        Util.setActionBarBackground(titleBar.getNavigationView(), getActivity());
        titleBar.setColorFilter(getResources().getColor(R.color.item_h1_text_color));
        titleBar.setContentInsetRight(0);

        View titleView = LayoutInflater.from(getActivity()).inflate(R.layout.book_list_search_title_bar, titleBar, false);

        // The chained assignment keeps the view both in a local and in the field that other
        // methods use later.
        EditText editTextView = searchEdit = titleView.findViewById(R.id.edit_text_view);
        ImageView functionIcon = clearButton = titleView.findViewById(R.id.function_icon);

        // In create mode the search box keeps its layout visibility and gets no listeners, so
        // typing-driven search is wired only in the other branch.
        if (mPresenter.isCreateMode()) {
            titleBar.setTitle("添加书籍");
        } else {
            editTextView.setVisibility(View.VISIBLE);
            editTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // `IME_NULL` also covers an Enter key from a hardware keyboard; an empty
                    // trimmed keyword only shows a toast in `searchKeyword`.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                        String keyword = searchEdit.getText().toString().trim();
                        searchKeyword(keyword);
                        hideKeyboard();
                        return true;
                    }
                    return false;
                }
            });
            editTextView.addTextChangedListener(searchWatcher);
            // Emptying the text triggers the watcher's empty branch, which cancels the pending
            // search and clears the results.
            functionIcon.setOnClickListener(v -> {
                searchEdit.setText("");
                Util.showVirtualKeyboard(getActivity(), searchEdit);
            });
        }

        confirmButton = titleView.findViewById(R.id.search_tv);
        confirmButton.setOnClickListener(v -> {
            // Rapid repeated taps are ignored, so the selection is returned once.
            if (PluginRely.inQuickClick()) {
                return;
            }
            mPresenter.finishWithResult(true);
        });
        // This must run after `confirmButton` is assigned, because `updateConfirmButton` writes to
        // it.
        updateConfirmButton();
        titleBar.addView(titleView);
    }

    public void setLoadingMore(boolean isLoading) {
        loadMoreListener.setLoadingMore(isLoading);
    }

    public void showLoading() {
        emptyView.showLoading();
    }

    public void hideLoading() {
        emptyView.hide();
    }

    public void showError() {
        emptyView.showError();
    }

    public void showResults(List<Object> items) {
        // 设置搜索结果对应的列表数据
        listAdapter.setItems(items);
        refreshList();
    }

    public void showLoadingMore() {
        footerView.setFooterState(3);
    }

    public void hideFooter() {
        footerView.setFooterState(0);
    }

    /**
     * Shows the empty state, resets the footer and re-enables paging after an earlier
     * `showNoMore`.
     */
    public void resetLoadMore() {
        emptyView.showEmpty();
        footerView.setFooterState(0);
        loadMoreListener.setHasNoMore(false);
    }

    /**
     * All spaces are removed, not just the ends; for example "a b" becomes "ab". Nothing opens if
     * the fragment has no activity.
     */
    public void openUrl(@Nullable String url) {
        if (StringUtil.isEmpty(url)) {
            return;
        }
        url = url.replace(" ", "");
        if (getActivity() != null) {
            String uri = PluginRely.appendURLParam(url);
            PluginRely.startActivityOrFragment(getActivity(), uri, null);
        }
    }

    /**
     * With 3 books selected the label reads "完成(3)"; with none it stays "完成".
     */
    public void updateConfirmButton() {
        String text = "完成";
        if (mPresenter.getSelectBookCount() > 0) {
            text += "(" + mPresenter.getSelectBookCount() + ")";
        }
        confirmButton.setText(text);
    }

    public void showNoMore() {
        loadMoreListener.setHasNoMore(true);
        footerView.setFooterState(2, "没有更多了~");
    }

    /**
     * `position` is an index in the wrapping `HeaderFooterAdapter`, not necessarily in
     * `listAdapter`.
     */
    public void refreshItem(int position) {
        adapter.notifyItemChanged(position);
    }

    /**
     * Also refreshes the selected count on the confirm button, since a new item list may change
     * the selection.
     */
    private void refreshList() {
        adapter.notifyDataSetChanged();
        updateConfirmButton();
    }

    @Override
    public void finish() {
        hideKeyboard();
        super.finish();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mPresenter.isEditMode()) {
            // The 600 ms delay lets the view attach before the soft keyboard is requested.
            searchEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Util.showVirtualKeyboard(getActivity(), searchEdit);
                }
            }, 600);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.booklist_edit, container, false);

        emptyView = rootView.findViewById(R.id.emptyView);
        emptyView.setRetryListener(v -> mPresenter.refresh());
        emptyView.messageView.setTextColor(getResources().getColor(R.color.item_h3_text_color));
        // Create mode uses a transparent container with a "no books yet" message; otherwise the
        // empty state means a search found nothing.
        if (mPresenter.isCreateMode()) {
            emptyView.containerView.setBackground(null);
            emptyView.emptyImageRes = R.drawable.book_list_none_book;
            emptyView.emptyMessage = "暂无书籍，去搜搜吧~";
        } else {
            emptyView.emptyImageRes = R.drawable.search_no_result;
            emptyView.emptyMessage = "没有找到您搜的内容~";
        }

        // 标题栏处理
        initTitleBar(rootView);

        // 搜索结果列表
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        // RecyclerView 的大小不随内容变化
        recyclerView.setHasFixedSize(true);
        // 禁用 item 的动画
        recyclerView.setItemAnimator(null);
        recyclerView.setClipToPadding(false);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        listAdapter = new BookListAdapter(mPresenter);
        // The book adapter is wrapped so the footer can be appended after the items; the wrapper
        // is the one set on the `RecyclerView` and notified.
        adapter = new HeaderFooterAdapter(listAdapter);

        footerView = new FooterView(getContext());
        footerView.textView.setTextSize(13.0F);
        footerView.setFooterState(0);
        // `showRealFooterHeightWhenNoMore` is set to false before the footer is added to the
        // adapter.
        footerView.showRealFooterHeightWhenNoMore = false;
        footerView.setOnFooterClickListener(state -> {
            // 状态 3 时点击底部重新加载下一页
            if (state == 3) {
                loadNextPage();
            }
        });
        // The footer gets full-width, wrap-height layout params before it is added to the adapter.
        ViewGroup.LayoutParams footerLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        footerView.setLayoutParams(footerLayoutParams);
        adapter.addFooterView(footerView);

        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(loadMoreListener);
        // The second listener hides the keyboard on every scroll state change, independent of
        // paging.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                hideKeyboard();
            }
        });
        if (mPresenter.isEditMode()) {
            // Only edit mode gets 6 dp of top padding; `setClipToPadding(false)` lets items scroll
            // through it.
            recyclerView.setPadding(0, Util.dipToPixel2(6), 0, 0);
        }
        return rootView;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only create mode handles results, matching request code 1000 from `start`. When a JSON
        // list is present it replaces the selection. The finish flag then closes with a true
        // result even if no list came back.
        if (!mPresenter.isCreateMode()) {
            return;
        }
        if (requestCode == 1000 && data != null) {
            String editBookList = data.getStringExtra("editBookList");
            boolean finish = data.getBooleanExtra("finish", false);
            if (StringUtil.isNotEmpty(editBookList)) {
                List<BookListSearchBookModel> editList = JSON.parseArray(editBookList, BookListSearchBookModel.class);
                mPresenter.replaceSelected(editList);
                refreshList();
            }
            if (finish) {
                mPresenter.finishWithResult(true);
            }
        }
    }

    /**
     * 启动添加书籍页面
     */
    public static void start(@Nullable Activity activity, int mode, @Nullable String id, @Nullable String editBookList) {
        // A null activity is ignored. The mode, the list id and the pre-selected books in JSON
        // travel in the bundle that the opened fragment reads, and 1000 is the request code
        // checked in `onFragmentResult`.
        if (activity == null) {
            return;
        }
        Bundle arg = new Bundle();
        arg.putInt("mode", mode);
        arg.putString("bookListId", id);
        arg.putString("editBookList", editBookList);
        PluginRely.startActivityOrFragmentForResult(activity, FragmentRouter.getFragmentUrl("BookListAddFragment"), arg, 1000, false);
    }

    private void loadNextPage() {
        // Footer state 1 is shown before requesting the next page; tapping the footer in state 3
        // calls this again.
        footerView.setFooterState(1);
        mPresenter.loadMore();
    }

    private void cancelSearch() {
        searchEdit.removeCallbacks(searchRunnable);
    }

    private void scheduleSearch() {
        // Each call removes the pending search and re-posts it, so typing "a", "ab", "abc" quickly
        // runs only one search, 800 ms after the last change.
        int delay = 800;
        searchEdit.removeCallbacks(searchRunnable);
        searchEdit.postDelayed(searchRunnable, delay);
    }

    private void searchKeyword(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            PluginRely.showToast(getString(R.string.book_list_general__input_null));
            return;
        }
        mPresenter.search(keyword);
    }

    public final TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Clearing the text cancels any queued search and resets `keyword`, so retyping the
            // same text schedules a new search.
            if (s.length() == 0) {
                cancelSearch();
                clearButton.setVisibility(View.INVISIBLE);
                keyword = "";
                mPresenter.clearSearch();
                return;
            }
            // Skips rescheduling when the text equals the last scheduled keyword, so an unchanged
            // text event does not restart the 800 ms wait. The keyword field is reset on the
            // empty-text path above.
            if (keyword.equals(s.toString())) {
                return;
            }
            keyword = s.toString();
            clearButton.setVisibility(View.VISIBLE);
            scheduleSearch();
        }

    };

    /**
     * `keyword` is read when this runs, not when it is posted, so the latest text is searched.
     */
    public final Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            searchKeyword(keyword);
        }
    };
}
