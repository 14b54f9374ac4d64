package com.torbedor.iReader.bookshelf.ui;
import android.app.Activity;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.item.BookHolder;
import com.torbedor.iReader.bookshelf.item.FileItem;
import com.torbedor.iReader.bookshelf.ui.view.BookShelfEmptyView;
import com.torbedor.iReader.bookshelf.ui.view.BookShelfToolLayout;
import com.torbedor.iReader.bookshelf.ui.view.BookShelfTopView;
import com.torbedor.iReader.bookshelf.ui.view.SimilarFloatView;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.guide.GuideUI;
import com.torbedor.iReader.guide.GuideUtil;
import com.torbedor.iReader.plugin.GlobalFieldRely;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.sign.ReadTimeLayout;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.extension.view.OpenBookView;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import com.torbedor.iReader.ui.view.widget.dialog.helper.BookshelfMoreHelper;
import com.torbedor.iReader.ui.window.BookShelfMenuHelper;
import java.util.ArrayList;
import java.util.List;
import app.core.BackgroundExecutor2;
import app.core.BookRelationStore;
import app.core.BookShelfAdapter;
import app.core.BookShelfPresenter;
import app.core.BookStatsHelper;
import app.core.BookUtils;
import app.core.CartoonRotateReporter;
import app.core.ChapAdvDirs;
import app.core.ConfirmDialogHelper;
import app.core.DeepLinkRouter;
import app.core.DownloadManager;
import app.core.EditorUtil;
import app.core.FolderController;
import app.core.FolderMoveAdapter;
import app.core.FolderNotifyListener;
import app.core.NetworkUtil;
import app.core.NextCacheManager;
import app.core.RootViewHost;
import app.core.ShelfBookQuery;
import app.core.ShelfDragListener;
import app.core.ShelfGuideState;
import app.core.ShelfReadTimeHelper;
import app.core.ShelfSortMenu;
import app.core.ShelfStateHelper;
import app.core.ShelfSyncManager;
import app.core.ShelfSyncManager2;
import app.core.ShelfViewHelper;
import app.core.TaskCallback;

public class BookShelfFragment extends BaseFragment<BookShelfPresenter> implements TaskCallback {
    public static final String EMPTY_TEXT = "";
    public static final Object LOCK = new Object();
    public static final int SHELF_PADDING_8DP = Util.dipToPixel2(APP.getAppContext(), 8);
    public static final int SHELF_PADDING_10DP = Util.dipToPixel2(APP.getAppContext(), 10);
    public static final int SHELF_PADDING_52DP = Util.dipToPixel2(APP.getAppContext(), 52);
    public PlayTrendsView playTrendsView;
    public TextView titleText;
    public TextView bookCountText;
    public BookShelfMenuHelper menuHelper;
    public RootViewHost hostCallback;
    public LocalBroadcastManager localBroadcastManager;
    public ReadTimeLayout readTimeLayout;
    public BookShelfEmptyView emptyView;
    public ShelfViewHelper bookDataHelper;
    public BookshelfMoreHelper moreHelper;
    public View tipView;
    public long lastActionTime;
    public View tipContentView;
    public GuideUI guideUi;
    public TextView editHintText;
    public String currentFolderName;
    public int mLastBookId;
    public FrameLayoutWithListener rootLayout;
    public FrameLayout contentLayout;
    public SimilarFloatView similarFloatView;
    public BottomRelativeLayout bottomLayout;
    public LinearLayout editLayout;
    public LinearLayout folderLayout;
    public RelativeLayout bookListLayout;
    public View headerLayout;
    public BookShelfAdapter shelfAdapter;
    public ArrayList<String> selectedBookPaths;
    public BookShelfFrameLayout folderFrame;
    public BookShelfFrameLayout bookFrame;
    public TextView countTextView;
    public BookShelfTopView topView;
    public BookShelfToolLayout toolLayout;
    public ViewShelfHeadParent headParent;
    public ViewGridBookShelf gridShelf;
    public Point touchPoint;
    public ImageView maskImage;
    public FolderController dragHelper;
    public OpenBookView openBookView;
    public BookHolder currentHolder = null;
    public boolean guideHeadShown = false;
    public ArrayList<MenuItem> menuItems = null;
    public boolean editMode = false;
    public boolean dragging = false;
    public boolean needRefresh = false;
    public boolean isObserverAttached = false;
    /**
     * Passes a folder name typed in the dialog on to onFolderNameInput.
     */
    public FolderNotifyListener bookNameListener = new FolderNotifyListener() {
        @Override
        public void onNotify(String name) {
            BookShelfFragment.onFolderNameInput(BookShelfFragment.this, name);
        }
    };
    public ShelfDragListener dragListener2 = null;
    public boolean notificationSwitchShown = false;

