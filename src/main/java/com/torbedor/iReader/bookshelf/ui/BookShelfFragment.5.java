package com.torbedor.iReader.bookshelf.ui;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Entrance.Plugin;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.item.BookHolder;
import com.torbedor.iReader.bookshelf.ui.polyeye.level.MyTwoLevel;
import com.torbedor.iReader.bookshelf.ui.view.BookShelfEmptyView;
import com.torbedor.iReader.guide.GuideUI;
import com.torbedor.iReader.guide.GuideUtil;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.sign.ReadTimeLayout;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;
import com.torbedor.iReader.ui.window.BookShelfMenuHelper;
import com.torbedor.iReader.ui.window.WindowControl;
import com.torbedor.iReader.voice.entity.ChapterBean;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.concurrent.CopyOnWriteArrayList;
import app.core.BookCoverDrawable;
import app.core.ShelfDragListener;
import app.core.ConfirmDialogHelper;
import app.core.BookSyncManager;
import app.core.ShelfSyncManager;
import app.core.PopupHelper;
import app.core.TaskCallback;
import app.core.VoicePlayerListener;
import app.core.PermissionUtils;
import app.core.BookshelfDigestController;
import app.core.DownloadProgress;
import app.core.BookShelfPresenter;
import app.core.BookShelfGridAdapter;
import app.core.RootViewHost;
import app.core.ShelfViewHelper;
import app.core.SlideConfigManager;
import app.core.BookShelfState;

public class BookShelfFragment extends BaseFragment<BookShelfPresenter> implements TaskCallback {

    /**
     * Static, so every fragment instance shares these listeners. Adding the same listener twice
     * keeps one entry.
     */
    public static HashSet<PluginRely.IPluginShelfLongClickListener> pluginLongClickListeners = new HashSet<PluginRely.IPluginShelfLongClickListener>();
    public VoicePlayerListener guideController;
    public FrameLayout contentLayout;
    public RootViewHost hostCallback;
    /**
     * 书架标题栏
     */
    public TitleBar titleBar;
    /**
     * 书架扩展头
     */
    public ViewShelfHeadParent headParent;
    public ShelfViewHelper bookDataHelper;
    public WindowControl windowControl;
    /**
     * 书架GridView， 显示所有的书籍
     */
    public ViewGridBookShelf gridShelf;
    public BookshelfDigestController presenter;
    /**
     * 底部编辑栏
     */
    public LinearLayout editBarLayout;
    public LinearLayout bottomLayout;
    public View emptyContainer;
    /**
     * 书架没有书籍空页面
     */
    public BookShelfEmptyView emptyView;
    /**
     * 书籍箱 面板
     **/
    public BookShelfFrameLayout folderFrame;
    public int editBarHeight;
    public BookShelfMenuHelper menuHelper;
    public BookImageView openingBookImage;
    public View noBookView;
    public int bookCountTotal;
    public int firstVisibleIndex;
    public ArrayList<String> selectedBookPaths;
    public BookSyncManager bookSyncHelper;
    public View contentView;
    public View blurMaskView;

    public boolean allSelected = false;// 是否是全选状态

    public boolean editMode = false;
    // 编辑菜单
    public android.view.MenuItem bookShelfEditMenu;

    public TextView titleText;
    public TextView countView;
    public String currentCategory;
    public String currentFolderName;
    public int animDelay = 0;
    public boolean isFirstLoad = true;
    public boolean hasPendingRefresh = false;
    public ShelfDragListener dragListener2 = null;
    public EditText editText;
    public ShelfMode shelfMode = ShelfMode.Normal; // 书架状态
    public BookShelfGridAdapter.OnSelectedListener folderAdapterListener = new BookShelfGridAdapter.OnSelectedListener() {
        @Override
        public void onSelectedChanged(int count, boolean isCancel) {
            updateFolderSelection(BookShelfFragment.this, count, isCancel);
        }
    };
    public GuideUI guideUI;
    public MyTwoLevel twoLevelView;
    public ZYDialog confirmDialog;
    public ZYDialog pendingDialog;
    public View contentView2;
    public TextView selectAllText;
    public LocalBroadcastManager localBroadcastManager;
    public boolean isObserverAttached = false;
    public boolean needShowGuide;    // 是否需要显示newbee引导。
    public Bitmap blurBitmap;
    public ZYDialog confirmDialog2;
    public ImageView coverImage;
    public View emptyFolderView;
    public Dialog progressDialog = null;
    public ReadTimeLayout readTimeLayout;

