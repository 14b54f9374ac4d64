/*
 * Shows a book in the TXT reader. onCreate sets up the window, then setupReader copies the launch
 * intent's extras into fragmentArguments and adds an empty fragment container with a loading cover
 * above it. If the book file already exists, the BookBrowserFragment starts at once. Otherwise,
 * when bookId is positive and DownloadCenter holds a chapter task, the fragment starts later from
 * downloadListener or from message 123; with neither, the activity finishes. needsCleanup stays
 * true while a download is still being watched, so onDestroy releases DownloadCenter and may
 * delete the book's directory. Most layout, menu and focus hooks forward to the top fragment when
 * it is a BookBrowserFragment.
 */
package com.torbedor.iReader.read.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.MaterialProgressBar;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.fragment.base.WrapNoSaveStateFrameLayout;
import com.torbedor.net.HttpChannel;

import java.io.File;
import java.util.ArrayList;

import app.core.NotchScreenConfig;
import app.core.ChapPackObserver;
import app.core.CartoonReadCallback;
import app.core.DownloadCenter;
import app.core.ObservedSource;
import app.core.SerializedEpubTask;

/**
 *TXT书籍内容阅读
 *
 */
public class Activity_BookBrowser_TXT extends ActivityBase implements CartoonReadCallback {

    public static String filePathKey = "FilePath";
    public static String chapIndexKey = "ChapIndex";
    public static String gotoChapterKey = "gotoChapter";
    public static String onlineReadKey = "OnlineRead";
    public static String shelfHideKey = "ShelfHide";
    public static String fromWebKey = "FromWeb";
    public static String bookIdKey = "BookId";
    public static String enterTwsKey = "enterTws";
    //有声书ID
    public static String audioIdKey = "audioId";
    //有声书章节ID
    public static String audioChapterIdKey = "audioChapterId";
    public static String audioRelationBookIdKey = "audioRelationBookId";
    //有声书类型
    public static String audioTypeKey = "audioType";
    // Whether the book was opened from its audio edition; callers use three names for it.
    public static String audioEnabledKey = "audioEnabled";
    public static String audioFlagKey = audioEnabledKey;
    public static String extraFlagKey = audioEnabledKey;
    //扩展参数（json串）
    public static String extJsonKey = "extJson";

    /**
     * Message 121 shows download progress only for a preRes.zip whose total size is above this.
     * That also keeps the divisor fileTotalSize / 100 at 1500 or more, so the percent calculation
     * never divides by zero.
     */
    public static final int preResMinSize = 150000;

    public BookBrowserFragment bookBrowserFragment;
    public FrameLayout fragmentContainer;
    public Bundle fragmentArguments;

    public View readPreView;
    public View loadingContainer;
    public TextView loadErrorView;

    public ViewGroup rootView;
    /**
     * Set by removeReadPreView, so a delayed showLoadingViewDelayed runnable that has not yet run
     * leaves the loading container hidden.
     */
    public boolean coverRemoved;
    public SerializedEpubTask downloadTask;
    /**
     * True while a chapter download is being watched or retried and no result has come. onDestroy
     * uses it to decide whether to release DownloadCenter and delete the book's directory.
     */
    public boolean needsCleanup;
    public int bookId;
    public MaterialProgressBar progressBar;
    /**
     * Set through FragmentResetRunnable. Message 123 starts the fragment only while this is
     * non-empty, and then deletes the file and clears the field.
     */
    public String pendingFilePath;
    public TextView downloadRateView;

