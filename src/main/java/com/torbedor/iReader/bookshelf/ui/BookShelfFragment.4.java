package com.torbedor.iReader.bookshelf.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.item.BookHolder;
import com.torbedor.iReader.bookshelf.item.FileItem;
import com.torbedor.iReader.bookshelf.ui.view.BookShelfTopView;
import com.torbedor.iReader.bookshelf.ui.view.SimilarFloatView;
import com.torbedor.iReader.core.ebk3.ChapDownload_Block;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.guide.GuideUI;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.ui.ActivityBookBrowserNotebook;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_HTML;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.sign.ReadTimeLayout;
import com.torbedor.iReader.toolbar.ZYToolbar;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.activity.ClubPlayerActivity;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.extension.view.OpenBookView;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

import java.io.File;
import java.util.ArrayList;
import app.core.AnalyticsHelper;
import app.core.ShelfOpenHelper;
import app.core.BookOpenChecker;
import app.core.ConfirmDialogHelper;
import app.core.ActivityLauncher;
import app.core.LogPrinter;
import app.core.ShelfSyncManager;
import app.core.FolderNotifyListener;
import app.core.BookShelfInitializer;
import app.core.BookDeleteTask;
import app.core.TaskCallback;
import app.core.ActivityStateManager;
import app.core.BookShelfMessage;
import app.core.ShortcutHelper;
import app.core.PermissionUtils;
import app.core.AnalyticsParams;
import app.core.BookShelfPresenter;
import app.core.NotebookDownloadManager;
import app.core.DownloadCallback;
import app.core.BookShelfGridAdapter;
import app.core.NoteEngine;
import app.core.BookShelfAdapter;
import app.core.NoteInfo;
import app.core.BookStoreManager;
import app.core.BookUtils;
import app.core.DownloadManager;
import app.core.DeepLinkRouter;

