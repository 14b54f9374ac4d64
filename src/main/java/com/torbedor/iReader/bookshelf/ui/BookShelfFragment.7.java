package com.torbedor.iReader.bookshelf.ui;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ActionProvider;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.item.BookHolder;
import com.torbedor.iReader.bookshelf.ui.polyeye.TwoLevelLoading;
import com.torbedor.iReader.bookshelf.ui.polyeye.level.MyPolyEyesFrameLayout;
import com.torbedor.iReader.bookshelf.ui.polyeye.level.MyTwoLevel;
import com.torbedor.iReader.bookshelf.ui.view.BookShelfToolLayout;
import com.torbedor.iReader.bookshelf.ui.view.CustomActionProvider;
import com.torbedor.iReader.bookshelf.ui.view.SimilarFloatView;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.UiUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.OpenBookView;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.iReader.ui.view.widget.dialog.helper.BookshelfMoreHelper;
import com.torbedor.iReader.widget.ImageBlur;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArrayList;
import app.core.AnalyticsParams;
import app.core.BackgroundExecutor2;
import app.core.BookShelfAdapter;
import app.core.BookShelfGridAdapter;
import app.core.BookShelfMessage;
import app.core.BookShelfPresenter;
import app.core.BookshelfTracker;
import app.core.ClonedEditManager;
import app.core.FolderController;
import app.core.RootViewHost;
import app.core.ShelfActionView;
import app.core.ShelfAnimationUtil;
import app.core.ShelfDragListener;
import app.core.ShelfExtraHelper;
import app.core.ShelfSyncManager;
import app.core.TaskCallback;

public class BookShelfFragment extends BaseFragment<BookShelfPresenter> implements TaskCallback {

    /**
     * Computed once when the class loads, from the application context.
     */
    public static final int SPACE_5_DP = Util.dipToPixel2(APP.getAppContext(), 5);
    public static boolean animationEnabled = true;
    /**
     * Static, so shared by every instance and kept beyond any one fragment. A HashSet holds each
     * listener only once.
     */
    public static HashSet<PluginRely.IPluginShelfLongClickListener> pluginLongClickListeners = new HashSet<>();

    public EditText searchInput;
    public TextView titleText;
    public View blurMaskView;
    public RootViewHost hostCallback;
    public Bitmap blurBitmap;
    public BookshelfMoreHelper moreHelper;
    public ObjectAnimator animator;
    public FrameLayoutWithListener rootLayout;
    public ObjectAnimator fadeInAnimator;
    public FrameLayout contentLayout;
    public SimilarFloatView similarFloatView;
    public BottomRelativeLayout bottomLayout;
    public FrameLayout loadingFrame;
    public LinearLayout editLayout;
    public MyPolyEyesFrameLayout polyEyesLayout;
    public LinearLayout folderContainer;
    public MyTwoLevel twoLevelView;
    public LinearLayout folderLayout;
    public TwoLevelLoading loadingView;
    public LinearLayout toolView;
    public View emptyContainer;
    public BookShelfAdapter shelfAdapter;
    public BookShelfFrameLayout folderFrame;
    public BookShelfMessage animState;
    public FolderController dragHelper;
    public BookShelfToolLayout toolLayout;
    public ViewGridBookShelf gridShelf;
    public Point touchPoint;
    public FolderViewPager folderPager;
    public boolean shelfAnimating;
    public ShelfExtraHelper extraHelper;
    public OpenBookView openBookView;
    public boolean dataLoaded;

    /**
     * animDuration drives the drag-to-shelf fade and slide; shortAnimDuration drives the bottom
     * layout slide.
     */
    public long animDuration = 250L;
    public long shortAnimDuration = 150L;

    public ShelfMode shelfMode = ShelfMode.Normal;
    public BookHolder s_holder = null;
    public boolean actionLocked = false;
    public boolean allSelected = false;
    public boolean bookOpening = false;
    public boolean animating = false;
    public int selectedCount = 0;
    public boolean dragging = false;
    public boolean pendingRefresh = false;
    public boolean guideHeadShown = false;
    public boolean editLocked = false;

