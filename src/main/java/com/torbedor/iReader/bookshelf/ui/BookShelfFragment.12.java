package com.torbedor.iReader.bookshelf.ui;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.ui.bookDetail.BookDetailPagerAdapter;
import com.torbedor.iReader.bookshelf.ui.polyeye.level.MyPolyEyesFrameLayout;
import com.torbedor.iReader.bookshelf.ui.view.BookShelfEmptyView;
import com.torbedor.iReader.bookshelf.ui.view.BookShelfToolLayout;
import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.guide.GuideUI;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.toolbar.ZYToolbar;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.dialog.OnZYKeyListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ProgressDialogHelper;
import com.torbedor.iReader.ui.view.widget.titlebar.Menu;
import com.torbedor.iReader.ui.view.widget.titlebar.TextMenu;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;
import java.util.ArrayList;
import app.core.AppUpdater;
import app.core.BookDataHelper;
import app.core.BookDetailPanel;
import app.core.BookShelfAdapter;
import app.core.BookShelfPresenter;
import app.core.BookshelfTracker;
import app.core.ClonedEditManager;
import app.core.FolderController;
import app.core.RecordHelper;
import app.core.ShelfReadTimeHelper;
import app.core.ShelfSyncManager;
import app.core.TaskCallback;
import app.core.TeenagersModeManager;

/*
 * Bookshelf screen fragment: its folder, edit-mode and drag handling,
 * plus the message handling and dialogs. Members used here that are
 * declared elsewhere in this class:
 *   private void updateSelectAllState()
 *   private void refreshFolderGrid()
 *   private void closeOpenBookView(boolean, boolean)
 *   private void refreshBookStatus(String, boolean)
 *   public static void updateDragState(BookShelfFragment)
 *   private void loadFolderBooks(String, boolean)
 *   private void setHeadScrollEnabled()
 *   private void setSelectAllTitle(boolean)
 *   private void updateEditMode()
 *   private void updateSelectedCount(int)
 *   private void handleHintMessage(Message)
 *   private void refreshEditCount(int)
 *   private void initHeadAndPadding()
 *   private void scrollToTop()
 *   private void snapHeadToShow()
 *   public static ArrayList getSelectedBookPaths(BookShelfFragment)
 *   private void refreshAfterSync()
 *   public static TextView getTipTextView(BookShelfFragment)
 *   private void openSelectedBook()
 *   private void refreshBooks()
 *   public static void resetDragState(BookShelfFragment)
 *   private void refreshShelfData(boolean)
 *   private void handleShelfMessage(Message)
 *   private ViewGridFolder getCurrentFolderGrid()
 *   public static Dialog getProgressDialog(BookShelfFragment)
 *   private void enterDragMode()
 *   private void handleCloudMessage(Message)
 *   private void startDragMode(BookImageView)
 *   private void enterEditMode(BookImageView)
 *   private void enterNormalMode(ShelfActionCallback)
 *   private void onShelfTopOrRefresh()
 *   private void showDialogWithListener(String, DialogInterface.OnDismissListener)
 *   public static void refreshShelfStatic(BookShelfFragment)
 */
public class BookShelfFragment extends BaseFragment<BookShelfPresenter> implements TaskCallback {

    public int columnCount;
    public int firstVisibleIndex = 0;

    public int editBarHeight;
    public boolean pendingRefresh = false;
    public ZYToolbar toolbar;
    public ViewHeadLayout headLayout;
    public ViewShelfHeadParent headParent;
    public BookShelfFrameLayout folderFrame;
    public BookShelfToolLayout toolLayout;
    public BookShelfEmptyView emptyView;
    public LinearLayout bottomToolLayout;
    public LinearLayout editBarLayout;
    public FrameLayout contentLayout;
    public MyPolyEyesFrameLayout polyEyesLayout;
    public BookShelfAdapter shelfAdapter;
    public FolderController dragHelper;
    public long animDuration = 250L;
    public long shortAnimDuration = 150L;
    public ZYDialog dialog;

    public BottomRelativeLayout bottomBar;
    public LinearLayout shelfContentLayout;
    public RelativeLayout bottomLayout;
    public LinearLayout folderLayout;
    public LinearLayout shelfLayout;
    public View emptyContainer;
    public FrameLayoutWithListener rootLayout;

