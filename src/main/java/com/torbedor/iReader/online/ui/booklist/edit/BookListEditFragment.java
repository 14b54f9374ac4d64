/*
 * Screen for creating or editing a book list, with the logic delegated to BookListEditPresenter,
 * which calls back into the public methods here. The presenter is set in the constructor, so it
 * exists before onCreateView builds the views that use it. Items are shown in a RecyclerView
 * through BookListAdapter, which is wrapped by HeaderFooterAdapter; a footer and a load-more
 * listener are attached only when the presenter supports paging. The publish button's alpha
 * follows canPublish and is refreshed after every item change. startForResult opens the screen,
 * and onFragmentResult feeds an edited book array back to the presenter.
 */
package com.torbedor.iReader.online.ui.booklist.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.online.ui.booklist.add.model.BookListSearchBookModel;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.EmptyView;
import com.torbedor.iReader.ui.view.message.FooterView;
import com.torbedor.iReader.ui.view.widget.titlebar.Menu;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;

import java.util.List;

import app.core.ActivityLauncher;
import app.core.BookListAdapter;
import app.core.BookListEditPresenter;
import app.core.HeaderFooterAdapter;
import app.core.LoadMoreScrollListener;
import app.core.StringUtil;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorView;

public class BookListEditFragment extends BaseFragment<BookListEditPresenter> {

    /**
     * Used when launching through startForResult and matched again in onFragmentResult to pick out
     * the returned result.
     */
    public static final int        requestCode = 1000;
    /**
     * A value callers can pass as mode; it is stored under "mode" in the launch bundle.
     */
    public static final int        modeEdit    = 1;

    /**
     * Inner item adapter; adapter wraps it to add the footer, and removeItem and refreshItems
     * change its list directly.
     */
    public              BookListAdapter  header;
    public              HeaderFooterAdapter adapter;
    public              LinearLayoutManager layoutManager;

    public EmptyView      emptyView;
    public TextView       publishButton;
    public FooterView     footerView;
    /** Editor of the recommendation dialog that is open, if any (set by BookListAdapter). */
    public ZyEditorView   mEditorView;