    /**
     * Recomputes the selected count on every edit list change, whatever the position.
     */
    public ClonedEditManager.ShelfChangeListener editListChangeListener = new ClonedEditManager.ShelfChangeListener() {
        @Override
        public void onChanged(int position) {
            BookShelfFragment.this.refreshSelectedCount();
        }

    };

    public ShelfDragListener shelfDragListener = null;
    public Dialog progressDialog = null;

    public interface ShelfActionCallback {
        void onComplete();

        void onCancel();
    }

    public enum ShelfMode {
        Normal, // Normal mode
        Edit_Normal, // Edit mode
        Eidt_Drag; // Edit + drag mode

        ShelfMode() {
        }
    }

    public static void reloadShelf(BookShelfFragment shelfFragment) {
        shelfFragment.commitFolderRename();
    }

    private int[] getViewLocation(BookImageView iv) {
        int[] arg = new int[2];
        if (iv == null) {
            return arg;
        }
        iv.getLocationInWindow(arg);
        int statusHeight = ((ActivityBase) getActivity()).isTransparentStatusBarAble() ? 0 : Util.getStatusBarHeight();
        // Converts the window position of the view to the position of its cover. The status bar
        // height is subtracted only when the status bar is not transparent. A null view yields {0,
        // 0}.
        arg[1] = arg[1] + BookImageView.COVER_TOP + BookImageView.COVER_TOP_INSET - statusHeight;
        arg[0] += BookImageView.COVER_LEFT;
        return arg;

    }

    private void refreshBooks() {
        refreshShelfData(false);
    }


    private void clearToolView() {
        // Detached and set to null only once; later calls find null and do nothing.
        if (toolView != null) {
            BookSHUtil.removeFromParent(toolView);
            toolView = null;
        }
    }

    public static BookshelfMoreHelper setMoreHelper(BookShelfFragment bookShelfFragment, BookshelfMoreHelper bookshelfMoreHelper) {
        bookShelfFragment.moreHelper = bookshelfMoreHelper;
        return bookshelfMoreHelper;
    }

    public static void resetDragState(BookShelfFragment bookShelfFragment) {
        bookShelfFragment.refreshFolderGrid();
    }

    public static void updateItemImage(BookShelfFragment bookShelfFragment, int i, BookImageView bookImageView) {
        bookShelfFragment.onEditModeClick(i, bookImageView);
    }

    private int getImageX(BookImageView iv) {
        // X of the cover inside the fragment: grid left plus item left plus the cover inset.
        return gridShelf.getLeft()+ iv.getLeft() + BookImageView.COVER_LEFT;
    }