    public TextView titleText;
    public TextView bookCountText;
    public View blurMaskView;
    public BookDataHelper bookDataHelper;
    public String pendingName;
    public ObjectAnimator headAnimator;
    public ArrayList<String> selectedBookPaths;
    public String currentFolderName;
    public ViewGridBookShelf gridShelf;
    public FolderViewPager folderPager;
    public FolderPagerAdapter folderAdapter;
    public ProgressDialogHelper progressDialogHelper;
    public TitleBar titleBar;
    public GuideUI guideUI;

    public BookDetailPanel bookDetailView = null;
    public Dialog progressDialog = null;

    public interface ShelfActionCallback {
        void onStart();

        void onFinish();
    }

    public enum ShelfMode {
        Normal, Edit_Normal, Eidt_Drag,
    }

    public ShelfMode shelfMode = ShelfMode.Normal;

    /**
     * Items without a book id get consecutive orders starting at 1000000, and the next unused
     * order is returned. With three rows they get 1000000, 1000001 and 1000002, and 1000003 is
     * returned. A null or empty cursor assigns nothing and returns 1000000.
     */
    public int assignShelfOrders() {
        String sql = BookSHUtil.getShelfNoBookIdSql();
        Cursor cursor = DBAdapter.getInstance().execRawQuery(sql);
        int order = 1000000;
        if (cursor != null && cursor.getCount() > 0) {
            int columnIndex = -1;
            while (cursor.moveToNext()) {
                // The column index is looked up once, on the first row, and reused for the rest.
                if (columnIndex == -1) {
                    columnIndex = cursor.getColumnIndex("shelfItemId");
                }
                int shelfItemId = cursor.getInt(columnIndex);
                DBAdapter.getInstance().updateShelfOrderById(shelfItemId, order);
                order++;
            }
        }
        Util.close(cursor);
        return order;
    }

    public void setDragHelper(FolderController dragHelper) {
        this.dragHelper = dragHelper;
    }

    public boolean isHeadAtTop() {
        return headParent.getScrollY() == 0;
    }

    public boolean isBookDataLoaded() {
        return bookDataHelper != null && bookDataHelper.isReady();
    }

