package com.torbedor.iReader.bookshelf.ui;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.item.BookHolder;
import com.torbedor.iReader.bookshelf.manager.MainTabConfig;
import com.torbedor.iReader.bookshelf.ui.polyeye.level.MyPolyEyesFrameLayout;
import com.torbedor.iReader.bookshelf.ui.polyeye.level.MyTwoLevel;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.sign.ReadTimeLayout;
import com.torbedor.iReader.toolbar.ZYToolbar;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.OpenBookView;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ProgressDialogHelper;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONObject;
import app.core.ActivityLauncher;
import app.core.AnalyticsHelper;
import app.core.AnalyticsParams;
import app.core.BookShelfPresenter;
import app.core.BookshelfDigestController;
import app.core.ClonedEditManager;
import app.core.ConfirmDialogHelper;
import app.core.DataSourceManager;
import app.core.ExposeReporter;
import app.core.ExposureTracker;
import app.core.ListenBookUpdateManager;
import app.core.LoginGuard;
import app.core.ShelfAnimationUtil;
import app.core.ShelfDragHelper;
import app.core.ShelfSyncManager;
import app.core.ShelfSyncManager2;
import app.core.TaskCallback;

/**
 * 书架页面 Fragment。
 */
public class BookShelfFragment extends BaseFragment<BookShelfPresenter> implements TaskCallback {
    /** 文件夹名称编辑框 */
    public EditText searchInput;

    /**
     * Used as a pixel amount in the empty-shelf top padding.
     */
    public int firstVisibleIndex;

    /** 用于展示广播 */
    public PlayTrendsView playTrendsView;

    /** 文件夹名称 */
    public TextView titleText;

    /** 文件夹编辑顶栏 - 全选 */
    public TextView selectAllText;

    /** 编辑条高度 */
    public int editBarHeight;

    /** 文件夹编辑模式下的已选书籍数量 */
    public TextView countView;

    /** 文件夹名称后的图标 */
    public View folderEditIcon;

    public View contentView;

    /** 文件夹打开时的遮罩 */
    public View blurMaskView;

    public ZYDialog dialog;

    public LocalBroadcastManager localBroadcastManager;

    public ReadTimeLayout readTimeLayout;

    /** 刷新提示布局 */
    public View editHeaderView;

    /** 上次操作时间戳（用于防重） */
    public long lastActionTime;

    /** 刷新加载中的容器 */
    public View emptyFolderView;

    /** 刷新结果文本 */
    public TextView countTextView;

    public FrameLayoutWithListener rootLayout;

    public BottomRelativeLayout bottomLayout;

    /** 文件夹书籍列表布局 */
    public LinearLayout editLayout;

    public MyPolyEyesFrameLayout polyEyesLayout;

    public MyTwoLevel twoLevelView;

    /** 文件夹名称栏 */
    public LinearLayout folderLayout;

    /** 空书架占位布局 */
    public LinearLayout emptyShelfView;

    public RelativeLayout bookListLayout;

    public ZYToolbar toolbar;

    /** 文件夹层布局 */
    public BookShelfFrameLayout folderFrame;

    public BookShelfFrameLayout bookFrame;

    public BookshelfDigestController digestController;

    public ViewHeadLayout headLayout;

    public ViewShelfHeadParent headParent;

    public ViewGridBookShelf gridShelf;

    /** 文件夹封面遮罩 */
    public ImageView coverImage;

    public boolean needRefresh;

    public FolderViewPager folderPager;

    public boolean needReload;

    /** 长按支持拖动分组的手势处理 */
    public ShelfDragHelper dragHelper;

    public OpenBookView openBookView;

    public boolean folderClosed;

    public FolderPagerAdapter folderAdapter;

    /** 进度提示 */
    public ProgressDialogHelper progressDialogHelper;

    /** 动画时间（长） */
    public long animDuration = 250L;

    /** 动画时间（短） */
    public long shortAnimDuration = 150L;

    public boolean guideHeadShown = false;

    public boolean actionLocked = false;

    /** 是否正在刷新书架 */
    public boolean editMode = false;

    public boolean editLocked = false;

    /** 曝光处理器 */
    public ExposeReporter exposeReporter;

    /* ==================== 动画回调接口 ==================== */
    public interface ShelfActionCallback {
        void onComplete();

        void onCancel2();
    }

