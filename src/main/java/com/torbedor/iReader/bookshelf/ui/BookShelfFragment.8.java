package com.torbedor.iReader.bookshelf.ui;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.item.BookHolder;
import com.torbedor.iReader.bookshelf.item.SimilarityBook;
import com.torbedor.iReader.bookshelf.ui.polyeye.TwoLevelLoading;
import com.torbedor.iReader.core.download.Download;
import com.torbedor.iReader.guide.GuideUI;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.view.widget.dialog.OnZYKeyListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ProgressDialogHelper;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;
import com.torbedor.iReader.ui.window.BookShelfMenuHelper;
import com.torbedor.iReader.voice.entity.ChapterBean;
import java.util.ArrayList;
import java.util.List;
import app.core.AnalyticsParams;
import app.core.BookDeleteTask;
import app.core.BookShelfAdapter;
import app.core.BookShelfDataAdapter;
import app.core.BookShelfMessage;
import app.core.BookShelfPresenter;
import app.core.BookshelfTracker;
import app.core.BottomClickListener;
import app.core.ClonedEditManager;
import app.core.CloudLoginHelper;
import app.core.DownloadManager;
import app.core.ExitDataManager;
import app.core.FolderNotifyListener;
import app.core.PermissionUtils;
import app.core.PopupConfigStore;
import app.core.PopupHelper;
import app.core.ShelfAnimationUtil;
import app.core.ShelfStateHelper;
import app.core.ShelfSyncManager;
import app.core.ShelfViewHelper;
import app.core.ShortcutHelper;
import app.core.SkinFontLoader;
import app.core.StringUtil;
import app.core.TaskCallback;
import app.core.TeenagersModeManager;
import app.core.UrlLauncher;
import app.core.VoicePlayerListener;

/**
 * 书架
 */
public class BookShelfFragment extends BaseFragment<BookShelfPresenter> implements TaskCallback {
    public static final String EMPTY_TEXT = "";
    /**
     * Shared key that ties the progress dialog's cancel events to the delete task.
     */
    public static final Object lock = new Object();
    public PlayTrendsView playTrendsView;
    public TextView titleText;
    public TextView selectAllText;
    public View folderMaskView;
    public BookImageView openingBookImage;
    public BookShelfMenuHelper menuHelper;
    public ZYDialog menuDialog;
    public ZYDialog confirmDialog;
    public ShelfViewHelper bookDataHelper;
    public FrameLayoutWithListener rootLayout;
    public FrameLayout contentLayout;
    public BottomRelativeLayout bottomLayout;
    public LinearLayout editBarLayout;
    public LinearLayout folderLayout;
    public LinearLayout placeholderLayout;
    public TwoLevelLoading loadingView;
    public LinearLayout shelfBottomLayout;
    public RelativeLayout folderContentLayout;
    public boolean loadingShown;
    public View emptyContainer;
    public BookShelfAdapter shelfAdapter;
    public FrameLayout floatContainer;
    public ArrayList<String> autoScroll;
    public LinearLayout topBarLayout;
    public BookShelfFrameLayout shelfFrame;
    public BookShelfMessage shelfMessage;
    public ShelfStateHelper notifyListener;
    public BookShelfFrameLayout folderFrame;
    public BookDeleteTask coverTask;
    public TextView folderTitleText;
    public String currentFolderName;
    public ViewGridBookShelf gridShelf;
    public ImageView coverImage;
    public FolderViewPager folderPager;
    public boolean dataLoaded;
    public ProgressDialogHelper progressDialogHelper;
    public TitleBar titleBar;
    public GuideUI guideUI;
    /**
     * Folder show and hide animations use 250 ms; the bottom bar uses 150 ms.
     */
    public long animDuration = 250L;
    public long shortAnimDuration = 150L;
    public ShelfMode shelfMode = ShelfMode.Normal; // 书架模式
    public boolean isEditEnabled = false;
    public FolderNotifyListener bookNameListener = new FolderNotifyListener() {
        @Override
        public void onNotify(String path) {
            BookShelfFragment.onPathSelected(BookShelfFragment.this, path);
        }
    };
    public Dialog progressDialog = null;
    public boolean hasShownPopup = false;
    public BookShelfDataAdapter exposeReporter;

    public interface FolderAnimCallback {
        void onEnd();

        void onStart();
    }

