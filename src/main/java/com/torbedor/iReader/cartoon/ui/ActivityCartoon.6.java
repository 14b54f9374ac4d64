package com.torbedor.iReader.cartoon.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.View.box.NightShadowFrameLayout;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cartoon.CartoonPaintHead;
import com.torbedor.iReader.cartoon.download.CartoonDownloadResult;
import com.torbedor.iReader.cartoon.download.CartoonHeadResult;
import com.torbedor.iReader.cartoon.view.CartoonInfoView;
import com.torbedor.iReader.cartoon.view.CartoonListView;
import com.torbedor.iReader.cartoon.view.CartoonPageView;
import com.torbedor.iReader.cartoon.view.CartoonSaleView;
import com.torbedor.iReader.cartoon.view.CartoonViewPager;
import com.torbedor.iReader.cartoon.view.DanmuInfoView;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.ui.Activity_RestMinder;
import com.torbedor.iReader.setting.ui.ActivityMySetting;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorView;
import com.torbedor.iReader.ui.window.WindowBase;
import com.torbedor.iReader.ui.window.WindowCartoonRead;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import app.core.BakDbManager;
import app.core.BaseActivity;
import app.core.BookUtils;
import app.core.BookshelfController;
import app.core.CartoonBook;
import app.core.CartoonController;
import app.core.CartoonLaunchParams;
import app.core.CartoonListAdapter;
import app.core.CartoonReadCallback;
import app.core.ConfigObserver;
import app.core.ConfirmDialogHelper;
import app.core.FeeManager;
import app.core.FloatMessageData;
import app.core.ReadTimeTracker;
import app.core.ToastUtil;

/**
 * 文件描述：漫画阅读页面
 */
public class ActivityCartoon extends BaseActivity implements CartoonReadCallback, CartoonSaleView.OnSaleClickListener
{
    public static final int MODE_PAGE = 1;
    public static final int MODE_LIST = 2;
    public static final int SCROLL_MODE_CONTINUOUS = 3;
    /**
     * Window in milliseconds (90000 ms = 90 s) after mEventSwitchTime in which finish() shows the
     * back-confirm float message instead of the add-to-bookshelf dialog.
     */
    public static final long DELAY = 90000L;
    public static long mlastReadTime = -1L;

    public CartoonInfoView mInfoView;
    public DanmuInfoView mDanmuInfoView;
    public RelativeLayout mBottomLayout;
    public CartoonPagerAdaper mCartoonPagerAdaper;
    public CartoonListAdapter mCartoonListAdapter;
    public FloatMessageData.FeePendant mAdEvent;
    public boolean mFreeMode;
    public NightShadowFrameLayout mNightFLayout;
    public ConfigObserver mFloatMsgHelper;
    public boolean mIsInfoPage;
    public String mBookId;
    // 刷新广告浮层消息
    public Runnable mFloatMessageShower;
    public boolean mChapterListLoading;
    public boolean mExitFlag;
    public ConfigObserver.FloatMessageListener mListener;
    public boolean realFinish;
    public FloatMessageData.BackConfirmBean mAdCallback;
    public int mCurrentPos;
    public long mEventSwitchTime;
    public ReadTimeTracker mTaskHelper;
    public CartoonBook mCartoonReader;
    public WindowCartoonRead mWinRead;
    public String mFilePath;
    public WindowBase mCurrentWindow;
    public View mRoot;
    public ZyEditorView mEditor;
    public CartoonViewPager mViewPager;
    public CartoonController mCartoonController;
    public CartoonListView mListView;
    public CartoonPageView mFirstPageView;
    public CartoonLaunchParams mLaunchParams;
    public CartoonPageView mSecondPageView;
    /**
     * Cleared after the first page-load error toast so later failures stay silent.
     */
    public boolean mShowPageLoadError = true;
    public boolean mIsFinishing = false;
    public boolean mIsDrmDialogShowing = false;
    public boolean isFirstEnter = true;

    // Observable that always marks itself changed before notifying
    public class NotifyObservable extends Observable {
        @Override
        public void notifyObservers(Object arg) {
            // Observable.notifyObservers does nothing unless the changed flag is set, so it is set
            // first on every call. Every notification then reaches the observers, even when the
            // same argument is sent twice.
            setChanged();
            super.notifyObservers(arg);
        }
    }

    private void updateBookshelfPadding(boolean visible) {
        // Padding is updated only while the read window exists and is shown.
        if (mWinRead == null || !mWinRead.isShown()) {
            return;
        }

        mWinRead.setNeedAdjustPadding(visible);
        mWinRead.updateIvAddBookshelf();
    }