    private void refreshShelfData(boolean force) {
        // Skip if we're destroyed
        if (gridShelf == null) {
            return;
        }

        // force reloads on the calling thread and then updates the views. Otherwise a reload runs
        // on a background thread, and the adapter is touched only from the posted runnable on the
        // main thread.
        if (force) {
            // Synchronous refresh
            ShelfSyncManager.getInstance().refreshIfNeeded();
            refreshBooksView();
            shelfAdapter.notifyDataSetChanged();
        } else {
            // Async refresh in background
            if (ShelfSyncManager.getInstance().needsReload()) {
                // Load data in background
                BackgroundExecutor2.execute(new Runnable() {
                    @Override
                    public void run() {
                        ShelfSyncManager.getInstance().refreshIfNeeded();
                        // Update UI on main thread
                        BookShelfFragment.this.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                getShelfAdapter(BookShelfFragment.this).notifyDataSetChanged();
                                BookShelfFragment.this.refreshBooksView();
                                onPathSelected(BookShelfFragment.this, getCurrentPath(BookShelfFragment.this));
                            }
                        });
                    }
                });
            } else {
                // Data unchanged - just refresh UI
                if (shelfAdapter != null) {
                    refreshBooksView();
                    shelfAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Select a holder for editing
     */
    private void selectHolder(BookHolder holder) {
        ClonedEditManager.getInstance().selectHolder(holder);
    }

    public static ShelfViewController getViewController(BookShelfFragment bookShelfFragment) {
        return bookShelfFragment.viewController;
    }

    public static ViewGridFolder getFolderGridOf(BookShelfFragment bookShelfFragment) {
        return bookShelfFragment.getCurrentFolderGrid();
    }

    public static boolean isShelfBusy(BookShelfFragment bookShelfFragment) {
        return bookShelfFragment.isDoubleClick();
    }

    /**
     * Hide bottom edit layout
     */
    private void hideBottomLayout(final ShelfActionCallback callback, final boolean hideNow) {
        if (bottomLayout != null && bottomLayout.isShown()) {
            // While an animation runs, this returns without hiding anything and without invoking
            // callback.
            if (animating) {
                return;
            }
            // Slides the bottom layout down by its own full height over shortAnimDuration (150
            // ms). HideBottomListener receives hideNow and callback for the end of the slide.
            ShelfAnimationUtil.startTranslateAnimation(bottomLayout, Animation.RELATIVE_TO_SELF,
                    0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f, shortAnimDuration,
                    new HideBottomListener(this, hideNow, callback));
        } else {
            hideAllLayouts();
        }
    }

    /**
     * Deselect a holder
     */
    private void deselectHolder(BookHolder holder) {
        ClonedEditManager.getInstance().deselectHolder(holder);
    }

    public static void resetSelection(BookShelfFragment bookShelfFragment) {
        bookShelfFragment.resetEditState();
    }

    public static OpenBookView getOpenBookView(BookShelfFragment bookShelfFragment) {
        return bookShelfFragment.openBookView;
    }

    public static void onFolderClick(BookShelfFragment bookShelfFragment, BookImageView bookImageView) {
        bookShelfFragment.openFolder(bookImageView);
    }

    private void hideTopLayout(final ShelfActionCallback callback, final boolean hideNow) {
        if (folderContainer != null && folderContainer.getVisibility() == View.VISIBLE) {
            if (animating) {
                return;
            }

            // The visibility change is posted, whereas emptyContainer below is shown at once, so
            // it turns visible before the folder container hides.
            IreaderApplication.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // hideNow only sets GONE and keeps the container for reuse. Otherwise the
                    // container is detached and its references are set to null.
                    if (hideNow) {
                        getFolderContainer(BookShelfFragment.this).setVisibility(View.GONE);
                        BookShelfFragment.this.toolLayout.setVisibility(View.VISIBLE);
                    } else {
                        BookShelfFragment.this.toolLayout.setVisibility(View.VISIBLE);
                        BookSHUtil.removeFromParent(getFolderContainer(BookShelfFragment.this));
                        setFolderItems(BookShelfFragment.this, null);
                        setFolderContainer(BookShelfFragment.this, null);
                        setTitleBar(BookShelfFragment.this, null);
                    }
                }
            });

            if (emptyContainer != null) {
                emptyContainer.setVisibility(View.VISIBLE);
            }

        } else {
            hideAllLayouts();
        }
    }

    private void showMoreMenu() {
        // Does nothing while the shelf is locked or actionLocked is set, so no tracking is
        // reported either.
        if (isLocked()) {
            return;
        }
        if (actionLocked) {
            return;
        }

        BookshelfTracker.trackClickTopButton();
        AnalyticsParams.report("add", "", "", "", "", "");
        BookshelfTracker.trackClickBookContent("\u53f3\u4e0a\u89d2\u66f4\u591a", null, "\u9876\u90e8", "none", getArguments());
        onMenuOpened();
    }

    /**
     * Set up menu item click handler and tag
     */
    private void setupMenuItem(android.view.MenuItem menuItem, int iconRes, final int tagId) {

        if (menuItem != null) {
            ActionProvider actionProvider = MenuItemCompat.getActionProvider(menuItem);
            if (actionProvider != null) {
                // A provider may be both a CustomActionProvider and a ShelfActionView, so both
                // checks run.
                if (actionProvider instanceof CustomActionProvider) {
                    ((CustomActionProvider) actionProvider).setImgRes(iconRes);
                }
                if (actionProvider instanceof ShelfActionView) {
                    final ShelfActionView shelfActionView = (ShelfActionView) actionProvider;
                    shelfActionView.setOnClickListener(menuClickListener);
                    // The tag carries tagId so that the shared menuClickListener can tell the menu
                    // items apart. The title becomes the content description.
                    shelfActionView.setTag(tagId);
                    Util.setContentDesc(shelfActionView.getView(), menuItem.getTitle());
                }
            }
        }
    }

    public static FragmentPresenter getFragmentPresenter(BookShelfFragment bookShelfFragment) {
        return bookShelfFragment.mPresenter;
    }

    public static OpenBookView setOpenBookView(BookShelfFragment bookShelfFragment, OpenBookView openBookView) {
        bookShelfFragment.openBookView = openBookView;
        return openBookView;
    }

    public static boolean isHolderSelected(BookShelfFragment bookShelfFragment, BookHolder bookHolder) {
        return bookShelfFragment.isNetBook(bookHolder);
    }

    private void hideEditLayouts(ShelfActionCallback callback, boolean hideNow) {
        hideTopLayout(callback, hideNow);
        hideBottomLayout(callback, hideNow);
    }

    /**
     * Exit edit mode and restore UI
     */
    private void exitEditMode(ShelfActionCallback callback) {
        allSelected = false;
        setSelectAllTitle(false);
        // Detached before the selection is cleared below; registerAndReset attaches it again.
        ClonedEditManager.getInstance().removeListener(editListChangeListener);
        if (bottomLayout != null) {
            BookSHUtil.removeFromParent(bottomLayout);
            bottomLayout = null;
        }
        resetEditViews();
        setShelfMode(ShelfMode.Normal);
        // gridShelf must be non-null here; unlike refreshShelfData, this path has no null check.
        gridShelf.setEditing(false);
        ClonedEditManager.getInstance().clearSelection();
        hideAllLayouts();
        if (callback != null) {
            callback.onComplete();
        }
        setHeadScrollEnabled();
        updateEditMode();
    }


    public static FrameLayoutWithListener getRootFrame(BookShelfFragment bookShelfFragment) {
        return bookShelfFragment.rootLayout;
    }

    public static void updateItemStateAt(BookShelfFragment bookShelfFragment, int position) {
        bookShelfFragment.updateItemState(position);
    }

    public static boolean setPendingRefresh(BookShelfFragment bookShelfFragment, boolean z) {
        bookShelfFragment.pendingRefresh = z;
        return z;
    }

    private void hideSearchBar() {
        if (folderLayout != null && folderLayout.getVisibility() == View.VISIBLE) {
            editLayout.setOnClickListener(null);
            searchInput.removeTextChangedListener(searchLimitWatcher);
            titleText.setVisibility(View.VISIBLE);
            folderLayout.setVisibility(View.INVISIBLE);
            // Shrinks the folder layout horizontally from full width to zero over 200 ms. The
            // keyboard is hidden only after the shrink ends, through a runnable posted to the
            // search input.
            ShelfAnimationUtil.startScaleAnimation(folderLayout, 1.0f, 0.0f, 1.0f, 1.0f, 200L, Boolean.FALSE, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    getSearchInput(BookShelfFragment.this).post(new Runnable() {
                        @Override
                        public void run() {
                            UiUtil.hideVirtualKeyboard(BookShelfFragment.this.getActivity(),
                                    getSearchInput(BookShelfFragment.this));
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    /**
     * Handle shelf message from event dispatcher
     */
    private void handleShelfMessage(Message msg) {
        animState = (BookShelfMessage) msg.obj;
        updateHeaderLayout();

        // The start point is worked out only when the shelf is not sorted by time, and only for
        // type 1 messages with flag set.
        if (!BookSHUtil.isTimeSort()) {
            if (animState.type == 1 && animState.flag) {
                if (gridShelf == null || gridShelf.getChildCount() <= 0) {
                    return;
                }
                touchPoint = new Point();
                boolean found = false;
                // Assumes every grid child is a BookImageView. The loop does not stop at a match,
                // so the last visible cover with a matching first path sets the start point.
                for (int i = 0; i < gridShelf.getChildCount(); ++i) {
                    BookImageView bi = (BookImageView) gridShelf.getChildAt(i);
                    ArrayList<BookHolder> holders = bi.holders;
                    if (holders != null && holders.get(0) != null && animState.path != null) {
                        if (animState.path.equals(bi.holders.get(0).mBookPath)) {
                            int pos[] = getViewLocation(bi);
                            touchPoint.x = pos[0];
                            touchPoint.y = pos[1];
                            openBookView.setFirstPoint(touchPoint);
                            found = true;
                        }
                    }
                }
                // No cover matched, so the start point is set from the book's order relative to
                // the first visible cover. When compareOrderByBookId returns an empty id, no start
                // point is set at all.
                if (!found) {
                    // Find book before/after by ID and animate appearance from bottom/top
                    String compareId = DBAdapter.getInstance().compareOrderByBookId(animState.path, ((BookImageView) gridShelf.getChildAt(0)).holders.get(0).mBookPath);
                    if (!TextUtils.isEmpty(compareId)) {
                        // When the returned id is the target path, the animation starts just below
                        // the screen and moves up. Otherwise it starts just above the top edge.
                        if (compareId.equals(animState.path)) {
                            // Place at bottom - animate up
                            touchPoint.y = DeviceInfor.DisplayHeight() + BookImageView.COVER_BOTTOM_OFFSET;
                        } else {
                            // Place at top - animate down
                            touchPoint.y = -BookImageView.COVER_BOTTOM_OFFSET;
                        }
                        // Centres the cover horizontally. For example, a 1080-pixel display and a
                        // 300-pixel cover give x = (1080 - 300) / 2 = 390.
                        touchPoint.x = (DeviceInfor.DisplayWidth() - BookImageView.COVER_WIDTH) / 2;
                        openBookView.setFirstPoint(touchPoint);
                    }
                }
            }
        }
    }

    private void checkNotificationPermission() {
        // Adds feature task 27 only while attached to a context and only when notifications are
        // disabled.
        if (getContext() != null && !Util.isNotificationEnabled(getContext())) {
            TaskMgr.getInstance().addFeatureTask(27);
        }
    }

    public static void dispatchShelfRefresh(BookShelfFragment bookShelfFragment) {
        bookShelfFragment.onShelfRefresh();
    }

    public static boolean isAnimating(BookShelfFragment bookShelfFragment) {
        return bookShelfFragment.shelfAnimating;
    }

    public static BookHolder setCurrentHolder(BookShelfFragment bookShelfFragment, BookHolder bookHolder) {
        bookShelfFragment.s_holder = bookHolder;
        return bookHolder;
    }


    private void startDragAnimation(BookHolder holder, BookDragView dragView) {
        animateDragToShelf(holder, dragView, true);
    }

    private void openFolder(BookImageView m) {
        if (m == null) {
            return;
        }
        // The first open builds the folder and search views; later opens reuse them after a reset.
        if (folderFrame == null) {
            initFolderView();
            initSearchView();
        } else {
            resetFolderView();
        }
        setFolderTitle(m.getFolderName());
        showFolder();
    }

    private void toggleSelectAll() {
        if (isActive()) {
            return;
        }
        if (isLocked()) {
            return;
        }
        if (actionLocked) {
            return;
        }
        // Select all acts only in Edit_Normal mode, not in Eidt_Drag.
        if (shelfMode != ShelfMode.Edit_Normal) {
            return;
        }
        ShelfSyncManager shelfManager = ShelfSyncManager.getInstance();
        selectedCount = 0;
        // Select/deselect all visible items
        for (int i = 0; i < shelfManager.getCount(); i++) {
            ShelfSyncManager.DisplayEntry entry = shelfManager.getDisplayItem(i);
            if (entry != null && entry.item != null && entry.book != null && entry.item.type == 1) {
                selectedCount++;
                // allSelected still holds the state from before this toggle: true clears every
                // book, false selects every book.
                if (allSelected) {
                    deselectHolder(entry.book);
                } else {
                    selectBook(entry.book);
                }
            } else if (ShelfSyncManager.isFolderItem(entry)) {
                CopyOnWriteArrayList<BookHolder> folderBooks = ShelfSyncManager.getInstance().getFoldBooks(entry.item.path);
                int size = folderBooks == null ? 0 : folderBooks.size();
                for (int j = 0; j < size; j++) {
                    if (allSelected) {
                        deselectHolder(folderBooks.get(j));
                    } else {
                        selectBook(folderBooks.get(j));
                    }
                }
                selectedCount += size;
            }
        }
        ClonedEditManager.getInstance().selectAll();
        // tg is "1" when all books were just selected and "0" when they were cleared.
        if (allSelected) {
            AnalyticsParams.report("cancel_all", "", "", "", "", "edit");
            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("tg", "0");
            BEvent.event("mu0201", params);
        } else {
            AnalyticsParams.report("check_all", "", "", "", "", "edit");
            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("tg", "1");
            BEvent.event("mu0201", params);
        }
        setSelectAllTitle(!allSelected);
        shelfAdapter.notifyDataSetChanged();
    }

    /**
     * Blur the top third of the shelf
     */
    private void getBlurBitmap() {
        if (rootLayout == null || gridShelf == null) {
            return;
        }
        final int maskWidth = rootLayout.getMeasuredWidth();
        // The mask is full width and one third of the measured height; for example, 1920 pixels
        // give 640. The root must already be measured, because a zero width or height makes
        // createBitmap throw.
        final int maskHeight = rootLayout.getMeasuredHeight() / 3;
        // Releases the previous blurred bitmap before blurBitmap is replaced below.
        recycleBitmap();
        // Counts children, not time: at most the first two rows of covers, numColumns * 2 of them,
        // have their drawing cache dropped before the root is drawn.
        int duration = Math.min(gridShelf.getChildCount(), gridShelf.getNumColumns() * 2);
        for (int i = 0; i < duration; i++) {
            View view = gridShelf.getChildAt(i);
            if (view != null) {
                view.destroyDrawingCache();
            }
        }
        Bitmap tempBitmap = Bitmap.createBitmap(maskWidth, maskHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tempBitmap);
        rootLayout.draw(canvas);
        // The blur radius is 20. The result replaces blurBitmap; tempBitmap is only the unblurred
        // source.
        blurBitmap = ImageBlur.blur(getActivity(), tempBitmap, 20);
    }

    private BookShelfGridAdapter getCurrentFolderAdapter() {
        GridView grid = getCurrentFolderGrid();
        if (grid != null) {
            return (BookShelfGridAdapter) grid.getAdapter();
        }
        return null;
    }

    private ViewGridFolder getCurrentFolderGrid() {
        ViewGridFolder grid = null;
        if (folderPager != null) {
            // Folder pages are looked up by a view id equal to the current page index. The result
            // is null when there is no pager or the page is not in the hierarchy. Each lookup
            // binds this fragment to the grid again.
            grid = (ViewGridFolder) folderPager.findViewById(folderPager.getCurrentItem());
            if (grid != null) {
                grid.setBookShelfFragment(this);
            }
        }
        return grid;
    }

    private String getEditSameFolder() {
        String folder = null;
        // Returns the shared class of all edited books, or null for an empty selection. Any
        // folder-type class is treated as matching any other folder-type class, and the first one
        // seen is returned. Mixing folder and non-folder classes, or two different non-folder
        // classes, returns null.
        for (final BookHolder bookHolder : ClonedEditManager.getInstance().getEditList().values()) {
            if (folder == null) {
                folder = bookHolder.mBookClass;
            } else {
                if (DBAdapter.isFolderTypeBookShelf(folder)) {
                    if (!DBAdapter.isFolderTypeBookShelf(bookHolder.mBookClass)) {
                        return null;
                    }
                } else {
                    if (DBAdapter.isFolderTypeBookShelf(bookHolder.mBookClass)) {
                        return null;
                    }
                    if (!folder.equals(bookHolder.mBookClass)) {
                        return null;
                    }
                }
            }
        }
        return folder;
    }

    private ViewGroup getRootView() {
        if (hostCallback == null) {
            return null;
        } else {
            return hostCallback.getRootView();
        }
    }

    public static FragmentPresenter getPresenterOf(BookShelfFragment bookShelfFragment) {
        return bookShelfFragment.mPresenter;
    }

    public static boolean setAnimating(BookShelfFragment bookShelfFragment, boolean animating) {
        bookShelfFragment.shelfAnimating = animating;
        return animating;
    }

    public static boolean checkHolder(BookShelfFragment bookShelfFragment, BookHolder bookHolder) {
        return bookShelfFragment.checkHolder(bookHolder);
    }

    /**
     * Animate returning dragged item to shelf
     */
    private void animateDragToShelf(final BookHolder holder, final BookDragView dragView, final boolean notify) {
        // Does nothing unless the folder frame is visible. The mask fades out and the edit layout
        // slides down by its own height, both over animDuration (250 ms).
        if (folderFrame != null && folderFrame.getVisibility() == View.VISIBLE) {
            hideSearchBar();
            blurMaskView.setVisibility(View.INVISIBLE);
            moveToFolder(holder, dragView);
            ShelfAnimationUtil.startAlphaAnimation(blurMaskView, 1.0f, 0.0f, animDuration, Boolean.FALSE, null);
            ShelfAnimationUtil.startTranslateAnimation(editLayout, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f, animDuration, new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                            setTopViewShown(BookShelfFragment.this, true);
                            ClonedEditManager.getInstance().setShelfMode(BookShelfFragment.this.shelfMode);
                            setSnapshotShown(BookShelfFragment.this, false);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            getFolderFrame(BookShelfFragment.this).setVisibility(View.INVISIBLE);
                            setTopViewShown(BookShelfFragment.this, false);
                            dispatchDragDismissFolderEnd(BookShelfFragment.this, holder);
                            updateAll(BookShelfFragment.this);
                            resetShelfState(BookShelfFragment.this);
                            // notify defers updateHeadState to a later turn of the main handler,
                            // after the folder has been dismissed and the shelf state reset.
                            if (notify) {
                                IreaderApplication.getInstance().getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateHeadState(BookShelfFragment.this);
                                    }
                                });
                            }

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
        }
    }

    private void clearOpenBook() {
        bookOpening = false;
        // The cache is cleared at once, but the view is removed in a later handler turn. The
        // runnable checks for null again because the view may already have been cleared by then.
        if (openBookView != null) {
            openBookView.clearCache();
        }
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (getOpenBookView(BookShelfFragment.this) != null) {
                    BookSHUtil.removeFromParent(getOpenBookView(BookShelfFragment.this));
                    setOpenBookView(BookShelfFragment.this, null);
                }
            }
        });
    }

    private void registerAndReset() {
        // Pairs with removeListener in exitEditMode, so the selected count is refreshed on edit
        // list changes only while registered.
        ClonedEditManager.getInstance().addListener(editListChangeListener);
        updateEmptyState();
        syncStatus();
        refreshCurrentFolder();
        hideAllLayouts();
    }

    public static FragmentPresenter presenterOfFragment(BookShelfFragment bookShelfFragment) {
        return bookShelfFragment.mPresenter;
    }

    public static boolean isDataLoaded(BookShelfFragment bookShelfFragment) {
        return bookShelfFragment.dataLoaded;
    }
}
