package com.torbedor.iReader.bookshelf.ui;

import android.animation.Animator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.bookshelf.item.BookHolder;
import com.torbedor.iReader.bookshelf.ui.view.SimilarFloatView;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.toolbar.ZYToolbar;
import com.torbedor.iReader.tools.ThemeUtil;
import com.torbedor.iReader.tools.UiUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.activity.WifiSendActivity;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.extension.view.OpenBookView;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.iReader.ui.view.widget.BSCircleTagTextView;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import com.torbedor.iReader.ui.view.widget.dialog.OnZYKeyListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ProgressDialogHelper;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Observable;
import java.util.Observer;
import app.core.ActionListener2;
import app.core.AnalyticsParams;
import app.core.BookCoverDrawable;
import app.core.BookOpenChecker;
import app.core.BookShelfAdapter;
import app.core.BookShelfDataAdapter;
import app.core.BookShelfGridAdapter;
import app.core.BookShelfPresenter;
import app.core.BookUtils;
import app.core.ClonedEditManager;
import app.core.FolderController;
import app.core.FolderNotifyListener;
import app.core.ShelfSyncManager;
import app.core.TaskCallback;

public class BookShelfFragment extends BaseFragment<BookShelfPresenter> implements TaskCallback {

    /**
     * This is a single monitor shared by every instance of the fragment.
     */
    public static final Object lock = new Object();
    /**
     * These sizes are computed once when the class loads, so the application context must already
     * be available by then.
     */
    public static final int SHELF_PADDING_8DP = Util.dipToPixel2(APP.getAppContext(), 8);
    public static final int SHELF_PADDING_52DP = Util.dipToPixel2(APP.getAppContext(), 52);
    public static final int SPACE_5_DP = Util.dipToPixel2(APP.getAppContext(), 5);
    /**
     * A static set, shared by all instances of the fragment.
     */
    public static HashSet<PluginRely.IPluginShelfLongClickListener> shelfLongClickListeners = new HashSet<>();

    public EditText folderEditText;
    public android.view.MenuItem firstToolbarMenuItem;
    public android.view.MenuItem secondToolbarMenuItem;
    public int firstShelfValue;
    public android.view.MenuItem thirdToolbarMenuItem;
    public int secondShelfValue;
    public PlayTrendsView playTrendsView;
    public int thirdShelfValue;
    public View contentView;
    public View extraView;
    public BookImageView mOpenBook;
    public ZYDialog sortDialog;
    public View mEditHeaderView;
    public FrameLayoutWithListener rootLayout;
    public FrameLayout contentLayout;
    public SimilarFloatView similarFloatView;
    public LinearLayout mEditBarLayout;
    public ZYToolbar mToolbar;
    public BookShelfAdapter mShelfAdapter;
    public BookShelfFrameLayout shelfFrameLayout;
    public ViewShelfHeadParent mHeadParent;
    public String currentFolderName2;
    public ViewGridBookShelf mGridShelf;
    public Point point;
    public FolderController folderController;
    public OpenBookView mOpenBookView;
    public ProgressDialogHelper mProgressDialogHelper;
    public TitleBar mTitleBar;
    public long mAnimDuration = 250L;
    public long mShortAnimDuration = 150L;
    public ShelfMode mShelfMode = ShelfMode.Normal;
    public BookHolder mCurBookHolder = null;
    public boolean animating = false;
    public boolean stateFlag = false;
    public boolean getEmptyView = false;
    public ArrayList<MenuItem> mSortMenu = null;
    public boolean isFirstLoad = true;

    /**
     * This is cleared on the grid after its first completed draw.
     */
    public ViewGridBookShelf.IDrawCompleteListener mDrawComplete = new ViewGridBookShelf.IDrawCompleteListener() {
        @Override
        public void onDrawComplete() {
            getGridShelf(BookShelfFragment.this).setIdrawCompleteListener(null);
        }
    };

    public boolean refreshFlag = false;

    /**
     * Every change to the edit count redraws the shelf views.
     */
    public ClonedEditManager.EditChangeListener editCountListener = new ClonedEditManager.EditChangeListener() {
        @Override
        public void onEditChanged(int count) {
            BookShelfFragment.this.refreshShelfViews();
        }
    };

