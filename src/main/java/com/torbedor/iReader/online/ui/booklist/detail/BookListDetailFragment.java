/*
 * Shows one book list as a scrolling list of books, with pull-to-refresh, paged loading through a
 * footer row, and a title bar that fades in as the user scrolls. The fragment asks its
 * BookListDetailPresenter to load or change data, and the public setters here (setData,
 * setBookItems, onLoadSuccess, showNoMoreData and others) push the results into the views. Owners
 * get a more-menu for edit and delete, and everyone gets share and collect actions. Results for
 * the calling page are put in the result Intent ("collect", "LIST_DELETED"). The static
 * needsRefresh flag and the statusBarMode field hold state across these calls.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.animation.ArgbEvaluator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.extend.swipeRefreshLayout.NumbSwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Share.Share;
import com.torbedor.iReader.account.IAccountChangeCallback;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.online.ui.booklist.detail.model.BookListDetailModel;
import com.torbedor.iReader.online.ui.booklist.edit.BookListEditFragment;
import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.EmptyViewGroup;
import com.torbedor.iReader.ui.view.message.FooterView;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.view.widget.titlebar.Menu;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;

import java.util.List;

import org.json.JSONObject;

import app.core.BookItemWrapper;
import app.core.BookListDataAdapter;
import app.core.BookListDetailPresenter;
import app.core.HeaderFooterAdapter;
import app.core.LoadMoreScrollListener;
import app.core.ExposureTracker;
import app.core.ShareCallback;
import app.core.ShareGuard;

/**
 * The constructor binds the presenter, and onCreateView hands that same presenter to the list
 * adapter, so item rows and this fragment work against one presenter instance.
 */
public class BookListDetailFragment extends BaseFragment<BookListDetailPresenter> {

    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_EDIT = 2;

    public static final String EXTRA_CAN_SHARE = "canShare";

    public static final int RESULT_REFRESH = 1;

    public final DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
    /**
     * Created when the fields are initialised, but attached to the recycler only at the end of
     * onCreateView, so onLoadMore runs only after footerView exists. Its loading and no-more flags
     * are driven from setLoadingMore, onLoadSuccess and showNoMoreData.
     */
    public final LoadMoreScrollListener loadMoreListener =
            new LoadMoreScrollListener(new LoadMoreScrollListener.LoadMoreCallback() {
                @Override
                public void onLoadMore() {
                    loadMoreData();
                }
            });
    /**
     * Read once at construction. It adds to the title background height in initTitleBar and to the
     * fade start offset in onCreateView.
     */
    public final int statusBarHeight = PluginRely.getStatusBarHeight();

    public NumbSwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public BookListDataAdapter listAdapter;
    public HeaderFooterAdapter wrapAdapter;
    public EmptyViewGroup emptyView;
    public FooterView footerView;
    public TitleBar titleBar;
    @Nullable
    public ImageView moreButton;
    @Nullable
    public ImageView shareButton;
    public PlayTrendsView playTrendsView;
    public TextView collectView;
    @Nullable
    public AppCompatDialog menuDialog;
    @Nullable
    public Menu<View> moreMenu;
    @Nullable
    public Menu<View> shareMenu;
    @Nullable
    public Menu<View> trendsMenu;
    /* 记录Top区域分界线View */
    public View topShadow;
    /**
     * The title bar fade runs from scrollStart to scrollStart + scrollRange pixels of vertical
     * scroll. For example, with 30dp = 90px, a 60px status bar and 45dp = 135px, the fade covers
     * offsets 150 to 285.
     */
    public float scrollStart = Util.dipToPixel2(30);
    public final float scrollRange = Util.dipToPixel2(45);

    /**
     * Half of the display height left after 260dp. A 1920px display with 260dp = 780px gives 570.
     * On short displays the value is negative, and setBookListState then replaces it with 160dp.
     */
    public int bottomPadding = (PluginRely.getDisplayHeight() - Util.dipToPixel2(260)) / 2;

    public View stateGroup;

    /**
     * Static, so it is shared by every instance. onCreate clears it, and the result handlers set
     * it when a child page reports a change.
     */
    public static boolean needsRefresh;

