package com.torbedor.iReader.bookshelf.ui;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.manager.MainTabConfig;
import com.torbedor.iReader.bookshelf.ui.polyeye.level.MyPolyEyesFrameLayout;
import com.torbedor.iReader.bookshelf.ui.polyeye.level.MyTwoLevel;
import com.torbedor.iReader.bookshelf.ui.view.BookShelfEmptyView;
import com.torbedor.iReader.bookshelf.ui.view.BookShelfToolLayout;
import com.torbedor.iReader.bookshelf.ui.view.BookShelfTopView;
import com.torbedor.iReader.bookshelf.ui.view.FilterView;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.guide.GuideUI;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.Proxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.sign.DigestData;
import com.torbedor.iReader.sign.ReadTimeLayout;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.toolbar.ZYToolbar;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.ThemeUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.OpenBookView;
import com.torbedor.iReader.ui.fragment.MainTabFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import com.torbedor.iReader.ui.view.widget.dialog.OnZYKeyListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.ui.view.widget.dialog.helper.BookshelfMoreHelper;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;
import com.torbedor.iReader.voice.entity.ChapterBean;
import java.util.HashMap;
import java.util.Map;
import app.core.ShelfActivityHelper;
import app.core.FilterClickListener;
import app.core.ShelfTimerManager;
import app.core.ShelfEditListener;
import app.core.BookDownloadManager;
import app.core.SchemeRouter;
import app.core.BookSyncManager;
import app.core.ClonedEditManager;
import app.core.BookshelfTracker;
import app.core.ShelfSyncManager;
import app.core.ShelfEventTracker;
import app.core.AccountDataManager;
import app.core.UrlLauncher;
import app.core.TaskCallback;
import app.core.VoicePlayerListener;
import app.core.DataSourceManager;
import app.core.BookshelfDigestController;
import app.core.AnalyticsParams;
import app.core.PlayManager;
import app.core.BookShelfPresenter;
import app.core.ShelfStateHelper;
import app.core.ExposureTracker;
import app.core.FolderController;

/**
 * Bookshelf tab fragment. Shelf state lives in singletons such as ShelfSyncManager,
 * ShelfTimerManager, DataSourceManager and PlayManager, so each resume re-applies that state and
 * onDestroy detaches from them.
 */
public class BookShelfFragment extends BaseFragment<BookShelfPresenter> implements TaskCallback {
    public boolean isShowSimilarityFloat = false;

    public ZYToolbar toolbar;
    public View editHeaderView;
    public TitleBar titleBar;
    public FrameLayout contentLayout;
    public MyTwoLevel twoLevelView;
    public MyPolyEyesFrameLayout polyEyesLayout;
    public View emptyFolderView;