    public enum ShelfMode {
        Normal,
        Edit_Normal,
        Eidt_Drag
    }

    public static SimilarFloatView getSimilarFloatView(BookShelfFragment fragment) {
        return fragment.similarFloatView;
    }

    /**
     * message.obj carries the number of tips still waiting; anything that is not an Integer counts
     * as 0. An attached tip fades out over 300 ms and hideTipRunnable runs 2000 ms later. With no
     * attached tip, the next tip is shown at once, but only if the count is above 0.
     */
    private void handleHideTip(Message message) {
        Object obj = message.obj;
        int tipCount;
        if (obj instanceof Integer) {
            tipCount = (Integer) obj;
        } else {
            tipCount = 0;
        }
        View view = tipView;
        if (view != null && view.getParent() != null) {
            Animation animation = new AlphaAnimation(1.0F, 0.0F);
            // The listener receives the remaining count, so it can decide whether to show another
            // tip after the fade.
            animation.setAnimationListener(new HintFadeOutListener(this, tipCount));
            animation.setDuration(300L);
            tipContentView.startAnimation(animation);
            getHandler().postDelayed(hideTipRunnable, 2000L);
        } else if (tipCount > 0) {
            showNextTip();
        }
    }

    /**
     * Does nothing without a context, while a dialog is showing on the shelf, when the editor is
     * disabled, or while the shelf state helper reports it is showing. The view itself is not
     * built here. Message 130001 carries its layout params and target ids to the handler.
     */
    private void showNotificationSwitch() {
        if (getContext() == null) {
            return;
        }
        if (GlobalFieldRely.isShowingDialogOnBookshelf()) {
            return;
        }
        if (!EditorUtil.isEnabled()) {
            return;
        }
        if (ShelfStateHelper.getInstance().isShowing()) {
            return;
        }
        Handler handler = getHandler();
        Message message = handler.obtainMessage(130001);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the switch spans the width at its
        // natural height.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2);
        // 80 is Gravity.BOTTOM.
        params.gravity = 80;
        params.bottomMargin = Util.dipToPixel2(6);
        params.rightMargin = params.leftMargin = Util.dipToPixel2(10);
        message.obj = params;
        Bundle bundle = new Bundle();
        bundle.putInt("id", com.vellelor.iReaderFree.R.id.book_shelf_content_container);
        bundle.putInt("notification_view_id", com.vellelor.iReaderFree.R.id.notification_switch_view);
        bundle.putString("page", "bookshelf");
        bundle.putInt("whichType", 5);
        message.setData(bundle);
        handler.sendMessage(message);
        // The flag is set as soon as the message is queued, not when the view appears.
        notificationSwitchShown = true;
    }

    public static ShelfSortMenu getSortMenu(BookShelfFragment fragment) {
        return fragment.sortMenu;
    }

    public static void dispatchFolderSelected(BookShelfFragment fragment, int position, boolean selected) {
        fragment.onFolderSelected(position, selected);
    }

    public static FragmentPresenter getFragmentPresenter(BookShelfFragment fragment) {
        return fragment.mPresenter;
    }