    /**
     * Writes hasPendingRefresh and returns the value so the call can be used inside an expression.
     */
    public static boolean setDragging(BookShelfFragment fragment, boolean value) {
        fragment.hasPendingRefresh = value;
        return value;
    }

    public static GuideUI setGuideUI(BookShelfFragment fragment, GuideUI ui) {
        fragment.guideUI = ui;
        return ui;
    }

    public static BookShelfFrameLayout getFolderFrame(BookShelfFragment fragment) {
        return fragment.folderFrame;
    }

    private void openBook(BookHolder holder) {
        if (isNetBook(holder)) {
            return;
        }
        if (checkCanOpenBook(holder)) {
            // PDF需要强制插件更新
            if (holder != null && holder.mBookType == 12 && SlideConfigManager.getInstance().isPdfNeedUpdate()) {
                if (PermissionUtils.checkStoragePermission(BookShelfFragment.this.getActivity()) == false) {
                    return;
                }
                String msg = APP.getString(R.string.tip_confirm_update_pdf);
                APP.showDialog(APP.getString(R.string.ask_tital), msg, R.array.alert_btn_d, new IDefaultFooterListener() {
                    @Override
                    public void onEvent(int actionId, Object object) {
                        // Action 1 dismisses with no effect and action 11 starts the plugin. Any
                        // other action opens the book as it is, with no animation.
                        if (actionId == 1) {
                            return;
                        }
                        if (actionId == 11) {
                            // PDF插件升级
                            Plugin.startPluginPDF(APP.getCurrActivity());
                        } else {
                            openBookFromShelf(BookShelfFragment.this, holder, null, OpenMode.NONE);
                        }
                    }
                }, null);
            } else {
                openBookChecked(holder, null, OpenMode.NONE);
            }
        }
    }

    private void showConfirmDialog(Activity activity, boolean bind, int preferenceKey) {
        ConfirmDialogHelper.show(activity, new IDefaultFooterListener() {
            @Override
            public void onEvent(int actionId, Object msg) {
                // Only action 11 goes on. The result is applied only when bind is set and the
                // dialog passed a non-null value, which must be a Boolean or the cast throws.
                boolean isRight = actionId == 11;
                if (!isRight) {
                    return;
                }
                if (msg != null && bind) {
                    applyDialogResult(BookShelfFragment.this, (Boolean) msg);
                }
            }
        });
    }

    public static void setFolderName(BookShelfFragment fragment, String name) {
        fragment.showMessageDialog(name);
    }

    public static View getNoBookView(BookShelfFragment fragment) {
        return fragment.noBookView;
    }

    public static void dispatchDragDismissFolderEnd(BookShelfFragment fragment, BookHolder holder) {
        fragment.setDataForDragDismissFolderEnd(holder);
    }

    /**
     * Guide mode and the transparent status bar apply only in Normal mode. Otherwise the head is
     * scrolled back to 0.
     */
    private void finishCreateView() {
        initFolderOnlyView();
        refreshFolder();
        registerForContextMenu(gridShelf);
        showGuideIfNeeded();
        BookShelfState.setActive(true);
        if (presenter.isGuideEnabled() && shelfMode == ShelfMode.Normal) {
            scrollToTop();
            headParent.setGuideMode(true);
            headParent.setStatusBarTransparent(((ActivityBase) getActivity()).isTransparentStatusBarAble());
        } else {
            headParent.scrollTo(0, 0);
        }
        needShowGuide = GuideUtil.needShowGuide("guide10");
        initScrollListener();
        loadGuide();
        LOG.time("Fragmetn onCreateView End");
        // This stored value is reset to 0 every time the view finishes being created.
        SPHelperTemp.getInstance().setLong("cy_pp_last_show_ad_pos_bookShelfPolyEye", 0l);
    }