    public class ShelfVoiceListener extends VoicePlayerListener {
        @Override
        public void cancel(int bookId, int chapterId) {
            // A cancel or a media error always clears the book's playing state.
            super.cancel(bookId, chapterId);
            BookShelfFragment.updatePlayingState(BookShelfFragment.this, bookId, false);
        }

        @Override
        public void onMediaError(int bookId, int chapterId, Exception e) {
            super.onMediaError(bookId, chapterId, e);
            BookShelfFragment.updatePlayingState(BookShelfFragment.this, bookId, false);
        }

        @Override
        public void onPlayerStateChanged(ChapterBean bean, String s, int state) {
            super.onPlayerStateChanged(bean, s, state);
            // A null chapter is ignored. Any other state change sets the book's playing flag from
            // the state.
            if (bean == null) {
                return;
            }
            // state 3 means the player is playing
            BookShelfFragment.updatePlayingState(BookShelfFragment.this, bean.mBookId, state == 3);
        }
    }

    public enum OpenMode {
        NONE,
        Animation;

        OpenMode() {}
    }

    /**
     * Edit_Normal and Eidt_Drag both count as edit modes for popups and for finishing edits.
     */
    public enum ShelfMode {
        Normal,
        Edit_Normal,
        Eidt_Drag;

        ShelfMode() {}
    }

    public static void openBookFromShelf(BookShelfFragment inst, BookHolder holder, View anchor, OpenMode mode) {
        inst.openBookChecked(holder, anchor, mode);
    }