    /**
     * Builds the view once and adds it full size to the root view. Later calls only make it
     * visible again if it was hidden.
     */
    private void showOpenBookView() {
        View view = openBookView;
        if (view == null) {
            openBookView = new OpenBookView(APP.getAppContext());
            ViewGroup rootView = getRootView();
            if (rootView == null) {
                return;
            }
            rootView.addView(openBookView, new FrameLayout.LayoutParams(-1, -1));
        } else if (view.getVisibility() != View.VISIBLE) {
            openBookView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lists the folders a selection can be moved into. Folder rows are shelfItemType 2, ordered by
     * shelfItemOrder. When the selected books share a folder, that folder is left out.
     */
    private void loadFolderMoveList(int size) {
        initFolderOnlyView();
        updateListTopMargin();
        String rawQuery = "select * from " + DBAdapter.tablenameShelfitem() + " where shelfItemType == 2 order by shelfItemOrder";
        String shelfItemClass = getEditSameFolder();
        if (!TextUtils.isEmpty(shelfItemClass)) {
            // For a folder-type shelf name, the three built-in names are excluded instead of the
            // shared folder itself.
            if (DBAdapter.isFolderTypeBookShelf(shelfItemClass)) {
                rawQuery = "select * from " + DBAdapter.tablenameShelfitem() + " where shelfItemType == 2 and shelfItemClass != '全部分类' and shelfItemClass != '全部图书' and shelfItemClass != '书架' order by shelfItemOrder";
            } else {
                // Quotes in the folder name are doubled so the SQL literal stays intact
                rawQuery = "select * from " + DBAdapter.tablenameShelfitem() + " where shelfItemType == 2 and shelfItemClass != '" + shelfItemClass.replace("'", "''") + "' order by shelfItemOrder";
            }
        }
        Cursor cursor = DBAdapter.getInstance().execRawQuery(rawQuery);
        // A null cursor returns before the grid or frame is touched.
        if (cursor == null) {
            return;
        }
        ViewGridMoveToFolder viewGridMoveToFolder = (ViewGridMoveToFolder) bookListLayout.findViewById(com.vellelor.iReaderFree.R.id.floder_only_grid_view);
        // z is true when there is no shared folder or it is not a folder-type shelf. The same flag
        // drives both the adapter and openFolder.
        boolean z = TextUtils.isEmpty(shelfItemClass) || !DBAdapter.isFolderTypeBookShelf(shelfItemClass);
        FolderMoveAdapter adapter = new FolderMoveAdapter(APP.getAppContext(), viewGridMoveToFolder, cursor, z);
        viewGridMoveToFolder.setAdapter(adapter);

        // The frame is added only once. Inserting it at the bottom bar's index puts it below the
        // bar in drawing order, so a visible bar stays on top.
        if (bookFrame.getParent() == null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.BOTTOM);
            ViewGroup rootView = getRootView();
            if (rootView == null) {
                return;
            }
            if (bottomLayout != null && bottomLayout.isShown() && rootView.indexOfChild(bottomLayout) >= 0) {
                rootView.addView(bookFrame, rootView.indexOfChild(bottomLayout), layoutParams);
            } else {
                rootView.addView(bookFrame, layoutParams);
            }
        }
        viewGridMoveToFolder.setOnItemClickListener(folderItemClickListener);
        // openFolder gets the number of folder rows the query returned.
        openFolder(z, cursor.getCount());
    }

    /**
     * Updates only while bookFrame is visible. A count of 0 or less shows the plain selected_book
     * text. A count of 3 formats fold_selected_num with 3.
     */
    private void updateSelectedCount(int count) {
        FrameLayout frame = bookFrame;
        if (frame != null && frame.getVisibility() == View.VISIBLE) {
            TextView textView = countTextView;
            if (textView != null) {
                textView.setText(count <= 0 ? getResources().getString(com.vellelor.iReaderFree.R.string.selected_book)
                        : getResources()
                        .getString(com.vellelor.iReaderFree.R.string.fold_selected_num, Integer.valueOf(count)));
            }
        }
    }

    public static void dispatchConfirmDialog(BookShelfFragment fragment, Activity activity, boolean flag, int type) {
        fragment.showConfirmDialog(activity, flag, type);
    }

    public static FolderController getDragHelper(BookShelfFragment fragment) {
        return fragment.dragHelper;
    }

    public static void dispatchPostRunnable(BookShelfFragment fragment, Runnable runnable) {
        fragment.postRunnable(runnable);
    }

    /**
     * Continues only while the header is pulled down (negative scroll) or headParent is null.
     * Across all books, the guide appears at most once per calendar day, compared as a
     * year-month-day string.
     */
    private void checkShowPullGuideByReader() {
        FrameLayout head = headParent;
        if (head != null && head.getScrollY() >= 0) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        long lastGuideTime = BookRelationStore.getInstance().getLong("sp_key_shelf_pull_guide_time_stamp", 0L);
        if (lastGuideTime > 0L && DATE.getDateYMD(currentTimeMillis).equals(DATE.getDateYMD(lastGuideTime))) {
            return;
        }
        BookHolder holder = currentHolder;
        if (!canShowPullGuide(holder)) {
            return;
        }
        int bookId = holder.mBookId;
        String bookName = holder.mBookName;
        long bookGuideTime = BookRelationStore.getInstance().getLong("sp_key_shelf_pull_guide_by_exit_reader_" + bookId, 0L);
        // Shown at most once a week per book
        if (bookGuideTime <= 0L || currentTimeMillis - bookGuideTime > 604800000L) {
            showPullGuide(true, bookName);
            // Both the per-book and the shared timestamps are written, so the daily check also
            // blocks the new-feature guide.
            BookRelationStore.getInstance().setLong("sp_key_shelf_pull_guide_by_exit_reader_" + bookId, currentTimeMillis);
            BookRelationStore.getInstance().setLong("sp_key_shelf_pull_guide_time_stamp", currentTimeMillis);
        }
    }

    private void runBookImageTask(BookImageView view, String name, Runnable runnable) {
        BackgroundExecutor2.execute(new BookImageTask(this, name, view, runnable));
    }

    /**
     * updateOffsetTop must run before getViewGridOffsetTop in both branches. With a transparent
     * status bar, the content draws under it, so the bar's height is added to the grid's top
     * padding. The empty view uses the same top padding and a 48 dp bottom padding.
     */
    private void updateHeaderLayout() {
        try {
            if (getActivity() != null && getActivity() instanceof ActivityBookShelf) {
                ((ActivityBookShelf) getActivity()).refreshShelfHeader();
            }
        } catch (Throwable e) {}
        // The returned mode is not used here.
        FreeControl.getInstance().getCurrentMode();
        headParent.refreshLayout(getActivity());
        int paddingTop;
        if (((ActivityBase) getActivity()).isTransparentStatusBarAble()) {
            gridShelf.updateOffsetTop();
            paddingTop = gridShelf.getViewGridOffsetTop() + Util.getStatusBarHeight();
        } else {
            gridShelf.updateOffsetTop();
            paddingTop = gridShelf.getViewGridOffsetTop();
        }
        gridShelf.setPaddingTop(paddingTop);
        emptyView.setPadding(0, paddingTop, 0, Util.dipToPixel2(48));
    }

    public static void dispatchLoadFolderMoveList(BookShelfFragment fragment, int size) {
        fragment.loadFolderMoveList(size);
    }

    public static FolderController setDragHelper(BookShelfFragment fragment, FolderController helper) {
        fragment.dragHelper = helper;
        return helper;
    }

    public static BookShelfMenuHelper setMenuHelper(BookShelfFragment fragment, BookShelfMenuHelper helper) {
        fragment.menuHelper = helper;
        return helper;
    }

    /**
     * The guide state and the polyEyes check are tested once before scheduling. They are tested
     * again inside the 800 ms delay because either may change meanwhile. GuideUtil decides whether
     * guideNew2 is still due.
     */
    private void checkShowFolderGuide() {
        if (rootLayout == null) {
            return;
        }
        if (!ShelfGuideState.getInstance().isShowing() && !isPolyEyesActive()) {
            LOG.E("bk_polyEyeOther", " 1. checkShowFolderGuide " + isPolyEyesActive());
            if (!GuideUtil.needShowGuide("guideNew2", 1001)) {
                return;
            }
            rootLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (BookShelfFragment.getGuideUi(BookShelfFragment.this) == null) {
                        BookShelfFragment.setGuideUi(BookShelfFragment.this, new GuideUI());
                    }
                    LOG.E("bk_polyEyeOther", " 2. checkShowFolderGuide " + BookShelfFragment.this.isPolyEyesActive());
                    if (!ShelfGuideState.getInstance().isShowing() && !BookShelfFragment.this.isPolyEyesActive()) {
                        BookShelfFragment fragment = BookShelfFragment.this;
                        // Starts from the first book view's location. The time-sort branch below
                        // may replace it.
                        int[] location = BookShelfFragment.getItemLocation(fragment, BookShelfFragment.getFirstBookView(fragment));
                        boolean timeSort = BookSHUtil.isTimeSort();
                        int offset = 0;
                        // With time sort the guide points at the first grid item
                        if (timeSort && BookShelfFragment.getGridShelf(BookShelfFragment.this) != null
                                && BookShelfFragment.getGridShelf(BookShelfFragment.this).getChildCount() > 0) {
                            BookImageView childAt = (BookImageView) BookShelfFragment.getGridShelf(BookShelfFragment.this)
                                    .getChildAt(0);
                            location[0] = BookShelfFragment.getItemLeft(BookShelfFragment.this, childAt);
                            // y = grid top + grid padding + header top + the cover offsets, minus
                            // the header's current scroll. A header pulled down by 40 px therefore
                            // moves the target down by 40 px.
                            location[1] = BookShelfFragment.getGridShelf(BookShelfFragment.this).getTop()
                                    + BookShelfFragment.getGridShelf(BookShelfFragment.this).getPaddingTop()
                                    + BookShelfFragment.getHeadParent(BookShelfFragment.this).getTop() + BookImageView.COVER_OFFSET_TOP
                                    + BookImageView.COVER_INNER_TOP - BookShelfFragment.getHeadParent(BookShelfFragment.this).getScrollY();
                        }
                        // Without a transparent status bar, the bar's height is added to y.
                        // Otherwise y is left as is.
                        location[1] += !((ActivityBase) BookShelfFragment.this.getActivity()).isTransparentStatusBarAble()
                                ? Util.getStatusBarHeight() : offset;
                        BookShelfFragment.getGuideUi(BookShelfFragment.this)
                                .postShow(BookShelfFragment.this.getActivity(),
                                BookShelfFragment.getFirstBookView(BookShelfFragment.this), location, "guideNew2");
                    }
                }
            }, 800L);
        }
    }

    /**
     * The smooth scroll starts the motion and setSelection makes sure the grid ends at position 0.
     */
    private void scrollToTop() {
        gridShelf.smoothScrollToPosition(0);
        gridShelf.setSelection(0);
    }

    /**
     * Runs off the main thread. Ids 1 to 4 select time, name, author and custom order. Any other
     * id leaves the sort string empty.
     */
    private void sortShelfBooks(final int id) {
        BackgroundExecutor2.execute(new Runnable() {
            @Override
            public void run() {
                String sort = "";
                // Non-custom sorts pass a very large size. Custom order passes the selected count.
                int size = 1000000;
                switch (id) {
                    case 1:
                        sort = BookSHUtil.getOrderByTime();
                        break;
                    case 2:
                        sort = BookSHUtil.getOrderByName();
                        break;
                    case 3:
                        sort = BookSHUtil.getOrderByAuthor();
                        break;
                    case 4:
                        size = getSelectedCount();
                        sort = BookSHUtil.getOrderByCustom();
                        break;
                }

                // Holding the adapter's monitor and one transaction makes loadFolder and
                // updateFolderState commit together, so no other synchronized writer can
                // interleave.
                synchronized (DBAdapter.getInstance()) {
                    DBAdapter.getInstance().beginTransaction();
                    loadFolder(BookShelfFragment.this, sort, size);
                    updateFolderState(BookShelfFragment.this, id);
                    DBAdapter.getInstance().setTransactionSuccessful();
                    DBAdapter.getInstance().endTransaction();
                }
                // The view work is moved back to the UI thread once the database work has
                // finished.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateAll(BookShelfFragment.this);
                        getProgressDialogHelper(BookShelfFragment.this).dismissDialog();
                        refreshShelfState(BookShelfFragment.this);
                        setDragInProgress(BookShelfFragment.this, false);
                    }
                });
            }
        });
    }

    public static void dispatchRecommendHead(BookShelfFragment fragment, int style, ArrayMap map) {
        fragment.updateRecommendHead(style, map);
    }

    public static BookShelfAdapter getShelfAdapter(BookShelfFragment fragment) {
        return fragment.shelfAdapter;
    }

    public static LinearLayout getFolderLayout(BookShelfFragment fragment) {
        return fragment.folderLayout;
    }

    /**
     * Shown once per user name, because the key includes the account name. It also stamps the
     * shared daily timestamp used by the reader-exit guide. It needs a non-empty list with a
     * non-null first entry from ShelfSyncManager.
     */
    private void checkShowNewFeatureGuide() {
        long currentTimeMillis = System.currentTimeMillis();
        List list = ShelfSyncManager.getInstance().getList(1);
        if (list != null && !list.isEmpty() && list.get(0) != null && BookRelationStore.getInstance()
                .getLong("sp_key_shelf_pull_guide_new_feature_" + Account.getInstance().getUserName(), 0L) <= 0L) {
            showPullGuide(false, "");
            BookRelationStore.getInstance()
                    .setLong("sp_key_shelf_pull_guide_new_feature_" + Account.getInstance().getUserName(), currentTimeMillis);
            BookRelationStore.getInstance().setLong("sp_key_shelf_pull_guide_time_stamp", currentTimeMillis);
        }
    }

    /**
     * Animates the pulled header back by 8 dp every 10 ms. With a step of 24 px, a scroll of -60
     * goes to -36, then -12, then snaps to 0.
     */
    private void scrollBackHead() {
        int scrollY = headParent.getScrollY();
        if (scrollY < 0) {
            int step = SHELF_PADDING_8DP;
            // Within one step of the top it snaps to 0 instead of overshooting. It then leaves
            // guide mode and records guideHeadRecommend so the head guide is marked as done.
            if (scrollY >= -step) {
                headParent.scrollTo(0, 0);
                guideHeadShown = false;
                headParent.setGuideMode(false);
                SPHelper.getInstance().setBoolean("guideHeadRecommend", true);
            } else {
                // Scroll back one step and schedule the next one
                headParent.scrollBy(0, step);
                getHandler().sendEmptyMessageDelayed(70100, 10L);
            }
        }
    }

    /**
     * Only when the shelf is ready, and after 1 s. With a network the read-time guide is shown on
     * the tool layout, otherwise the tool tip.
     */
    private void showToolGuide() {
        if (isShelfReady()) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (NetworkUtil.isAvailable()) {
                        ShelfReadTimeHelper.showGuide(BookShelfFragment.this.toolLayout);
                    } else {
                        BookShelfFragment.getTipHelper(BookShelfFragment.this).showToolTip(true);
                    }
                }
            }, 1000L);
        }
    }

    public static void dispatchHeadRecommend(BookShelfFragment fragment, ArrayMap map) {
        fragment.applyHeadRecommend(map);
    }

    public static ArrayList getSelectedBookPaths(BookShelfFragment fragment) {
        return fragment.selectedBookPaths;
    }

    public static ReadTimeLayout getReadTimeLayout(BookShelfFragment fragment) {
        return fragment.readTimeLayout;
    }

    /**
     * Drops shelf entries whose file no longer exists. Books that are still downloading are
     * skipped, and so are types 26 and 27.
     */
    private void clearMissingBooks() {
        try {
            Cursor cursor = new ShelfBookQuery().getCursor();
            while (cursor != null && cursor.moveToNext()) {
                int downTotalSize = cursor.getInt(cursor.getColumnIndex("downtotalsize"));
                int type = cursor.getInt(cursor.getColumnIndex("type"));
                // A book counts as downloading when BookUtils reports it from its downtotalsize
                // column.
                if (!BookUtils.isDownloading(downTotalSize) && type != 26 && type != 27) {
                    String path = cursor.getString(cursor.getColumnIndex("path"));
                    // Remove books whose file is gone and which are not being downloaded
                    if (!FILE.isExist(path) && !path.equals("Net_Book_Path") && !DownloadManager.getInstance().contains(path)
                            && !NextCacheManager.getInstance().contains(path)) {
                        ShelfSyncManager2.getInstance().remove(path);
                        String coverPath = cursor.getString(cursor.getColumnIndex("coverpath"));
                        int bookId = cursor.getInt(cursor.getColumnIndex("bookid"));
                        // Besides the database row and the book file, this clears the cover, the
                        // chapter list, the chapter cache and every per-book record keyed by the
                        // book id as a string.
                        DBAdapter.getInstance().deleteBook(path);
                        FILE.delete(path);
                        FILE.delete(coverPath);
                        FILE.delete(PATH.getChapListPathName_New(bookId));
                        FILE.clearChapCache(bookId);
                        ChapAdvDirs.delete(String.valueOf(bookId));
                        BookStatsHelper.remove(String.valueOf(bookId));
                        CartoonRotateReporter.getInstance().remove(String.valueOf(bookId));
                        BookRelationStore.getInstance().remove(String.valueOf(bookId));
                    }
                }
            }
            // Resetting to Normal also happens when nothing was removed.
            setShelfMode(ShelfMode.Normal, null, null);
        } catch (Throwable e) {
            LOG.E("log", e.getMessage());
        }
    }

    /**
     * The state refresh waits 300 ms so that it runs after the reload has been posted.
     */
    private void exitEditMode() {
        resetEditState();
        reloadShelf(true, null);
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BookShelfFragment.refreshShelfState(BookShelfFragment.this);
            }
        }, 300L);
    }

    /**
     * A local broadcast reaches only receivers in this process. The manager is kept in a field for
     * later unregistering.
     */
    private void registerFreeModeReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.torbedor.iReader.free.FreeModeBroadCast");
        (localBroadcastManager = LocalBroadcastManager.getInstance(APP.getAppContext())).registerReceiver(freeModeReceiver, filter);
    }

    public static void dispatchUpdateBookHolder(BookShelfFragment fragment, BookHolder holder) {
        fragment.updateBookHolder(holder);
    }

    public static TextView getTitleText(BookShelfFragment fragment) {
        return fragment.titleText;
    }

    public static void dispatchRefreshEditState(BookShelfFragment fragment) {
        fragment.refreshEditState();
    }

    private void showAddFolderDialog(Activity activity) {
        // The entered folder name is handled by footerListener.
        ConfirmDialogHelper.show(activity, APP.getString(com.vellelor.iReaderFree.R.string.add_new_folder_name), footerListener);
    }

    private void openCurrentBook() {
        // Type 12 books open only after the PDF plugin check passes.
        if (currentHolder.mBookType == 12 && !DeepLinkRouter.checkPdfPlugin()) {
            return;
        }
        BookHolder holder = currentHolder;
        // Office formats need the office plugin installed. Without it a dialog is shown and the
        // book is not opened.
        if (holder != null && FileItem.isOffice(holder.mBookType)
                && !PluginFactory.createPlugin("plugin_office").isInstall(0.0, false)) {
            DeepLinkRouter.showOfficePluginDialog();
            return;
        }
        openBook(true);
    }

    /**
     * The field is cleared after detaching, so the next use builds a new frame.
     */
    private void removeFolderFrame() {
        BookShelfFrameLayout frame = folderFrame;
        if (frame != null) {
            BookSHUtil.removeFromParent(frame);
            folderFrame = null;
        }
    }

    public static BookshelfMoreHelper getMoreHelper(BookShelfFragment fragment) {
        return fragment.moreHelper;
    }

    public static TextView getEditHintText(BookShelfFragment fragment) {
        return fragment.editHintText;
    }
}