    public final IAccountChangeCallback accountCallback = new IAccountChangeCallback() {
        @Override
        public boolean onAfterAccountChange(String oldAccountName, String newAccountName) {
            // Menus are removed before reloading so that the next setData call re-adds only the
            // ones that fit the new account, for example dropping the owner-only more-menu.
            resetMenus();
            setRefreshing(true);
            loadData();
            // Both hooks return false and never block the account change.
            return false;
        }

        @Override
        public boolean onBeforeAccountChange(String oldAccountName, String newAccountName) {
            return false;
        }
    };

    public BookListDetailFragment() {
        setPresenter(new BookListDetailPresenter(this));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts with the title bar fully opaque. The scroll listener only takes over once the
        // list is scrolled.
        resetTitleBarVisible();
    }

    @Deprecated
    public static BookListDetailFragment newInstance(String bookListId) {
        Bundle args = new Bundle();
        // The argument is stored under the key "bookListId" for code that reads fragment
        // arguments.
        args.putString("bookListId", bookListId);

        BookListDetailFragment fragment = new BookListDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing the shared flag here also clears it for any other live instance.
        needsRefresh = false;
        // This registration is paired with the removal in onDestroy, so the global callback list
        // does not outlive the fragment.
        MineRely.addGlobalAccountChangeCallback(accountCallback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final View view = inflater.inflate(R.layout.booklist_detail_new, container, false);

        emptyView = (EmptyViewGroup) view.findViewById(R.id.emptyView);
        emptyView.setReFetchListener(new EmptyViewGroup.OnReFetchListener() {
            @Override
            public void onReFetch() {
                loadData();
            }
        });

        initTitleBar(view);

        // The fade threshold is shifted by the status bar height because the title background was
        // made that much taller in initTitleBar.
        scrollStart += statusBarHeight;

        initRefreshLayout(view);
        collectView = (TextView) view.findViewById(R.id.tvCollect);

        stateGroup = view.findViewById(R.id.stateGroup);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // Item animations stay off so that bulk updates from setBookItems redraw without
        // animation. removeItem turns them on only briefly.
        recyclerView.setItemAnimator(null);
        // With clipping off, rows scroll into the bottom padding that setData reserves for lists
        // the user does not own.
        recyclerView.setClipToPadding(false);

        refreshLayout.setSwipeableChildren(recyclerView);

        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        listAdapter = new BookListDataAdapter(mPresenter);
        // Only a footer is ever added, never a header. Positions in listAdapter therefore equal
        // positions in wrapAdapter, which removeItem, notifyItemChanged and notifyBookChanged rely
        // on.
        wrapAdapter = new HeaderFooterAdapter(listAdapter);

        footerView = new FooterView(getContext());
        footerView.textView.setTextSize(13.0f);
        // State 0 is also the state that hideFooterLoading and onLoadSuccess return the footer to.
        footerView.setFooterState(0);
        footerView.paddingMode = false;
        footerView.setOnFooterClickListener(new FooterView.OnFooterClickListener() {
            @Override
            public void onFooterClick(int footerState) {
                // retry to fetch more
                if (footerState == 3) {
                    loadMoreData();
                }
            }
        });
        footerView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        wrapAdapter.addFooter(footerView);
        recyclerView.setAdapter(wrapAdapter);

        // Blends the title bar from transparent with white icons to opaque with item_h1_text_color
        // icons over the scroll window. It also shows the top shadow and switches the status bar
        // mode at the ends of that window.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            private final ArgbEvaluator argbEvaluator = new ArgbEvaluator();
            private final int whiteColor = getResources().getColor(R.color.white_common);
            private final int targetColor = getResources().getColor(R.color.item_h1_text_color);
            private float currentAlpha = 0.0f;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // With fewer than two adapter rows there is no content to scroll past, so the
                // title bar keeps its current look.
                if (wrapAdapter.getItemCount() < 2) {
                    return;
                }

                int scrollY = recyclerView.computeVerticalScrollOffset();

                // Past the end of the fade window the bar is forced fully opaque when scrolling
                // down, or when the fade had already reached 1. currentAlpha is not updated here,
                // so returning into the window resumes from the last in-window value.
                if (scrollStart + scrollRange < scrollY) {
                    if (dy >= 0 || currentAlpha >= 1.0f) {
                        resetTitleBarVisible();
                    }
                    return;
                }

                // Worked example with scrollStart 150 and scrollRange 135: scrollY 100 gives 0,
                // and scrollY 217.5 gives (217.5 - 150) / 135 = 0.5.
                float alpha = Math.max(scrollY < scrollStart ? 0.0f : (scrollY - scrollStart) / scrollRange, 0.0f);

                // The alpha only moves in the scroll direction: scrolling down (dy > 0) never
                // lowers it, and scrolling up never raises it. This keeps small offset jitter from
                // flickering the bar. For example, with currentAlpha 0.6 and a down-scroll
                // computing 0.5, the value stays 0.6.
                currentAlpha = dy > 0 ? Math.max(alpha, currentAlpha) : Math.min(alpha, currentAlpha);
                alpha = currentAlpha;

                if (alpha > 0.0f) {
                    topShadow.setVisibility(View.VISIBLE);
                    topShadow.setAlpha(alpha);
                } else {
                    topShadow.setVisibility(View.INVISIBLE);
                    // At zero opacity the status bar switches to the non-white mode.
                    // resetTitleBarVisible switches it back.
                    setStatusBarMode(false);
                }
                if (titleBar.getTitleView() != null) {
                    titleBar.getTitleView().setAlpha(alpha);
                }
                // mutate() gives this view its own copy of the drawable state, so the alpha change
                // does not leak into other users of the same background drawable.
                titleBar.getBackground().mutate().setAlpha((int) (255 * alpha));
                // Alpha 0 yields whiteColor and alpha 1 yields targetColor, with a linear ARGB
                // blend in between.
                int color = (int) argbEvaluator.evaluate(alpha, whiteColor, targetColor);
                titleBar.setColorFilter(color);
            }
        });
        recyclerView.addOnScrollListener(loadMoreListener);

        return view;
    }

    /**
     * Puts the title bar into its fully opaque state: status bar mode true, opaque background and
     * title, full shadow and dark tint. onResume checks for this state through the shadow alpha of
     * 1.
     */
    private void resetTitleBarVisible() {
        setStatusBarMode(true);
        titleBar.getBackground().mutate().setAlpha(255);
        if (titleBar.getTitleView() != null) titleBar.getTitleView().setAlpha(1.0f);
        topShadow.setVisibility(View.VISIBLE);
        topShadow.setAlpha(1.0f);
        titleBar.setColorFilter(getResources().getColor(R.color.item_h1_text_color));
    }

    /**
     * Detaches every menu view and clears the title bar menu list, but keeps the button and Menu
     * objects, so setData reuses them instead of rebuilding them.
     */
    private void resetMenus() {
        titleBar.getMenu().clear();
        if (moreButton != null) {
            titleBar.removeView(moreButton);
        }
        if (shareButton != null) {
            titleBar.removeView(shareButton);
        }
        if (playTrendsView != null) {
            titleBar.removeView(playTrendsView);
        }
    }

    private void initTitleBar(View view) {
        titleBar = (TitleBar) view.findViewById(R.id.title_bar);
        titleBar.setImmersive(getIsImmersive());
        titleBar.setNavigationIcon(R.drawable.titlebar_back_white);
        titleBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Util.setActionBarBackground(titleBar.getNavigationView(), getActivity());
        // Only the right padding is replaced, with 8dp. The other three sides keep their layout
        // values.
        titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop(), Util.dipToPixel2(8), titleBar.getPaddingBottom());

        topShadow = view.findViewById(R.id.top_shadow);

        View titleBg = view.findViewById(R.id.titleBg);
        ViewGroup.LayoutParams layoutParams = titleBg.getLayoutParams();
        // The title background is made taller by the status bar height so it also covers the
        // status bar area.
        layoutParams.height += statusBarHeight;
        titleBg.setLayoutParams(layoutParams);

        playTrendsView = new PlayTrendsView(getActivity());
        ViewGroup.LayoutParams lps = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        playTrendsView.setLayoutParams(lps);
        playTrendsView.setDefaultPadding();
        playTrendsView.setApplyTheme(false);
        // Registered here and unregistered in onDestroy with the same view instance.
        ExposureTracker.register(playTrendsView);
    }

    private void loadData() {
        mPresenter.loadData();
    }

    private void loadMoreData() {
        // The footer is put into state 1 before the request starts. The presenter later moves it
        // on through onLoadSuccess, showNoMoreData, or the footer state setters.
        footerView.setFooterState(1);
        mPresenter.loadMore();
    }

    public void setLoadingMore(boolean isLoadingMore) {
        loadMoreListener.setLoadingMore(isLoadingMore);
    }

    public void setBookItems(List<Object> items) {
        listAdapter.setItems(items);

        // The wrapper is notified rather than listAdapter because the wrapper is the adapter
        // attached to the recycler.
        wrapAdapter.notifyDataSetChanged();
    }

    /**
     * Position is an index into listAdapter's item list. It is also valid for wrapAdapter because
     * that adapter has no header rows. If the items are not loaded yet, nothing happens.
     */
    public void removeItem(int position) {
        if (listAdapter.getItems() == null) {
            return;
        }
        // The animator is enabled just for this removal so that the row slides out. After one
        // second it is turned off again so that later bulk refreshes stay unanimated.
        recyclerView.setItemAnimator(itemAnimator);
        listAdapter.getItems().remove(position);
        wrapAdapter.notifyItemRemoved(position);
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.setItemAnimator(null);
            }
        }, 1000);
    }

    public void notifyItemChanged(int position) {
        wrapAdapter.notifyItemChanged(position);
    }

    public void showEmptyError(String error) {
        setRefreshing(false);
        // An error replaces the list only when it is empty. If items are already shown, they stay
        // visible and only the refresh spinner stops.
        if (listAdapter.getItemCount() < 1) {
            emptyView.showState(1, error);
        }
    }

    public void onLoadSuccess() {
        setRefreshing(false);
        emptyView.showState(0, "");
        footerView.setFooterState(0);
        // A successful load clears the no-more flag so that paging can resume after a refresh.
        loadMoreListener.setHasNoMore(false);
    }

    public void showFooterLoading() {
        footerView.setFooterState(3);
    }

    public void hideFooterLoading() {
        footerView.setFooterState(0);
    }

    public void showNoMoreData() {
        // Setting hasNoMore stops the scroll listener from requesting further pages until
        // onLoadSuccess clears it.
        loadMoreListener.setHasNoMore(true);
        footerView.setFooterState(2, "没有更多了~");
    }

    public void setRefreshing(boolean refreshing) {
        refreshLayout.setRefreshing(refreshing);
    }

    public void finishWithDeleted() {
        setResultDeleted();
        finish();
    }

    @Nullable
    public BeanDetail getBookListDetail() {
        return null;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // For message 920006 the numeric arg1 is turned into a string id and its row is refreshed.
        // Every message, including this one, still goes on to the base handler.
        if (920006 == msg.what) {
            String bookId = msg.arg1 + "";
            notifyBookChanged(bookId);
        }

        return super.handleMessage(msg);
    }

    public void notifyBookChanged(@Nullable String bookId) {
        int position = findBookPosition(bookId);
        if (position > -1) {
            wrapAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Linear scan over the loaded items that returns the index of the first BookItemWrapper whose
     * book id equals bookId. It returns -1 for a null id, an unloaded list, or no match. Other
     * item types in the list are skipped but still count toward the index.
     */
    private int findBookPosition(@Nullable String bookId) {
        if (bookId == null) {
            return -1;
        }

        List<Object> items = listAdapter.getItems();

        if (items == null) {
            return -1;
        }

        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (item instanceof BookItemWrapper) {
                BookListDetailModel.Book book = ((BookItemWrapper) item).book;
                if (book != null && bookId.equals(book.id)) {
                    return i;
                }
            }
        }

        return -1;
    }

    public void openUrl(@Nullable String actionUrl) {
        if (TextUtils.isEmpty(actionUrl)) {
            return;
        }

        // Spaces are stripped before the URL parameters are appended.
        actionUrl = actionUrl.replace(" ", "");

        // The presenter gets the first chance to handle the URL as a book link. Only when it
        // returns false is the generic page router used. Nothing happens without an attached
        // activity or a presenter.
        if (getActivity() != null && mPresenter != null
                && !mPresenter.handleBookUrl(PluginRely.appendURLParam(actionUrl), getActivity())) {
            PluginRely.startActivityOrFragment(getActivity(), PluginRely.appendURLParam(actionUrl), null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the white status bar mode only if the title bar was left fully opaque (shadow
        // visible at alpha 1). Otherwise the transparent-header mode is restored.
        setStatusBarMode(topShadow != null && topShadow.getVisibility() == View.VISIBLE && topShadow.getAlpha() == 1.0f);
    }

    @Override
    public void onStop() {
        super.onStop();
        // On stop the mode is reset to true and applied to the top fragment in the cover stack, so
        // whatever is shown next starts from the default mode.
        applyStatusBarMode(true, true);
    }

    /**
     * The last mode handed to the cover fragment manager. It starts true, matching the initial
     * opaque title bar.
     */
    public boolean statusBarMode = true;

    private void setStatusBarMode(boolean enableWhite) {
        applyStatusBarMode(enableWhite, false);
    }

    private void applyStatusBarMode(boolean enableWhite, boolean force) {
        // Repeated requests for the current mode are skipped, so per-frame scroll events do not
        // call the manager again and again.
        if (statusBarMode == enableWhite) {
            return;
        }

        statusBarMode = enableWhite;

        // With force set, the mode is applied to the fragment on top of the stack instead of this
        // one.
        getCoverFragmentManager().setStatusBarMode(force ? getCoverFragmentManager().getTopFragment() : this, enableWhite);
    }

    private void initRefreshLayout(View view) {
        refreshLayout = (NumbSwipeRefreshLayout) view.findViewById(R.id.num_swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                BookListDetailFragment.this.loadData();
            }
        });
        refreshLayout.setColorSchemeColors(PluginRely.getColor(R.color.theme_color_font));
        refreshLayout.setEnabled(true);
    }

    /**
     * The dialog is built on first use and then reused. Its day or night background is chosen once
     * at creation and is not updated on later shows.
     */
    private void showMoreMenu() {
        if (menuDialog == null) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.booklist_detail_menu, null);
            view.setBackgroundResource(PluginRely.getEnableNight() ?
                    R.drawable.bookshelf_right_menu_night_bg : R.drawable.bookshelf_right_menu_bg);

            View deleteView = view.findViewById(R.id.deleteGroup);
            deleteView.setBackground(Util.getItemBackground());
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the quick-click check, so a rapid second tap
                    // still closes the menu even though the action is skipped.
                    menuDialog.dismiss();
                    if (PluginRely.inQuickClick()) {
                        return;
                    }
                    showDeleteConfirm();
                }
            });

            View editView = view.findViewById(R.id.editGroup);
            editView.setBackground(Util.getItemBackground());
            editView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuDialog.dismiss();

                    if (PluginRely.inQuickClick()) {
                        return;
                    }
                    openEditPage();
                }
            });

            menuDialog = new AppCompatDialog(getActivity());
            menuDialog.setContentView(view);
            try {
                Window window = menuDialog.getWindow();
                if (null != window) {
                    WindowManager.LayoutParams wl = window.getAttributes();
                    // The menu is anchored to the top-right corner, 36dp down and 16dp in from the
                    // right edge.
                    wl.gravity = Gravity.TOP | Gravity.RIGHT;

                    wl.y = Util.dipToPixel2(36);
                    wl.x = Util.dipToPixel2(16);
                    wl.format = PixelFormat.TRANSLUCENT;
                    window.setAttributes(wl);
                    window.setBackgroundDrawable(null);
                    PluginRely.setBookDetailWindowAnim(window);
                }
            } catch (Exception e) {
                LOG.e(e);
            }
        }
        menuDialog.show();
    }

    private void showDeleteConfirm() {
        APP.showDialog("要删除此书单吗？", R.array.alert_btn_delete,
                new IDefaultFooterListener() {
                    @Override
                    public void onEvent(int id, Object obj) {
                        // Only the footer button with id 11 deletes the list. Any other id just
                        // closes the dialog.
                        if (id == 11) {
                            mPresenter.deleteBookList();
                        }
                    }
                }, null);
    }

    private void shareBookList() {
        // The click event is sent before any check, so attempts that are then refused are counted
        // too.
        mPresenter.sendClickEvent("share", "", "13-203-300-400-505-c");

        final BookListDetailModel booklist = mPresenter.getDetailModel();
        if (booklist == null || booklist.info == null) {
            return;
        }

        if (ShareGuard.isShareBlocked()) {
            return;
        }

        // The checks run in order: lists with status "check" are refused first, then non-public
        // lists, then lists without a share action. Each refusal shows its own toast.
        if ("check".equalsIgnoreCase(booklist.info.status)) {
            APP.showToast(R.string.booklist_detail_share_prompt);
            return;
        }

        if (!"public".equalsIgnoreCase(booklist.info.isPublic)) {
            APP.showToast(R.string.booklist_share_not_support);
            return;
        }

        if (TextUtils.isEmpty(booklist.info.shareAction)) {
            APP.showToast(APP.getString(R.string.booklist_detail_can_not_share));
            return;
        }

        List<BookListDetailModel.Book> books = booklist.books;
        if (books == null || books.isEmpty()) {
            APP.showToast(APP.getString(R.string.booklist_detail_can_not_share));
        } else {
            try {
                // shareAction is parsed as JSON and its "Data" object is passed to the share
                // service. Malformed JSON or a missing "Data" key is only logged.
                Share.getInstance().shareWeb(getActivity(), new JSONObject(booklist.info.shareAction).getJSONObject("Data"), new ShareCallback());
            } catch (Exception e) {
                LOG.e(e);
            }
        }
    }

    private void openEditPage() {
        if (mPresenter != null) {
            BookListEditFragment.startForResult(getActivity(), 2, mPresenter.getBookListId(), false);
        }
    }

    public void setBookListState(@NonNull BookListDetailModel bookList) {
        List<BookListDetailModel.Book> books = bookList.books;
        // An empty list shows the state group padded up from the bottom by bottomPadding and hides
        // the footer. A non-empty list reverses both.
        if (books == null || books.isEmpty()) {
            stateGroup.setVisibility(View.VISIBLE);
            if (bottomPadding < 0) {
                bottomPadding = Util.dipToPixel2(160);
            }
            stateGroup.setPadding(0, 0, 0, bottomPadding);
            footerView.setVisibility(View.INVISIBLE);
        } else {
            stateGroup.setVisibility(View.GONE);
            footerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Safe to call on every load. Buttons and Menu objects are created once and re-added each
     * time, after resetMenus or a fresh title bar. Ownership decides whether the more-menu is
     * visible and how much bottom padding the list gets.
     */
    public void setData(@NonNull BookListDetailModel model) {
        if (model.info != null) {
            titleBar.setTitle(model.info.name);
        }

        final int paddingOffset = Util.dipToPixel2(10);
        if (BookListDetailPresenter.isOwnBookList(model)) {
            if (moreButton == null) {
                moreButton = new ImageView(getActivity());
                moreButton.setPadding(paddingOffset, paddingOffset, paddingOffset, paddingOffset);
                moreButton.setImageResource(R.drawable.bookshelf_edit_more);
                // On the first call shareButton is still null because it is created further down,
                // so the tint is copied only when the more-button is created after the share
                // button already exists.
                if (shareButton != null) {
                    moreButton.setColorFilter(shareButton.getColorFilter());
                }
                Util.setActionBarBackground(moreButton, getActivity());
                moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (PluginRely.inQuickClick()) {
                            return;
                        }
                        showMoreMenu();
                    }
                });
                moreMenu = new Menu<View>() {
                    @Override
                    public View getMenuView() {
                        return moreButton;
                    }
                };
            }
            // addMenu is called on every setData call. The menu list is cleared only by resetMenus
            // on an account change.
            titleBar.addMenu(moreMenu);
            moreButton.setVisibility(View.VISIBLE);
        } else if (moreButton != null) {
            moreButton.setVisibility(View.GONE);
        }

        if (shareButton == null) {
            shareButton = new ImageView(getActivity());
            shareButton.setPadding(paddingOffset, paddingOffset, paddingOffset, paddingOffset);
            shareButton.setImageResource(R.drawable.bookshelf_edit_more_share);
            Util.setActionBarBackground(shareButton, getActivity());
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PluginRely.inQuickClick()) {
                        return;
                    }
                    shareBookList();
                }
            });
            shareMenu = new Menu<View>() {
                @Override
                public View getMenuView() {
                    return shareButton;
                }
            };
        }
        titleBar.addMenu(shareMenu);
        if (trendsMenu == null) {
            trendsMenu = new Menu<View>() {
                @Override
                public View getMenuView() {
                    return playTrendsView;
                }
            };
        }
        titleBar.addMenu(trendsMenu);

        setCollectState(model);
        setBookListState(model);
        // Lists owned by someone else get 60dp of bottom padding, the same case in which
        // setCollectState shows the collect view. Own lists get no extra padding.
        int padding = 0;
        if (!BookListDetailPresenter.isOwnBookList(model)) {
            padding = Util.dipToPixel2(60);
        }
        recyclerView.setPadding(recyclerView.getPaddingLeft(),
                recyclerView.getPaddingTop(),
                recyclerView.getPaddingRight(),
                padding);
    }

    /**
     * Without info nothing changes, not even the result Intent. Otherwise the collect view is
     * hidden for own lists, and its text, colour and click action are set from canCollect.
     */
    public void setCollectState(@NonNull BookListDetailModel model) {
        if (model.info == null) {
            return;
        }

        if (BookListDetailPresenter.isOwnBookList(model)) {
            collectView.setVisibility(View.GONE);
        } else {
            collectView.setVisibility(View.VISIBLE);
        }

        StringBuilder sbText = new StringBuilder();
        // canCollect true gives the full-colour label whose click adds to favourites. False gives
        // the faded label whose click removes from favourites. Both route a logged-out user to
        // login instead.
        if (model.info.canCollect) {
            sbText.append("收藏");
            collectView.setTextColor(getResources().getColor(R.color.color_FFE8554D));
            collectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PluginRely.inQuickClick()) {
                        return;
                    }
                    if (PluginRely.isLoginSuccess()) {
                        mPresenter.addToFavorites(model);
                    } else {
                        PluginRely.login(BookListDetailFragment.this.getActivity());
                    }
                }
            });
        } else {
            sbText.append("已收藏");
            collectView.setTextColor(getResources().getColor(R.color.color_59E8554D));
            collectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PluginRely.inQuickClick()) {
                        return;
                    }
                    if (PluginRely.isLoginSuccess()) {
                        mPresenter.removeFromFavorites(model);
                    } else {
                        PluginRely.login(BookListDetailFragment.this.getActivity());
                    }
                }
            });
        }
        collectView.setText(sbText);
        // Each collect-state update also refreshes the result Intent, so the caller sees the
        // latest collect count.
        setResultCollect();
    }

    private void setResultCollect() {
        if (mPresenter != null && mPresenter.getDetailModel() != null
                && mPresenter.getDetailModel().info != null) {
            // The existing result Intent is reused, so the deletion flag and this count can sit in
            // the same Intent.
            Intent intent = getResultData();
            if (intent == null) {
                intent = new Intent();
            }
            try {
                if (mPresenter.getDetailModel().info.collectNum != null) {
                    // A non-numeric collectNum throws inside the try, which also skips setResult
                    // for this call. A null count still sets the result, just without the
                    // "collect" extra.
                    intent.putExtra("collect", Integer.parseInt(mPresenter.getDetailModel().info.collectNum));
                }
                setResult(Activity.RESULT_OK, intent);
            } catch (Exception e) {
                LOG.e(e);
            }
        }
    }

    private void setResultDeleted() {
        // Reusing the current result Intent keeps any "collect" extra already set by
        // setResultCollect.
        Intent intent = getResultData();
        if (intent == null) {
            intent = new Intent();
        }
        intent.putExtra("LIST_DELETED", true);
        setResult(Activity.RESULT_OK, intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 4354 and 4359 both mark the shared refresh flag and reload with the
        // spinner shown, whatever the result code. 4361 only updates the public flag, and only
        // when data came back.
        switch (requestCode) {
            case 4354:
            case 4359:
                needsRefresh = true;
                setRefreshing(true);
                loadData();
                break;
            case 4361:
                if (data != null) {
                    // The extra is read with the "canShare" key, and the value may be null if the
                    // returning page did not set it.
                    mPresenter.setPublicFlag(data.getStringExtra(EXTRA_CAN_SHARE));
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Disabling the refresh layout stops pull gestures from starting a load while the fragment
        // is being destroyed.
        refreshLayout.setEnabled(false);
        // This mirrors the registrations in initTitleBar and onCreate, using the same view and
        // callback instances.
        ExposureTracker.unregister(playTrendsView);
        MineRely.removeGlobalAccountChangeCallback(accountCallback);
        super.onDestroy();
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Reloads only when request 1000 returns result code 1, the same value as RESULT_REFRESH.
        if (requestCode == 1000 && resultCode == 1) {
            needsRefresh = true;
            setRefreshing(true);
            loadData();
        }
    }
}
