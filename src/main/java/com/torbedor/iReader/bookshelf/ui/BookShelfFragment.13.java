package com.torbedor.iReader.bookshelf.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.item.BookExposeEvent;
import com.torbedor.iReader.bookshelf.item.BookHolder;
import com.torbedor.iReader.bookshelf.item.SimilarityBook;
import com.torbedor.iReader.bookshelf.manager.MainTabConfig;
import com.torbedor.iReader.bookshelf.ui.polyeye.level.MyTwoLevel;
import com.torbedor.iReader.bookshelf.ui.view.BookShelfEmptyView;
import com.torbedor.iReader.bookshelf.ui.view.BookShelfToolLayout;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.guide.GuideUI;
import com.torbedor.iReader.guide.GuideUtil;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.sign.ReadTimeLayout;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.toolbar.ZYToolbar;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.OpenBookView;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ProgressDialogHelper;
import com.torbedor.iReader.ui.window.BookShelfMenuHelper;
import com.torbedor.iReader.ui.window.WindowControl;
import com.torbedor.iReader.voice.entity.ChapterBean;
import java.util.List;
import java.util.Map;
import app.core.TeenagersModeManager;
import app.core.ShelfOpenHelper;
import app.core.ShelfDataLoader;
import app.core.ShelfStateHelper;
import app.core.BookShelfDataAdapter;
import app.core.ClonedEditManager;
import app.core.ShelfSyncManager;
import app.core.ShelfReadTimeHelper;
import app.core.TaskCallback;
import app.core.VoicePlayerListener;
import app.core.AvatarFrameManager;
import app.core.DataSourceManager;
import app.core.ActivityStateManager;
import app.core.BookShelfMessage;
import app.core.ShortcutHelper;
import app.core.BookshelfDigestController;
import app.core.AnalyticsParams;
import app.core.PlayManager;
import app.core.BookShelfPresenter;
import app.core.TipStateStore;
import app.core.ExposureTracker;
import app.core.RootViewHost;
import app.core.NetworkUtil;
import app.core.BookShelfAdapter;
import app.core.ShelfViewHelper;
import app.core.ShelfRefreshHelper;

public class BookShelfFragment extends BaseFragment<BookShelfPresenter> implements TaskCallback {

    // ==================== 测量常量 ====================
    public static final int SHELF_PADDING_8DP = Util.dipToPixel2(APP.getAppContext(), 8);
    public static final int SHELF_PADDING_10DP = Util.dipToPixel2(APP.getAppContext(), 10);

    /**
     * Static, so every instance shares it. Result handling turns it back on after a return with
     * animation disabled.
     */
    public static boolean animationEnabled = true;
    public long animDuration = 250L;
    public long shortAnimDuration = 150L;
    public enum ShelfMode {
        Normal,

        Edit_Normal,

        Eidt_Drag,
    }

    public FrameLayoutWithListener rootLayout;

    public ShelfMode shelfMode = ShelfMode.Normal;

    public BookShelfDataAdapter exposeReporter;

    // ==================== 动画状态 ====================
    public boolean actionLocked;
    public BookShelfMessage animState;
    public BookHolder currentHolder = null;
    public boolean animating = false;
    public int animDelay = 0;
    public boolean isFirstLoad = true;
    public boolean returnedFromBook = false;

    // ==================== 弹窗 ====================
    public ZYDialog confirmDialog;
    public ZYDialog secondaryDialog;
    public WindowControl windowControl;
    public RootViewHost hostCallback;

    // ==================== View Layout ====================
    public BottomRelativeLayout bottomLayout;
    public LinearLayout topToolLayout;
    public LinearLayout menuLayout;
    public FrameLayout contentLayout;
    public BookShelfFrameLayout bookFrame;
    public BookShelfFrameLayout folderFrame;
    public ProgressDialogHelper progressDialogHelper;
    public FrameLayout loadingFrame;
    public int mLastBookId;
    public String mLastBookName;
    public boolean showSimilarityFloat = false;
    public boolean isEditEnabled = false;
    public LinearLayout editBarLayout;
    public RelativeLayout bottomBar;
    public GuideUI guideUI;
    public ViewShelfHeadParent headParent;
    public BookShelfEmptyView emptyView;
    public ViewGridBookShelf gridShelf;
    public ViewHeadLayout headLayout;
    public BookShelfToolLayout toolLayout;
    public BookShelfAdapter shelfAdapter;
    public BookshelfDigestController presenter;
    public ShelfViewHelper bookDataHelper;
    public LinearLayout folderLayout;