public class BookShelfFragment extends BaseFragment<BookShelfPresenter>
        implements TaskCallback {

    /**
     * NONE opens straight from a computed start point, and Animation runs the open animation from
     * the tapped view.
     */
    public enum OpenMode {
        NONE, Animation
    }

    /**
     * Keys under which openBook stores the last opened holder ID and the open time.
     */
    private static final String RECOVER_KEY_ID = "state_recover_key_id";
    private static final String RECOVER_KEY_TIME = "state_recover_time";

    public ZYToolbar toolbar;
    public boolean topViewShown;

    public BookShelfMessage animState;

    public ViewGridBookShelf gridShelf;
    public ViewShelfHeadParent headParent;

    public GuideUI guideUi;
    public SimilarFloatView similarFloatView;

    public FrameLayoutWithListener rootLayout;
    public BookShelfFrameLayout bookFrame;
    public RelativeLayout bookListLayout;
    public ReadTimeLayout readTimeLayout;

    public int gridRowCount;

    public int editBarHeight;
    public TextView bookCountText;
    public TextView selectAllText;
    public ImageView coverImage;
    public boolean selecting;
    public TextView titleText;
    public TextView countView;
    public EditText searchInput;

    public OpenBookView openBookView;
    public Point touchPoint;

    public Bitmap blurBitmap;
    public ZYDialog dialog;
    public long lastActionTime;
    public ObjectAnimator fadeInAnimator;
    public ObjectAnimator animator;
    public GuideUI editGuideUi;

    public BookShelfTopView topView;

    public BookDeleteTask coverLoader;
    public boolean dataLoaded;

    public BookHolder currentHolder = null;
    public int pendingPosition = 0;
    public ArrayList<MenuItem> menuItems = null;

    public boolean hasPendingRefresh = false;
    public boolean paused = false;
    public BookShelfAdapter shelfAdapter;

    /**
     * Relies on currentHolder already being set and does nothing when it is null. State 2 is set
     * only after the intercept check passes.
     */
    private void openBook(boolean isAnimate, boolean isOnClick) {
        if (currentHolder == null) {
            return;
        }
        if (BookOpenChecker.interceptOpen(getActivity(), currentHolder.mBookId, currentHolder.mBookPath,
                currentHolder.mBookType, BookUtils.isCartoon(currentHolder.mDownTotalSize))) {
            return;
        }
        ActivityStateManager.setCurrentState(2);

        // The ID and timestamp are written before any reader starts, so they are stored even when
        // a later step returns early or throws.
        SPHelperTemp.getInstance().setLong(RECOVER_KEY_ID, currentHolder.mID);
        SPHelperTemp.getInstance().setLong(RECOVER_KEY_TIME, System.currentTimeMillis());

        animState = null;
        Intent intent;
        boolean ting = false;
        int code;
        // Request code 4 is used only when animating outside multi-window mode. Every other case
        // uses 6.
        if (!APP.isInMultiWindowMode && isAnimate) {
            code = 4;
        } else {
            code = 6;
        }
        ArrayMap<String, String> properties = new ArrayMap<>();
        // Cartoons are detected from mDownTotalSize, not mBookType, and are checked before the
        // type switch, so a cartoon never reaches any case below. It sends its own "bkCartoon"
        // event and returns without calling startActivityForResult.
        if (BookUtils.isCartoon(currentHolder.mDownTotalSize)) {
            // Indexes 0 and 1 are read, so parseReadPosition must return at least two values.
            int[] confige = BookUtils.parseReadPosition(currentHolder.mReadPosition);
            BookUtils.openCartoon(currentHolder.mBookId, confige[0], confige[1], code);
            Util.overridePendingTransition(getActivity(), 0, 0);
            if (isOnClick) {
                BookStoreManager.getInstance().clearUpdateMark(String.valueOf(currentHolder.mBookId));
            }
            setFirstToTop(500L);
            properties.put("bid", String.valueOf(currentHolder.mBookId));
            properties.put("src", String.valueOf(currentHolder.mBookSrc));
            properties.put("bookname", currentHolder.mBookName);
            BEvent.event("bkCartoon", properties);
            return;
        }

        // Only cases 3, 4, 12 and 29 put a "tg" entry. Default opens leave properties empty, so
        // the size check after the switch sends no "bk" event for them.
        switch (currentHolder.mBookType) {
            case 3:
                properties.put("tg", "chm");
                intent = new Intent(getActivity(), Activity_BookBrowser_HTML.class);
                break;
            case 4:
                properties.put("tg", "htm");
                intent = new Intent(getActivity(), Activity_BookBrowser_HTML.class);
                break;
            case 29:
                properties.put("tg", "hwn");
                intent = new Intent(getActivity(), ActivityBookBrowserNotebook.class);
                break;
            case 12:
                properties.put("tg", "pdf");
                // The plugin is loaded first, and then the activity class is loaded by name
                // through the application class loader. Any Throwable is reported as a custom
                // crash, the open view is closed without animation, and no intent is started.
                try {
                    PluginManager.loadLastVersionDiffPlugin("pluginwebdiff_pdf");
                    Class<?> cls = IreaderApplication.getInstance().getClassLoader().loadClass("com.torbedor.iReader.PDF2.ui.ActivityPDF2");
                    intent = new Intent(getActivity(), cls);
                } catch (Throwable e) {
                    LOG.E("log", e.getMessage());
                    CrashHandler.throwCustomCrash(e);
                    if (openBookView != null) {
                        closeOpenBookView(false, false);
                    }
                    return;
                }
                break;
            case 26:
            // Types 26 and 27 share one intent to the player activity, which always asks it to
            // start playing.
            case 27: {
                // Only type 26 counts as an audio open in the event
                ting = currentHolder.mBookType == 26;
                intent = new Intent(getActivity(), ClubPlayerActivity.class);
                intent.putExtra("reqType", currentHolder.mBookType);
                intent.putExtra("albumId", currentHolder.mBookId);
                intent.putExtra("isPlay", true);
                intent.putExtra("plugin_version", 0);
            }
            break;
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22: {
                // Types 14 to 22 start no activity here. They replace state 2 with state 1, log
                // the open, update the shortcut and return without an event or setFirstToTop.
                ActivityStateManager.setCurrentState(1);
                LogPrinter.printOpenLog(currentHolder.mBookPath, currentHolder.mBookSrc);
                ShortcutHelper.updateOrAddReaderShortcut(getActivity(), currentHolder.mBookPath, currentHolder.mBookName);
                return;
            }
            default: {
                intent = new Intent(getActivity(), Activity_BookBrowser_TXT.class);
                break;
            }
        }
        // Properties is non-empty only when a case put a "tg" entry. Type 26 has no entry but sets
        // ting, so it still sends "openTing". Type 27 sends nothing.
        if (properties.size() > 0 || ting) {
            // Resource type 1 reports mResourceId as the bid. Every other resource type reports
            // mBookId.
            if (currentHolder.mResourceType == 1) {
                properties.put("bid", String.valueOf(currentHolder.mResourceId));
            } else {
                properties.put("bid", String.valueOf(currentHolder.mBookId));
            }
            properties.put("src", String.valueOf(currentHolder.mBookSrc));
            properties.put("bookname", currentHolder.mBookName);
            BEvent.event((ting ? "openTing" : "bk"), properties);
        }
        intent.putExtra("FilePath", currentHolder.mBookPath);
        try {
            // Audio types never reach startActivityForResult, so the request code chosen above
            // applies only to the other branch. Here the intent only carries extras to the plugin
            // fragment, with request code 24.
            if (currentHolder.mBookType == 26 || currentHolder.mBookType == 27) {
                intent.putExtra("data_album_start_time", System.currentTimeMillis());
                intent.putExtra("data_album_start_source", "bookshelf");
                ActivityLauncher.startPluginFragment(getActivity(), ActivityLauncher.getPluginPath("pluginwebdiff_bookstore")
                        + "/ClubPlayerFragment", intent.getExtras(), 24);

            } else {
                // Only resource type 0 asks for matching audio info.
                if (currentHolder.mResourceType == 0) {
                    PluginRely.fetchSameAudioInfo(String.valueOf(currentHolder.mBookId));
                }
                AnalyticsParams.recordOpenTime(System.currentTimeMillis(), "bookshelf");
                startActivityForResult(intent, code);
                Util.overridePendingTransition(getActivity(), 0, 0);
                // Click opens clear the update mark first, and fall back to markRead only when
                // clearing returns false.
                if (isOnClick) {
                    if (!BookStoreManager.getInstance().clearUpdateMark(String.valueOf(currentHolder.mBookId))) {
                        BookShelfInitializer.getInstance().markRead(String.valueOf(currentHolder.mBookId));
                    }
                }
            }
            // Audio shortcuts are keyed by type and id rather than by file path. For example, type
            // 26 with id 1234 gives "BookPath#26#1234".
            if (currentHolder.mBookType == 26 || currentHolder.mBookType == 27) {
                String pathName = "BookPath#" + currentHolder.mBookType + "#" + currentHolder.mBookId;
                ShortcutHelper.updateOrAddReaderShortcut(getActivity(), pathName, currentHolder.mBookName);
            } else {
                ShortcutHelper.updateOrAddReaderShortcut(getActivity(), currentHolder.mBookPath, currentHolder.mBookName);
            }
            setFirstToTop(500L);
        } catch (Throwable e) {
            LOG.E("log", e.getMessage());
        }

    }

    public FolderNotifyListener bookNameListener = new FolderNotifyListener() {
        @Override
        public void onNotify(String path) {
            onPathSelected(BookShelfFragment.this, path);
        }
    };

    public BookShelfGridAdapter.OnSelectedListener folderAdapterListener = new BookShelfGridAdapter.OnSelectedListener() {
        @Override
        public void onSelectedChanged(int position, boolean isChecked) {
            updateFolderSelection(BookShelfFragment.this, position, isChecked);
        }
    };

    private void openBookChecked(final BookHolder tmpHolder, final View view, final OpenMode openMode) {
        if (tmpHolder == null) {
            return;
        }
        if (tmpHolder.isLocalBook() && !PermissionUtils.checkStoragePermission(getActivity())) {
            return;
        }
        // Types 9 and 10 with a failure marker file get the repair dialog. Event 11 starts the
        // repair, and any other event opens the book as it is.
        if ((tmpHolder.mBookType == 9 || tmpHolder.mBookType == 10)
                && FILE.isExist(PATH.getBookNameCheckOpenFail(tmpHolder.mBookPath))) {
            APP.showDialog(getString(R.string.title_fix_lastopen), getString(R.string.tips_lastopen_fail), R.array.alert_btn_fix_openfail, new IDefaultFooterListener() {

                @Override
                public void onEvent(int eventType, Object data) {
                    if (eventType == 11) {
                        // A net type of -1 stops the repair with a toast before any file is
                        // touched.
                        if (Device.getNetType() == -1) {
                            APP.showToast(R.string.tips_cannot_fix_net_invalid);
                            return;
                        }
                        // The cache and book file are deleted before the database lookup. If no
                        // usable row is found, the files are already gone when the toast shows.
                        FILE.delete(PATH.getBookCachePathNamePostfix(tmpHolder.mBookPath));
                        FILE.delete(tmpHolder.mBookPath);
                        BookItem item = DBAdapter.getInstance().queryBook(tmpHolder.mBookPath);
                        // Only a positive book id can be rebuilt, by downloading chapter 1 back
                        // into the book path.
                        if (item != null && item.mBookID > 0) {
                            int cid = 1;
                            final String path = PATH.getChapPathName(item.mBookID, cid);
                            String urlPath = Util.getBookChapTmpDownloadURL(item.mBookID, cid);
                            String url = URL.appendURLParam(urlPath);
                            final ChapDownload_Block block = new ChapDownload_Block(url, tmpHolder.mBookPath, path, item.mBookID, cid);

                            final APP.ProgressCancelListener cancelListener = new APP.ProgressCancelListener() {
                                @Override
                                public void onCancel(Object obj) {
                                    block.cancel();
                                }
                            };
                            block.setListener(new DownloadCallback() {
                                @Override
                                public void onStart() {
                                    // Cancelling the progress dialog cancels the block download.
                                    APP.showProgressDialog("", cancelListener, block);
                                }

                                @Override
                                public void onFinish() {
                                    APP.hideProgressDialog();
                                    // The marker is removed only on success. After a failed repair
                                    // the dialog appears again on the next open.
                                    FILE.delete(PATH.getBookNameCheckOpenFail(tmpHolder.mBookPath));
                                    APP.showToast(R.string.tips_fix_success);
                                }

                                @Override
                                public void onFail() {
                                    APP.hideProgressDialog();
                                    APP.showToast(R.string.tips_fix_fail);
                                }
                            });
                            block.start();
                        } else {
                            APP.showToast(R.string.tips_cannot_fix);
                        }
                    } else {
                        openBookByMode(BookShelfFragment.this, tmpHolder, view, openMode);
                    }
                }
            }, null);
        } else {
            dispatchOpenBook(tmpHolder, view, openMode);
        }
    }

    private void stopAnimators() {
        if (fadeInAnimator != null && fadeInAnimator.isRunning()) {
            fadeInAnimator.cancel();
        }
        if (similarFloatView != null) {
            similarFloatView.setVisibility(View.GONE);
        }
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    /**
     * The animState parameter goes to onOpenEnd, while the field this.animState goes to endAnim,
     * and the two can differ. Without a first point the view is cleared at once and onOpenEnd is
     * not called.
     */
    private void closeOpenBookView(final boolean isOpenBook, final boolean animState) {
        if (openBookView == null) {
            return;
        }
        if (openBookView.isFirstPointSetted()) {
            openBookView.endAnim(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    refreshDragLayout(BookShelfFragment.this);
                    if (isOpenBook)
                        ShelfOpenHelper.onOpenEnd(getActivity(), animState);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            }, this.animState);
        } else {
            this.clearOpenBook();
        }
    }

    /**
     * Sets currentHolder even when returning false, and openBook later reads that field. Any
     * nonzero bookStatus.status toggles the download instead of opening.
     */
    private boolean checkCanOpenBook(BookHolder checkHolder) {
        currentHolder = checkHolder;
        if (currentHolder != null && currentHolder.bookStatus.status != 0) {
            if (currentHolder.mBookType == 29) {
                NotebookDownloadManager.getInstance().changeStatus(currentHolder.mBookPath);
            } else {
                DownloadManager.getInstance().changeStatus(currentHolder.mBookPath);
            }
            refreshBookStatus(currentHolder.mBookPath, false);
            return false;
        }
        if (currentHolder != null && currentHolder.mBookType == 29 && (new File(currentHolder.mBookPath)).exists()) {
            NoteInfo info = NoteEngine.readNoteInfo(currentHolder.mBookPath);
            if (info == null || info.type > 2) {
                ConfirmDialogHelper.showNoteDialog((ActivityBase) getActivity(), currentHolder.mBookPath, info.path, info.name);
                return false;
            }
        }
        // Audio types skip the missing-file handling. A missing file is downloaded again when the
        // book has an id or is type 29. Otherwise a delete dialog is shown.
        if (currentHolder != null && !TextUtils.isEmpty(currentHolder.mBookPath) && !new File(currentHolder.mBookPath).exists() &&
                !BookUtils.isCartoon(currentHolder.mDownTotalSize)) {

            if (currentHolder.mBookType != 26 && currentHolder.mBookType != 27) {
                if (checkHolder.mBookId != 0 || currentHolder.mBookType == 29) {
                    if (PermissionUtils.checkStoragePermission(getActivity())) {
                        mPresenter.redownload(checkHolder);
                        refreshBookStatus(checkHolder.mBookPath, false);
                    }
                    return false;
                } else {
                    showDeleteBookDialog(currentHolder.mBookPath, currentHolder.mBookName, currentHolder.mBookId);
                    return false;
                }
            }
        }
        // For type 12 the result depends only on the PDF plugin check, so the office check below
        // is never reached.
        if (currentHolder != null && currentHolder.mBookType == 12) {
            boolean canLoad = DeepLinkRouter.checkPdfPlugin();
            return canLoad;
        }
        if (currentHolder != null && FileItem.isOffice(currentHolder.mBookType)) {
            if (!PluginFactory.createPlugin("plugin_office").isInstall(0.0, false)) {
                DeepLinkRouter.showOfficePluginDialog();
                return false;
            }
        }
        return true;
    }

    private void initSignView() {
        topView = headParent.findViewById(R.id.bookshelf_sign);
    }

    private void initSignCallback() {
        if (topView != null) {
            topView.setOnSignClickCallback(new Callback() {
                @Override
                public void onReply(Bundle msg, Object... pkg) {
                    // Position 0 reports a sign event, choosing the tag from the signPosition
                    // flag. Position 1 forwards the banner fields to onBannerClick. A null bundle
                    // is ignored.
                    if (msg != null) {
                        int position = msg.getInt("position");
                        boolean isSignPosition = msg.getBoolean("signPosition");
                        if (position == 0) {
                            sendBannerSignEvent(BookShelfFragment.this, isSignPosition ? "bs_banner" : "bs_banner_sign");
                        } else if (position == 1) {
                            int type = msg.getInt("type");
                            String winId = msg.getString("id");
                            String name = msg.getString("name");
                            String link = msg.getString("url");
                            onBannerClick(type, link, winId, name);
                        }
                    }
                }
            });
        }
    }

    public static void sendBannerSignEvent(BookShelfFragment instance, String param) {
        instance.reportSignInClick(param);
    }

    private void dispatchOpenBook(BookHolder bookHolder, View view, OpenMode openMode) {
        // Multi-window mode and audio types always open without the animation, whatever mode was
        // requested.
        if (APP.isInMultiWindowMode || bookHolder != null && (bookHolder.mBookType == 26 || bookHolder.mBookType == 27)) {
            openMode = OpenMode.NONE;
        }

        switch (openMode) {
            case NONE: {
                // x stays 0 when the grid has no children. y adds the grid and head offsets plus
                // the cover margins, then subtracts the head's scroll.
                touchPoint = new Point();
                if (gridShelf != null && gridShelf.getChildCount() > 0) {
                    touchPoint.x = getImageX((BookImageView) gridShelf.getChildAt(0));
                }
                touchPoint.y = gridShelf.getTop() + gridShelf.getPaddingTop()
                        + headParent.getTop() + BookImageView.coverMarginTop + BookImageView.coverPaddingTop -
                        headParent.getScrollY();
                if (openBookView != null) {
                    openBookView.setFirstPoint(touchPoint);
                }
                applyEditMode(false);
            }
            break;
            case Animation: {
                startOpenAnimation(bookHolder, view);
            }
            break;
            default:
                break;
        }
    }

    private void refreshCoverItem(final int position, final boolean add) {
        if (shelfAdapter != null) {
            // Posted to the UI thread because this can be called off it. getActivity() must be
            // non-null at call time.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The shelf guide is dismissed and cleared before the adapter and digest
                    // layout are refreshed.
                    if (getShelfGuideManager(BookShelfFragment.this) != null) {
                        getShelfGuideManager(BookShelfFragment.this).dismiss();
                        setShelfGuideManager(BookShelfFragment.this, null);
                    }

                    ShelfSyncManager.getInstance().updateVoicePlaying(position, add);
                    if (getShelfAdapter(BookShelfFragment.this) != null) {
                        getShelfAdapter(BookShelfFragment.this).notifyDataSetChanged();
                    }

                    // The digest layout is updated with the same position and flag as the sync
                    // manager, so both show the same playing item.
                    if (getHeadLayout(BookShelfFragment.this).getDigestLayout() != null) {
                        getHeadLayout(BookShelfFragment.this).getDigestLayout().updateVoicePlaying(position, add);
                    }
                }
            });
        }
    }

    // Books added from the network share a placeholder path
    private boolean isNetBook(BookHolder bookHolder) {
        if (bookHolder == null || bookHolder.mBookPath == null) {
            return false;
        }
        return bookHolder.mBookPath.equals("Net_Book_Path");
    }

    /**
     * Returns false when the holder cannot be synced or its source is 3 or 1. Everything else
     * counts as downloaded.
     */
    private boolean isBookDownloaded(final BookHolder bookHolder) {
        int bookStatus;
        if (!ShelfSyncManager.getInstance().isSyncable(bookHolder) || (bookStatus = bookHolder.mBookSrc) == 3 ||
                bookStatus == 1) {
            return false;
        }
        return true;
    }

    private void applyShelfTheme() {
        applyThemeBackground();
        addThemeView(headParent);
        addThemeView(readTimeLayout);
        addThemeView(gridShelf, "paddingBottom", R.dimen.bookshelf_content_padding_bottom);
        addThemeView(toolbar, "background", R.drawable.theme_global_view_background);
    }

    /**
     * Showing needs a bitmap that is not recycled and a cover that is not already visible. Hiding
     * recycles the bitmap and removes the view only when rootLayout is its parent.
     */
    private void updateSnapshot(boolean show) {
        if (show) {
            Bitmap bitmap = blurBitmap;
            if (bitmap != null && !bitmap.isRecycled() && coverImage.getVisibility() != View.VISIBLE) {
                coverImage.setImageBitmap(blurBitmap);
                coverImage.setVisibility(View.VISIBLE);
            }
        } else {
            recycleBitmap();
            coverImage.setVisibility(View.GONE);
            ViewParent parent = coverImage.getParent();
            if (parent != null && parent == rootLayout) {
                rootLayout.removeView(coverImage);
            }
        }
    }

    public static BookShelfFrameLayout getShelfFrame(BookShelfFragment fragment) {
        return fragment.bookFrame;
    }

    public static ViewShelfHeadParent getShelfHeadParent(BookShelfFragment fragment) {
        return fragment.headParent;
    }

    public static GuideUI getGuideUI(BookShelfFragment fragment) {
        return fragment.guideUi;
    }

    public static BookDeleteTask getDigestHelper(BookShelfFragment fragment) {
        return fragment.coverLoader;
    }

    public static BookDeleteTask setDigestHelper(BookShelfFragment fragment, BookDeleteTask helper) {
        return fragment.coverLoader = helper;
    }

    public static boolean setTopViewShown(BookShelfFragment fragment, boolean value) {
        return fragment.topViewShown = value;
    }

    public static boolean isTopViewShown(BookShelfFragment fragment) {
        return fragment.topViewShown;
    }

    public static void invokeShowMoreMenu(BookShelfFragment fragment) {
        fragment.showMoreMenu();
    }

    public static boolean isPausedState(BookShelfFragment fragment) {
        return fragment.paused;
    }

    public static void setSnapshotShown(BookShelfFragment fragment, boolean show) {
        fragment.updateSnapshot(show);
    }

    public static boolean isSelecting(BookShelfFragment fragment) {
        return fragment.selecting;
    }

    // Without network, report the time elapsed since the recorded start once
    private void reportNetIdle() {
        if (Device.getNetType() == -1) {
            // Nothing is sent while openTime is 0 or negative, or once idleReported is true.
            if (!AnalyticsParams.idleReported && AnalyticsParams.openTime > 0L) {
                AnalyticsHelper.reportIdleTime(System.currentTimeMillis() - AnalyticsParams.openTime);
            }
        }
    }

}