    private void hideFolder(boolean animated, FolderAnimCallback callback) {
        // Does nothing, and never calls the callback, when the folder frame is missing or not
        // shown.
        FrameLayout frame = folderFrame;
        if (frame != null && frame.isShown()) {
            // The mask goes INVISIBLE at once; the alpha fade from 1.0 to 0.0 plays over it for
            // animDuration (250 ms).
            folderMaskView.setVisibility(4);
            ShelfAnimationUtil.alphaAnimate(folderMaskView, 1.0F, 0.0F, this.animDuration, Boolean.FALSE, null);
            // The Y pair runs from 0.0 to 1.0 with type 1, so the content moves down by its own
            // height.
            ShelfAnimationUtil.translateAnimate(folderContentLayout, 1, 0.0F, 1, 0.0F, 1, 0.0F, 1, 1.0F, this.animDuration, new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    BookShelfFragment.setFolderAnimating(BookShelfFragment.this, false);
                    IreaderApplication.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            BookShelfFragment.getFolderFrame(BookShelfFragment.this).setVisibility(4);
                            BookSHUtil.clearViewCache(BookShelfFragment.getFolderFrame(BookShelfFragment.this));
                            FolderAnimCallback cb = callback;
                            if (cb != null) {
                                cb.onEnd();
                            }
                        }
                    });
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    BookShelfFragment.setFolderAnimating(BookShelfFragment.this, true);
                    BookShelfFragment.setSnapshotShown(BookShelfFragment.this, false);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}
            });
        }
    }

    private void showErrorDialog(String title, String message, IDefaultFooterListener listener) {
        // The progress dialog is dismissed first so that it is not left showing alongside the
        // error dialog.
        progressDialogHelper.dismissDialog();
        APP.showDialog_OK_new(title, message, listener, Boolean.TRUE);
    }

    private void bindFolderInfo(BookHolder holder, BookDragView view) {
        // Both arguments must be non-null. The shelf type is written to the database before the
        // grid gets the folder info.
        if (holder != null && view != null) {
            DBAdapter.getInstance().updateShelftype(holder.mID, 4);
            gridShelf.setFolderInfo(holder, view);
            view.folderInfoSet = true;
        }
    }

    public static Dialog getProgressDialog(BookShelfFragment inst) {
        return inst.progressDialog;
    }

    /**
     * Writes dataLoaded and returns the value passed in.
     */
    public static boolean setWaitingFlag(BookShelfFragment inst, boolean val) {
        inst.dataLoaded = val;
        return val;
    }

    public static void refreshHolderState(BookShelfFragment inst, boolean flag, BookHolder holder, int state) {
        inst.reportBookClick(flag, holder, state);
    }

    private void deleteSelectedBooks(boolean deleteFile) {
        // The SD card is only required when files are deleted as well; removing shelf entries
        // alone goes ahead without it.
        if (!SkinFontLoader.isSdcardAvailable() && deleteFile) {
            showErrorDialog(APP.getString(com.vellelor.iReaderFree.R.string.no_sdcard),
                    APP.getString(com.vellelor.iReaderFree.R.string.tip_sdcard_file_not_can), null);
            return;
        }
        ShortcutHelper.updateShortcut(APP.getAppContext(), "nobook", APP.getString(com.vellelor.iReaderFree.R.string.continue_read_nobook));
        // Reading aloud or listening is stopped before books are deleted.
        if (ClonedEditManager.getInstance().isReadingAloud() || ClonedEditManager.getInstance().isListening()) {
            ExitDataManager.getInstance().stop();
        }
        // The cancel listener is registered with lock as its key before the task starts, so a
        // cancel during deletion can find coverTask and stop it.
        progressDialogHelper.setDialogListener(new APP.OnDialogCancelListener() {
            @Override
            public void onCancel(Object tag) {
                if (tag.equals(BookShelfFragment.getLockKey()) && BookShelfFragment.getCoverTask(BookShelfFragment.this) != null) {
                    BookShelfFragment.getCoverTask(BookShelfFragment.this).cancel();
                }
                // Any cancel drops the task reference, whatever the tag, so a later cancel does
                // not reach a finished or cancelled task.
                BookShelfFragment.setCoverTask(BookShelfFragment.this, null);
            }
        }, lock);
        (coverTask = new BookDeleteTask(getHandler(), deleteFile)).start();
    }

    private void updateFolderTopMargin() {
        RelativeLayout layout = folderContentLayout;
        if (layout != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layout.getLayoutParams();
            // In multi-window mode the folder sits 60 dp from the top instead of 120 dp. At a
            // density of 3.0 that is about 180 px instead of 360 px.
            layoutParams.topMargin = Util.dipToPixel(APP.getAppContext(), APP.isInMultiWindowMode ? 60 : 120);
            folderContentLayout.setLayoutParams(layoutParams);
        }
    }

    public static BookImageView getDragView(BookShelfFragment inst) {
        return inst.openingBookImage;
    }

    public static void attachActivity(BookShelfFragment inst, Activity activity) {
        inst.showAddFolderDialog(activity);
    }

    public static boolean setSimpleMenu(BookShelfFragment inst, boolean val) {
        inst.isEditEnabled = val;
        return val;
    }

    private void dismissProgressDialog() {
        // Posted so that the dismissal runs on the handler's thread and not inline in the caller.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                BookShelfFragment.getProgressDialogHelper(BookShelfFragment.this).dismissDialog();
            }
        });
    }

    private void onEditModeItemClick(int from, BookImageView view) {
        // Taps only toggle selection in Edit_Normal; in Normal and Eidt_Drag this returns at once.
        if (ClonedEditManager.getInstance().getShelfMode() != ShelfMode.Edit_Normal) {
            return;
        }
        BookHolder holder = view.getBookHolder(0);
        // Holders of book type 13 ignore taps here.
        if (holder != null && holder.mBookType != 13) {
            boolean folder = view.isFolder;
            if (folder) {
                // Folder opening is debounced so that a fast double tap does not open it twice.
                if (Util.inQuickClick()) {
                    return;
                }
                openFolder(view);
            } else {
                if (folder) {
                    onFolderEditClick();
                } else {
                    BookImageView.ImageStatus status = view.getmImageStatus();
                    if (status == BookImageView.ImageStatus.Selected) {
                        // The event reports resourceId for resource type 1 and bookId otherwise.
                        // tg is 0 when a book is deselected and 1 when it is selected.
                        ArrayMap<String, String> map = new ArrayMap<>();
                        if (holder.mResourceType == 1) {
                            map.put("bid", String.valueOf(holder.mResourceId));
                        } else {
                            map.put("bid", String.valueOf(holder.mBookId));
                        }
                        map.put("tg", String.valueOf(0));
                        BEvent.event("mu020101", map);
                        view.setmImageStatus(BookImageView.ImageStatus.Edit);
                        view.startStatusAnimation(0.0F, 1.0F, 0.0F, 1.0F, 255.0F, 255.0F, null);
                        unselectBook(view.getBookHolder(0));
                    } else if (status == BookImageView.ImageStatus.Edit) {
                        ArrayMap<String, String> map = new ArrayMap<>();
                        if (holder.mResourceType == 1) {
                            map.put("bid", String.valueOf(holder.mResourceId));
                        } else {
                            map.put("bid", String.valueOf(holder.mBookId));
                        }
                        map.put("tg", String.valueOf(1));
                        BEvent.event("mu020101", map);
                        view.setmImageStatus(BookImageView.ImageStatus.Selected);
                        view.startStatusAnimation(0.0F, 1.0F, 0.0F, 1.0F, 255.0F, 255.0F, null);
                        selectBook(view.getBookHolder(0));
                    }
                }
                refreshBottomBar();
                // 1: the clicked book lies inside an open folder
                if (from == 1) {
                    BookImageView folderView = gridShelf.findFolderView(view.getFolderName());
                    if (folderView != null) {
                        // The status was already toggled above, so Edit here means the book was
                        // just deselected and the folder's count goes down.
                        if (view.getmImageStatus() == BookImageView.ImageStatus.Edit) {
                            folderView.onChildDeselected();
                        } else {
                            folderView.onChildSelected();
                        }
                        folderView.invalidate();
                    }
                    updateSelectAllButton();
                }
                // from 0 is a tap on the main grid, which refreshes the shelf's own selection
                // instead of a folder's.
                if (from == 0) {
                    refreshShelfSelection();
                }
            }
        }
    }

    @SuppressLint("RtlHardcoded")
    private void showAddBookMenu() {
        (menuHelper = new BookShelfMenuHelper(getActivity(), isEditEnabled)).setIBottomClickListener(new BottomClickListener() {
            @Override
            public void onClick(View view) {
                // Quick repeat taps are dropped, and the menu is dismissed before the chosen
                // action is posted.
                if (Util.inQuickClick()) {
                    return;
                }
                BookShelfFragment.dismissMenuDialog(BookShelfFragment.this);
                Runnable runnable = null;
                switch ((Integer) view.getTag()) {
                    case 7:
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                BEvent.event("bkRec");
                                String url = URL.appendURLParam(URL.URL_ONLINE_SPECIAL_BOOK) + "&pk=bkRec";
                                UrlLauncher.openUrl(BookShelfFragment.this.getActivity(), url, false);
                            }
                        };
                        break;
                    case 8:
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                // Both import entries do nothing without storage permission.
                                if (PermissionUtils.checkStoragePermission(BookShelfFragment.this.getActivity())) {
                                    BookshelfTracker.trackClick("WLAN\u4f20\u4e66");
                                    AnalyticsParams.report("button", "", "WLAN\u4f20\u4e66", "add", "\u6dfb\u52a0", "");
                                    BookshelfTracker.trackEvent("WLAN\u4f20\u4e66", null, "\u529f\u80fd\u76d2\u5b50", "none",
                                            BookShelfFragment.this.getArguments());
                                    BookShelfFragment.startWifiTransfer(BookShelfFragment.this);
                                }
                            }
                        };
                        break;
                    case 9:
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                if (PermissionUtils.checkStoragePermission(BookShelfFragment.this.getActivity())) {
                                    BookshelfTracker.trackClick("\u672c\u673a\u5bfc\u5165");
                                    AnalyticsParams.report("button", "", "\u672c\u673a\u5bfc\u5165", "add", "\u6dfb\u52a0", "");
                                    BookshelfTracker.trackEvent("\u672c\u673a\u5bfc\u5165", null, "\u529f\u80fd\u76d2\u5b50", "none",
                                            BookShelfFragment.this.getArguments());
                                    BookShelfFragment.startLocalImport(BookShelfFragment.this);
                                }
                            }
                        };
                        break;
                    case 10:
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                BookshelfTracker.trackClick("\u6211\u7684\u4e66\u7c4d");
                                AnalyticsParams.report("button", "", "\u6211\u7684\u4e66\u7c4d", "add", "\u6dfb\u52a0", "");
                                BookshelfTracker.trackEvent("\u6211\u7684\u4e66\u7c4d", null, "\u529f\u80fd\u76d2\u5b50", "none",
                                        BookShelfFragment.this.getArguments());
                                CloudLoginHelper.openMyBooks(BookShelfFragment.this.getActivity());
                            }
                        };
                        break;
                    case 13:
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                EventMapData data = new EventMapData();
                                data.page_type = "bookshelf";
                                data.page_name = "\u4e66\u67b6";
                                data.page_key = "";
                                data.cli_res_type = "find_similar";
                                SimpleArrayMap map = new ArrayMap<>();
                                // is_bubble is "1" only when the similar-books float view exists
                                // and is VISIBLE (0).
                                map.put("is_bubble",
                                        BookShelfFragment.getSimilarFloatView(BookShelfFragment.this) != null
                                        && BookShelfFragment.getSimilarFloatView(BookShelfFragment.this).getVisibility() == 0 ? "1" : "0");
                                data.ext = map;
                                Util.clickEvent(data, false);
                                List<SimilarityBook> list = ShelfSyncManager.getInstance().getSimilarityBooks(1);
                                // With at least one similar book the presenter shows them;
                                // otherwise the insert-book plugin page opens with jumpFrom 2 and
                                // an empty selectedBookId.
                                if (list != null && list.size() > 0) {
                                    ((BookShelfPresenter) BookShelfFragment.getShelfPresenter(BookShelfFragment.this)).showSimilarBooks(1, -1);
                                } else {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("jumpFrom", 2);
                                    bundle.putString("selectedBookId", "");
                                    PluginRely.startActivityOrFragment(BookShelfFragment.this.getActivity(),
                                            "plugin://pluginwebdiff_group/InsertBookFragment", bundle);
                                }
                            }
                        };
                        break;
                    case 14:
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                // The action runs later through the handler, so the activity may
                                // already be gone.
                                if (BookShelfFragment.this.getActivity() != null) {
                                    AnalyticsParams.report("button", "", "\u6211\u7684\u4e66\u5355", "add", "\u6dfb\u52a0", "");
                                    CloudLoginHelper.openMyBookList(BookShelfFragment.this.getActivity());
                                }
                            }
                        };
                        break;
                    default:
                        break;
                }
                BookShelfFragment.postRunnableToHandler(BookShelfFragment.this, runnable);
            }
        });
        // The dialog is built once and reused until dismissed. Dismissal clears both the dialog
        // and the helper, so the next call builds them again.
        if (menuDialog == null) {
            (menuDialog = ZYDialog.newDialog(getActivity()).setTheme(com.vellelor.iReaderFree.R.style.search_Dialog)
                    .setWindowFormat(-3).setAnimationId(com.vellelor.iReaderFree.R.style.Animation_bookshelfAddAnim)
                    .setGravity(53).setTransparent(true).setDimAmount(0.6F).setWindowWidth(-2)
                    .setRootView(menuHelper.getRootView()).setOffsetX(Util.dipToPixel2(getActivity(), 15))
                    .setOffsetY(Util.dipToPixel2(getActivity(), 40)).setOnZYKeyCallbackListener(new OnZYKeyListener() {
                @Override
                public boolean onKeyCallback(ZYDialog dialog, int keyCode, KeyEvent event) {
                    // close the menu when the menu key is released
                    if (BookShelfFragment.this.menuDialog != null && event.getKeyCode() == 82 && 1 == event.getAction()) {
                        BookShelfFragment.this.menuDialog.dismiss();
                        return true;
                    }
                    return false;
                }
            }).create()).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface di) {
                    BookShelfFragment.setMenuHelper(BookShelfFragment.this, null);
                    BookShelfFragment.this.menuDialog = null;
                }
            });
        }
        menuHelper.refreshTheme();
        menuDialog.show();
    }

    public static int[] getItemLocation(BookShelfFragment inst, BookImageView view) {
        return inst.getViewLocation(view);
    }

    public static void refreshEditState(BookShelfFragment inst) {
        inst.updateSelectAllButton();
    }

    public static void handleBookTap(BookShelfFragment inst, BookHolder holder) {
        inst.openBook(holder);
    }

    private void enterDragMode() {
        setShelfMode(ShelfMode.Eidt_Drag);
    }

    private void checkShowShelfPopup() {
        GuideUI guide = guideUI;
        if (guide != null && guide.isShowing()) {
            return;
        }
        int flags = SPHelperTemp.getInstance().getInt("oldUsrAndFirstShow", 0);
        if (PopupHelper.canShowPopup()) {
            // Popups are never shown while the shelf is in either edit mode, or while the guide is
            // on screen.
            ShelfMode mode = shelfMode;
            if (mode != ShelfMode.Edit_Normal && mode != ShelfMode.Eidt_Drag) {
                // With bit 0 of the flags set, the "10oduf" config is preferred and "10" is the
                // fallback. Otherwise only a flags value of 0 reaches showShelfPopup(1), because
                // (flags & 3) == 3 already implies bit 0. Every branch also needs getNetType() to
                // differ from -1.
                if ((flags & 1) == 1) {
                    if (!TextUtils.isEmpty(PopupConfigStore.getInstance().getConfig("10oduf")) && Device.getNetType() != -1) {
                        showShelfPopup(0);
                    } else if (!TextUtils.isEmpty(PopupConfigStore.getInstance().getConfig("10")) && Device.getNetType() != -1) {
                        showShelfPopup(1);
                    }
                } else if ((flags == 0 || (flags & 3) == 3) && !TextUtils.isEmpty(PopupConfigStore.getInstance().getConfig("10"))
                        && Device.getNetType() != -1) {
                    showShelfPopup(1);
                }
            }
        }
    }

    public static int getDragViewIndex(BookShelfFragment inst, BookImageView view) {
        return inst.getImageX(view);
    }

    public static FolderViewPager getFolderPager(BookShelfFragment inst) {
        return inst.folderPager;
    }

    public static String getCurrentPath(BookShelfFragment inst) {
        return inst.currentFolderName;
    }

    private void onCloudBookDownloaded(Message message) {
        // The temporary download is finished whenever its path is present, even if the message
        // then carries no book.
        if (message.getData() != null) {
            String path = message.getData().getString("cloudBookPathTmp");
            if (path != null) {
                Download download = DownloadManager.getInstance().getDownload(path);
                if (download != null) {
                    download.finish();
                }
            }
        }
        // An empty or null obj ends handling here, before any refresh.
        if (StringUtil.isNullOrEmpty((String) message.obj)) {
            return;
        }
        refreshBookShelf();
        // An open folder is reloaded as well so its contents match the refreshed shelf.
        if (isFolderShowing()) {
            loadFolderBooks(currentFolderName, true);
        }
    }

    private void startDrag(BookImageView view) {
        // A null view is ignored. The mode switches to Eidt_Drag before the view is marked and
        // listeners are told.
        if (view == null) {
            return;
        }
        setShelfMode(ShelfMode.Eidt_Drag);
        setDragViewSelected(view);
        onDragStarted();
    }

    private void showBottomBar() {
        LinearLayout bottom = bottomLayout;
        // The bar is inflated lazily on first use. The layout params are MATCH_PARENT wide, the
        // fixed menu height tall, with gravity 80 (BOTTOM).
        if (bottom == null) {
            LinearLayout layout = (LinearLayout) ((LayoutInflater) APP.getAppContext()
                    .getSystemService("layout_inflater"))
                    .inflate(com.vellelor.iReaderFree.R.layout.bookshelf_bottom_linearlayout, null, false);
            (bottomLayout = (BottomRelativeLayout) layout.findViewById(com.vellelor.iReaderFree.R.id.bottom_ll))
                    .setIBottomClickListener(bottomBarClickListener);
            if (TeenagersModeManager.getInstance().isTeenagersMode()) {
                bottomLayout.applyTeenagersMode();
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1,
                    getResources().getDimensionPixelSize(com.vellelor.iReaderFree.R.dimen.bookshelf_bottom_menu_height),
                    80);
            ViewGroup rootView = getRootView();
            if (rootView == null) {
                return;
            }
            rootView.addView(layout, params);
            refreshBottomBar();
            // The bar slides up from one full height below (1.0) to its place (0.0) over
            // shortAnimDuration (150 ms).
            ShelfAnimationUtil.translateAnimate(bottomLayout, 1, 0.0F, 1, 0.0F, 1, 1.0F, 1, 0.0F, shortAnimDuration, null);
        } else if (bottom.getVisibility() == 4) {
            bottomLayout.setVisibility(0);
            ShelfAnimationUtil.translateAnimate(bottomLayout, 1, 0.0F, 1, 0.0F, 1, 1.0F, 1, 0.0F, shortAnimDuration, null);
        }
    }

    public static ShelfViewHelper getShelfTipView(BookShelfFragment inst) {
        return inst.bookDataHelper;
    }

    public static FolderNotifyListener getCallbackListener(BookShelfFragment inst) {
        return inst.bookNameListener;
    }

    public static void onPathSelected(BookShelfFragment inst, String path) {
        inst.refreshFolderBooks(path);
    }

    private void finishEditMode() {
        ShelfMode mode = shelfMode;
        // Only acts in an edit mode. When editing is blocked it returns without leaving edit mode
        // or reporting.
        if (mode == ShelfMode.Edit_Normal || mode == ShelfMode.Eidt_Drag) {
            if (isEditBlocked()) {
                return;
            }
            exitEditMode(null, false);
            AnalyticsParams.report("finish", "", "", "", "", "edit");
            BEvent.event("edit_finish");
        }
    }
}