    public void showStatusBarIfNeeded() {
        // The status bar is shown again only on API level 18, and only when the read config has
        // the system bar turned off.
        if (Build.VERSION.SDK_INT == 18 && !ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
            showSystemStatusBar();
        }
    }

    public void closeNavBarIfHidden() {
        // The navigation bar is closed only when none of the three control windows is showing and
        // the editor is hidden.
        if (!mControl.isShowing(900000001) &&
                !mControl.isShowing(900000000) &&
                !mControl.isShowing(800000000) &&
                mEditor.getVisibility() != View.VISIBLE) {
            SystemBarUtil.closeNavigationBar(this);
        }
    }

    public void showVipRenewDialog() {
        if (IreaderApplication.getInstance().getHandler() != null) {
            // Runs 800 ms later, so audio playback and the fee pendant are checked again at that
            // time rather than at the call.
            IreaderApplication.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!ActivityCartoon.isAudioPlaying(ActivityCartoon.this)
                            && ActivityCartoon.getAdEvent(ActivityCartoon.this) != null) {
                        ActivityCartoon.setDuringOpen(ActivityCartoon.this, true);
                        ActivityCartoon.getAdEvent(ActivityCartoon.this).bookId =
                                ActivityCartoon.getCartoonReader(ActivityCartoon.this).getBookId();
                        ActivityCartoon cartoon = ActivityCartoon.this;
                        ConfirmDialogHelper.showConfirm(cartoon, ActivityCartoon.getAdEvent(cartoon),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The URL is read at click time. An empty URL makes the
                                        // click do nothing.
                                        if (!TextUtils.isEmpty(ActivityCartoon.getAdEvent(ActivityCartoon.this).url)) {
                                            Intent intent = new Intent(ActivityCartoon.this, ActivityFee.class);
                                            intent.putExtra("feeUrl", ActivityCartoon.getAdEvent(ActivityCartoon.this).url);
                                            intent.putExtra("feetype", "vipRenew");
                                            intent.putExtra("start_from", 1);
                                            ActivityCartoon.this.startActivityForResult(intent, 4096);
                                            Util.overridePendingTransition(ActivityCartoon.this, R.anim.slide_in_bottom_500,
                                                    0);
                                        }
                                    }
                                });
                    }
                }
            }, 800L);
        }
    }

    public int getStatusBarHeight(Context context) {
        int ret = 0;
        // The height is looked up by resource name. If the platform has no such dimension, 0 is
        // returned.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            ret = context.getResources().getDimensionPixelSize(resourceId);
        }
        return ret;
    }

    public void loadPendants(String bookId) {
        if (TextUtils.isEmpty(bookId)) {
            return;
        }
        // After realFinish is set, no new pendant load or 10-minute refresh is scheduled.
        if (realFinish) {
            return;
        }

        mBookId = bookId;
        // Starts the 90 s back-confirm window used by finish(). It is set only when the backup
        // database is ready and the add-bookmark prompt would apply.
        if (BakDbManager.isReady() && shouldShowAddBookmark()) {
            mEventSwitchTime = System.currentTimeMillis();
        }
        // The listener and the config observer are created only once, when neither a fee pendant
        // nor a helper exists yet. Later calls reuse them and only re-observe the new book id.
        if (mAdEvent == null && mFloatMsgHelper == null) {
            mListener = new ConfigObserver.FloatMessageListener() {

                @Override
                public void onLoaded(FloatMessageData.FeePendant feePendant, FloatMessageData.Bundle bundle,
                                     FloatMessageData.BackConfirmBean callback,
                                     List<FloatMessageData.FloatMessageInfo> file) {
                    ActivityCartoon.setAdEvent(ActivityCartoon.this, feePendant);
                    ActivityCartoon.setAdCallback(ActivityCartoon.this, callback);
                    // Only the first float message is used. A null or empty list clears the stored
                    // message and removes any float view already on screen.
                    if (file != null && file.size() > 0) {
                        ActivityCartoon.setPayShown(ActivityCartoon.this, true);
                        ActivityCartoon.setFloatMessage(ActivityCartoon.this, file.get(0));
                        if (ActivityCartoon.isPendingLoad(ActivityCartoon.this)) {
                            ActivityCartoon.scheduleFloatMessage(ActivityCartoon.this);
                            ActivityCartoon.setSaving(ActivityCartoon.this, false);
                        }
                        LOG.E("ActivityCartoon", "mPendants type = "
                                + ActivityCartoon.getFloatMessage(ActivityCartoon.this).type);
                    } else {
                        ActivityCartoon.setFloatMessage(ActivityCartoon.this, null);
                        ActivityCartoon.removeCurrentFloatView(ActivityCartoon.this);
                    }
                }

                @Override
                public void onLoadFail() {
                    ActivityCartoon.setSaving(ActivityCartoon.this, false);
                }
            };

            mFloatMsgHelper = new ConfigObserver(mListener);
        }
        mFloatMsgHelper.observe(bookId);

        if (mFloatMessageShower == null) {
            mFloatMessageShower = new Runnable() {
                @Override
                public void run() {
                    if (!ActivityCartoon.this.isFinishing()
                            && ActivityCartoon.getFloatMessageHelper(ActivityCartoon.this) != null
                            && !TextUtils.isEmpty(ActivityCartoon.getTraceId(ActivityCartoon.this))) {
                        ActivityCartoon cartoon = ActivityCartoon.this;
                        cartoon.loadPendants(ActivityCartoon.getTraceId(cartoon));
                    }
                }
            };
        } else {
            // Drops any pending refresh before reposting, so at most one refresh is queued at a
            // time.
            IreaderApplication.getInstance().getHandler().removeCallbacks(mFloatMessageShower);
        }
        // 10 * 60 * 1000 = 600000 ms, so the float message is reloaded every 10 minutes. The
        // runnable calls loadPendants again, which reposts itself. The chain stops once the
        // activity is finishing, the helper is gone or the trace id is empty.
        IreaderApplication.getInstance().getHandler().postDelayed(mFloatMessageShower, 10 * 60 * 1000L);

        initPlayRecord();
        if (mTaskHelper != null) {
            mTaskHelper.onScreenOn();
        }
    }

    public void showPushPermissionDialog() {
        AlertDialogController controller = new AlertDialogController();
        String text = getString(R.string.warn_push_permission);
        IDefaultFooterListener listener = new IDefaultFooterListener() {
            @Override
            public void onEvent(int eventCode, Object arg1) {
                // Code 12 logs the cancel click. Code 11 opens settings with request code 36866
                // and logs a "set" click. Other codes are ignored.
                if (eventCode == 12) {
                    if (ActivityCartoon.getCartoonReader(ActivityCartoon.this) == null) {
                        return;
                    }
                    ArrayMap<String, String> map = new ArrayMap<>();
                    map.put("page_type", "reading");
                    map.put("page_name", ActivityCartoon.getCartoonReader(ActivityCartoon.this).getBookItem().mName);
                    map.put("page_key",
                            String.valueOf(ActivityCartoon.getCartoonReader(ActivityCartoon.this).getBookItem().mBookID));
                    map.put("cli_res_type", "cancel");
                    map.put("block_type", "window");
                    map.put("block_name", "禁用提示弹窗");
                    map.put("block_id", "");
                    map.put("block_pos", "");
                    PluginRely.clickEvent(map, true, null);
                } else if (eventCode == 11) {
                    Intent intent = new Intent(ActivityCartoon.this, ActivityMySetting.class);
                    ActivityCartoon.this.startActivityForResult(intent, 36866);
                    PluginRely.overridePendingTransition();
                    ArrayMap<String, String> map = new ArrayMap<>();
                    map.put("page_type", "reading");
                    map.put("page_name", ActivityCartoon.getCartoonReader(ActivityCartoon.this).getBookItem().mName);
                    map.put("page_key",
                            String.valueOf(ActivityCartoon.getCartoonReader(ActivityCartoon.this).getBookItem().mBookID));
                    map.put("cli_res_type", "set");
                    map.put("block_type", "window");
                    map.put("block_name", "禁用提示弹窗");
                    map.put("block_id", "");
                    map.put("block_pos", "");
                    PluginRely.clickEvent(map, true, null);
                }
            }
        };
        controller.setListenerResult(listener);

        controller.showDialog(
                this,
                text,
                "",
                getString(R.string.op_no),
                getString(R.string.op_go_to_settings),
                true,
                true);
        // The exposure event is sent right after the dialog is shown, and reads the book name and
        // id from mCartoonReader.
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("page_type", "reading");
        map.put("page_name", mCartoonReader.getBookItem().mName);
        map.put("page_key", String.valueOf(mCartoonReader.getBookItem().mBookID));
        map.put("cli_res_type", "expose");
        map.put("block_type", "window");
        map.put("block_name", "禁用提示弹窗");
        map.put("block_id", "");
        map.put("block_pos", "");
        PluginRely.showEvent(map, true, null);
    }

    public boolean hasBannerInfo() {
        // A banner needs image, title and content all non-empty. If any is missing, no banner is
        // reported.
        return mAdCallback != null &&
                !TextUtils.isEmpty(mAdCallback.image) &&
                !TextUtils.isEmpty(mAdCallback.title) &&
                !TextUtils.isEmpty(mAdCallback.content);
    }

    @Override
    public void onBuyClick() {
        // A net type of -1 means no connection. The user gets a toast and no purchase is
        // attempted.
        if (Device.getNetType() == -1) {
            APP.showToast(R.string.booklist_nonet_toast);
            return;
        }
        // Login is required only when the chapter is locked. Otherwise the purchase goes ahead for
        // guests too.
        if (!isChapterLocked() || PluginRely.isLoginSuccess()) {
            if (mLaunchParams != null) {
                // Fee type 10 is logged as a whole-book purchase with an empty chapter id. Any
                // other type logs the launch chapter id.
                boolean isWhole = mLaunchParams.feeType == 10;
                logPayEvent(isWhole ? "buy_all" : "buy", isWhole ? "" : "" + mLaunchParams.chapterId);
            }
            if (mLaunchParams != null && mLaunchParams.action != null) {
                if (mLaunchParams.action.items != null) {
                    // Only the first action item is used. An api_command orders in place, a
                    // half_h5 opens its URL in the fee page, and any other type does nothing.
                    CartoonLaunchParams.Action.Item item =
                            mLaunchParams.action.items.get(0);
                    if ("api_command".equals(item.type)) {
                        if (mCartoonReader != null) {
                            mCartoonReader.orderChapter(item.value, new CartoonBook.OrderCallback() {
                                @Override
                                public void onSuccess() {
                                    BookshelfController.INSTANCE.addBook(
                                            ActivityCartoon.getBookRecord(ActivityCartoon.this).book);
                                    PluginRely.mRefreshBookDetail = true;
                                    if (ActivityCartoon.getPageView(ActivityCartoon.this) != null) {
                                        ActivityCartoon.getPageView(ActivityCartoon.this).reload();
                                    }
                                }

                                @Override
                                public void onNeedPurchase() {
                                    if (!PluginRely.isLoginSuccess())
                                        PluginRely.login(ActivityCartoon.this);
                                }

                                @Override
                                public void onFailed() {
                                    if (ActivityCartoon.isActive(ActivityCartoon.this)
                                            && ActivityCartoon.this.getHandler() != null) {
                                        // After a failed order, the page reloads 200 ms later, and
                                        // only if the activity is still active. The menu and
                                        // brightness flags are cleared regardless.
                                        ActivityCartoon.this.getHandler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (ActivityCartoon.getPageView2(ActivityCartoon.this) != null) {
                                                    ActivityCartoon.getPageView2(ActivityCartoon.this).reload();
                                                }
                                            }
                                        }, 200L);
                                    }
                                    ActivityCartoon.setShowingMenu(ActivityCartoon.this, false);
                                    ActivityCartoon.setShowingBrightness(ActivityCartoon.this, false);
                                }
                            });
                        }
                        return;
                    }
                    if ("half_h5".equals(item.type)) {
                        Intent intent = new Intent(this, ActivityFee.class);
                        intent.putExtra("feeUrl", item.value);
                        startActivityForResult(intent, 4096);
                        Util.overridePendingTransition(this, R.anim.slide_in_bottom_500, 0);
                        return;
                    }
                }
                return;
            }
            // With no launch params or action, the generic fee page opens with request code 4096,
            // the same code used by the other fee launches.
            startActivityForResult(new Intent(this, ActivityFee.class), 4096);
        } else {
            PluginRely.login(this);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            restScreenOn();
        }

        // Back in immersive mode with window 900000000 showing dismisses it without animation and
        // finishes 100 ms later. The key is consumed, so neither the control nor the base class
        // sees it.
        if (mControl.isShowing(900000000) && isEnableImmersive() && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            mControl.dismissWithoutAnimation(900000000);
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ActivityCartoon.this.finish();
                }
            }, 100L);
            return true;
        }
        // The key counts as handled if either the window control or the base dispatch consumed it.
        if (!mControl.dispathKey(event) && !super.dispatchKeyEvent(event)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            restScreenOn();
        }
        // Every touch that begins with beginTouch is ended by UP, CANCEL or OUTSIDE, so an
        // interrupted gesture does not leave the controller in the touching state.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                CartoonController.beginTouch();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                CartoonController.endTouch();
                break;
            default:
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBatchBuyClick() {
        if (Device.getNetType() == -1) {
            APP.showToast(R.string.booklist_nonet_toast);
            return;
        }
        // Batch purchase follows the same rule: login is needed only for a locked chapter. The
        // order URL carries the current book id and chapter id.
        if (!isChapterLocked() || PluginRely.isLoginSuccess()) {
            logPayEvent("buy_batch", "");
            BookUtils.openUrl(this, URL.appendURLParam(URL.URL_CARTOON_ORDER_CREATEBATCH +
                    "&bid=" + mCartoonReader.getBookId() +
                    "&cid=" + mCartoonReader.chapterId));
        } else {
            PluginRely.login(this);
        }
    }

    @Override
    public void finish() {
        // When the add-to-bookshelf prompt applies, this branch only shows a dialog and returns
        // without closing the activity. The activity closes only through the later dialog
        // callbacks.
        if (shouldShowAddBookmark()) {
            if (shouldShowFloatMessage()
                    && (System.currentTimeMillis() - mEventSwitchTime) < DELAY) {
                showBackConfirm(true);
            } else {
                APP.showDialog(APP.getString(R.string.add_to_bookshelf), APP
                                .getString(R.string.wether_add_shelf),
                        new IDefaultFooterListener() {

                            @Override
                            public void onEvent(int which, Object arg) {
                                // Footer code 1 does nothing. Codes 12 and 13 delete the book
                                // before the pages are reloaded, and any other code only reloads.
                                if (which != 1) {
                                    if ((which == 12 || which == 13)
                                            && ActivityCartoon.getCartoonReader(ActivityCartoon.this) != null) {
                                        ActivityCartoon.getCartoonReader(ActivityCartoon.this).deleteBook();
                                    }

                                    ActivityCartoon.reloadPages(ActivityCartoon.this);
                                }
                            }
                        }, null);
            }
            return;
        }
        if (shouldShowFloatMessage()) {
            showBackConfirm(false);
        } else {
            finishAndSave();
        }
    }

    @Override
    public void onSystemBarRequest() {
        closeNavBarIfHidden();
    }

    @Override
    public ArrayList<View> getBottomView() {
        // Returns null rather than an empty list when none of the three bottom views exists.
        ArrayList<View> result = new ArrayList<View>(2);
        if (mWinRead != null && mWinRead.getBottomView() != null) {
            result.add(mWinRead.getBottomView());
        }
        if (mCurrentWindow != null && mCurrentWindow.getBottomView() != null) {
            result.add(mCurrentWindow.getBottomView());
        }
        if (mBottomLayout != null) {
            result.add(mBottomLayout);
        }
        if (result.size() == 0) {
            return null;
        } else {

            return result;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        LOG.E("ActivityCartoon", "handleMessage " + msg.what);
        int what = msg.what;
        boolean handled = true;
        switch (what) {
            case 412:
                handleDrmMessage(msg);
                break;
            case 451: {
                Intent restintent = new Intent();
                restintent.setClass(this, Activity_RestMinder.class);
                startActivity(restintent);
                // Drops any pending reminder before scheduling the next one, so only one reminder
                // is ever queued.
                getHandler().removeMessages(451);
                long interval = ConfigMgr.getInstance().getReadConfig().mRestMindTime;
                if (interval > 0L) {
                    // mRestMindTime is in minutes. For example, 30 gives 30 * 60000 = 1800000 ms.
                    // A value of 0 or less stops further reminders.
                    getHandler().sendEmptyMessageDelayed(451, interval * 60000L);
                }
                break;
            }
            case 600:
                // The fee result is applied in place only on the first entry, when not in free
                // mode and not finishing. Every other case opens the fee page instead, and free
                // mode is turned off after one use.
                if (!mIsFinishing && !mFreeMode && isFirstEnter) {
                    APP.hideProgressDialog();
                    // mLaunchParams is replaced here by the parsed fee, which onBuyClick later
                    // reads for its fee type and action.
                    if ((mLaunchParams = FeeManager.getInstance().getParserFee()) != null) {
                        refreshReadModeView(mIsDrmDialogShowing);
                        showVipRenewDialog();
                    } else {
                        if (mFirstPageView != null) {
                            mFirstPageView.resetFeeState();
                            applyDanmuVisibility(View.VISIBLE);
                        }
                    }

                    // The DRM dialog flag is passed to refreshReadModeView above before it is
                    // cleared.
                    if (mIsDrmDialogShowing) {
                        mIsDrmDialogShowing = false;
                    }
                    break;
                }
                startActivityForResult(new Intent(this, ActivityFee.class), 4096);
                if (mFreeMode) {
                    mFreeMode = false;
                }
                break;
            case 90061:
                APP.showToast(R.string.book_parse_error);
                hideProgressDialog();
                finish();
                break;
            case 910008:
            case 910011:
                // 910011 shares this case but never loads the list. mChapterListLoading keeps a
                // second 910008 from starting another load while one is running.
                if (mCartoonReader != null && 910008 == what && !mChapterListLoading) {
                    mChapterListLoading = true;
                    loadChapterList();
                }
                break;
            case 910009:
                ToastUtil.showToast(R.string.chapterlist_update_fail);
                break;
            case 910012:
            case 910017:
            case 910018: {
                setIsShowToastMsgHeadFail(true);
                hideProgressDialog();
                CartoonHeadResult result = (CartoonHeadResult) msg.obj;
                onHeadLoaded(result);
                // Only head results 910017 and 910018 that arrive while mIsFinishing is set clear
                // the flags and restart the page cache. Result 910012 only updates the head.
                if (910012 != msg.what && mIsFinishing) {
                    mIsFinishing = false;
                    mIsDrmDialogShowing = false;
                    // pageNum is 1-based. Example: pageNum 3 needs at least 3 pages and preloads
                    // the page at index 2.
                    if (result != null && result.mHead != null && result.mHead.mPages != null &&
                            (result.mHead.mPages.size() >= mCartoonReader.pageNum)) {
                        mCartoonReader.pageLoader.clearCache();
                        mCartoonReader.preloadPage(result.mHead.mPages.get(mCartoonReader.pageNum - 1), 11);
                    }
                }
                break;
            }
            case 910015:
                onPageDownloaded((CartoonDownloadResult) msg.obj);
                showFirstChapterTip();
                break;
            case 910016:
                // The page-load error toast appears at most once per activity, because the flag is
                // cleared after the first one. The page result is still passed on either way.
                if (mShowPageLoadError && !mIsFinishing) {
                    APP.showToast(R.string.chapter_page_load_error);
                    mShowPageLoadError = false;
                }
                onPageDownloaded((CartoonDownloadResult) msg.obj);
                break;
            case 910019:
                markReadOver((Boolean) msg.obj);
                break;
            case 910020:
                showNetAlertDialog();
                break;
            case 910021: {
                Object obj = msg.obj;
                // A null argument is treated as menu event 0.
                onMenuEvent(obj == null ? 0 : ((Integer) obj).intValue());
                break;
            }
            case 910025:
                selectBrightness();
                break;
            case 910026:
                checkNetworkChange();
                break;
            case 920008:
                closeNavBarIfHidden();
                break;
            case 920014:
                // 920014 first sets up the danmu ad, then also runs the 920015 steps to refresh
                // the count and show the danmu.
                initDanmuAd();
                // falls through
            case 920015:
                updateDanmuCount(mCartoonController.getCurrentPage());
                mCartoonController.show(this, mNightFLayout, 1);
                break;
            case 920027: {
                mCartoonController.setVisibility(View.GONE);
                mCartoonController.reset();
                EventMapData data = new EventMapData();
                BookItem bookItem = mCartoonReader.getBookItem();
                String bookName = "";
                String bookId = "";
                // Falls back to empty name and id strings when there is no book item.
                if (bookItem != null && mCartoonReader != null) {
                    bookName = mCartoonReader.getBookItem().mName;
                    bookId = mCartoonReader.getBookId();
                }
                data.page_type = "reading";
                data.page_name = bookName;
                data.page_key = bookId;
                data.cli_res_type = "close_barrage";
                data.cli_res_name = "长按关闭弹幕";
                Util.clickEvent(data);
                break;
            }
            case 920028:
                mCartoonController.setVisibility(View.VISIBLE);
                break;
            case 920029:
                mCartoonController.setPaused(false);
                break;
            case 920030:
                mCartoonController.scrollTo(0, true);
                break;
            case 920031:
                // A reset is skipped while a dialog is showing.
                if (!isShowDialog()) {
                    mCartoonController.reset();
                }
                break;
            default:
                handled = false;
                break;
        }
        // Codes not listed above go to the base handler.
        if (handled) {
            return true;
        }
        return super.handleMessage(msg);
    }

}