    public MyTwoLevel twoLevelView;
    public LinearLayout folderLayout2;
    public VoicePlayerListener playerListener;
    public int editBarHeight;
    public boolean guideHeadShown = false;
    public boolean needShowGuide;

    public ReadTimeLayout readTimeLayout;// 阅读时长展示view

    public OpenBookView openBookView;

    // ==================== 顶部栏高度 ====================
    public int titleBarHeight;
    public int toolLayoutHeight;
    public int dividerHeight;
    public int topBarHeight;

    public int openFailCode;
    public String openFailMessage;

    public BookShelfMenuHelper menuHelper;
    public ZYToolbar toolbar;
    public android.view.MenuItem signMenuItem;
    public android.view.MenuItem searchMenuItem;
    public android.view.MenuItem addMenuItem;
    public PlayTrendsView playTrendsView;
    public TextView titleText;

    public class PlayerStateListener extends VoicePlayerListener {

        @Override
        public void onPlayerStateChanged(ChapterBean chapter, String url, int playerState) {
            super.onPlayerStateChanged(chapter, url, playerState);

            if (chapter == null) {
                return;
            }
            // The flag is true only for player state 3. Errors and cancels always pass false, and
            // a null chapter is ignored.
            refreshShelfItem(BookShelfFragment.this, chapter.mBookId, playerState == 3);

        }

        @Override
        public void onMediaError(int bookId, int what, Exception e) {
            super.onMediaError(bookId, what, e);

            refreshShelfItem(BookShelfFragment.this, bookId, false);
        }

        @Override
        public void cancel(int bookId, int chapterIndex) {
            super.cancel(bookId, chapterIndex);

            refreshShelfItem(BookShelfFragment.this, bookId, false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (openBookView != null && openBookView.getVisibility() == View.VISIBLE) {
                openBookView.clearAnimation();
                openBookView.setVisibility(View.INVISIBLE);
            }

            // Defaults to true when no Intent comes back. Every ShelfOpenHelper.open call in this
            // method receives it.
            boolean isOverStatus = true;
            if (data != null) {
                isOverStatus = data.getBooleanExtra("isOverStatus", true);
                showSimilarityFloat = data.getBooleanExtra("isShowSimilarityFloat", false);
                // These fields are overwritten only when data is non-null. A null Intent leaves
                // the previous book id and name in place, and a missing extra gives id 0 and a
                // null name.
                mLastBookId = data.getIntExtra("bookId", 0);
                mLastBookName = data.getStringExtra("bookName");
            }

            switch (requestCode) {
                case 4:
                    // Captured before the branches below, because some of them set
                    // animationEnabled back to true. The folder-guide check further down must see
                    // the value it had on entry.
                    boolean wasAnimationEnabled = animationEnabled;
                    returnedFromBook = true;
                    if (openBookView != null) {
                        if (!ConfigMgr.getInstance().getGeneralConfig().mDisableAnimation
                                && (animState == null || !animState.animPlayed)) {
                            animating = false;
                            if (data != null) {
                                openFailCode = data.getIntExtra("OpenFailCode", 0);
                            } else {
                                openFailCode = 0;
                                openFailMessage = null;
                            }
                            ShelfOpenHelper.open(getActivity(), isOverStatus);
                        } else {
                            if (data != null) {
                                openFailCode = data.getIntExtra("OpenFailCode", 0);
                                openFailMessage = data.getStringExtra("OpenFailMessage");
                            } else {
                                openFailCode = 0;
                                openFailMessage = null;
                            }
                            // 书架页且非多窗口时播放合书动画
                            if (MainTabConfig.isBookshelfTab() && !APP.isInMultiWindowMode
                                    && ActivityStateManager.getCurrentState() == 2 && wasAnimationEnabled) {
                                // With animating set, onBackPress keeps returning true until the
                                // flag is cleared again.
                                animating = true;
                                animDelay = 850;
                                closeOpenBookView(true, isOverStatus);
                            } else {
                                // Off the shelf tab, ShelfOpenHelper.open is skipped, but the
                                // open-book state is still cleared and animation is re-enabled.
                                if (MainTabConfig.isBookshelfTab()) ShelfOpenHelper.open(getActivity(), isOverStatus);
                                clearOpenBook();
                                animationEnabled = true;
                            }
                        }

                    } else {
                        ShelfOpenHelper.open(getActivity(), isOverStatus);
                    }
                    // When animation was off on entry, the folder guide is skipped and the flag is
                    // turned back on for the next return.
                    if (wasAnimationEnabled) checkShowFolderGuide();
                    else animationEnabled = true;

                    updateTimeSortFolder();
                    checkShowTrendsGuide();

                    onReturnFromOpen();
                    break;
                case 6:
                    if (data != null) {
                        openFailCode = data.getIntExtra("OpenFailCode", 0);
                        openFailMessage = data.getStringExtra("OpenFailMessage");
                    } else {
                        openFailCode = 0;
                        openFailMessage = null;
                    }
                    updateTimeSortFolder();

                    // Here the close animation runs only when mDisableAnimation is set, animState
                    // has already played, and the app is not in multi-window mode.
                    if (ConfigMgr.getInstance().getGeneralConfig().mDisableAnimation) {
                        if (animState != null && animState.animPlayed && !APP.isInMultiWindowMode) {
                            animating = true;
                            animDelay = 850;
                            closeOpenBookView(false, false);
                            startDragAnimation(null, null);
                        }
                    }
                    checkShowTrendsGuide();
                    ShelfOpenHelper.open(getActivity(), isOverStatus);
                    break;

                case 19:
                    updateTimeSortFolder();
                    break;

                case 24://购买书籍
                    returnedFromBook = true;
                    onReturnFromOpen();
                    break;

                case 8448:
                    TipStateStore.getInstance().setTipState(0);
                    break;

                case 8453:
                    if (!NetworkUtil.isConnected()) {
                        presenter.requestReadTimeData(true);
                    }
                    break;

                case 8464:
                    ShelfOpenHelper.open(getActivity(), true);
                    break;

                case 28672:
                    // A cancelled result leaves the sign data as it was.
                    if (resultCode == Activity.RESULT_OK) {
                        presenter.reloadSignData();
                    }
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            // Any exception from result handling is swallowed. Only animating is cleared, because
            // onBackPress returns animating and would otherwise keep consuming back presses.
            animating = false;
        } finally {
            // Runs on every path, including a swallowed exception, so ActivityStateManager is
            // always back at state 1 after a result. The state-2 checks in this method and in
            // onCreate therefore apply only until the first result comes back.
            ActivityStateManager.setCurrentState(1);
        }
        // The base class sees the result only after the switch has run and the state has been
        // reset to 1.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof RootViewHost) {
            hostCallback = (RootViewHost) activity;
        }
        // The cast is unconditional, so the host must be an ActivityBase. The RootViewHost cast
        // above is optional and leaves hostCallback null otherwise.
        windowControl = ((ActivityBase) activity).getWindowControl();
    }