    public FolderNotifyListener bookNameListener = new FolderNotifyListener() {
        @Override
        public void onNotify(String name) {
            onPathSelected(BookShelfFragment.this, name);
        }
    };

    public BookShelfGridAdapter.ISelectedRefresh folderAdapterListener = new BookShelfGridAdapter.ISelectedRefresh() {
        @Override
        public void onRefresh(int count, boolean selectAll) {
            updateFolderSelection(BookShelfFragment.this, count, selectAll);
        }
    };

    public enum OpenMode {
        NONE,
        Animation
    }

    public enum ShelfMode {
        Normal,
        Edit_Normal,
        Eidt_Drag
    }

    /**
     * This reacts to shelf data broadcasts. Payloads that are not a Bundle, and the initial sticky
     * Bundle, are ignored. dataType 2 is always handled. Any other type is dropped.
     */
    public Observer dataObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            if (data instanceof Bundle) {
                Bundle bundle = (Bundle) data;
                if (bundle.getBoolean("isInitialSticky")) {
                    return;
                }
                int dataType = bundle.getInt("dataType");
                String sourceType = bundle.getString("sourceType");
                if (dataType == 1) {
                    // changes coming from the shelf itself are ignored
                    if (!"DATA_SOURCE_SHELF".equals(sourceType)) {
                        onDataChanged();
                    }
                } else if (dataType == 2) {
                    onDataChanged();
                }
            }
        }

        private void onDataChanged() {
        }
    };

    public boolean isObserverAttached = false;
    public BookShelfDataAdapter mDataAdapter;

    /**
     * The presenter and data adapter exist from construction, before any view is created.
     */
    public BookShelfFragment() {
        setPresenter(new BookShelfPresenter(this));
        mDataAdapter = new BookShelfDataAdapter();
    }

    /**
     * Accessors like this let the listeners and helpers outside this class reach private members.
     * The setters return the value they were given, so they can be used as expressions.
     */
    public static void openHolderWithMode(BookShelfFragment fragment, BookHolder holder, View view, OpenMode openMode) {
        fragment.openBookByMode(holder, view, openMode);
    }

    public static void reRegisterShelf(BookShelfFragment fragment) {
        fragment.registerAndReset();
    }

    public static LinearLayout getEditBarLayout(BookShelfFragment fragment) {
        return fragment.mEditBarLayout;
    }

    private void toggleEditBook(BookHolder bookHolder) {
        ClonedEditManager.getInstance().toggleEditBook(bookHolder);
    }

    /**
     * This only acts outside Normal mode, and only once the title bar exists. An empty shelf
     * disables the title and never shows the select-all state.
     */
    private void updateSelectAllState() {
        if (mShelfMode != ShelfMode.Normal && mTitleBar != null) {
            int allBookSize = ShelfSyncManager.getInstance().getTotalBooksCount();
            if (allBookSize == 0) {
                if (mTitleBar.getTitleView() != null) {
                    mTitleBar.getTitleView().setEnabled(false);
                }
            } else {
                if (mTitleBar.getTitleView() != null) {
                    mTitleBar.getTitleView().setEnabled(true);
                }
            }
            // Select-all means the edit count equals the total book count.
            boolean isSelectAll = ClonedEditManager.getInstance().getBooksEditSize() == allBookSize;
            if (mShelfMode == ShelfMode.Eidt_Drag && !isSelectAll) {
                // while dragging, the dragged book may be counted once more
                isSelectAll = ClonedEditManager.getInstance().getBooksEditSize() == (allBookSize + 1);
            }
            if (allBookSize == 0 || !isSelectAll) {
                setSelectAllTitle(false);
            } else {
                setSelectAllTitle(true);
            }
        }
    }

    public static void setEditModeFlag(BookShelfFragment fragment, boolean flag) {
        fragment.applyEditMode(flag);
    }

    public static View getEditHeaderView(BookShelfFragment fragment) {
        return fragment.mEditHeaderView;
    }

    public static LinearLayout setEditBarLayout(BookShelfFragment fragment, LinearLayout param) {
        fragment.mEditBarLayout = param;
        return param;
    }

    /**
     * A null listener is ignored, and the HashSet collapses duplicates. The set is static, so its
     * entries outlive any single fragment instance.
     */
    public static void addShelfLongClickListener(PluginRely.IPluginShelfLongClickListener listener) {
        if (listener != null) {
            shelfLongClickListeners.add(listener);
        }
    }

    /**
     * With a gradient theme, contentLayout carries the background and sits at index 0 behind all
     * other children. It is added only if it is not already attached. Without a gradient, it is
     * removed and rootLayout is painted instead.
     */
    private void applyShelfBackground() {
        if (ThemeManager.getInstance().getBoolean(com.vellelor.iReaderFree.R.bool.theme_window_background_gradient)) {
            ThemeUtil.setViewBackground(contentLayout);
            rootLayout.setBackgroundColor(getResources().getColor(com.vellelor.iReaderFree.R.color.theme_window_background_color));
            if (contentLayout.getParent() == null) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
                // The host activity must be an ActivityBase. With a transparent status bar, the
                // background starts below the status bar.
                if (((ActivityBase) getActivity()).isTransparentStatusBarAble()) {
                    layoutParams.topMargin = Util.getStatusBarHeight();
                }
                rootLayout.addView(contentLayout, 0, layoutParams);
            }
        } else {
            if (!ThemeManager.getInstance().isDefaultTheme()
                    && !ThemeManager.getInstance().getBoolean(com.vellelor.iReaderFree.R.bool.is_wood)) {
                ThemeUtil.setViewBackground(rootLayout);
            } else {
                // The default and wood themes leave the root transparent.
                rootLayout.setBackgroundColor(0);
            }
            rootLayout.removeView(contentLayout);
        }
    }

    /**
     * getEmptyView works as a re-entry guard. Once one sort has been chosen, later calls return at
     * once, because nothing here resets the flag.
     */
    private void handleSortItem(MenuItem item) {
        if (getEmptyView) {
            return;
        }
        getEmptyView = true;
        mProgressDialogHelper.showDialog(APP.getString(com.vellelor.iReaderFree.R.string.barcode_processing), false, null);
        ArrayMap<String, String> stat = new ArrayMap<String, String>();
        // The menu ids 3 and 4 map to sort modes 4 and 3. The mode saved to the read config always
        // matches the one passed to changeCursor. An unknown id leaves the sort unchanged, but the
        // progress dialog is still shown and mu04 is still sent with an empty map.
        switch (item.mId) {
            case 1:
                stat.put("tg", "2");
                changeCursor(1);
                ConfigMgr.getInstance().getReadConfig().setBookShelfSortMode(1);
                break;
            case 2:
                stat.put("tg", "3");
                changeCursor(2);
                ConfigMgr.getInstance().getReadConfig().setBookShelfSortMode(2);
                break;
            case 3:
                stat.put("tg", "4");
                changeCursor(4);
                ConfigMgr.getInstance().getReadConfig().setBookShelfSortMode(4);
                break;
            case 4:
                stat.put("tg", "1");
                changeCursor(3);
                ConfigMgr.getInstance().getReadConfig().setBookShelfSortMode(3);
                break;
            default:
                break;
        }
        BEvent.event("mu04", stat);
    }

    public static boolean setAnimatingFlag(BookShelfFragment fragment, boolean param) {
        fragment.animating = param;
        return param;
    }

    public static FragmentPresenter getFragmentPresenter(BookShelfFragment fragment) {
        return fragment.mPresenter;
    }

    public static ArrayList getSortMenuItems(BookShelfFragment fragment) {
        return fragment.mSortMenu;
    }

    /**
     * The grid fills the head parent, shifted up by HEAD_OFFSET through the negative top margin.
     */
    private void initBookGrid() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = -ViewShelfHeadParent.HEAD_OFFSET;
        int width = IreaderApplication.getInstance().getResources().getDimensionPixelSize(com.vellelor.iReaderFree.R.dimen.bookshelf_gridview_item_with);

        mGridShelf = new ViewGridBookShelf(getActivity());
        mGridShelf.setLayoutParams(layoutParams);
        mGridShelf.setCacheColorHint(0);
        // With clipping of children off, item drawing may reach past the cell bounds.
        mGridShelf.setClipChildren(false);
        mGridShelf.setClipToPadding(true);
        mGridShelf.setColumnWidth(width);
        mGridShelf.setFadingEdgeLength(0);
        mGridShelf.setHorizontalSpacing(IreaderApplication.getInstance().getResources().getDimensionPixelOffset(com.vellelor.iReaderFree.R.dimen.bookshelf_gridview_item_horizontalSpacing));
        mGridShelf.setVerticalSpacing(ViewGridBookShelf.VERTICAL_SPACING);
        mGridShelf.setSelector(com.vellelor.iReaderFree.R.color.transparent);
        // The column count follows the item width, and any leftover width is spread across the
        // columns.
        mGridShelf.setNumColumns(android.widget.GridView.AUTO_FIT);
        mGridShelf.setStretchMode(android.widget.GridView.STRETCH_COLUMN_WIDTH);
        mGridShelf.setFastScrollEnabled(false);
        mGridShelf.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mGridShelf.setBookShelfFragment(this);
        // mDrawComplete removes itself on the first call, so it fires only for the first completed
        // draw.
        mGridShelf.setIdrawCompleteListener(mDrawComplete);
        mGridShelf.setOnBookItemClickListener(itemClickListener);
        mGridShelf.setmILongClickListener(longPressListener);
        mGridShelf.setScrollingCacheEnabled(false);

        mGridShelf.setVerticalScrollBarEnabled(false);
        mGridShelf.setHorizontalScrollBarEnabled(false);
        mGridShelf.setHeadParent(mHeadParent);
        mShelfAdapter = new BookShelfAdapter(getActivity());
        mGridShelf.setAdapter(mShelfAdapter);
        mGridShelf.setiNotifyListener(new ActionListener2() {
            @Override
            public void onAction() {
                BookShelfFragment.this.refreshShelf(true);
            }
        });
        mHeadParent.addView(mGridShelf, layoutParams);
    }

    private void initSearchView() {
        contentView.setOnClickListener(getFolderContainer);
        // Losing focus while the header is shown closes the keyboard, refreshes the shelf and
        // leaves search mode. The folder frame's edit state tracks the focus in both directions.
        folderEditText.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (getHeaderLayout(BookShelfFragment.this) != null && getHeaderLayout(BookShelfFragment.this).isShown()) {
                        UiUtil.hideVirtualKeyboard(getActivity(), getFolderEditText(BookShelfFragment.this));
                        refreshShelfPage(BookShelfFragment.this);
                        BookShelfFragment.this.exitSearchMode();
                    }
                }
                if (getFolderFrame(BookShelfFragment.this) != null) {
                    getFolderFrame(BookShelfFragment.this).setEditState(hasFocus);
                }
            }
        });

        folderEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only Go, Done and the null action reload the shelf. Returning true consumes
                // every editor action, so the IME never handles one itself.
                if (actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_NULL) {
                    reloadShelf(BookShelfFragment.this);
                }
                return true;
            }
        });
    }

    /**
     * This builds the opening animation for the tapped book and starts it. The `animating` flag
     * blocks a second open until 200 ms after the animation ends.
     */
    private void startOpenAnimation(BookHolder bookHolder, View view) {
        if (!ConfigMgr.getInstance().getGeneralConfig().mDisableAnimation) {
            getHandler().sendEmptyMessage(203);
            return;
        }
        // A tap while an animation is running is dropped. The flag is set again just before
        // startAnim and cleared only by the delayed runnable in onAnimationEnd.
        if (animating) return;
        if (BookOpenChecker.shouldBlockOpen(getActivity(), mCurBookHolder.mBookId, mCurBookHolder.mBookPath,
                mCurBookHolder.mBookType, BookUtils.formatSize(mCurBookHolder.mDownTotalSize))) {
            return;
        }
        showOpenBookView();
        mOpenBook = (BookImageView) view;
        int[] location = getViewLocation(mOpenBook);
        // With time sort, the cover flies from the slot of the first grid item, not from the
        // tapped book. If the grid has no children, point.x stays 0.
        if (BookSHUtil.isTimeSort()) {
            point = new Point();
            if (null != mGridShelf && mGridShelf.getChildCount() > 0) {
                BookImageView bookImageView = (BookImageView) mGridShelf.getChildAt(0);
                point.x = getImageX(bookImageView);
            }
            // y is the grid top plus its top padding, plus the head parent's top, book padding and
            // cover offset, minus the head parent's scroll. So a head scrolled up by 30 px moves
            // the target up by 30 px.
            point.y = mGridShelf.getTop() + mGridShelf.getPaddingTop() + mHeadParent.getTop() + BookImageView.BOOK_PADDING_TOP + BookImageView.COVER_OFFSET_TOP - mHeadParent.getScrollY();
            mOpenBookView.setFirstPoint(point);
        } else {
            // With other sort modes, the start point is the tapped book's own on-screen location.
            point = new Point();
            point.x = location[0];
            point.y = location[1];
            mOpenBookView.setFirstPoint(point);
        }
        animating = true;
        final BookCoverDrawable d = mOpenBook.getBookCoverDrawable();
        mOpenBookView.startAnim(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                AnalyticsParams.recordOpenTime(System.currentTimeMillis(), "bookshelf");
                setEditModeFlag(BookShelfFragment.this, true);
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setAnimatingFlag(BookShelfFragment.this, false);
                    }
                }, 200);
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getOpenBookView(BookShelfFragment.this) != null)
                            getOpenBookView(BookShelfFragment.this).setVisibility(View.GONE);
                    }
                }, 1000);
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }
        }, d.getCoverBitmap(), d.getCoverWidth(), d.getCoverHeight(), location[0],
                location[1], bookHolder.mCoverPath);
    }

    /**
     * The dialog is built lazily and set to null on dismiss. The next call therefore rebuilds it
     * with the current sort mode and night setting. The sort menu list is built only once.
     */
    private void showSortMenu() {
        if (null == mSortMenu)
            mSortMenu = IMenu.initBookShelSortfMenu();
        if (sortDialog == null) {
            View view = View.inflate(getActivity(), com.vellelor.iReaderFree.R.layout.bookshelf_menu_sort, null);
            if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
                view.setBackgroundResource(com.vellelor.iReaderFree.R.drawable.pop_list_shadow_neight);
            } else {
                view.setBackgroundResource(com.vellelor.iReaderFree.R.drawable.pop_list_shadow);
            }
            BSCircleTagTextView sort_by_time = (BSCircleTagTextView) view.findViewById(com.vellelor.iReaderFree.R.id.bookshelf_sort_by_time);
            BSCircleTagTextView sort_by_name = (BSCircleTagTextView) view.findViewById(com.vellelor.iReaderFree.R.id.bookshelf_sort_by_name);
            BSCircleTagTextView sort_by_folder = (BSCircleTagTextView) view.findViewById(com.vellelor.iReaderFree.R.id.bookshelf_sort_by_folder);
            BSCircleTagTextView sort_by_local = (BSCircleTagTextView) view.findViewById(com.vellelor.iReaderFree.R.id.bookshelf_sort_by_local);

            // Each option carries its sort value as a tag, which sortClickListener reads.
            sort_by_time.setTag(Integer.valueOf(3));
            sort_by_name.setTag(Integer.valueOf(1));
            sort_by_folder.setTag(Integer.valueOf(2));
            sort_by_local.setTag(Integer.valueOf(4));

            int sortMode = ConfigMgr.getInstance().getReadConfig().mBookShelfSortMode;
            int viewColor = Util.getNightColor(ThemeManager.getInstance().getColor(com.vellelor.iReaderFree.R.color.color_A6222222));
            sort_by_time.setTextColor(viewColor);
            sort_by_name.setTextColor(viewColor);
            sort_by_folder.setTextColor(viewColor);
            sort_by_local.setTextColor(viewColor);

            sort_by_time.setSortMode(sortMode);
            sort_by_name.setSortMode(sortMode);
            sort_by_folder.setSortMode(sortMode);
            sort_by_local.setSortMode(sortMode);

            sort_by_time.setOnClickListener(sortClickListener);
            sort_by_name.setOnClickListener(sortClickListener);
            sort_by_folder.setOnClickListener(sortClickListener);
            sort_by_local.setOnClickListener(sortClickListener);

            // The window is the display width minus 20 dp on each side. On a 1080 px screen at
            // density 3, that is 1080 - 120 = 960 px.
            sortDialog = ZYDialog.newDialog(getActivity())
                    .setGravity(Gravity.CENTER)
                    .setWindowWidth(PluginRely.getDisplayWidth() - Util.dipToPixel(getResources(), 20) * 2)
                    .setRootView(view)
                    .setOnZYKeyCallbackListener(new OnZYKeyListener() {
                        @Override
                        public boolean onKeyCallback(ZYDialog dialog, int keyCode, KeyEvent event) {
                            // Only a Menu key release closes the dialog. Every other key returns
                            // false and passes through.
                            if (sortDialog != null && event.getKeyCode() == KeyEvent.KEYCODE_MENU && KeyEvent.ACTION_UP == event.getAction()) {
                                sortDialog.dismiss();
                                return true;
                            }
                            return false;
                        }
                    })
                    .create();
            sortDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    sortDialog = null;
                }
            });
        }
        sortDialog.show();
    }

    public static void triggerScanLocalBooks(BookShelfFragment fragment, boolean scanLocalBooks) {
        fragment.scanLocalBooks(scanLocalBooks);
    }

    public static View setEditHeaderView(BookShelfFragment fragment, View view) {
        fragment.mEditHeaderView = view;
        return view;
    }

    public static ArrayList setSortMenuItems(BookShelfFragment fragment, ArrayList list) {
        fragment.mSortMenu = list;
        return list;
    }

    private void setBackgroundTranslationY(float y) {
        contentLayout.setTranslationY(y);
    }

    /**
     * The listeners are wired again on each call, because the current folder grid can be a
     * different instance. Its adapter must be a BookShelfGridAdapter.
     */
    private void refreshFolderGrid() {
        ViewGridFolder folderView = getCurrentFolderGrid();
        if (folderView != null) {
            currentFolderName2 = folderView.getmClassName();
            folderView.setiNotifyListener(bookNameListener);
            folderView.setIDismissFolderLitener(dragListener);
            folderView.setmILongClickListener(longPressListener);
            folderView.setOnBookItemClickListener(itemClickListener);

            BookShelfGridAdapter adapter = (BookShelfGridAdapter) folderView.getAdapter();
            adapter.setISelectedRefresh(folderAdapterListener);
            // Only Edit_Normal puts the folder grid into edit mode, so in Eidt_Drag it stays in
            // normal mode. The notify makes the items redraw in their edit state.
            if (ClonedEditManager.getInstance().getShelfMode() == ShelfMode.Edit_Normal) {
                folderView.setInEditMode(true);
                adapter.notifyDataSetChanged();
            } else {
                folderView.setInEditMode(false);
            }
        }
        // The select-all button is updated even when no folder grid is open.
        updateSelectAllButton();
    }

    private void applyEditMode(boolean isLongPress) {
        openBook(isLongPress, true);
    }

    private void openWifiSend() {
        startActivity(new Intent(getActivity(), WifiSendActivity.class));
        Util.overridePendingTransition(getActivity(), com.vellelor.iReaderFree.R.anim.push_left_in, com.vellelor.iReaderFree.R.anim.push_left_out);
    }

    public static Object getLock() {
        return lock;
    }

    public static void triggerStartSearch(BookShelfFragment fragment) {
        fragment.startSearch();
    }

    public static TitleBar setTitleBar(BookShelfFragment fragment, TitleBar param) {
        fragment.mTitleBar = param;
        return param;
    }

    private void setToolbarTranslationY(float y) {
        mToolbar.setTranslationY(y);
    }
}