    /**
     * Receives the result of the chapter download that setupReader found or that a retry re-added.
     * The work is posted to mHandler and skipped once the activity is finishing.
     */
    public ChapPackObserver downloadListener = new ChapPackObserver() {

        @Override
        public void update(ObservedSource observed, final boolean success, Object packID) {
            // The progress dialog is hidden at once on the calling thread, before the posted work
            // runs.
            APP.hideProgressDialog();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    // Cleared for both success and failure, so a finished download no longer
                    // triggers cleanup in onDestroy.
                    needsCleanup = false;
                    if (success) {
                        // The arguments gathered in setupReader are attached only now, just before
                        // the fragment starts.
                        downloadTask = null;
                        bookBrowserFragment.setArguments(fragmentArguments);
                        if (progressBar != null) {
                            progressBar.stopProgressAnimFillAfter();
                        }
                        getCoverFragmentManager().startFragment(bookBrowserFragment, fragmentContainer);
                    } else {
                        // On failure the spinner gives way to the error view. The error view's
                        // click listener, set in setupReader, re-adds a clone of downloadTask.
                        if (loadingContainer != null && loadErrorView != null) {
                            loadingContainer.setVisibility(View.GONE);
                            loadErrorView.setVisibility(View.VISIBLE);
                        }
                        APP.showToast(getResources().getString(R.string.chapter_accept_fail));
                    }
                    if (bookBrowserFragment != null) {
                        bookBrowserFragment.setNightMode2(success);
                    }

                }
            });
        }

    };

    /**
     * Static accessors that let FragmentResetRunnable swap the fragment and record the pending
     * file. Each setter returns the value it was given.
     */
    public static BookBrowserFragment getBookBrowserFragment2(Activity_BookBrowser_TXT activity) {
        return activity.bookBrowserFragment;
    }

    public static BookBrowserFragment setBookBrowserFragment(Activity_BookBrowser_TXT activity, BookBrowserFragment fragment) {
        activity.bookBrowserFragment = fragment;
        return fragment;
    }

    public static String setPendingFilePath(Activity_BookBrowser_TXT activity, String filePath) {
        activity.pendingFilePath = filePath;
        return filePath;
    }

    /**
     * The loading container appears only if the cover is still present 100 ms later, so a cover
     * removed within that delay never shows it.
     */
    public void showLoadingViewDelayed() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!coverRemoved) {
                    loadingContainer.setVisibility(View.VISIBLE);
                }
            }
        }, 100);
    }

    /**
     * The flag is set at once so that any pending showLoadingViewDelayed does nothing. The cover
     * itself is hidden and detached 100 ms later.
     */
    public void removeReadPreView() {
        coverRemoved = true;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (readPreView != null) {
                    readPreView.setVisibility(View.GONE);
                    rootView.removeView(readPreView);
                }
            }
        }, 100);
    }

    /**
     * The rate is shown as a percent, for example 42 becomes "42%". Nothing happens when
     * setupReader took the branch that never looks up this view.
     */
    private void updateDownloadRate(int rate) {
        if (downloadRateView != null) {
            downloadRateView.setVisibility(View.VISIBLE);
            downloadRateView.setText(rate + "%");
        }
    }

    private void setupReader() {
        // The content view is the parent of both the fragment container and the cover.
        rootView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        fragmentContainer = new WrapNoSaveStateFrameLayout(this);
        bookBrowserFragment = new BookBrowserFragment();
        fragmentContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Intent intent = getIntent();
        // Missing int ids default to -1, and -1 later means "no book" when fragmentArguments is
        // built and when the download branch is chosen.
        bookId = intent.getIntExtra(bookIdKey, -1);
        String filePath = intent.getStringExtra(filePathKey);
        int chapIndex = intent.getIntExtra(chapIndexKey, -1);
        boolean onlineRead = intent.getBooleanExtra(onlineReadKey, false);
        boolean shelfHide = intent.getBooleanExtra(shelfHideKey, false);
        boolean fromWeb = intent.getBooleanExtra(fromWebKey, false);
        boolean enterTws = intent.getBooleanExtra(enterTwsKey, false);
        int gotoChapIndex = intent.getIntExtra(gotoChapterKey, 0);

        int audioId = intent.getIntExtra(audioIdKey, -1);
        int audioChapterId = intent.getIntExtra(audioChapterIdKey, -1);
        String audioRelationBookId = intent.getStringExtra(audioRelationBookIdKey);
        int audioType = intent.getIntExtra(audioTypeKey, -1);

        String extJson = intent.getStringExtra(extJsonKey);

        fragmentArguments = new Bundle();
        fragmentArguments.putString(filePathKey, filePath);
        fragmentArguments.putInt(chapIndexKey, chapIndex);
        fragmentArguments.putInt(gotoChapterKey, gotoChapIndex);
        fragmentArguments.putBoolean(onlineReadKey, onlineRead);
        fragmentArguments.putBoolean(shelfHideKey, shelfHide);
        fragmentArguments.putBoolean(fromWebKey, fromWeb);
        fragmentArguments.putBoolean(enterTwsKey, enterTws);
        fragmentArguments.putInt(audioIdKey, audioId);
        fragmentArguments.putInt(audioChapterIdKey, audioChapterId);
        fragmentArguments.putString(audioRelationBookIdKey, audioRelationBookId);
        fragmentArguments.putInt(audioTypeKey, audioType);
        fragmentArguments.putString(extJsonKey, extJson);
        fragmentArguments.putString("page_type", "reading");
        fragmentArguments.putString("page", "阅读器");
        // The intent carries the book id as an int, but the fragment receives it as a String.
        // page_key becomes "none" when there is no id.
        if (bookId != -1) {
            fragmentArguments.putString(bookIdKey, String.valueOf(bookId));
            fragmentArguments.putString("page_key", String.valueOf(bookId));

        } else {
            fragmentArguments.putString("page_key", "none");
        }
        // For example, bookId 1001 with chapIndex 4 gives "ChapDownloadTask_1001_5". A missing
        // chapIndex of -1 gives the suffix _0.
        String packID = "ChapDownloadTask_" + bookId + "_" + (chapIndex + 1);

        readPreView = View.inflate(this, R.layout.read_pre_layout, null);
        loadingContainer = readPreView.findViewById(R.id.loading_container);

        // The cover is added last, so it is drawn above the fragment until removeReadPreView
        // detaches it.
        rootView.addView(fragmentContainer);
        rootView.addView(readPreView);

        // The book is already on disk, so no loading view is shown. Any DownloadCenter task under
        // packID is removed before the fragment starts.
        if (FILE.isExist(filePath)) {
            loadingContainer.setVisibility(View.GONE);
            DownloadCenter.getInstance().removeTask(packID);
            bookBrowserFragment.setArguments(fragmentArguments);
            getCoverFragmentManager().startFragment(bookBrowserFragment, fragmentContainer);
        } else {
            // Without a positive bookId nothing can be downloaded, so the activity finishes in the
            // else branch.
            if (bookId > 0) {
                progressBar = (MaterialProgressBar) readPreView.findViewById(R.id.loading_progress);
                progressBar.setProgressColor(
                        Util.getNightColor(ThemeManager.getInstance().getColor(R.color.theme_color_font)));
                loadErrorView = (TextView) readPreView.findViewById(R.id.load_error);
                downloadRateView = (TextView) readPreView.findViewById(R.id.download_rate);
                ConfigChanger config = new ConfigChanger();
                // The cover takes its background from the same render config as the page: either
                // the cached background image or the plain background color.
                if (config.getRenderConfig().isUseBgImgPathForUnEngine()) {
                    Bitmap bt = VolleyLoader.getInstance().get(this, config.getRenderConfig().getBgImgPath());// 从缓存读取背景图
                    BitmapDrawable drawable = new BitmapDrawable(bt);
                    // The image is tiled and dithered unless the current theme name starts with
                    // "theme_pager".
                    if (!ConfigMgr.getInstance().getReadConfig().mUseTheme.startsWith("theme_pager")) {
                        // 背景平铺模式
                        drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                        drawable.setDither(true); // 开启抖动效果
                    }
                    readPreView.setBackgroundDrawable(drawable);
                } else {
                    readPreView.setBackgroundColor(config.getRenderConfig().getBgColor());
                }
                final int fontColor = config.getRenderConfig().getFontColor();
                // This keeps the font's RGB at alpha 127 of 255, so the error and rate texts are
                // about half transparent.
                int shallowColor = Color.argb(127, Color.red(fontColor), Color.green(fontColor), Color.blue(fontColor));
                loadErrorView.setTextColor(shallowColor);
                downloadRateView.setTextColor(shallowColor);
                // Only an existing task can be waited on. When there is none, the activity
                // finishes.
                downloadTask = DownloadCenter.getInstance().getTask(packID);
                if (downloadTask != null) {
                    // Tapping the error view shows the spinner again and re-adds a clone of the
                    // task with downloadListener. Any exception is swallowed.
                    loadErrorView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            try {
                                if (loadingContainer != null && loadErrorView != null) {
                                    loadingContainer.setVisibility(View.VISIBLE);
                                    loadErrorView.setVisibility(View.GONE);
                                }
                                needsCleanup = true;
                                DownloadCenter.getInstance().addTask(downloadTask.clone(), downloadListener);
                            } catch (Exception e) {

                            }
                        }
                    });
                    // The task is already known, so the activity only registers downloadListener
                    // with DownloadCenter.
                    needsCleanup = true;
                    DownloadCenter.getInstance().addObserver(downloadListener);
                } else {
                    finish();
                }
            } else {
                finish();
            }
        }
    }

    public static boolean sSkipCover;
    public static boolean sLoadingFlag;

    /**
     * Window flags and button brightness are set before super.onCreate. The reader views are built
     * after APP.initFont, and the open time is recorded last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NotchScreenConfig.setDisplayCutoutShortEdges(getWindow());
        restScreenOn();
        if (BookBrowserFragment.ButtonBrightnessHelper.isBrightnessAvailable()) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            // The hardware button backlight is set to 0.0 while reading.
            BookBrowserFragment.ButtonBrightnessHelper.setButtonBrightness(layoutParams, 0.0F);
            getWindow().setAttributes(layoutParams);
        }
        // The activity goes fullscreen unless the read config asks to show the system bar.
        if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setGuestureEnable(false);
        super.onCreate(savedInstanceState);

        APP.initFont();
        setupReader();
        APP.mNeedRefreshReadTime = true;
        mStartOpenBookTime = System.currentTimeMillis();

    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean ret = false;
        switch (msg.what) {
            // Download progress: only a path ending in "<bookId>/preRes.zip" with a large enough
            // total and status 1 or 4 updates the rate.
            case 121: {
                DOWNLOAD_INFO info = (DOWNLOAD_INFO) msg.getData().getSerializable("downloadInfo");
                if (info != null) {
                    String uriPath = info.filePathName;
                    if (!TextUtils.isEmpty(uriPath) && uriPath.endsWith(bookId + "/preRes.zip")
                        && info.fileTotalSize > preResMinSize) {
                        int status = info.downloadStatus;
                        if (status == 1 || status == 4) {
                            // Integer percent. For example, 75000 of 150001 gives a divisor of
                            // 150001 / 100 = 1500, and 75000 / 1500 = 50, shown as "50%".
                            updateDownloadRate(info.fileCurrSize / (info.fileTotalSize / 100));
                        }
                    }
                }
                ret = true;
            }
            break;
            // A zip finished under this book's serialized-EPUB directory. The fragment starts only
            // if FragmentResetRunnable left a pendingFilePath.
            case 123: {
                String zipFilePath = (String) msg.obj;
                if (!TextUtils.isEmpty(pendingFilePath) && !TextUtils.isEmpty(zipFilePath) && zipFilePath.startsWith(PATH.getSerializedEpubBookDir(bookId))) {
                    downloadTask = null;
                    bookBrowserFragment.setArguments(fragmentArguments);
                    if (progressBar != null) {
                        progressBar.stopProgressAnimFillAfter();
                    }
                    getCoverFragmentManager().startFragment(bookBrowserFragment, fragmentContainer);
                    FILE.delete(pendingFilePath);
                    pendingFilePath = null;
                }
                ret = true;
            }
            break;
        }
        // The reader's own messages (sent through APP by the engine and the panels) go to the
        // fragment, which hands what it does not handle back here while it is attached.
        if (!ret && bookBrowserFragment != null && bookBrowserFragment.getActivity() == this && !dispatchingToFragment) {
            dispatchingToFragment = true;
            try {
                return bookBrowserFragment.handleMessage(msg);
            } finally {
                dispatchingToFragment = false;
            }
        }
        // A message that neither this activity nor the fragment handled goes to the base class.
        return ret || super.handleMessage(msg);
    }

    /**
     * Set for the duration of the fragment call, so a message the fragment hands back is not sent
     * to it a second time.
     */
    private boolean dispatchingToFragment;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // One placeholder item is added so the menu key leads to onMenuOpened.
        menu.add("menu");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // The fragment shows its own menu. Returning false keeps the system menu from opening.
        if (getCoverFragmentManager() != null) {
            BaseFragment fragment = getCoverFragmentManager().getTopFragment();
            if (fragment != null && fragment instanceof BookBrowserFragment) {
                ((BookBrowserFragment) fragment).showMenu();
            }
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch-down calls restScreenOn before normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            restScreenOn();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 从网络下载图书
     */
    public void downloadBook(int bookId, String filePath) {
        HttpChannel ch = new HttpChannel();
        ch.setOnHttpEventListener(new ChapterDownloadListener(this, filePath));
        ch.sendRequest(URL.appendURLParam(URL.URL_BOOKSHELF_DOWNLOAD_BOOK + bookId));
    }

    public boolean supportsOrientationLock() {
        return true;
    }

    @Override
    public boolean isEnableGuesture() {
        return false;
    }

    /** The reverse of showSystemStatusBar: the page takes the whole screen. */
    public void hideSystemStatusBar() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 针对Android 4.3（API 18）设置显示状态栏
     */
    public void applySystemBarPolicy() {
        // Only on API 18, and only when the read config hides the system bar, is
        // showSystemStatusBar called.
        if (android.os.Build.VERSION.SDK_INT == 18) {
            if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
                showSystemStatusBar();
            }

        }
    }

    /**
     * Any orientation a caller requests is replaced. Directions 0 and 6 give portrait. Directions
     * 1 and 7 give landscape unless isFreeModeShowAd is true. Any other direction keeps the
     * caller's value. On a notched screen, the matching padding is passed to the fragment.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // hasLoadedBook is true only for a fine book (isFineBook), which is read in portrait only.
        boolean loadedBook = bookBrowserFragment != null && bookBrowserFragment.hasLoadedBook();
        if (loadedBook) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else {
            int direction = ConfigMgr.getInstance().getReadConfig().mScreenDirection;
            switch (direction) {
                case 0:
                case 6:
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    if (NotchScreenConfig.isDiffScreen) {
                        bookBrowserFragment.setDiffScreenPaddingArray(NotchScreenConfig.getPortraitPadding());
                    }
                    break;
                case 1:
                case 7:
                    requestedOrientation = bookBrowserFragment.isFreeModeShowAd() ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    if (NotchScreenConfig.isDiffScreen) {
                        bookBrowserFragment.setDiffScreenPaddingArray(NotchScreenConfig.getLandscapePadding());
                    }
                    break;
                default:
                    break;
            }
        }
        // An exception from the platform call is ignored, and the previous orientation stays.
        try {
            super.setRequestedOrientation(requestedOrientation);
        } catch (Exception ignored) {
        }
    }

    /**
     * Skips the config-driven override above and applies the value as given.
     */
    public void setRequestedOrientationBySuper(int requestedOrientation) {
        super.setRequestedOrientation(requestedOrientation);
    }

    /**
     * Returns the top BookBrowserFragment's top views, or null when the top fragment is anything
     * else.
     */
    @Override
    public ArrayList<View> getTopView() {
        if (getCoverFragmentManager() != null) {
            BaseFragment fragment = getCoverFragmentManager().getTopFragment();
            if (fragment != null && fragment instanceof BookBrowserFragment) {
                return ((BookBrowserFragment) fragment).getTopView();
            }
        }
        return null;
    }

    @Override
    public void closeNavigationBarIfNeeded() {
        // Forwarded only when the top fragment is a BookBrowserFragment.
        if (getCoverFragmentManager() != null) {
            BaseFragment fragment = getCoverFragmentManager().getTopFragment();
            if (fragment != null && fragment instanceof BookBrowserFragment) {
                ((BookBrowserFragment) fragment).closeNavigationBarIfNeeded();
            }
        }
    }

    @Override
    public ArrayList<View> getBottomView() {
        // Returns the top BookBrowserFragment's bottom views, or null otherwise.
        if (getCoverFragmentManager() != null) {
            BaseFragment fragment = getCoverFragmentManager().getTopFragment();
            if (fragment != null && fragment instanceof BookBrowserFragment) {
                return ((BookBrowserFragment) fragment).getBottomViews();
            }
        }
        return null;
    }

    @Override
    public boolean isReadingPage() {
        return true;
    }

    public BookBrowserFragment getBookBrowserFragment() {
        return bookBrowserFragment;
    }

    @Override
    public void onGlobalLayoutChanged(View v) {
        // Layout changes reach the reader only while a BookBrowserFragment is on top.
        if (getCoverFragmentManager() != null) {
            BaseFragment fragment = getCoverFragmentManager().getTopFragment();
            if (fragment != null && fragment instanceof BookBrowserFragment) {
                ((BookBrowserFragment) fragment).handleGlobalLayoutChanged(v);
            }
        }
    }

    @Override
    public boolean isSupportTranslucentBar() {
        return false;
    }

    /**
     * When the window loses focus, the top BookBrowserFragment's scroll offset is reset.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        LOG.E("Activity_BookBrowser_TX", "hasFocus:" + hasFocus);
        BaseFragment fragment = getCoverFragmentManager().getTopFragment();
        if (fragment != null && fragment instanceof BookBrowserFragment && !hasFocus) {
            ((BookBrowserFragment) fragment).resetScrollOffset();
        }
    }

    /** Progress dialogs shown from now on keep the navigation bar hidden. */
    public void setProgressDialogNeedHideNavBar(boolean hide) {
        progressDialogNeedHideNavBar = hide;
    }

    public boolean progressDialogNeedHideNavBar;

    public void finishReader() {
        finish();
    }

    /** Another screen covers the reader: its pending dialog goes. */
    public void prepareToLeave() {
        APP.hideProgressDialog();
    }

    @Override
    public void finish() {
        super.finish();
        // The reader plays its own exit animation after finishing.
        Util.overridePendingTransition(this, 0, R.anim.anim_book_read_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A download was still being watched when the activity closed. DownloadCenter is released,
        // and the downloaded directory is deleted unless the book is in the database.
        if (needsCleanup) {
            DownloadCenter.getInstance().release();
            if (!DBAdapter.getInstance().queryBookIDIsExist(bookId)) {
                FILE.deleteDirectorySafe(new File(PATH.getSerializedEpubBookDir(bookId)));
            }
        }
        // Runs whether or not cleanup happened.
        dealWithRefreshReadTime();
    }

    @Override
    public void onBackPressed() {
        // An IllegalStateException from the base back handling is logged instead of thrown.
        try {
            super.onBackPressed();
        } catch (IllegalStateException e) {
            LOG.e(e);
        }
    }

}