    /**
     * Checks run in a fixed order and the first match consumes the press. Moving a check changes
     * which overlay closes first.
     */
    @Override
    public boolean onBackPress() {
        // While the root is pulled down (translationY is not 0), back only closes the two-level
        // view, even if it is null.
        if (rootLayout.getTranslationY() != 0) {
            if (twoLevelView != null) twoLevelView.handleCloseBtn(twoLevelView.animIsRunning(), true);
            return true;
        }
        if (guideHeadShown) {
            return true;
        }
        if (guideUI != null && guideUI.isShowing()) {
            guideUI.dismiss();
            return true;
        }
        if (bookDataHelper != null && bookDataHelper.onBackPress()) {
            return true;
        }
        if (isFolderOverlayShown()) return true;
        if (isTopOverlayShown()) return true;
        if (guideHeadShown) return true;
        if (actionLocked) return true;
        if (bookFrame != null && bookFrame.isShown()) {
            hideWithAnimation(false, null);
            return true;
        }
        if (folderLayout != null && folderLayout.isShown()) {
            commitFolderRename();
            return true;
        }
        if (folderFrame != null && folderFrame.isShown()) {
            startDragAnimation(null, null);
            return true;
        }
        if ((bottomLayout != null && bottomLayout.isShown()) || (editBarLayout != null && editBarLayout.isShown())) {
            // 编辑模式返回书架
            hideEditLayouts(null, false);
            return true;
        }
        if (confirmDialog != null && confirmDialog.isShowing()) {
            dismissDialogThen(null);
            return true;
        }
        // Reached only when nothing above consumed the press. Exposure events are reported on each
        // such press.
        if (shelfAdapter != null && exposeReporter != null) {
            Map<String, BookExposeEvent> eventMap = shelfAdapter.getShelfBookExposeEventMap();
            exposeReporter.report(eventMap);

        }
        // Back stays consumed while an open or close animation is running.
        return animating;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ShortcutHelper.setReaderShortcut(getActivity());

        progressDialogHelper = new ProgressDialogHelper(getActivity());
        presenter = BookshelfDigestController.getInstance();
        presenter.setSignListener(this);
        presenter.initialize(getActivity());

        playerListener = new PlayerStateListener();
        // A failure to register with PlayManager is logged and does not abort onCreate. The
        // listener is then simply never called.
        try {
            PlayManager.getInstance().addListener(playerListener);
        } catch (Throwable e) {
            LOG.E("log", e.getMessage());
        }

        // Starting delay at creation. Result handling later sets 850 when it starts a close
        // animation.
        animDelay = 1000;
        // For states 2 and 13 the holder is looked up now, and setSortMode is deferred by 20 ms
        // instead of being called inside onCreate.
        if (ActivityStateManager.getCurrentState() == 2 ||
                ActivityStateManager.getCurrentState() == 13) {
            currentHolder = ActivityStateManager.findHolder((ActivityBase) getActivity());
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setSortMode(BookShelfFragment.this, false, false);
                }
            }, 20);
        }

        AvatarFrameManager.getInstance().requestFrames();

        ShelfStateHelper.resetState(null);
        ShelfDataLoader.getInstance().load();
        DataSourceManager.getInstance().register(readTimeObserver);
        checkNotificationPermission();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LOG.time("Fragmetn onCreateView");

        // Each new view starts in Normal mode with the cloned edit state cleared, whatever mode
        // the previous view was in.
        ClonedEditManager.getInstance().clearState();
        ClonedEditManager.getInstance().setShelfMode(ShelfMode.Normal);

        registerFreeModeReceiver();
        isFirstLoad = true;

        // rootLayout is built here, but the method returns loadingFrame.
        rootLayout = new FrameLayoutWithListener(getActivity());
        rootLayout.setId(R.id.book_shelf_content_container);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(layoutParams);

        contentLayout = new FrameLayout(getActivity());
        FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayout.setLayoutParams(contentLayoutParams);

        headParent = new ViewShelfHeadParent(getActivity());
        FrameLayout.LayoutParams headParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        headParent.setLayoutParams(headParams);
        headParent.setHeadChangedListener(headScrollListener);
        headParent.init(getActivity());
        rootLayout.addView(headParent, headParams);

        // Runs before headParent.setmGridBookShelf(gridShelf) and
        // registerForContextMenu(gridShelf) below, which both read the field.
        initBookGrid();

        // 添加空书架引导页
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        emptyView = new BookShelfEmptyView(getActivity());
        emptyView.setVisibility(View.GONE);
        emptyView.setGoListener(emptyViewClickListener);
        rootLayout.addView(emptyView, params);

        titleBarHeight = getResources().getDimensionPixelSize(R.dimen.bookshelf_titlebar_height);
        toolLayoutHeight = getResources().getDimensionPixelOffset(R.dimen.bookshelf_toolbar_height);
        // The int cast truncates, so a divider under 1 px would become 0. Forcing 1 keeps it
        // drawn.
        dividerHeight = (int) Util.dipToPixel4(0.33f);
        if (dividerHeight == 0) dividerHeight = 1;
        editBarHeight = getResources().getDimensionPixelSize(R.dimen.bookshelf_toolbar_height);

        PullShelfRefreshView viewShelfPullToSearch = new PullShelfRefreshView(getActivity());
        // -1 is MATCH_PARENT for the width.
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(-1, ViewShelfHeadParent.DEFAULT_HEIGHT);
        viewShelfPullToSearch.setLayoutParams(layoutParams1);
        headParent.setViewShelfPullToSearch(viewShelfPullToSearch);

        viewShelfPullToSearch.setOnShelfRefreshFinishListener(new PullShelfRefreshView.OnShelfRefreshFinishListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onRefresh(int[] location) {
                if (Util.inQuickClick()) return;

                if (!isFolderOpened(BookShelfFragment.this)) return;
                // 相似书界面已在顶部时不再打开
                BaseFragment currFragment = PluginRely.getTopFragment(BookShelfFragment.this);
                if (currFragment != null && currFragment.getClass().getSimpleName().equals("SimilarityBookFragment")) {
                    return;
                }

                // With cached similar books for page 1 the search is started. Otherwise the insert
                // page opens with an empty selected book id.
                List<SimilarityBook> datas = ShelfSyncManager.getInstance().getSimilarBooks(1);
                if (datas != null && datas.size() > 0) {
                    ((BookShelfPresenter) getPresenter(BookShelfFragment.this)).searchSimilar(1, -1, true, location);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("jumpFrom", 2);
                    bundle.putString("selectedBookId", "");
                    PluginRely.startActivityOrFragment(getActivity(), "plugin://pluginwebdiff_group/InsertBookFragment", bundle);
                }

                // Set in both branches, but not when one of the early returns above fires.
                AnalyticsParams.setSimilarClicked(true);
            }
        });

        headLayout = new ViewHeadLayout(getActivity());
        FrameLayout.LayoutParams headLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                headLayout.getViewHeight() +  titleBarHeight + getResources().getDimensionPixelOffset(R.dimen.bookshelf_default_top_padding));
        headLayout.setLayoutParams(headLayoutParams);
        headLayout.setBookShelfFragment(this);
        headParent.setViewHeadLayout(headLayout);
        headParent.setmGridBookShelf(gridShelf);

        // A holder found in onCreate disables the head's first auto play.
        if (currentHolder != null) {
            headParent.setDisableFirstAutoPlay(true);
        }

        folderLayout2 = new LinearLayout(getActivity());

        toolbar = new ZYToolbar(getActivity());
        toolbar.setNavigationIcon(null);

        // In teenagers mode no menu is inflated, so the findItem calls below return null.
        // setupMenuItem and updateSignMenuItem then receive or use null items.
        if (!TeenagersModeManager.getInstance().isTeenagersMode()) {
            toolbar.inflateMenu(R.menu.menu_bookshelf_normal);
        }


        toolbar.setPadding(Util.dipToPixel(getActivity(), 20), toolbar.getPaddingTop(),
                Util.dipToPixel(getActivity(), 10), toolbar.getPaddingBottom());

            signMenuItem = toolbar.getMenu().findItem(R.id.actionbar_bookshelf_sign);
            setupMenuItem(signMenuItem, R.drawable.title_bar_icon_sign, R.id.actionbar_bookshelf_sign);
            if (!FreeControl.getInstance().isCurrentFreeMode()) {
                updateSignMenuItem();
            }
            searchMenuItem = toolbar.getMenu().findItem(R.id.actionbar_bookshelf_search);
            setupMenuItem(searchMenuItem, R.drawable.title_bar_icon_search, R.id.actionbar_bookshelf_search);
            addMenuItem = toolbar.getMenu().findItem(R.id.actionbar_bookshelf_plus);
            setupMenuItem(addMenuItem, R.drawable.title_bar_icon_add, R.id.actionbar_bookshelf_plus);
        playTrendsView = new PlayTrendsView(getActivity());
        playTrendsView.setViewCustom(getResources().getDimensionPixelSize(R.dimen.audio_play_trend_long),
                getResources().getDimensionPixelSize(R.dimen.audio_play_trend_itempad),
                getResources().getDimensionPixelSize(R.dimen.audio_play_trend_item_width_bookshelf));
        playTrendsView.setApplyTheme(false);
        playTrendsView.setAnimColor(getResources().getColor(R.color.bookshelf_icon_selector));
        playTrendsView.setColorFilter(ThemeManager.getInstance().getColor(R.color.theme_big_title_color));
        // The right padding is 8 dp minus the item padding. That padding is presumably already
        // inside the view, so the visible gap matches the left side.
        playTrendsView.setPadding(SHELF_PADDING_8DP, SHELF_PADDING_10DP, SHELF_PADDING_8DP - getResources().getDimensionPixelSize(R.dimen.audio_play_trend_itempad), SHELF_PADDING_10DP);
        playTrendsView.setEventListener(new PlayTrendsView.IEventListener() {
            @Override
            public void onClick() {
                ExposureTracker.reportClick("bookshelf","书架","S155175854326611",false);
                updateDragState(BookShelfFragment.this);
            }

            @Override
            public void onFirstVisible() {

            }
        });
        int headHeight = (int) getResources().getDimension(R.dimen.general_titlebar_height);
        // A fixed 39 dp slot as tall as the general title bar, pinned to the right end of the
        // toolbar.
        int w = Util.dipToPixel2(39);
        Toolbar.LayoutParams layoutParams2 = new Toolbar.LayoutParams(w, headHeight);
        layoutParams2.gravity = Gravity.RIGHT|Gravity.END;
        toolbar.addCustomView(playTrendsView,layoutParams2);
        ExposureTracker.trackExpose(playTrendsView);
        // With a transparent status bar, the bar's height is added to both titleBarHeight and the
        // toolbar's top padding. For example, 48 px + 24 px gives a 72 px toolbar row, with the
        // content pushed below the status bar.
        if (((ActivityBase) getActivity()).isTransparentStatusBarAble()) {
            int height = Util.getStatusBarHeight();
            titleBarHeight = height + titleBarHeight;
            toolbar.setPadding(toolbar.getPaddingLeft(), toolbar.getPaddingTop() + Util.getStatusBarHeight(), toolbar.getPaddingRight(), toolbar.getPaddingBottom());
        }

        //初始化阅读时长跳转按钮
        readTimeLayout = new ReadTimeLayout(getActivity());
        readTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getReadTimeLayout(BookShelfFragment.this).onReadTimeClicked(BookShelfFragment.this);
            }
       });

        //修改标题
        TextView titleView = new TextView(getActivity());
        titleView.setText(TeenagersModeManager.getInstance().isTeenagersMode()?"青少年专区":"书架");
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        titleView.setTypeface(null, Typeface.BOLD);
        titleView.setTextColor(getResources().getColor(R.color.color_FF181A22));
        Toolbar.LayoutParams layoutParams3 = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams3.topMargin = Util.dipToPixel2(9);
        toolbar.addCustomView(titleView, layoutParams3);
        topToolLayout = new LinearLayout(getActivity());
        topToolLayout.setOrientation(LinearLayout.VERTICAL);
        if (!TeenagersModeManager.getInstance().isTeenagersMode())
            topToolLayout.setBackgroundResource(R.drawable.bg_bookshelf_top);
        LinearLayout.LayoutParams toolbarLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, titleBarHeight);
        topToolLayout.addView(toolbar, toolbarLayoutParams);

        // 创建分割线
        View divider = new View(getContext());
        divider.setBackgroundColor(getResources().getColor(R.color.color_26181A22));
        LinearLayout.LayoutParams dividerLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight);
        dividerLayoutParams.leftMargin = toolbar.getPaddingLeft();
        dividerLayoutParams.rightMargin = Util.dipToPixel2(20);
        topToolLayout.addView(divider, dividerLayoutParams);

        // 创建 toolLayout
        toolLayout = new BookShelfToolLayout(getActivity());
        // Left padding follows the toolbar's, as the divider's left margin does, so the title,
        // divider and tool row line up.
        toolLayout.setPadding(toolbar.getPaddingLeft(), 0, Util.dipToPixel2(10), 0);
        toolLayout.setOnClickListener(toolbarClickListener);
        LinearLayout.LayoutParams toolLayoutLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, toolLayoutHeight);
        topToolLayout.addView(toolLayout, toolLayoutLayoutParams);

        ShelfReadTimeHelper.fillReadTime(toolLayout);

        // Must come after the status-bar adjustment and the divider clamp. For example, 72 + 40 +
        // 1 gives a 113 px top bar.
        topBarHeight = titleBarHeight + toolLayoutHeight + dividerHeight;
        FrameLayout.LayoutParams topToolLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, topBarHeight);
        rootLayout.addView(topToolLayout, topToolLayoutParams);

        initSignView();

        // Lite mode skips finishCreateView entirely.
        if (!FreeControl.getInstance().isCurrentLiteMode()) {
            finishCreateView();
        }

        loadingFrame = new FrameLayout(getActivity());
        loadingFrame.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setupPolyEyes(container);
        refreshLayout();

        registerForContextMenu(gridShelf);

        showGuideIfNeeded();
        ShelfRefreshHelper.setEnabled(true);

        // The sign guide appears only in Normal mode. Otherwise the head is reset to scroll offset
        // 0.
        if (presenter.shouldShowSignGuide() && shelfMode == ShelfMode.Normal) {
            // 签到引导
            scrollToTop();
            headParent.setGuideMode(true);
            headParent.showGuide(((ActivityBase) getActivity()).isTransparentStatusBarAble());
        } else {
            headParent.scrollTo(0, 0);
        }

        needShowGuide = GuideUtil.needShowGuide("guide10");

        initScrollListener();
        applyShelfTheme();
        updateSignMenuItem();
        resetTopView();
        LOG.time("Fragmetn onCreateView End");
        reportNetIdle();
        return loadingFrame;
    }


}