    public void refreshShelfDecoration() {
        gridShelf.refreshTheme();
        headParent.updateTheme();
        boolean hasShelfDecoration = ThemeManager.getInstance().getBoolean(R.bool.has_shelf_decoration);
        if (hasShelfDecoration) {
            // A new decoration view is added only when none is attached, so repeated theme
            // refreshes do not stack copies in rootLayout.
            if (emptyContainer == null || emptyContainer.getParent() == null) {
                emptyContainer = new View(getContext());
                emptyContainer.setBackgroundDrawable(
                        ThemeManager.getInstance().getDrawable(R.drawable.theme_shelf_header_decoration));
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ThemeManager.getInstance().getDimensionPixelSize(R.dimen.theme_shelf_decoration_width),
                        ThemeManager.getInstance().getDimensionPixelSize(R.dimen.theme_shelf_decoration_height));
                params.gravity = Gravity.LEFT;
                params.leftMargin =  Util.dipToPixel(getResources(), 100);
                if (((ActivityBase) getActivity()).isTransparentStatusBarAble()) {
                    params.topMargin = Util.getStatusBarHeight();
                }
                rootLayout.addView(emptyContainer, params);
                // align the decoration with the current scroll position of the grid
                if (gridShelf != null) {
                    // The decoration follows the grid's scroll. Take a first child top of -40,
                    // first visible position 0 and a grid offset top of 20: the offset is 40 + 0 +
                    // 20 = 60, so the decoration moves up 60px. A negative offset is clamped to 0,
                    // so the decoration never moves below its resting place.
                    int offset = gridShelf.getChildAt(0) == null ? 0 : gridShelf.getChildAt(0).getTop();
                    offset = -offset + gridShelf.getFirstVisiblePosition() * BookImageView.itemHeight + gridShelf.getViewGridOffsetTop();
                    if (offset < 0) {
                        offset = 0;
                    }
                    emptyContainer.setTranslationY(-offset);
                }
            }
        } else {
            // The view is detached and nulled together, so re-enabling the decoration builds a
            // fresh view instead of re-adding a stale one.
            if (emptyContainer != null && emptyContainer.getParent() != null) {
                rootLayout.removeView(emptyContainer);
                emptyContainer = null;
            }
        }
        if (headParent.getViewHeadLayout() != null) {
            headParent.getViewHeadLayout().refreshView();
        }
    }

    /**
     * 判断书架上是否有书封面显示
     */
    public boolean isAnyCoverShown() {
        if (gridShelf != null && gridShelf.coverView != null && gridShelf.coverView.isShown()) {
            return true;
        }

        AbsViewGridBookShelf viewGridFolder = getCurrentFolderGrid();
        if (viewGridFolder != null && viewGridFolder.coverView != null && viewGridFolder.coverView.isShown()) {
            return true;
        }
        return false;
    }

    public void refreshShelf() {
        refreshShelfSafely(false);
    }

    public boolean isFolderLayoutShown() {
        return folderLayout != null && folderLayout.getVisibility() == View.VISIBLE;
    }

    public void refreshShelfSafely(boolean refreshHead) {
        // Any Throwable from the refresh is logged and dropped, so a failing cursor change does
        // not end the caller.
        try {
            updateSelectAllState();

            refreshShelfData(refreshHead);
        } catch (Throwable e) {
            LOG.E("log", e.getMessage());
            LOG.I("LOG", " book shelf changeCursor Exception");
        }
    }

    public boolean isFolderCoverShown() {
        AbsViewGridBookShelf viewGridFolder = getCurrentFolderGrid();

        return viewGridFolder != null && viewGridFolder.coverView != null && viewGridFolder.coverView.isShown();
    }

    public boolean isFolderFrameShown() {
        return folderFrame != null && folderFrame.isShown();
    }

    public boolean isEditBarShown() {
        return editBarLayout != null && editBarLayout.isShown();
    }

    public boolean isHeadPartlyPulled() {
        // A negative scrollY means the head is pulled down, and -headScrollRange means it is fully
        // pulled. This is true only between those two states, not at rest and not fully open.
        int scrollY = headParent.getScrollY();
        return scrollY < 0 && scrollY != -ViewShelfHeadParent.headScrollRange;
    }

    public void refreshEditState() {
        if (bottomBar == null) {
            return;
        }
        int editSize = ClonedEditManager.getInstance().getEditSize();
        int totalBooksCount = ShelfSyncManager.getInstance().getTotalBooksCount();
        // Select-all is shown as on when the edit count equals the total book count. This also
        // holds when both are zero.
        setSelectAllTitle(editSize == totalBooksCount);
        updateSelectedCount(editSize);
        refreshEditCount(editSize);
        bottomBar.setDeleteCount(editSize);
        if (bookCountText != null) {
            Resources resources = getResources();
            bookCountText.setText(editSize > 0
                    ? resources.getString(R.string.fold_selected_num, editSize)
                    : resources.getString(R.string.selected_book));
        }
        // Bottom bar actions are enabled only while at least one book is selected. Their delete,
        // group and move states are refreshed only then.
        bottomBar.setChildViewEnable(bottomBar, editSize > 0);
        if (editSize > 0) {
            bottomBar.refreshDeleteState();
            bottomBar.refreshGroupState();
            bottomBar.refreshMoveState();
        }
        bottomBar.setMoreLayoutEnable();
    }

    public boolean isPolyEyesSupported() {
        if (polyEyesLayout != null) {
            return polyEyesLayout.isSupportPolyEyes();
        }
        return false;
    }

    public boolean isShelfTranslated() {
        // Any nonzero vertical translation of the root counts as moved.
        return rootLayout != null && rootLayout.getTranslationY() != 0.0F;
    }

    public void changeShelfMode(ShelfMode mode, BookImageView view, ShelfActionCallback callback) {
        Util.resetLastClickTime();
        if (mode == ShelfMode.Normal) {
            enterNormalMode(callback);
        } else if (mode == ShelfMode.Eidt_Drag) {
            if (shelfMode == ShelfMode.Edit_Normal) {
                enterDragMode();
            } else if (shelfMode == ShelfMode.Normal) {
                startDragMode(view);
            }
            setHeadScrollEnabled();
            updateEditMode();
        } else if (mode == ShelfMode.Edit_Normal) {
            enterEditMode(view);
            // The adapter is redrawn only when a drag helper has been set, so the grid picks up
            // the edit state.
            if (dragHelper != null && shelfAdapter != null) {
                shelfAdapter.notifyDataSetChanged();
            }
            setHeadScrollEnabled();
            updateEditMode();
        }
        Util.resetLastClickTime();
    }

    public void updateEmptyState() {
        if (ShelfSyncManager.getInstance().getCount() > 0) {
            emptyView.setVisibility(View.GONE);

            // The read filter is turned off under a non-default skin or in teenagers mode.
            if (!ThemeManager.isDefaultSkin() || TeenagersModeManager.getInstance().isTeenagersMode()) {
                toolLayout.setReadFilterViewEnable(false);
            } else {
                toolLayout.setReadFilterViewEnable(true);
            }
            toolLayout.setReadEditEnable(true);
        } else {// 空书架
            // On an empty shelf the filter view is disabled only when the filter type is 0. With
            // any other filter type it is left as it was, so the filter can still be changed.
            if (ShelfSyncManager.getInstance().getFilterType() == 0) {
                toolLayout.setReadFilterViewEnable(false);
            }
            toolLayout.setReadEditEnable(false);
            // The empty view is shown only with the default skin.
            if (ThemeManager.isDefaultSkin()) {
                emptyView.setFilterType(ShelfSyncManager.getInstance().getFilterType());
                emptyView.setVisibility(View.VISIBLE);
            }

            BookshelfTracker.trackEnterBlankPage(getArguments());
        }
    }

    public void resetHeadLayout() {
        updateHeadLayout(true);
    }

    public void updateHeadLayout(boolean resetHeadScroll) {
        initHeadAndPadding();
        if (headParent != null && headParent.getViewHeadLayout() != null) {
            ViewHeadLayout currentHeadLayout = headParent.getViewHeadLayout();
            // The head height includes firstVisibleIndex and the default top padding, matching the
            // content padding set below.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, currentHeadLayout.getViewHeight() + firstVisibleIndex +
                    this.getResources().getDimensionPixelOffset(R.dimen.bookshelf_default_top_padding));  // firstVisibleIndex  距离顶部距离
            currentHeadLayout.setLayoutParams(params);
            currentHeadLayout.updateLayout();
        }
        if (shelfContentLayout != null) {
            // Besides the head height and firstVisibleIndex, the extra gap scales 300px on a
            // 1920px-tall display to the real height. On a 2340px display that is 2340 * 300 /
            // 1920 = 365. Multiplying first keeps integer division from losing precision.
            int pad = headLayout.getViewHeight() + firstVisibleIndex + DeviceInfor.DisplayHeight() * 300 / 1920;
            shelfContentLayout.setPadding(0, pad, 0, 0);
        }
        // The head is moved back to its start only when resetHeadScroll is true. The transparent
        // status bar setting decides its resting place.
        if (headParent != null && resetHeadScroll) {
            headParent.resetHeadPosition(((ActivityBase) getActivity()).isTransparentStatusBarAble());
        }
    }

    /**
     * 显示文件夹视图
     *
     * @param name 如果有指定的文件夹.如果没有就在第一个(显示默认文件夹)
     */
    public void showFolderPage(String name) {
        blurMaskView = folderFrame.findViewById(R.id.view_bg);
        gridShelf.setIGridFolderDismissListener();
        gridShelf.folderIndex = -1;
        gridShelf.resetFolderState();
        selectedBookPaths = DBAdapter.getInstance().queryShelfItemAllClass();

        int selectedIndex = 0;
        // A null name opens the first folder. This needs queryShelfItemAllClass to return at least
        // one entry, or get(0) throws.
        if (name == null) {
            currentFolderName = selectedBookPaths.get(0);
        } else {
            currentFolderName = name;

            selectedIndex = selectedBookPaths.indexOf(name);
        }
        titleText.setText(currentFolderName);

        folderPager = (FolderViewPager) folderFrame.findViewById(R.id.folder_view_pager);
        folderPager.setBookShelfFragment(this);
        if (folderAdapter == null) {
            folderAdapter = new FolderPagerAdapter(getActivity(), selectedBookPaths);
        } else {
            folderAdapter.updateData(selectedBookPaths);
        }
        folderPager.setAdapter(folderAdapter);
        // Page 0 is loaded directly here. The page listener is attached only after setCurrentItem,
        // so the initial selection never reaches onPageSelected. That is also why the title is set
        // by hand above.
        if (selectedIndex == 0) {
            // load the first folder directly
            refreshFolderGrid();
        }

        folderPager.setCurrentItem(selectedIndex);
        folderPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The title comes from the folder list by page position, and any drag in progress
                // is reset when the page changes.
                getTipTextView(BookShelfFragment.this).setText((CharSequence) getSelectedBookPaths(BookShelfFragment.this).get(position));
                resetDragState(BookShelfFragment.this);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    public void showBookDetailDialog() {
        bookDetailView = new BookDetailPanel(getActivity());
        // progressDialog holds the book detail dialog, and the panel's dismiss listener closes it
        // through this field.
        progressDialog = ZYDialog.newDialog(getActivity()).setGravity(Gravity.BOTTOM).setContent(bookDetailView.getContentView())
                .setOnZYKeyCallbackListener(new OnZYKeyListener() {
                    @Override
                    public boolean onKeyCallback(ZYDialog zyDialog, int keyCode, KeyEvent event) {
                        // swallow the menu key release
                        return event.getKeyCode() == KeyEvent.KEYCODE_MENU && KeyEvent.ACTION_UP == event.getAction();
                    }
                }).create();
        bookDetailView.setDissmissListener(new BookDetailPagerAdapter.DismissListener() {
            @Override
            public void onDismiss() {
                getProgressDialog(BookShelfFragment.this).dismiss();
            }
        });
        // show is called only if the dialog is not already showing.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public boolean isActive() {
        // Active while the head is pulled down at all, that is, while scrollY is negative.
        return headParent != null && headParent.getScrollY() < 0;
    }

    @Override
    public void refresh() {
        // Scrolling to top and resetting the head only run once the head exists. Guide mode is
        // switched on before the reset.
        if (headParent != null) {
            scrollToTop();
            headParent.setGuideMode(true);
            headParent.resetHeadPosition(((ActivityBase) getActivity()).isTransparentStatusBarAble());
        }
    }

    @Override
    public View findViewById(int id) {
        return rootLayout.findViewById(id);
    }

    public int getGridViewScrollOffset() {
        int offset = 0;
        // The first visible position is turned into a row before scaling by the item height. Take
        // position 7, 3 columns and an item height of 300: row 2 gives 600. A first child top of
        // -50 makes it 650, plus the grid's top padding.
        int top = gridShelf.getFirstVisiblePosition() / gridShelf.getNumColumns() * BookImageView.itemHeight;
        View view = gridShelf.getChildAt(0);
        if (view != null) {
            offset = view.getTop();
        }
        return top - offset + gridShelf.getPaddingTop();
    }

    public int getHeadHeight() {
        return headParent.getHeaderHeight();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Every id listed below counts as handled, including 26, 204 and 3003, which do nothing.
        // Only ids that reach default are passed to the base class.
        boolean handled = true;

        switch (msg.what) {
            case 25:
                refreshAfterSync();
                break;
            case 26:
            case 204:
            case 3003:
                break;
            case 116:
                handleHintMessage(msg);
                break;
            case 121:
            case 920021:
                // This expects a DOWNLOAD_INFO under "downloadInfo" in the message data.
                refreshBookStatus(((DOWNLOAD_INFO) msg.getData().getSerializable("downloadInfo")).filePathName, false);
                break;
            case 122:
            case 920022:
                handleCloudMessage(msg);
                break;
            case 123:
            case 920026:
                APP.showToast(FILE.getNameNoPostfix((String) msg.obj) + getResources().getString(R.string.download_complete));
                break;
            case 124:
            case 920024:
                ShelfSyncManager.getInstance().markDirty();
                refreshBooks();
                break;
            case 201:
                showDialogWithListener(APP.getString(R.string.tip_bookshelf_removeAll_book), null);
                break;
            case 202:
                changeShelfMode(ShelfMode.Normal, null, null);
                progressDialogHelper.dismissDialog();
                break;
            case 203:
                openSelectedBook();
                break;
            case 207:
                refreshShelf();
                progressDialogHelper.dismissDialog();
                break;
            case 208:
                showDialogWithListener((String) msg.obj, null);
                break;
            case 3002:
                refreshShelf();
                break;
            case 3004:
                refreshShelf();
                break;
            // When a folder is open, its books are reloaded before the main shelf is refreshed, so
            // both show the change.
            case 8005:
                if (folderFrame != null && folderFrame.isShown()) {
                    loadFolderBooks(currentFolderName, true);
                }
                refreshShelf();
                break;
            case 10010:
                if (folderFrame != null && folderFrame.isShown()) {
                    loadFolderBooks(currentFolderName, true);
                }
                refreshShelf();
                break;
            case 920006:
                // There is no break here, so after the toast this case runs the shelf refresh
                // below.
                APP.showToast(getString(R.string.add_bookshelf_succ));
                // fall through: refresh the shelf as well
            case 10110:
            case 10111:
            case 10112:
                refreshShelf();
                break;
            case 70100:
                snapHeadToShow();
                break;
            case 910026:
                ShelfReadTimeHelper.fillReadTime(toolLayout);
                break;
            case 910030:
                onShelfTopOrRefresh();
                break;
            case 920045:
                closeOpenBookView(true, false);
                break;
            case 1111113:
                RecordHelper.handleShelfEvent(this);
                break;
            case 1111115:
                handleShelfMessage(msg);
                break;
            case 1111116:
                AppUpdater.getInstance().showUpdateDialogForFragment(this);
                break;
            case 1800000:
                if (headParent != null) {
                    headParent.updateBanner();
                }
                break;
            default:
                handled = false;
                break;

        }
        return handled || super.handleMessage(msg);
    }

    @Override
    public void setMode(int flags) {
        if (headLayout.getDigestLayout() != null) {
            headLayout.getDigestLayout().updateState(flags);
        }
        // Bit 2 of flags triggers a refresh of the reading time on the tool layout.
        if ((flags & 2) == 2) {
            ShelfReadTimeHelper.fillReadTime(toolLayout);
        }
    }

    public void scrollToLastItem() {
        int index = gridShelf.getChildCount() - 1;
        gridShelf.scrollToItem(index, 0);
    }

    /**
     * 创建编辑栏
     */
    public void createEditBar() {
        // The edit bar is built once. Later calls only make it visible again and hide the tool
        // layout.
        if (editBarLayout == null) {
            editBarLayout = new LinearLayout(APP.getAppContext());
            editBarLayout.setOrientation(LinearLayout.VERTICAL);

            titleBar = new TitleBar(APP.getAppContext());
            editBarHeight = this.columnCount;
            // Touches on the edit bar are consumed, so they never reach the shelf views beneath
            // it.
            editBarLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true; // consume touches on the edit bar
                }
            });
            // 全选按钮
            titleBar.setTitlePadding(Util.dipToPixel(APP.getAppContext(), 10));
            titleBar.setTitle(R.string.public_select_all);
            titleBar.setTitleSize(13.0F);
            titleBar.setTitleColor(getResources().getColorStateList(R.color.color_B3181A22));
            int padding = Util.dipToPixel(APP.getAppContext(), 10);
            titleBar.setContentInsetLeft(padding);
            titleBar.setTitleOnClickListenerWithoutWaterWave(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshShelfStatic(BookShelfFragment.this);
                }
            });

            TextMenu finishMenu = new TextMenu.Builder()
                    .text(APP.getString(R.string.plugin_finish))
                    .padding(Util.dipToPixel(APP.getAppContext(), 10))
                    .textSize(13.0F)
                    .textColor(getResources().getColorStateList(R.color.color_B3181A22))
                    .clickListener(new Menu.OnMenuClickListener() {
                        @Override
                        public void onMenuClick(View view) {
                            updateDragState(BookShelfFragment.this);
                        }
                    }).build();
            titleBar.addMenu(finishMenu);
            // 中间显示已选择的书在几本

            bookCountText = new TextView(APP.getAppContext());
            bookCountText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0F);
            bookCountText.setTypeface(Typeface.DEFAULT_BOLD);
            bookCountText.setSingleLine();
            bookCountText.setTextColor(getResources().getColor(R.color.color_FF181A22));
            bookCountText.setGravity(Gravity.CENTER);
            int selectedBooksCount = ClonedEditManager.getInstance().getEditSize();
            bookCountText.setText(selectedBooksCount > 0 ?
                    getResources().getString(R.string.fold_selected_num, selectedBooksCount) :
                    getResources().getString(R.string.selected_book));
            updateSelectedCount(selectedBooksCount);
            TitleBar.LayoutParams titleParams = new TitleBar.LayoutParams(Gravity.CENTER);
            titleBar.addView(bookCountText, titleParams);

            LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, editBarHeight);
            editBarLayout.addView(titleBar, lps);

            // The tool layout and the edit bar take the same bottom area, so the tool layout is
            // hidden while the edit bar is shown.
            toolLayout.setVisibility(View.GONE);
            ViewGroup.LayoutParams paramsEdit = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, editBarHeight);
            bottomToolLayout.addView(editBarLayout, paramsEdit);
        } else {
            if (editBarLayout.getVisibility() != View.VISIBLE) {
                editBarLayout.setVisibility(View.VISIBLE);
                toolLayout.setVisibility(View.GONE);
            }
        }

        // The shelf decoration is hidden while editing.
        if (emptyContainer != null) {
            emptyContainer.setVisibility(View.GONE);
        }
    }

}