    @Override
    public void onDestroyView() {
        // Exposure tracking is detached before super.onDestroyView tears the view down.
        ExposureTracker.detach(playTrendsView);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Listeners, timers, observers and the receiver registered with singletons are released
        // before super.onDestroy, so they stop calling back into a destroyed fragment.
        if (null != topView) {
            topView.release();
        }
        if (null != polyEyesLayout) {
            polyEyesLayout.onDestory();
        }
        // Runs before super.onDestroy, while the fragment is still attached and getActivity
        // returns the host.
        presenter.release(getActivity());
        PlayManager.getInstance().removeListener(guideController);
        ShelfTimerManager.getInstance().release();
        unregisterReceiver();
        DataSourceManager.getInstance().removeObserver(floatObserver);
        if(twoLevelView != null){
            twoLevelView.onLevelDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {

        // Extras are read only when data is present; missing ones fall back to false, 0 and null.
        // Any exception here is swallowed, so super.onFragmentResult always runs.
        try {
            if (data != null) {
                isShowSimilarityFloat = data.getBooleanExtra("isShowSimilarityFloat", false);
                mLastBookId = data.getIntExtra("bookId", 0);
                currentFolderName2 = data.getStringExtra("bookName");
            }
            // Request code 24 sets blurred before onReturnFromOpen. onResume reads the flag to
            // pick the exit-reader pull guide and then clears it.
            if (requestCode == 24) {
                blurred = true;
                onReturnFromOpen();
            }
        } catch (Exception e) {
        }

        super.onFragmentResult(requestCode, resultCode, data);

    }

    private void onReturnFromOpen() {

    }

    private void initShelfViews() {

    }

    private void refreshShelfViews() {

    }

    private void resetShelfViews() {

    }

    public interface ShelfActionCallback {
        void onComplete();

        void onCancel2();
    }

    public enum ShelfMode {
        Normal,
        Edit_Normal,
        Eidt_Drag
    }

    public enum OpenMode {
        NONE,
        Animation
    }

    public boolean animating = false;

    public GuideUI guideUI;


    public boolean editLocked = false;

    public boolean editMode = false;

    public int animDelay = 0;

    public boolean isFirstLoad = true;

    public ImageView coverImage;

    public long animDuration = 250L;
    public long shortAnimDuration = 150L;

    public Point touchPoint;

    public BottomRelativeLayout bottomLayout;

    public LinearLayout editBarLayout;

    public FolderController dragHelper;

    public OpenBookView openBookView;

    public boolean folderOpened;

    public int mLastBookId;

    public String currentFolderName2, currentFolderName;

    public ReadTimeLayout readTimeLayout;
    public Bitmap blurBitmap;

    public ViewShelfHeadParent headParent;

    public ViewHeadLayout headLayout;

    public ViewGridBookShelf gridShelf;

    public TextView titleTextView;

    public BookShelfToolLayout toolLayout;

    // Set when returning from an opened book (request code 24)
    public boolean blurred = false;

    public boolean isEditEnabled = false;
    public BookShelfFrameLayout bookFrame;
    public BookShelfFrameLayout folderFrame;
    public FrameLayout loadingFrame;
    public LinearLayout editLayout;
    public BookShelfEmptyView emptyView;
    public BookSyncManager bookSyncHelper;
    public ShelfEventTracker eventTracker;

    public BookshelfMoreHelper moreHelper;
    public ZYDialog confirmDialog2;
    public ZYDialog confirmDialog;
    public ZYDialog secondaryDialog;
    public ShelfEditListener dragListener2 = null;
    public Dialog progressDialog = null;
    public BookShelfTopView topView;

    public VoicePlayerListener guideController;

    public android.view.MenuItem editMenuItem;
    public android.view.MenuItem searchMenuItem;
    public android.view.MenuItem addMenuItem;

    public BookshelfDigestController presenter;

    public PlayTrendsView playTrendsView;

    @Override
    public void onResume() {
        super.onResume();
        // True only between onResume and the next onPause or onStop, which both clear it.
        folderOpened = true;
        // The digest is refreshed only when this resume is not a pull-back and the head is
        // visible.
        boolean isPullBack = preventPullBack();
        if (headParent != null) {
            if (!isPullBack) {
                if (headParent.isHeadVisible()) {
                    BookshelfDigestController.getInstance().refreshDigest();
                }
            }
            if (MainTabConfig.currentTab == 3) {
                headParent.updateHead();
            }

            // Cleared before the request, so read-time data is requested once each time the flag
            // is set.
            if (APP.mNeedRefreshReadTime) {
                APP.mNeedRefreshReadTime = false;
                presenter.requestReadTimeData(true);
            }
        }

        if (headLayout.getDigestLayout() != null) {
            headLayout.getDigestLayout().onResume();
            BookshelfDigestController.getInstance().onDigestResume();
        }

        // The shelf data source is selected and the database opened before changeCursor runs
        // further down.
        DataSourceManager.getInstance().setDataSource("DATA_SOURCE_SHELF");
        DBAdapter.getInstance().open();
        updateShelfBackground();

        // Reset any active filter when coming back to the shelf
        if (ShelfSyncManager.getInstance().getFilterType() != 0) {
            finishEditMode();
            toolLayout.clearFilter();
            ShelfSyncManager.getInstance().setFilterType(0);
            emptyView.setFilterType(0);

            ShelfSyncManager.getInstance().markDirty();
        }

        LOG.time("changeCursor");
        changeCursor();
        LOG.time("changeCursor2");
        // Folder contents are reloaded only while the folder frame is visible.
        if (folderFrame != null && folderFrame.getVisibility() == View.VISIBLE) {
            doLoadFolderBooks(currentFolderName, true);
        }
        // Cleared on every resume, so lock and animation flags left set while the fragment was
        // away cannot keep the shelf blocked.
        editLocked = false;
        animating = false;
        refreshGuide();

        animDelay = 0;
        presenter.onIdle();
        if (dragHelper != null) {
            dragHelper.onResume();
        }
        // One-shot flag, cleared before use. Edit mode is refreshed only when a drag listener
        // exists, the progress dialog is still showing (it is dismissed here), and the edit set is
        // not empty.
        if (ClonedEditManager.getInstance().needRefresh) {
            ClonedEditManager.getInstance().needRefresh = false;
            if (dragListener2 != null) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    if (ClonedEditManager.getInstance().getEditSize() > 0) {
                        refreshEditMode();
                    }
                }
            }
        }

        BookDownloadManager.getInstance().setCurrFeeSuccess("");
        ShelfActivityHelper.update(getActivity());
        if (readTimeLayout != null && readTimeLayout.getVisibility() != View.VISIBLE) {
            readTimeLayout.setVisibility(View.VISIBLE);
        }
        if (readTimeLayout != null) {
            readTimeLayout.refresh();
        }
        ShelfTimerManager.getInstance().onResume();

        Map<String, String> map = new ArrayMap<>();
        map.put("page_type", "bookshelf");
        map.put("page_name", "\u4e66\u67b6\u9875");
        map.put("cli_res_type", "show");
        BEvent.showEvent(map, true, null);

        Bundle arguments = getArguments();
        PluginRely.setPageInfo(arguments);
        BookshelfTracker.trackPageShow(arguments);

        trackBookshelfTip();
        // Head and padding setup runs only on the first resume.
        if (isFirstLoad) {
            initHeadAndPadding();
            isFirstLoad = false;
        }
        initSignCallback();

        // Pulling the shelf is disabled unless the feature is enabled and the layout is not
        // poly-eyes-only. The pull guides are checked only when pulling stays enabled.
        if (ShelfSyncManager.getInstance().isPullShelfEnabled()) {
            if (polyEyesLayout != null && polyEyesLayout.isSupportPolyEyesOnly()) {
                headParent.setPullShelfDisable(true);
            } else {
                headParent.setPullShelfDisable(false);
                if (blurred) {
                    checkPullGuideByExitReader();
                } else {
                    checkNewFeatureGuide();
                }
            }
        } else {
            headParent.setPullShelfDisable(true);
        }
        // Cleared on every resume, so the exit-reader guide check applies only to the first resume
        // after request code 24.
        blurred = false;
        AccountDataManager.getInstance().attach(loadingFrame);
        // The empty view is refreshed and given its click listener only when the shelf count is
        // zero or less.
        if (ShelfSyncManager.getInstance().getCount() <= 0) {
            if (emptyView != null) {
                emptyView.refresh();
                emptyView.setGoListener(emptyViewClickListener);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // When shelf state is not ready, onShelfChanged runs once after 500 ms. Without a view,
        // nothing is posted.
        if (!ShelfStateHelper.getInstance().isReady() && getView() != null) {
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onShelfChanged(BookShelfFragment.this);
                }
            }, 500L);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        folderOpened = false;
        // The open-book view is stopped and hidden on stop, so it is not left on screen at the
        // next start.
        if (openBookView != null) {
            openBookView.clearAnimation();
            openBookView.setVisibility(View.INVISIBLE);
        }

        if (headLayout.getDigestLayout() != null) {
            headLayout.getDigestLayout().onStop();
        }

        stopAnimators();
    }