    private void updateTimeSortFolder() {
        // Refreshes only when time sort is on and the folder panel is visible.
        if (BookSHUtil.isTimeSort() && (folderFrame != null) && (folderFrame.getVisibility() == View.VISIBLE)) {
            refreshFolderView(null);
        }
    }

    public static void loadBookCover(BookShelfFragment fragment, BookImageView bookImageView, String cover, Runnable onLoadFinish) {
        fragment.loadCoverAsync(bookImageView, cover, onLoadFinish);
    }

    /**
     * Returns bookCountTotal.
     */
    public static int getFolderScrollY(BookShelfFragment fragment) {
        return fragment.bookCountTotal;
    }

    public static void updateAll(BookShelfFragment fragment) {
        fragment.refreshBooks();
    }

    /**
     * The top margin is 60dp in multi-window mode and 120dp otherwise.
     */
    private void updateHeaderLayout() {
        if (editBarLayout != null) {
            FrameLayout.LayoutParams llLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            llLayoutParams.topMargin = Util.dipToPixel(APP.getAppContext(),
                    APP.isInMultiWindowMode ? 60 : 120);
            editBarLayout.setLayoutParams(llLayoutParams);
        }
    }

    /**
     * Reserved names count as duplicates: folder-type shelf names and the "without category"
     * label. The match against existing classes is exact and case-sensitive. Each rejection shows
     * a toast as a side effect.
     */
    private boolean isClassNameDuplicate(String name) {
        String withoutCategory = getResources().getString(
                R.string.bookshelf__general__without_category);
        if (DBAdapter.isFolderTypeBookShelf(name) || name.equals(withoutCategory)) {
            APP.showToast(getResources().getString(R.string.bookshelf__general__file_name_exist));
            return true;
        }
        LinkedList<String> classList = DBAdapter.getInstance().queryAllClassfy();
        for (int i = 0; i < classList.size(); i++) {
            if (name.equals(classList.get(i))) {
                APP.showToast(getResources().getString(
                        R.string.bookshelf__general__file_name_exist));
                return true;
            }
        }
        return false;
    }

    private void refreshGuide() {
        if (bookDataHelper != null && (PopupHelper.isReady())) {
            bookDataHelper.refresh();
        }
    }