    /**
     * Fires startLoading when the list scrolls near its end; its loading and no-more flags are set
     * through setLoadingMore, onLoadCompleted and showNoMoreData.
     */
    public final LoadMoreScrollListener loadMoreListener = new LoadMoreScrollListener(new LoadMoreScrollListener.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            startLoading();
        }
    });

    /**
     * Creating the presenter here makes mPresenter available to onCreateView, the adapter and
     * every listener.
     */
    public BookListEditFragment() {
        setPresenter(new BookListEditPresenter(this));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View result = inflater.inflate(R.layout.booklist_edit, container, false);

        InterceptRelativeLayout rootView = (InterceptRelativeLayout) result.findViewById(R.id.rootView);
        // With interception on, plugin gestures are disabled while a finger is down anywhere on
        // the screen and are restored on release or cancel.
        rootView.setIntercept(true);

        emptyView = (EmptyView) result.findViewById(R.id.emptyView);
        emptyView.setRetryListener(new EmptyView.OnRetryListener() {
            @Override
            public void onClick(View v) {
                mPresenter.retry();
            }
        });
        initTitleBar(result);
        RecyclerView mRecycler = (RecyclerView) result.findViewById(R.id.recyclerView);
        mRecycler.setHasFixedSize(true);
        // Combined with the 12dp bottom padding, this lets the last item scroll clear of the
        // bottom edge while content can still draw into the padding.
        mRecycler.setClipToPadding(false);
        mRecycler.setPadding(0, 0, 0, Util.dipToPixel2(12));
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecycler.setLayoutManager(layoutManager);
        header = new BookListAdapter(mPresenter);
        adapter = new HeaderFooterAdapter(header);
        footerView = new FooterView(getContext());
        footerView.textView.setTextSize(13);
        // Footer states used in this class: 0 idle, 1 loading, 2 no more data, 3 load failed.
        footerView.setFooterState(0);
        footerView.dividerVisible = false;
        footerView.setOnFooterClickListener(new FooterView.OnFooterClickListener() {
            @Override
            public void onFooterClick(int footerState) {
                // 加载失败时点击重试
                if (footerState == 3)
                    startLoading();
            }
        });
        footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Without load-more support the footer is never attached, though the footer setter methods
        // still change its state.
        if (mPresenter.supportLoadMore()) {
            adapter.addFooterView(footerView);
            mRecycler.addOnScrollListener(loadMoreListener);
        }
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Starting a drag on the list hides the keyboard of the header's text field.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    hideKeyboard();
                }
            }
        });
        mRecycler.setAdapter(adapter);
        return result;
    }

    private void hideKeyboard() {
        EditText editText = header.getHeaderEditText();
        // The keyboard is hidden only if the header field exists, is visible and has focus;
        // clearing focus afterwards makes later calls do nothing.
        if (editText != null && editText.getVisibility() == View.VISIBLE && editText.isFocused()) {
            Util.hideVirtualKeyboard(getActivity(), editText);
            editText.clearFocus();
        }
    }

    private void initTitleBar(View result) {
        TitleBar titleBar = (TitleBar) result.findViewById(R.id.title_bar);
        titleBar.setImmersive(getIsImmersive());
        titleBar.setNavigationIcon(R.drawable.titlebar_back_white);
        titleBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow tells the presenter before finishing, the same call that
                // onBackPress makes for the system back key.
                mPresenter.onBack();
                finish();
            }
        });
        Util.setActionBarBackground(titleBar.getNavigationView(), getActivity());
        titleBar.setColorFilter(getResources().getColor(R.color.item_h1_text_color));
        if(mPresenter.isCreateMode()) {
            titleBar.setTitle("新建书单");
        } else {
            titleBar.setTitle("编辑书单");
        }
        publishButton = new TextView(getActivity());
        publishButton.setText("发布");
        publishButton.setTextSize(13);
        publishButton.setGravity(Gravity.CENTER);
        publishButton.setTextColor(getContext().getResources().getColor(R.color.fcfcfc));
        publishButton.setBackgroundResource(R.drawable.corner3_e8554d);
        TitleBar.LayoutParams layoutParams = new TitleBar.LayoutParams(Util.dipToPixel2(50), Util.dipToPixel2(30));
        layoutParams.rightMargin = Util.dipToPixel2(16);
        publishButton.setLayoutParams(layoutParams);
        // Starts dimmed to 0.35 until updatePublishButton finds canPublish true; the dimming only
        // changes alpha, so the click listener below still runs.
        publishButton.setAlpha(0.35f);
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a tap that falls inside the quick-click window, so a double tap does not
                // publish twice.
                if (PluginRely.inQuickClick()) return;
                mPresenter.publish();
            }
        });
        titleBar.addMenu(new Menu<View>() {
            @Override
            public View getMenuView() {
                return publishButton;
            }
        });
    }

    @Override
    public boolean onBackPress() {
        mPresenter.onBack();
        return super.onBackPress();
    }

    public void notifyItemChanged(int position) {
        adapter.notifyItemChanged(position);
    }

    /**
     * The same index is applied to the inner list and to the wrapping adapter's notification; a
     * null item list only refreshes the publish button.
     */
    public void removeItem(int position) {
        if(header.getItems() != null) {
            header.getItems().remove(position);
            adapter.notifyItemRemoved(position);
        }
        updatePublishButton();
    }

    /**
     * Null or empty URLs are ignored, spaces are stripped, and nothing opens once the fragment is
     * detached from its activity.
     */
    public void openUrl(@Nullable String url) {
        if(StringUtil.isEmpty(url)) {
            return;
        }

        url = url.replace(" ", "");
        if(getActivity() != null) {
            PluginRely.startActivityOrFragment(getActivity(), PluginRely.appendURLParam(url), null);
        }
    }

    /**
     * Replaces the whole list, so every row rebinds, and the publish button is re-evaluated.
     */
    public void refreshItems(List<Object> items) {
        header.setItems(items);
        adapter.notifyDataSetChanged();
        updatePublishButton();
    }

    public void updatePublishButton () {
        if(mPresenter.canPublish()) {
            publishButton.setAlpha(1f);
        } else {
            publishButton.setAlpha(0.35f);
        }
    }

    public void setFooterIdle() {
        footerView.setFooterState(0);
    }

    public void setFooterLoadFailed() {
        footerView.setFooterState(3);
    }

    public void setLoadingMore(boolean isLoadingMore) {
        loadMoreListener.setLoadingMore(isLoadingMore);
    }

    public void showLoadingEmpty() {
        emptyView.showLoading();
    }

    /**
     * Clearing the no-more flag lets a later scroll to the end trigger loading again.
     */
    public void onLoadCompleted() {
        emptyView.showContent();
        footerView.setFooterState(0);
        loadMoreListener.setHasNoMore(false);
    }

    public void hideEmptyView() {
        emptyView.hide();
    }

    public void showNoMoreData() {
        loadMoreListener.setHasNoMore(true);
        footerView.setFooterState(2, "没有更多了~");
    }

    private void startLoading() {
        footerView.setFooterState(1);
        mPresenter.loadMore();
    }

    /**
     * A null activity makes this a no-op; mode and the possibly null id travel in the bundle as
     * "mode" and "bookListId".
     */
    public static void startForResult(@Nullable Activity activity, int mode, @Nullable String id, boolean needLogin) {
        if(activity == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("mode", mode);
        bundle.putString("bookListId", id);
        PluginRely.startActivityOrFragmentForResult(activity, ActivityLauncher.buildFragmentUrl("BookListEditFragment"), bundle, requestCode, needLogin);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only results for this request code are handled; a missing intent or an empty
        // "editBookList" extra is ignored, and otherwise the JSON array is parsed into
        // BookListSearchBookModel items.
        if(requestCode == BookListEditFragment.requestCode) {
            if(data != null) {
                String editedList = data.getStringExtra("editBookList");
                if(StringUtil.isNotEmpty(editedList)) {
                    mPresenter.updateBooks(JSON.parseArray(editedList, BookListSearchBookModel.class));
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the keyboard so it does not stay open once the screen is no longer visible.
        hideKeyboard();
    }
}