    /** 书架模式 */
    public enum ShelfMode {
        /** 正常模式 */
        Normal,
        /** 编辑模式 */
        Edit_Normal,
        /** 拖动模式 */
        Eidt_Drag
    }

    public static View.OnClickListener getFolderClickListener(BookShelfFragment obj) {
        return obj.folderClickListener;
    }

    public static TextView getSelectAllText(BookShelfFragment obj) {
        return obj.selectAllText;
    }

    /** 进入编辑模式 */
    private void enterEditMode(ShelfActionCallback cb) {
        hideWithAnimation(true, cb);
        startDragAnimation(null, null);
        refreshShelfView();
        // The edit layouts are hidden again only when ShelfSyncManager's count is zero. The
        // callback goes to hideWithAnimation alone.
        if (ShelfSyncManager.getInstance().getCount() == 0) {
            hideEditLayouts(null, false);
        }
    }

    /** 展示提示框 */
    private void showMessageDialog(String msg) {
        progressDialogHelper.showDialog(msg, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Any dismissal, by any route, clears the dragging flag on this fragment.
                BookShelfFragment.setDragging(BookShelfFragment.this, false);
            }
        });
    }

    public static void refreshShelfState(BookShelfFragment obj) {
        obj.scrollToTop();
    }

    public static void refreshShelfTop(BookShelfFragment obj) {
        obj.initHeadAndPadding();
    }

    public static LinearLayout getFolderListLayout(BookShelfFragment obj) {
        return obj.editLayout;
    }

    /** 将选择的书籍添加到书单 */
    private void addSelectedToBookList(ArrayMap<String, String> am) {
        ConcurrentHashMap<Long, BookHolder> selectedMap = ClonedEditManager.getInstance()
                                                                           .getCloneEditList();
        Iterator<Map.Entry<Long, BookHolder>> iterator = selectedMap.entrySet().iterator();
        // Sized for every selected entry. The loop may fill fewer slots, and the copy below trims
        // the array to the filled count. For example, 5 selected with 2 skipped gives index 3, a
        // 3-element array and partial set to true.
        String[] bookIds = new String[selectedMap.size()];
        int index = 0;
        while (iterator.hasNext()) {
            Map.Entry<Long, BookHolder> entry = iterator.next();
            BookHolder bookHolder = entry.getValue();
            // Entries with a null holder or a book id of 0 or less are skipped and make the result
            // partial.
            if (bookHolder != null && bookHolder.mBookId > 0) {
                // Books of these three types are skipped and also make the result partial.
                if (bookHolder.mBookType == 26 || bookHolder.mBookType == 27 ||
                        bookHolder.mBookType == 29) {
                    continue;
                }
                bookIds[index++] = String.valueOf(bookHolder.mBookId);
            }
        }
        // 没有可加入书单的书籍时只提示
        if (index == 0) {
            APP.showToast(R.string.book_list__general__local_book_can_not_add_to_book_list);
            return;
        }

        bookIds = Arrays.copyOf(bookIds, index);
        // The caller's map is changed in place before being sent with the event.
        am.put("page", "4");
        BEvent.event("bklistPlus_click", am);

        final String[] finalBookIds = bookIds;
        final boolean partial = index < selectedMap.size();
        // The event above is sent whether or not the user is logged in. Only the dialog waits for
        // login.
        LoginGuard.runIfLoggedIn(getActivity(), new Runnable() {
            @Override
            public void run() {
                APP.showAdd2BookListDialog(getActivity(), partial, "", finalBookIds, null);
            }
        });
    }

    /** 书架置顶或刷新，并上报点击 */
    private void onShelfTopOrRefresh() {
        Map<String, String> extra = new ArrayMap<>();
        extra.put("page_type", "tab_bar");
        extra.put("cli_res_type", "fn_tab");
        extra.put("cli_res_id", "0");
        // A tap at the top starts a refresh. Away from the top, or while editMode is set, the tap
        // scrolls to the top instead.
        if (gridShelf.isAtTop() && !editMode) {
            // Returning here skips the flag, the header, the click event and the data-source
            // refresh, so a later tap can try again.
            if (Device.getNetType() == -1) {
                APP.showToast(R.string.reminder_update_fail);
                return;
            }
            // Set before the request so that a second tap during the refresh takes the
            // scroll-to-top branch.
            editMode = true;
            if (editHeaderView == null) {
                editHeaderView = View.inflate(getActivity(), R.layout.bookshelf_refresh_layout, null);
                emptyFolderView = editHeaderView.findViewById(R.id.bookshelf_refresh_load_container);
                countTextView = (TextView) editHeaderView.findViewById(R.id.bookshelf_refresh_result_text);
            }
            // The header is added only when detached, so repeated refreshes never stack it. Each
            // time it starts with the loading container shown and the result text hidden.
            if (editHeaderView.getParent() == null) {
                emptyFolderView.setVisibility(View.VISIBLE);
                countTextView.setVisibility(View.GONE);
                readTimeLayout.setVisibility(View.GONE);
                toolbar.addView(editHeaderView);
            }

            ListenBookUpdateManager.getInstance().setCanRequestListenBookUpdate(true);
            ListenBookUpdateManager.getInstance().requestUpdate();
            extra.put("act_type", "refresh");
        } else {
            scrollToTop();
            extra.put("act_type", "top");
        }
        // Both branches end here with the click event and a shelf data-source refresh.
        BEvent.clickEvent(extra, true, null);
        DataSourceManager.getInstance().refresh("DATA_SOURCE_SHELF");
    }

    /** 打开文件夹：显示遮罩并播放进入动画 */
    private void openFolder(final boolean needUpdateShelf, final int index) {
        // Must run before the fades below, because it creates coverImage on first use and puts it
        // into rootLayout.
        ensureBlurImageView();
        folderClosed = false;
        bookFrame.setVisibility(View.VISIBLE);
        blurMaskView.setVisibility(View.VISIBLE);
        getBlurBitmap();
        showFolderLayer(true);
        ShelfAnimationUtil.alpha(blurMaskView, 0.0F, 1.0F, animDuration, Boolean.FALSE, null);
        ShelfAnimationUtil.alpha(coverImage, 0.0F, 1.0F, animDuration, Boolean.FALSE, null);
        // Slides the book list up from one own-height below into place, in step with the two
        // fades.
        ShelfAnimationUtil.translate(bookListLayout, Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF,
                0.0F, animDuration, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        BookShelfFragment.updateTopBarAt(BookShelfFragment.this,
                                ClonedEditManager.getInstance().getEditSize());
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The activity is attached only for index 0, with no pending shelf update,
                        // no running animation and no loaded data.
                        if (index == 0 && !needUpdateShelf && !isAnimating(BookShelfFragment.this) &&
                                !isDataLoaded(BookShelfFragment.this)) {
                            attachActivity(BookShelfFragment.this, getActivity());
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
    }

    private void unregisterReceiver() {
        // Skips unregistering when no manager was set.
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(freeModeReceiver);
        }
    }

    public static void callOpenLocalBooks(BookShelfFragment obj) {
        obj.openLocalBooks();
    }

    public static void callUpdateFolderPosition(BookShelfFragment obj, int first, int second) {
        obj.updateFolderPosition(first, second);
    }

    public static EditText getFolderEditText(BookShelfFragment obj) {
        return obj.searchInput;
    }

    /** 确保封面遮罩已添加到根布局 */
    private void ensureBlurImageView() {
        if (coverImage == null) {
            coverImage = new ImageView(getActivity());
            coverImage.setScaleType(ImageView.ScaleType.FIT_START);
            coverImage.setVisibility(View.GONE);
        }
        // Reattached whenever it has no parent, so the same instance is reused after a detach. It
        // starts out GONE.
        if (coverImage.getParent() == null) {
            rootLayout.addView(coverImage, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /** 弹出删除书籍的二次确认框 */
    private void showDeleteBookDialog(final String bookId, String onlineBookName, final int onlineId) {
        // Online books, those with an id above 0, get the delete-and-redownload label.
        String btnGoMain = onlineId > 0 ? APP.getString(R.string.dialog_bookshelf_del_redownload)
                : APP.getString(R.string.btn_ok);
        ConfirmDialogHelper.showConfirmDialog(getActivity(), APP.getString(R.string.clear_book_byBookshelf),
                APP.getString(R.string.clear_other_book), APP.getString(R.string.btn_cancel), btnGoMain, new IDefaultFooterListener() {
                    @Override
                    public void onEvent(int event, Object msg) {
                        // Only event 11 with a non-null msg gets past this guard. msg must then be
                        // a Boolean, read as the dialog's check state.
                        if (event == 1 || msg == null || event != 11) {
                            return;
                        }
                        boolean isCheck = (Boolean) msg;
                        if (onlineId > 0) {
                            // After confirmation, an online book's detail page opens before either
                            // branch runs. The URL is the base plus the numeric id.
                            String bookOnlineDetailUrl = URL.URL_BOOK_ONLINE_DETAIL + onlineId;
                            ActivityLauncher.openUrl(getActivity(), bookOnlineDetailUrl, null);
                        }
                        // When checked, the folder is only refreshed and the book is kept. The
                        // delete path below runs only when unchecked.
                        if (isCheck) {
                            refreshFolder(BookShelfFragment.this);
                        } else {
                            // The folder name is read before deleteBook, while the book's record
                            // still exists, so that a folder left empty can be removed afterwards.
                            String bookListClass = DBAdapter.getInstance().queryBookListClassById(bookId);
                            DBAdapter.getInstance().deleteBook(bookId);
                            ShelfSyncManager2.getInstance().onBookDeleted(bookId);
                            if (!TextUtils.isEmpty(bookListClass)) {
                                DBAdapter.getInstance().deleteFolderIfIsEmpty(bookListClass);
                            }
                            setShelfMode(ShelfMode.Normal, null, null);
                        }
                    }
                });
    }

    /** 显示空书架占位图和文字 */
    private void showEmptyShelfView() {
        if (emptyShelfView == null) {
            emptyShelfView = new LinearLayout(APP.getAppContext());
            emptyShelfView.setOrientation(LinearLayout.VERTICAL);
            emptyShelfView.setGravity(Gravity.CENTER);
            // Top padding is head height plus firstVisibleIndex plus 300/1920 of the display
            // height. For example, this gives 300 px on a 1920 px display and 200 px on 1280.
            // Multiplying before dividing keeps the integer division from losing precision. The
            // padding is computed once, at creation.
            int top = headLayout.getViewHeight() + firstVisibleIndex + DeviceInfor.DisplayHeight() * 300 / 1920;
            emptyShelfView.setPadding(0, top, 0, 0);
            ImageView imageView = new ImageView(APP.getAppContext());
            imageView.setImageResource(R.drawable.bookshelf_no_book_img);
            LinearLayout.LayoutParams imgLp = new LinearLayout.LayoutParams(Util.dipToPixel2(APP.getAppContext(), 150),
                    Util.dipToPixel2(APP.getAppContext(), 100));
            imgLp.gravity = Gravity.CENTER_HORIZONTAL;
            emptyShelfView.addView(imageView, imgLp);
            TextView title = new TextView(APP.getAppContext());
            title.setTextColor(getResources().getColor(R.color.color_common_text_tertiary));
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
            title.setText(getResources().getString(R.string.bookshelf_none_book_tip));
            title.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            titleLp.topMargin = Util.dipToPixel2(APP.getAppContext(), 3);
            emptyShelfView.addView(title, titleLp);
            FrameLayout.LayoutParams parentLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            parentLp.gravity = Gravity.CENTER_HORIZONTAL;
            headParent.addView(emptyShelfView, parentLp);
        } else if (emptyShelfView.getVisibility() == View.INVISIBLE) {
            // Later calls only turn INVISIBLE back to VISIBLE. A GONE view stays GONE.
            emptyShelfView.setVisibility(View.VISIBLE);
        }
    }

    public static void callToggleSelectAll(BookShelfFragment obj) {
        obj.toggleSelectAll();
    }

    public static ViewHeadLayout getHeadLayout(BookShelfFragment obj) {
        return obj.headLayout;
    }

    /**
     * Sets actionLocked and returns the value passed in.
     */
    public static boolean setFolderAnimating(BookShelfFragment obj, boolean bool) {
        obj.actionLocked = bool;
        return bool;
    }

    /** 初始化文件夹层 */
    @SuppressLint("InflateParams")
    private void initFolderView() {
        // Nothing is built without an activity or a root view, and the fields keep their earlier
        // values.
        if (getActivity() == null) {
            return;
        }

        ViewGroup root = getRootView();
        if (root == null) {
            return;
        }
        // Inflated with no parent, so the root's XML layout params are ignored until the addView
        // below.
        folderFrame = (BookShelfFrameLayout) LayoutInflater.from(APP.getAppContext())
                .inflate(R.layout.bookshelf_folder_layout, null);
        folderFrame.setClipToPadding(false);
        selectAllText = (TextView) folderFrame.findViewById(R.id.tv_folder_select_all);
        selectAllText.setOnClickListener(folderClickListener);
        int color = getResources().getColor(R.color.white_selector);
        selectAllText.setTextColor(ColorStateList.valueOf(color));
        titleText = (TextView) folderFrame.findViewById(R.id.tv_folder_name);
        titleText.setOnClickListener(folderClickListener);
        searchInput = (EditText) folderFrame.findViewById(R.id.etv_folder_name);
        searchInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        folderLayout = (LinearLayout) folderFrame.findViewById(R.id.ll_folder_name);
        folderEditIcon = folderFrame.findViewById(R.id.iv_folder_name);
        folderFrame.setmIClickShadowAreaListener(shadowAreaListener);
        countView = (TextView) folderFrame.findViewById(R.id.title_selected_books);
        // editBarHeight is set here only with a transparent status bar, to the bar dimension plus
        // the status-bar height.
        if (((ActivityBase) getActivity()).isTransparentStatusBarAble()) {
            editBarHeight = getResources().getDimensionPixelSize(R.dimen.bookshelf_editbar_height) +
                    Util.getStatusBarHeight();
        }
        countView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, editBarHeight));
        // The status-bar height goes into top padding so the text sits below it, inside the taller
        // bar. For example, a 48 px bar with a 24 px status bar gives a 72 px view with 24 px of
        // padding.
        if (((ActivityBase) getActivity()).isTransparentStatusBarAble()) {
            countView.setPadding(countView.getPaddingLeft(), Util.getStatusBarHeight(), countView.getPaddingRight(),
                    countView.getPaddingBottom());
        }
        editLayout = (LinearLayout) folderFrame.findViewById(R.id.bookshelf_folder_ll);
        updateHeaderLayout();
        // 底部编辑栏可见时，文件夹层插在它的下面
        if (bottomLayout != null && bottomLayout.getVisibility() == View.VISIBLE &&
                root.indexOfChild(bottomLayout) >= 0) {
            // Inserting at bottomLayout's own index pushes it one place later, so it is drawn over
            // the folder layer.
            root.addView(folderFrame, root.indexOfChild(bottomLayout));
        } else {
            root.addView(folderFrame);
        }
        // Starts the count from the current selection.
        updateSelectedCount(ClonedEditManager.getInstance().getEditSize());
    }

    /**
     * True when this call comes strictly after, and less than 500 ms after, the previous one. The
     * time is stored on every call, so in a quick run of taps each one after the first counts. For
     * example, taps at 0, 300 and 700 ms make the second and third return true. A clock going
     * backwards gives false.
     */
    private boolean isDoubleClick() {
        long time = System.currentTimeMillis();
        boolean isDoubleClick = time - lastActionTime > 0 && time - lastActionTime < 500;
        lastActionTime = time;
        return isDoubleClick;
    }

    /** 打开搜索并上报点击 */
    private void startSearch() {
        SPHelperTemp.getInstance().setBoolean("book_shelf_search", true);
        AnalyticsParams.report("search", "", "", "", "", "bs_search");
        PluginFactory.launchSearchPlugin(getActivity(), 1);
        PluginRely.overridePendingTransitionAlpha(getActivity());
        // A failure building or sending the JSON is only logged, so edit mode is still finished
        // below.
        try {
            JSONObject obj = new JSONObject();
            obj.put("from_tab", "书架");
            obj.put("from_page", "书架");
            AnalyticsHelper.track("click_Search", obj);
        } catch (Exception e) {
            LOG.e(e);
        }
        finishEditMode();
    }

    /** 上报：书架广播视图的曝光 */
    private void trackBookshelfTip() {
        // Exposure is tracked only while the view is visible and the tab config is enabled.
        if (playTrendsView != null && playTrendsView.getVisibility() == View.VISIBLE && MainTabConfig.isEnabled()) {
            ExposureTracker.trackExposure("bookshelf", "书架", "S155175812238650");
        }
    }

    public static void callShowTitleEdit(BookShelfFragment obj) {
        obj.showTitleEdit();
    }

    public static View getContentView(BookShelfFragment obj) {
        return obj.contentView;
    }

    public static BottomRelativeLayout getBottomLayout(BookShelfFragment obj) {
        return obj.bottomLayout;
    }

}