    @Override
    public void onThemeChanged(boolean isDarkTheme) {
        super.onThemeChanged(isDarkTheme);
        updateThemeViews();
        ThemeUtil.setViewBackground(titleBar);
        // Menu icons and the play trends view are retinted with the title colour of the new theme.
        setMenuItemColor(addMenuItem, ThemeManager.getInstance().getColor(com.vellelor.iReaderFree.R.color.theme_big_title_color));
        setMenuItemColor(searchMenuItem, ThemeManager.getInstance().getColor(com.vellelor.iReaderFree.R.color.theme_big_title_color));
        if (playTrendsView != null) {
            playTrendsView.setColorFilter(ThemeManager.getInstance()
                    .getColor(com.vellelor.iReaderFree.R.color.theme_big_title_color));
        }
        // The edit bar is rebuilt for the new theme
        editBarLayout = null;
        initEditBarLayout();
        refreshShelfTheme();
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        // Layout params are reset before the shelf layout is refreshed for the new window size.
        resetLayoutParams();
        refreshShelfLayout();
    }

    @Override
    public void onPause() {
        super.onPause();
        folderOpened = false;
        if (dragHelper != null) {
            dragHelper.onPause();
        }
        // The edit header is removed only while it has a parent and the toolbar exists. Nulling it
        // keeps this block from running again for the same header, and edit mode is left off. A
        // pending removeLoadingRunnable is cancelled along with it.
        if (editHeaderView != null && editHeaderView.getParent() != null && toolbar != null) {
            if (emptyFolderView != null) {
                emptyFolderView.clearAnimation();
            }
            if (removeLoadingRunnable != null) {
                getHandler().removeCallbacks(removeLoadingRunnable);
            }
            editMode = false;
            toolbar.removeView(editHeaderView);
            editHeaderView = null;
        }

        ShelfTimerManager.getInstance().onPause();

        if (null != topView) {
            // Calendar exposure is recorded only on the bookshelf tab, for a non-default digest
            // whose mDataType is 1. It also sets the calendar_show preference.
            if (MainTabConfig.isBookshelfTab()) {
                DigestData dailyData = BookshelfDigestController.getInstance().getCurDigest();
                if (dailyData != null
                        && !dailyData.isDefault
                        && dailyData.mDataType == 1) {
                    SPHelper.getInstance().setBoolean("calendar_show", true);
                    BookshelfDigestController.getInstance().exposeCalendar();
                }
            }
        }

        if (null != headParent) {
            headParent.onPause();
        }

        // The notification switch message is sent on pause only while shelf state is not ready.
        if (!ShelfStateHelper.getInstance().isReady()) {
            sendNotificationSwitchMessage();
        }

        LOG.D("BookShelf", "BookShelfFragment onPause\uff08\uff09");
        pauseTwoLevel();
    }