    /**
     * Gives consecutive order values to the rows of the raw query, starting at order. Type 1 rows
     * are updated by id and type 2 rows by class name. The counter also advances for rows of any
     * other type, so their slots are left as gaps. Example: order 5 with rows of type 1, 3 and 2
     * writes 5 and 7.
     */
    private void updateShelfOrder(String sql, int order) {
        Cursor cursor = DBAdapter.getInstance().execRawQuery(sql);
        int id_column = -1;
        int type_column = -1;
        int class_column = -1;
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                // Column indexes are looked up once, on the first row, and reused for the rest of
                // the cursor.
                if (id_column == -1) {
                    id_column = cursor.getColumnIndex("shelfItemId");
                }
                if (type_column == -1) {
                    type_column = cursor.getColumnIndex("shelfItemType");
                }
                if (class_column == -1) {
                    class_column = cursor.getColumnIndex("shelfItemClass");
                }
                int id = cursor.getInt(id_column);
                int type = cursor.getInt(type_column);
                String className = cursor.getString(class_column);
                if (type == 1) {
                    DBAdapter.getInstance().updateShelfOrderById(id, order);
                } else if (type == 2) {
                    DBAdapter.getInstance().updateShelfOrderByClass(className, order);
                }
                order++;
            }
        }
        // Reached on the null and empty paths too, so the cursor is closed however the query
        // turned out.
        Util.close(cursor);
    }

    public static void reloadShelfData(BookShelfFragment fragment) {
        fragment.reloadShelf();
    }

    public static int getFirstVisibleIndex(BookShelfFragment fragment) {
        return fragment.firstVisibleIndex;
    }

    public static void resetShelfState(BookShelfFragment fragment) {
        fragment.resetShelf();
    }

    private void refreshFolderBooks(String className) {
        loadFolderBooks(className, false);
    }

    private void recycleBitmap() {
        // The image view drops the bitmap before it is recycled, so it never draws a recycled
        // bitmap.
        coverImage.setImageBitmap(null);
        if (blurBitmap != null) {
            if (!blurBitmap.isRecycled()) {
                blurBitmap.recycle();// 回收模糊bitmap
            }
            blurBitmap = null;
        }
    }

    /**
     * A null or empty path does nothing. The main grid and the open folder grid are each scanned
     * only over their visible children, and the scan stops at the first cover that matched.
     */
    private void refreshBookStatus(String bookPath, boolean isRecent) {
        if (bookPath == null || bookPath.equals("")) {
            return;
        }
        if (gridShelf != null && gridShelf.isShown()) {// 刷新GridView
            int start = gridShelf.getFirstVisiblePosition();
            int end = gridShelf.getLastVisiblePosition();
            // getChildAt counts from the first visible position, so indexes 0 to len cover the
            // visible range. Example: positions 8 to 13 map to children 0 to 5.
            int len = end - start;
            for (int i = 0; i <= len; i++) {
                BookImageView cover = (BookImageView) gridShelf.getChildAt(i);
                if (refreshBookInView(cover, bookPath, isRecent)) {
                    break;
                }
            }
        }
        if (folderFrame != null && folderFrame.isShown()) {// 刷新书箱
            GridView gridView = getCurrentFolderGrid();
            if (gridView != null) {
                int start = gridView.getFirstVisiblePosition();
                int end = gridView.getLastVisiblePosition();
                int len = end - start;
                for (int i = 0; i <= len; i++) {
                    BookImageView cover = (BookImageView) gridView.getChildAt(i);
                    if (refreshBookInView(cover, bookPath, isRecent)) {
                        break;
                    }
                }
            }
        }
    }

    public static void onDragBook(BookShelfFragment fragment, BookHolder holder, BookDragView dragView) {
        fragment.startDragAnimation(holder, dragView);
    }

    public static void onDragScroll(BookShelfFragment fragment, float y) {
        fragment.setToolbarTranslationY(y);
    }

    public static void updateDragState(BookShelfFragment fragment) {
        fragment.finishEditMode();
    }

    /**
     * 重新加载书箱数据
     */
    private void loadFolderBooks(final String className, boolean isCreate) {
        BookShelfGridAdapter adapter = getCurrentFolderAdapter();
        if (adapter != null) {
            CopyOnWriteArrayList<BookHolder> folderList = ShelfSyncManager.getInstance().loadFoldBooks(className);
            if (isCreate) {
                if (folderList == null || folderList.size() == 0) {
                    startDragAnimation(null, null);
                    return;
                }
            }
            adapter.setBooks(folderList);
        }
    }

    private boolean refreshBookInView(BookImageView bookImageView, String bookPath, boolean isRecent) {
        if (bookImageView == null) {
            return false;
        }
        if (!bookImageView.isFolder) {
            return updateBookStatusAt(bookImageView, bookPath, isRecent, 0);
        }
        // A folder cover is checked only through its first four holders. Example: a folder with
        // seven books checks indexes 0 to 3.
        int count = bookImageView.getChildHolderCount();
        if (count > 4) {
            count = 4;
        } else {
            count = bookImageView.getChildHolderCount();
        }
        for (int j = 0; j < count; j++) {
            boolean isContent = updateBookStatusAt(bookImageView, bookPath, isRecent, j);
            if (isContent) {
                return true;
            }
        }
        return false;
    }

    /**
     * Renumbers the books inside every folder. Types 1 and 2 share the default order, 3 uses time
     * order, and 4 uses the custom folder order followed by the custom shelf order. Any other type
     * leaves both SQL strings empty.
     */
    private void reorderShelfItems(int sortType) {
        String folderSortOrder = "";
        String shelfSortOrder = "";
        switch (sortType) {
        case 1:
        case 2:
            folderSortOrder = BookSHUtil.getDefaultFolderSortSql();
            break;
        case 3:
            folderSortOrder = BookSHUtil.getTimeFolderSortSql();
            break;
        case 4:
            folderSortOrder = BookSHUtil.getCustomFolderSortSql();
            shelfSortOrder = BookSHUtil.getCustomShelfSortSql();
            break;
        }

        ArrayList<String> allClassList = DBAdapter.getInstance().queryShelfItemAllClass();
        if (allClassList != null && !allClassList.isEmpty()) {
            for (String classItem : allClassList) {
                // Each folder starts again at 1000000. With type 4, the second query goes on from
                // where the first one stopped. Example: three books from the first query take
                // 1000000 to 1000002, and the next query starts at 1000003.
                int nextPriority = updateFolderBookOrder(folderSortOrder, classItem, 1000000);
                if (sortType == 4) {
                    updateFolderBookOrder(shelfSortOrder, classItem, nextPriority);
                }
            }
        }
    }

    public static void setDataLoadListener(BookShelfFragment fragment, boolean isEditMode, ShelfActionCallback animationComplete) {
        fragment.hideWithAnimation(isEditMode, animationComplete);
    }

    public static View getEmptyFolderView(BookShelfFragment fragment) {
        return fragment.emptyFolderView;
    }

    public static void updateHeadState(BookShelfFragment fragment) {
        fragment.releaseTopFrame();
    }

    private void commitFolderRename() {
        hideSearchBar();
        renameFolder();
        // The select-all button reappears in the edit modes even if the rename was rejected.
        if ((shelfMode == ShelfMode.Edit_Normal) || (shelfMode == ShelfMode.Eidt_Drag)) {
            selectAllText.setVisibility(View.VISIBLE);
        }
        updateEditBar();
    }

    /**
     * The holder takes its download state from the database whenever its path matches. Index 10 is
     * tried when the given index has no drawable. The method returns true on a path match even if
     * no drawable was found.
     */
    private boolean updateBookStatusAt(BookImageView cover, String bookPath, boolean isRecent, int index) {
        BookHolder holder = cover.getHolderAt(index);
        if (holder == null || TextUtils.isEmpty(holder.mBookPath) || !holder.mBookPath.equals(bookPath)) {
            return false;
        }
        DownloadProgress status = DBAdapter.getInstance().initState(holder.mBookPath);
        holder.bookStatus.status = status.status;
        holder.bookStatus.progress = status.progress;
        BookCoverDrawable drawable = cover.getDrawableAt(index);
        if (drawable == null) {
            drawable = cover.getDrawableAt(10);
        }
        if (drawable != null && isRecent) {
            drawable.setOnline(true);
        }
        // postInvalidate also works off the UI thread.
        cover.postInvalidate();
        return true;
    }

    public static void resetDragView(BookShelfFragment fragment) {
        fragment.hideSearchBar();
    }

    public static FrameLayout getFolderContainer(BookShelfFragment fragment) {
        return fragment.contentLayout;
    }

    public static BookSyncManager getBookSyncHelper(BookShelfFragment fragment) {
        return fragment.bookSyncHelper;
    }

    /**
     * Pull-down is allowed only in Normal mode.
     */
    private void setHeadScrollEnabled() {
        if ((shelfMode != ShelfMode.Normal)) {
            headParent.setPullEnabled(false);
        } else { // 不在编辑状态下，才允许下拉
            headParent.setPullEnabled(true);
        }
    }

    private void refreshCurrentFolder() {
        ViewGridFolder gridView = getCurrentFolderGrid();
        if (gridView != null && gridView != null && gridView.isShown()) {
            updateSelectAllButton();
            refreshFolderBooks(gridView.getmClassName());
        }
    }

    /**
     * The title is set only when it differs from the current one. allSelected is updated either
     * way.
     */
    private void setSelectAllTitle(boolean selectAll) {
        allSelected = selectAll;
        if (selectAll) {
            if (titleBar != null
                    && !getResources().getString(R.string.public_cancel_select_all).equals(
                    titleBar.getTitle())) {
                titleBar.setTitle(R.string.public_cancel_select_all);
            }
        } else {
            if (titleBar != null
                    && !getResources().getString(R.string.public_select_all).equals(
                    titleBar.getTitle())) {
                titleBar.setTitle(R.string.public_select_all);
            }
        }
    }

    public static void onDragBookEnd(BookShelfFragment fragment, BookHolder currentDraggingHolder, BookDragView dragView, boolean isBehind) {
        fragment.animateDragToShelf(currentDraggingHolder, dragView, isBehind);
    }

    public static void onDragDismissScroll(BookShelfFragment fragment, float y) {
        fragment.setBackgroundTranslationY(y);
    }

    public static void refreshDragLayout(BookShelfFragment fragment) {
        fragment.clearOpenBook();
    }

    private void updateEditMode() {
        if (shelfMode != ShelfMode.Normal) {
            headParent.setIsInEditMode(true);
        } else {
            headParent.setIsInEditMode(false);
        }
    }

    /**
     * The button is shown only in the two edit modes. Its text follows the adapter of the open
     * folder, and the text is kept as it is when there is no adapter.
     */
    private void updateSelectAllButton() {
        if (selectAllText == null) {
            return;
        }
        if (shelfMode == ShelfMode.Edit_Normal || shelfMode == ShelfMode.Eidt_Drag) {
            selectAllText.setVisibility(View.VISIBLE);
            BookShelfGridAdapter shelfGridAdapter = getCurrentFolderAdapter();
            if (shelfGridAdapter != null) {
                boolean allSelected = shelfGridAdapter.isAllSelected();
                if (allSelected) {
                    selectAllText.setText(R.string.public_cancel_select_all);
                } else {
                    selectAllText.setText(R.string.public_select_all);
                }
            }
        } else {
            selectAllText.setVisibility(View.GONE);
        }
    }

    /**
     * Writes nextPriority, nextPriority + 1, and so on to the books in query order. It returns the
     * first value not used, which equals the input when the query gives no rows.
     */
    private int updateFolderBookOrder(String sql, String classItem, int nextPriority) {
        Cursor cursor = DBAdapter.getInstance().queryShelfFolderBooks(sql,
                new String[]{classItem});
        int id_column = -1;
        while (cursor.moveToNext()) {
            if (id_column == -1) {
                id_column = cursor.getColumnIndex("id");
            }
            int bookId = cursor.getInt(id_column);
            DBAdapter.getInstance().updateShelfOrderInFolderById(bookId, nextPriority);
            nextPriority++;
        }
        Util.close(cursor);
        return nextPriority;
    }

    public static HashSet getPluginLongClickListeners() {
        return pluginLongClickListeners;
    }

    public static BookshelfDigestController getShelfConfig(BookShelfFragment fragment) {
        return fragment.presenter;
    }

    public static void onMenuItemSelected(BookShelfFragment fragment, MenuItem menuItem) {
        fragment.handleSortItem(menuItem);
    }

    /**
     * Any exception is logged and swallowed, so a failed sort leaves the shelf as it was.
     */
    private void changeCursor(int sortType) {
        try {
            updateSelectAllState();
            sortShelfBooks(sortType);
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
            LOG.I("LOG", " book shelf changeCursor Exception");
        }
    }

    /**
     * A size of 0 or less shows the generic selected text instead of a count. The count is hidden
     * in Normal mode.
     */
    private void updateSelectedCount(int size) {
        if (countView != null) {
            if (shelfMode == ShelfMode.Normal) {
                countView.setVisibility(View.GONE);
            } else {
                countView.setVisibility(View.VISIBLE);
                if (size <= 0) {
                    countView.setText(getResources()
                            .getString(R.string.selected_book));
                } else {
                    countView.setText(getResources().getString(
                            R.string.fold_selected_num, size));
                }
            }
        }
        updateSelectAllButton();
    }

    /**
     * Blank names and names equal to the current one are ignored. A name that fails the duplicate
     * check aborts the rename, and that check has already shown the toast.
     */
    private void renameFolder() {
        String name = editText.getText().toString().trim();
        if (!TextUtils.isEmpty(name) && !name.equals(currentFolderName)) {

            if (isClassNameDuplicate(name)) {
                return;
            }

            // The old name is swapped in place so the folder stays selected under its new name.
            int index = selectedBookPaths.indexOf(currentFolderName);
            if (index > -1 && index < selectedBookPaths.size()) {
                selectedBookPaths.set(index, name);
            }
            titleText.setText(name);

            // Both tables are updated while currentFolderName still holds the old name. Only after
            // that is the field moved to the new one.
            DBAdapter.getInstance().updateShelfClassByClass(currentFolderName, name);
            DBAdapter.getInstance().updateClass(currentFolderName, name);
            currentFolderName = name;
            getCurrentFolderGrid().setmClassName(name);
            refreshFolderBooks(currentFolderName);
        }
    }

    public static boolean checkClassName(BookShelfFragment fragment, String className) {
        return fragment.isClassNameDuplicate(className);
    }

    public static void setSortMode(BookShelfFragment fragment, boolean isMove, boolean b) {
        fragment.updateShelfMode(isMove, b);
    }

    public static void registerListener(BookShelfFragment fragment) {
        fragment.registerObservers();
    }

    /**
     * Sends once per attach. The flag is cleared after sending, so later calls do nothing until it
     * is set again.
     */
    private void sendNotificationSwitchMessage() {
        if (isObserverAttached) {
            Handler handler = getHandler();
            Message message = handler.obtainMessage(130002);
            Bundle bundle = new Bundle();
            bundle.putInt("id", R.id.book_shelf_content_container);
            bundle.putInt("notification_view_id", R.id.notification_switch_view);
            message.setData(bundle);
            handler.sendMessage(message);
            isObserverAttached = false;
        }
    }

    /**
     * Does nothing unless the folder panel is visible and countView exists. isFolder starts the
     * cover animation and false stops it.
     */
    private void updateFolderBookImage(int sortType, boolean isFolder) {
        FrameLayout folder = folderFrame;
        if (folderFrame != null && folder.getVisibility() == View.VISIBLE && countView != null) {
            BookImageView view = gridShelf.getShelfBookImage(currentFolderName);
            if (view != null) {
                if (isFolder) {
                    view.startPlayingAnim();
                } else {
                    view.stopPlayingAnim();
                }
                view.invalidate();
            }
        }
    }

    /**
     * Returns true only when it actually collapsed an expanded head. Otherwise it returns false
     * and leaves everything unchanged.
     */
    private boolean handleHeadPullBack() {
        if (headParent == null || headParent.getViewHeadLayout() == null
                || !headParent.getViewHeadLayout().isExpanded()) {
            return false;
        }
        // The scroll position is read before collapse runs, because collapsing may change it.
        boolean isScrolledUp = false;
        if (headParent.getScrollY() < 0) {
            isScrolledUp = true;
        }
        headParent.getViewHeadLayout().collapse(getContext());
        onHeadCollapsed(isScrolledUp);
        refreshShelfIfNeeded();
        initFolderOnlyView();
        initSignView();
        initSignCallback();
        return true;
    }

    public static MyTwoLevel getTwoLevelView(BookShelfFragment fragment) {
        return fragment.twoLevelView;
    }

    public static void onShelfChanged(BookShelfFragment fragment) {
        fragment.showNotificationView();
    }

    public enum OpenMode {
        NONE, Animation
    }

    /**
     * 书架分3种模式 正常模式，编辑模式，拖动排序
     */
    public enum ShelfMode {
        Normal, Edit_Normal, Eidt_Drag
    }

    public interface ShelfActionCallback {

        void onComplete();

        void onCancel();
    }

    public class PlayerStateListener extends VoicePlayerListener {

        @Override
        public void cancel(int bookId, int chapterIndex) {
            super.cancel(bookId, chapterIndex);

            refreshShelfItem(BookShelfFragment.this, bookId, false);
        }

        @Override
        public void onMediaError(int bookId, int i1, Exception e) {
            super.onMediaError(bookId, i1, e);

            refreshShelfItem(BookShelfFragment.this, bookId, false);
        }

        @Override
        public void onPlayerStateChanged(ChapterBean book, String msg, int state) {
            super.onPlayerStateChanged(book, msg, state);
            if (book == null) {
                return;
            }
            // Only state 3 marks the item as playing. Cancel and media errors always clear it.
            boolean isPlay = state == 3;
            refreshShelfItem(BookShelfFragment.this, book.mBookId, isPlay);
        }
    }
}