    @Override
    public boolean onMenuOpened() {
        if (bookFrame != null && bookFrame.isShown()) {
            return true;
        }
        if (folderFrame != null && folderFrame.isShown()) {
            return true;
        }
        if (guideUI != null && guideUI.isShowing()) {
            return true;
        }
        // A fully pulled head, with scrollY equal to -PULL_HEIGHT, is scrolled back before the
        // menu or dialog is handled.
        if (headParent.getScrollY() == -ViewShelfHeadParent.PULL_HEIGHT) {
            headParent.scrollHeadTo(0);
        }
        // A showing confirm dialog is dismissed instead of opening the menu. isEditEnabled is
        // cleared only when the menu opens.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            dismissDialogThen(null);
        } else {
            showBookShelfMenu();
            isEditEnabled = false;
        }
        return true;
    }

    @Override
    public void resetHeadScroll() {
        if (headParent != null) {
            headParent.scrollHeadTo(0);
        }
    }

    /**
     * The two-level view is paused only when the poly-eyes layout also exists.
     */
    public void pauseTwoLevel() {
        if (polyEyesLayout != null) {
            if (twoLevelView != null) {
                twoLevelView.onLevelPause();
            }
        }
    }

    public void hideDeleteMenuItem() {
        if (null != editMenuItem) {
            editMenuItem.setVisible(true);
        }
    }

    public void showDeleteMenuItem() {
        if (null != editMenuItem) {
            editMenuItem.setVisible(false);
        }
    }

    /**
     * Keeps the matching shelf item in step with voice playback. The flag passed is true only for
     * player state 3; errors and cancels always pass false.
     */
    public class PlayerStateListener extends VoicePlayerListener {
        @Override
        public void onPlayerStateChanged(ChapterBean chapterBean, String url, int playerState) {
            super.onPlayerStateChanged(chapterBean, url, playerState);
            // Updates without a chapter carry no book id and are ignored.
            if (chapterBean == null) {
                return;
            }
            refreshShelfItem(BookShelfFragment.this, chapterBean.mBookId, playerState == 3);
        }

        @Override
        public void onMediaError(int bookId, int type, Exception ex) {
            super.onMediaError(bookId, type, ex);
            refreshShelfItem(BookShelfFragment.this, bookId, false);
        }

        @Override
        public void cancel(int bookId, int playerStateCancel) {
            super.cancel(bookId, playerStateCancel);
            refreshShelfItem(BookShelfFragment.this, bookId, false);
        }
    }

    /**
     * The tracker and dialog are built once and reused. Every show refreshes the tracker and marks
     * the current filter type.
     */
    public void showFilterDialog() {
        if (eventTracker == null) {
            eventTracker = new ShelfEventTracker(getActivity());
            eventTracker.setiFilterClickListener(new FilterClickListener() {

                @Override
                public void onClick(View v) {
                    // The clicked view must be a FilterView whose tag is an Integer filter type; a
                    // missing tag fails on unboxing. Type 0 means no filter and clears the label.
                    int type = (Integer) v.getTag();
                    TextView filterView = (FilterView) v;
                    BookshelfTracker.trackFilter(filterView.getText().toString());
                    BookshelfTracker.trackFilterClick(filterView.getText().toString(), null, "\u4e66\u7c4d\u533a", "none", getArguments());

                    if (type != 0) {
                        toolLayout.setFilterText(filterView.getText().toString());
                    } else {
                        toolLayout.clearFilter();
                    }

                    // The cursor is rebuilt only when the type actually changes. The dialog is
                    // dismissed either way.
                    if (type != ShelfSyncManager.getInstance().getFilterType()) {
                        ShelfSyncManager.getInstance().setFilterType(type);
                        ShelfSyncManager.getInstance().markDirty();
                        changeCursor();
                        refreshShelfState(BookShelfFragment.this);
                    }
                    if (confirmDialog2 != null) {
                        confirmDialog2.dismiss();
                    }
                }
            });
        }
        if (confirmDialog2 == null) {
            // The dialog spans the full display width, sits 95 dp below the top, and dims the
            // background to 0.6.
            confirmDialog2 = ZYDialog.newDialog(getActivity())
                    .setTheme(com.vellelor.iReaderFree.R.style.search_Dialog)
                    .setWindowFormat(PixelFormat.TRANSLUCENT)
                    .setAnimationId(com.vellelor.iReaderFree.R.style.Animation_bookshelfAddAnim)
                    .setGravity(Gravity.TOP | Gravity.CENTER)
                    .setTransparent(true)
                    .setDimAmount(0.6f)
                    .setWindowWidth(PluginRely.getDisplayWidth())
                    .setRootView(eventTracker.getRootView())
                    .setOffsetY(Util.dipToPixel2(95))
                    .setOnZYKeyCallbackListener(new OnZYKeyListener() {
                        @Override
                        public boolean onKeyCallback(ZYDialog dlg, int emId, KeyEvent event) {
                            // Only ACTION_UP of the menu key closes the dialog. Its ACTION_DOWN
                            // and all other keys return false and pass through.
                            if (confirmDialog2 == null) {
                                return false;
                            }
                            switch (event.getKeyCode()) {
                                case KeyEvent.KEYCODE_MENU:
                                    if (KeyEvent.ACTION_UP == event.getAction()) {
                                        confirmDialog2.dismiss();
                                        return true;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            return false;
                        }
                    }).create();

            confirmDialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface arg0) {

                }
            });
        }

        eventTracker.refresh();
        eventTracker.setCurrentFilterType(ShelfSyncManager.getInstance().getFilterType());
        confirmDialog2.show();
    }

    public void scrollToTopIfNeeded() {
        // Scrolls only when the grid holds more than one child.
        if (gridShelf.getChildCount() > 1) {
            scrollToTop();
        }
    }

    public void refreshTopView() {
        if (null != topView) {
            topView.refresh();
        }
    }

    public void setmIGridFolderDismissListener(BookSyncManager listener) {
        bookSyncHelper = listener;
    }

    public void resetTopView() {
        if (null != topView) {
            topView.reset();
        }
    }

    /**
     * Closes each layer that is visible. The bottom layout and the edit bar share one hide call,
     * and the else-if makes it run at most once.
     */
    public void hideAllPopups() {
        if (bookFrame != null && bookFrame.getVisibility() == View.VISIBLE) {
            hideWithAnimation(false, null);
        }

        if (editLayout != null && editLayout.getVisibility() == View.VISIBLE) {
            closeEditPanel();
        }

        if (folderFrame != null && folderFrame.getVisibility() == View.VISIBLE) {
            startDragAnimation(null, null);
        }

        if (bottomLayout != null && bottomLayout.getVisibility() == View.VISIBLE) {
            hideEditLayouts(null, false);
        } else if (editBarLayout != null && editBarLayout.getVisibility() == View.VISIBLE) {
            hideEditLayouts(null, false);
        }

        if (confirmDialog != null && confirmDialog.isShowing()) {
            dismissDialogThen(null);
        }
    }

    public void onBannerClick(int proSign, String url, String contentId, String contentName) {
        // 1001: banner that plays a rewarded video
        if (proSign == 1001) {
            // With no ad proxy, only the click event is logged. The reward tip is consumed on any
            // reply.
            Proxy proxy = (AdProxy) ProxyFactory.createProxy(AdProxy.class);
            if (proxy != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("reward_video_action", 100);
                bundle.putString("reward_video_position", "video_bookshelf");
                proxy.transact(bundle, new Callback() {
                    @Override
                    public void onReply(Bundle bundle, Object... objects) {
                        BookshelfDigestController.getInstance().consumeRewardTip();
                    }
                });
            }
            EventMapData data = new EventMapData();
            data.page_type = "bookshelf";
            data.page_name = "\u4e66\u67b6\u9875";
            data.cli_res_type = "ad";
            data.cli_res_id = "";
            data.cli_res_name = "\u89c2\u770b\u89c6\u9891";
            HashMap<String, String> map = new HashMap<>();
            AnalyticsParams.putAdPosition(map, "video_bookshelf");
            map.put("click_pos", "bs_banner_text");
            data.ext = map;
            Util.clickEvent(data);
        } else {
            // Non-reward banners without a url are ignored and log no event.
            if (TextUtils.isEmpty(url)) {
                return;
            }
            EventMapData data = new EventMapData();
            // This branch does not return, so the url still goes through the scheme checks below
            // after being started here.
            if ("-1".equals(contentId)) {
                PluginRely.startActivityOrFragment(APP.getCurrActivity(), url, null);
                data.cli_res_id = "";
                data.cli_res_name = "\u964d\u4ef7\u63d0\u9192";
            }
            // In-app scheme links are handed to the bookshelf activity as a message when it is
            // current. A /ch_vip path, in any case, also passes its ch_id query as
            // vipChannelTabKey. From other activities the URI is routed directly.
            if (url.contains("ireader://com.vellelor.iReaderFree")) {
                if (APP.getCurrActivity() instanceof ActivityBookShelf) {
                    Uri uri = Uri.parse(url);
                    Message message = new Message();
                    message.what = 8000001;
                    if (uri != null) {
                        if (uri.getPath().equalsIgnoreCase("/ch_vip")) {
                            String tabKey = uri.getQueryParameter("ch_id");
                            Bundle bundle = new Bundle();
                            bundle.putString("vipChannelTabKey", tabKey);
                            message.obj = bundle;
                        }
                    }
                    APP.sendMessage(message);
                } else {
                    SchemeRouter.openUri(Uri.parse(url), false);
                }
            } else if (URL.URL_FREE_MODE_SIGN_JUMP_DEFAULT.length() > URL.URL_BASE_PHP.length()
                    && url.contains(URL.URL_FREE_MODE_SIGN_JUMP_DEFAULT.substring(URL.URL_BASE_PHP.length()))
                    && FreeControl.getInstance().isCurrentFreeMode()) {
                // The sign link switches the parent tab to position 0 only when this fragment is
                // hosted in a MainTabFragment.
                if (getParentFragment() instanceof MainTabFragment) {
                    ((MainTabFragment) getParentFragment()).setPosition(0);
                    BookshelfDigestController.getInstance().trackSignClick(false, null);
                }
            } else {
                // Other links open with the app's URL parameters appended and log the banner's
                // content id and name.
                UrlLauncher.openUrlFromCurrent(URL.appendURLParam(url), "");
                data.cli_res_id = contentId;
                data.cli_res_name = contentName;
            }
            // Every non-reward branch that reaches here logs the same link click with click_pos
            // bs_banner_text.
            data.page_type = "bookshelf";
            data.page_name = "\u4e66\u6458";
            data.cli_res_type = "link";
            Map map = new HashMap<>();
            map.put("click_pos", "bs_banner_text");
            data.ext = map;
            Util.clickEvent(data);
        }
    }
}
