package com.torbedor.iReader.bookshelf.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.LauncherByType;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.item.BookHolder;
import com.torbedor.iReader.bookshelf.ui.polyeye.TwoLevelLoading;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.ui.view.widget.dialog.helper.BookshelfMoreHelper;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;
import com.torbedor.iReader.ui.window.BookShelfMenuHelper;
import com.torbedor.iReader.ui.window.WindowControl;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import app.core.BackgroundExecutor2;
import app.core.BookCountManager;
import app.core.BookDragListener;
import app.core.BookDragOutListener;
import app.core.BookShelfPresenter;
import app.core.BookshelfTracker;
import app.core.ClonedEditManager;
import app.core.FolderNotifyListener;
import app.core.OutsideClickListener;
import app.core.RecycleBookWindow;
import app.core.RecycleWindowListener;
import app.core.ShelfEventLogger;
import app.core.ShelfGridHelper;
import app.core.ShelfLongClickListener;
import app.core.ShelfMenuClickListener;
import app.core.ShelfStateWatcher;
import app.core.ShelfViewHelper;
import app.core.ShortcutHelper;
import app.core.TaskCallback;
import app.core.UrlLauncher;

/**
 * This fragment shows the book shelf and its folders, handles edit and drag modes and the bottom
 * menu, and runs folder creation on a background executor.
 */
public class BookShelfFragment extends BaseFragment<BookShelfPresenter> implements TaskCallback {
    /**
     * These pixel sizes are computed once, from the application context, when the class loads.
     */
    public static final int SHELF_PADDING_8DP = Util.dipToPixel2(APP.getAppContext(), 8);
    public static final int SHELF_PADDING_10DP = Util.dipToPixel2(APP.getAppContext(), 10);
    public static final int SHELF_PADDING_5DP = Util.dipToPixel2(APP.getAppContext(), 5);
    public int dragFolder;
    public View blurMaskView;
    public View blurMaskView2;
    public View contentView;
    public View contentView2;
    public BookImageView openingBookImage;
    public BookShelfMenuHelper menuHelper;
    public WindowControl windowControl;
    public ZYDialog confirmDialog;
    public ZYDialog confirmDialog2;
    public ZYDialog confirmDialog3;
    public RecycleBookWindow recycleBookWindow;
    public View emptyFolderView;
    public View emptyShelfView;
    public TextView tipText;
    public FrameLayoutWithListener rootLayout;
    public FrameLayout contentLayout;
    public BottomRelativeLayout bottomLayout;
    public LinearLayout folderLayout;
    public TwoLevelLoading loadingView;
    public LinearLayout contentLayout2;
    public boolean folderOpened;
    public RelativeLayout bottomBar;
    public ShelfViewHelper bookDataHelper;
    public ShelfGridHelper gridHelper;
    public ViewHeadLayout headLayout;
    public String currentFolderName;
    public Point touchPoint;
    public ImageView coverImage;
    public boolean needRefresh;
    public TitleBar titleBar;
    /**
     * Both durations are in milliseconds.
     */
    public long animDuration = 250L;
    public long shortAnimDuration = 150L;
    /**
     * The shelf starts in Normal. A long press moves it to Eidt_Drag, and creating or opening a
     * folder moves it back to Normal.
     */
    public ShelfMode mode = ShelfMode.Normal;
    public boolean emptyViewShown = false;
    public boolean folderLoaded = false;

    /**
     * This is passed to switchShelfMode. The callers shown here act only in onComplete.
     */
    public interface ShelfActionCallback {
        void onComplete();

        void onCancel2();
    }

    public enum ShelfMode {
        Normal,
        Edit_Normal,
        Eidt_Drag
    }

    public AdapterView.OnItemClickListener folderItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The waiting flag blocks repeat taps. It is cleared only when the switch back to
            // Normal completes; onCancel2 leaves it set.
            if (BookShelfFragment.isWaitingFlag(BookShelfFragment.this)) {
                return;
            }
            BookShelfFragment.setWaitingFlag(BookShelfFragment.this, true);
            BookShelfFragment.setDragging(BookShelfFragment.this, false);
            BookImageView imageView = (BookImageView) view;
            String folderName = imageView.getFolderName();
            BookShelfFragment.setAnimating(BookShelfFragment.this, true);
            // This is handed to openFolder, which decides when it runs.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    BookShelfFragment.this.switchShelfMode(ShelfMode.Normal, null, new ShelfActionCallback() {
                        @Override
                        public void onComplete() {
                            // onComplete may arrive off the main thread, so the refresh and the
                            // flag reset are posted to the main looper.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    BookShelfFragment.refreshShelfState(BookShelfFragment.this);
                                    BookShelfFragment.setWaitingFlag(BookShelfFragment.this, false);
                                }
                            });
                        }

                        @Override
                        public void onCancel2() {}
                    });
                }
            };
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("set", "" + ClonedEditManager.getInstance().getEditSize());
            // Concatenation turns a null folder name into "null" instead of throwing.
            map.put("cag", "" + folderName);
            BEvent.event("mu0202", map);
            BookShelfFragment.showProgress(BookShelfFragment.this,
                    APP.getString(com.vellelor.iReaderFree.R.string.bksh_dialog_processing));
            BookShelfFragment.openFolder(BookShelfFragment.this, imageView, folderName, runnable);
        }
    };
    public OutsideClickListener outsideClickListener = new OutsideClickListener() {
        @Override
        public void onOutsideClick(View view) {
            // On the folder frame, a visible header means the shelf is reloaded and nothing else
            // happens. Otherwise a shown frame gets onDragBook with nulls.
            if (view == BookShelfFragment.getFolderFrame(BookShelfFragment.this)) {
                if (BookShelfFragment.getHeaderLayout(BookShelfFragment.this).getVisibility() == View.VISIBLE) {
                    BookShelfFragment.reloadShelf(BookShelfFragment.this);
                    return;
                }
                // The null checks after the equality test only matter when view itself is null.
                if (BookShelfFragment.getFolderFrame(BookShelfFragment.this) != null
                        && BookShelfFragment.getFolderFrame(BookShelfFragment.this).isShown()) {
                    BookShelfFragment.onDragBook(BookShelfFragment.this, null, null);
                }
            } else if (view == BookShelfFragment.getShelfFrame(BookShelfFragment.this)
                    && BookShelfFragment.getShelfFrame(BookShelfFragment.this) != null
                    && BookShelfFragment.getShelfFrame(BookShelfFragment.this).isShown()) {
                BookShelfFragment.setDataLoadListener(BookShelfFragment.this, false, null);
            }
        }
    };
    public ClonedEditManager.ShelfChangeListener shelfChangeListener = new ClonedEditManager.ShelfChangeListener() {
        @Override
        public void onChanged(int edit) {
            // Any edit-list change triggers onDataChanged; the edit argument is not used.
            BookShelfFragment.this.onDataChanged();
        }
    };
    public BookDragOutListener bookDragOutListener = new BookDragOutListener() {
        @Override
        public void onDragOut(BookHolder holder, BookDragView view) {
            // Drag state is reset on every drag-out, even when the drop below is skipped.
            BookShelfFragment.resetDragState(BookShelfFragment.this);
            // A book is only moved out while the folder frame is shown and not closing.
            if (BookShelfFragment.getFolderFrame(BookShelfFragment.this) != null
                    && BookShelfFragment.getFolderFrame(BookShelfFragment.this).isShown()
                    && !BookShelfFragment.isFolderClosing(BookShelfFragment.this)) {
                BookShelfFragment.dragBookOutOfFolder(BookShelfFragment.this, holder, view, false);
            }
        }
    };
    public ShelfLongClickListener longPressListener = new ShelfLongClickListener() {
        @Override
        public void onLongClickInEditMode(BookImageView view, int type) {
            if (view == null) {
                return;
            }
            // In edit mode, plugins are told about the long press but the mode is not switched and
            // nothing is logged.
            if (!BookShelfFragment.getPluginLongClickListeners().isEmpty()) {
                for (PluginRely.IPluginShelfLongClickListener listener : (HashSet<PluginRely.IPluginShelfLongClickListener>) BookShelfFragment.getPluginLongClickListeners()) {
                    listener.onLongClick(type);
                }
            }
        }

        @Override
        public void onLongClick(BookImageView view, int type) {
            if (view == null) {
                return;
            }
            // Type 1 is reported as 2, and every other type as 1.
            int eventValue = 1;
            if (type == 1) {
                eventValue = 2;
            }
            // The shelf enters Eidt_Drag with the pressed view before plugins are notified.
            BookShelfFragment.this.switchShelfMode(ShelfMode.Eidt_Drag, view, null);
            if (!BookShelfFragment.getPluginLongClickListeners().isEmpty()) {
                for (PluginRely.IPluginShelfLongClickListener listener : (HashSet<PluginRely.IPluginShelfLongClickListener>) BookShelfFragment.getPluginLongClickListeners()) {
                    listener.onLongClick(type);
                }
            }
            ShelfEventLogger.log("open", "", "", "", "", "edit");
            BEvent.event("mu02", eventValue);
        }
    };
    public FolderNotifyListener bookNameListener = new FolderNotifyListener() {
        @Override
        public void onNotify(String fileName) {
            BookShelfFragment.onPathSelected(BookShelfFragment.this, fileName);
        }
    };
    public TextWatcher limitWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // The toast shows on every change while the text has 10 or more characters, not only
            // when that length is first reached. The text itself is never trimmed.
            if (s.length() >= 10) {
                APP.showToast(com.vellelor.iReaderFree.R.string.search_input_limit);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
    };
    public IDefaultFooterListener footerListener = new IDefaultFooterListener() {
        @Override
        public void onEvent(int what, Object msg) {
            // Event 11 carries the new folder name as a String; other events, or a null message,
            // are ignored.
            if (what == 11 && msg != null) {
                String folderName = (String) msg;
                // A true result from checkClassName stops here, before the progress dialog is
                // shown or anything is written.
                if (BookShelfFragment.checkClassName(BookShelfFragment.this, folderName)) {
                    return;
                }
                BookShelfFragment.showProgress(BookShelfFragment.this,
                        APP.getString(com.vellelor.iReaderFree.R.string.bksh_dialog_processing));
                // Creates the folder and moves the selected books into it
                BackgroundExecutor2.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The new folder takes an order one below queryFirstOrder(), so if the
                        // first order is 5 the folder gets 4 and sorts ahead of every existing
                        // item when orders ascend.
                        int firstOrder = DBAdapter.getInstance().queryFirstOrder();
                        DBAdapter.getInstance().insertShelfItemFolder(folderName, firstOrder - 1);
                        ConcurrentHashMap<Long, BookHolder> editList = ClonedEditManager.getInstance().getEditList();
                        ArrayList<String> oldClasses = new ArrayList<>();
                        // Moved books get consecutive orders from 1000000 in the edit map's
                        // iteration order; three books get 1000000, 1000001 and 1000002.
                        // ConcurrentHashMap iteration order is not the order in which books were
                        // selected.
                        int order = 1000000;
                        for (Map.Entry<Long, BookHolder> entry : editList.entrySet()) {
                            Long bookId = entry.getKey();
                            String bookClass = DBAdapter.getInstance().queryShelfItemClassById(bookId);
                            // Each source class is kept once, and classes for which
                            // isFolderTypeBookShelf is true are skipped, so deleteFolderIfIsEmpty
                            // never gets duplicates.
                            if (!DBAdapter.isFolderTypeBookShelf(bookClass) && !oldClasses.contains(bookClass)) {
                                oldClasses.add(bookClass);
                            }
                            BookHolder holder = entry.getValue();
                            // The in-memory holder is updated as well so it agrees with the
                            // database before the reload; a null holder still gets both database
                            // updates.
                            if (holder != null) {
                                holder.mBookClass = folderName;
                            }
                            DBAdapter.getInstance().updateBookClass(bookId, folderName);
                            DBAdapter.getInstance().updateShelfItemAll(bookId, folderName, order, -1, 3);
                            order++;
                        }
                        DBAdapter.getInstance().deleteFolderIfIsEmpty(oldClasses);
                        // This posts back from the background thread through the fragment handler.
                        // The mode switch runs 300 ms after the database work, and the refresh and
                        // reload run another 300 ms later, so the reload only starts after the
                        // switch back to Normal.
                        BookShelfFragment.this.getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                BookShelfFragment.this.switchShelfMode(ShelfMode.Normal, null, null);
                                BookShelfFragment.this.getHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        BookShelfFragment.refreshShelfState(BookShelfFragment.this);
                                        BookShelfFragment.reloadShelfData(BookShelfFragment.this);
                                    }
                                }, 300L);
                            }
                        }, 300L);
                    }
                });
                // This runs right after the background task is queued, not after the folder has
                // been written.
                TaskMgr.getInstance().addFeatureTask(2);
            }
        }
    };
    public ShelfMenuClickListener bottomMenuClickListener = new ShelfMenuClickListener() {
        @Override
        public void onClick(View view) {
            // The guards run in this order: busy shelf, a repeat tap within 100 ms, then an open
            // folder. With a folder open, a tap only closes it through the outside-click path and
            // no menu action runs.
            if (BookShelfFragment.this.isShelfBusy()) {
                return;
            }
            if (Util.inQuickClick(100L)) {
                return;
            }
            if (BookShelfFragment.getFolderFrame(BookShelfFragment.this) != null
                    && BookShelfFragment.getFolderFrame(BookShelfFragment.this).isOpened()) {
                BookShelfFragment.getOutsideClickListener(BookShelfFragment.this)
                        .onOutsideClick(BookShelfFragment.getFolderFrame(BookShelfFragment.this));
                return;
            }
            int editSize = ClonedEditManager.getInstance().getEditSize();
            // Every menu view must carry an Integer tag; a missing tag fails on unboxing.
            int menuId = (Integer) view.getTag();
            // Menus 5 and 12 work with nothing selected; every other menu needs at least one
            // selected book.
            if (editSize == 0 && menuId != 5 && menuId != 12) {
                APP.showToast(BookShelfFragment.this.getResources()
                        .getString(com.vellelor.iReaderFree.R.string.bookshelf__toast__request_select_book));
                return;
            }
            ArrayMap<String, String> map = new ArrayMap<>();
            switch (menuId) {
                case 1:
                    {
                        BookShelfFragment fragment = BookShelfFragment.this;
                        BookShelfFragment.showDeleteDialog(fragment, fragment.getActivity(), true,
                                com.vellelor.iReaderFree.R.string.bookshelf_dialog_delete_book);
                        BookshelfTracker.clickButton("\u5220\u9664");
                        BookshelfTracker.report("\u5220\u9664", null, "\u5e95\u90e8\u529f\u80fd\u680f", "none",
                                BookShelfFragment.this.getArguments());
                        ShelfEventLogger.log("delete", "", "", "", "", "edit");
                        break;
                    }
                case 2:
                    {
                        map.put("num", String.valueOf(editSize));
                        BookShelfFragment.moveBooks(BookShelfFragment.this, editSize);
                        BEvent.event("ps0601", map);
                        BookshelfTracker.clickButton("\u79fb\u52a8\u81f3");
                        BookshelfTracker.report("\u79fb\u52a8\u81f3", null, "\u5e95\u90e8\u529f\u80fd\u680f", "none",
                                BookShelfFragment.this.getArguments());
                        ShelfEventLogger.log("move", "", "", "", "", "edit");
                        break;
                    }
                case 3:
                    {
                        BEvent.event("mu0204");
                        // This is only reached when getEditSize() is nonzero. With several books
                        // selected, the one used is whichever entry the map yields first.
                        BookHolder holder = ClonedEditManager.getInstance().getEditList().entrySet()
                                .iterator().next().getValue();
                        // A null holder ends the click without any tracking.
                        if (holder == null) {
                            return;
                        }
                        BookShelfFragment.showBookDetail(BookShelfFragment.this, holder);
                        BookshelfTracker.clickEntry("\u4e66\u7c4d\u8be6\u60c5");
                        BookshelfTracker.report("\u4e66\u7c4d\u8be6\u60c5", null, "\u5e95\u90e8\u529f\u80fd\u680f", "none",
                                BookShelfFragment.this.getArguments());
                        ShelfEventLogger.log("details", "", "", "", "", "edit");
                        break;
                    }
                case 4:
                    BookShelfFragment.shareBooks(BookShelfFragment.this, editSize, map);
                    BookshelfTracker.clickButton("\u5206\u4eab");
                    BookshelfTracker.report("\u5206\u4eab", null, "\u5e95\u90e8\u529f\u80fd\u680f", "none",
                            BookShelfFragment.this.getArguments());
                    ShelfEventLogger.log("share", "", "", "", "", "edit");
                    break;
                case 5:
                    // The helper is built once and reused. It is given this same listener, so its
                    // items come back through this switch.
                    if (BookShelfFragment.getMoreHelper(BookShelfFragment.this) == null) {
                        BookShelfFragment fragment = BookShelfFragment.this;
                        BookShelfFragment.setMoreHelper(fragment,
                                new BookshelfMoreHelper(fragment.getActivity(),
                                BookShelfFragment.getBottomMenuClickListener(BookShelfFragment.this)));
                    }
                    BookShelfFragment.getMoreHelper(BookShelfFragment.this).refreshTheme();
                    BookShelfFragment.getMoreHelper(BookShelfFragment.this).show();
                    BookshelfTracker.clickButton("\u66f4\u591a");
                    BookshelfTracker.report("\u66f4\u591a", null, "\u5e95\u90e8\u529f\u80fd\u680f", "none",
                            BookShelfFragment.this.getArguments());
                    ShelfEventLogger.log("more", "", "", "", "", "edit");
                    break;
                case 6:
                    BookShelfFragment.addToBookList(BookShelfFragment.this, map);
                    BookshelfTracker.clickButton("\u52a0\u5165\u4e66\u5355");
                    BookshelfTracker.report("\u52a0\u5165\u4e66\u5355", null, "\u5e95\u90e8\u529f\u80fd\u680f", "none",
                            BookShelfFragment.this.getArguments());
                    ShelfEventLogger.log("bl", "", "", "", "", "edit");
                    break;
                case 11:
                    {
                        BookHolder holder = ClonedEditManager.getInstance().getEditList().entrySet()
                                .iterator().next().getValue();
                        if (holder == null) {
                            return;
                        }
                        ShortcutHelper.addShortcut(holder);
                        BookshelfTracker.clickEntry("\u6dfb\u52a0\u5230\u684c\u9762\u5feb\u6377\u65b9\u5f0f");
                        BookshelfTracker.report("\u6dfb\u52a0\u5230\u684c\u9762\u5feb\u6377\u65b9\u5f0f", null,
                                "\u5e95\u90e8\u529f\u80fd\u680f", "none", BookShelfFragment.this.getArguments());
                        ShelfEventLogger.log("join_table", "", "", "", "", "edit");
                        break;
                    }
                case 12:
                    BookShelfFragment.showSortDialog(BookShelfFragment.this);
                    BookshelfTracker.clickEntry("\u4e66\u67b6\u6392\u5e8f");
                    BookshelfTracker.report("\u4e66\u67b6\u6392\u5e8f", null, "\u5e95\u90e8\u529f\u80fd\u680f", "none",
                            BookShelfFragment.this.getArguments());
                    ShelfEventLogger.log("order", "", "", "", "", "edit");
                    break;
                case 13:
                    {
                        if (BookShelfFragment.getPresenterForCheck(BookShelfFragment.this) == null) {
                            return;
                        }
                        // Tracking is reported before the checks below, so the tap is recorded
                        // even when it is refused.
                        BookshelfTracker.clickEntry("\u76f8\u4f3c\u4e66");
                        BookshelfTracker.report("\u76f8\u4f3c\u4e66", null, "\u5e95\u90e8\u529f\u80fd\u680f", "none",
                                BookShelfFragment.this.getArguments());
                        if (BookCountManager.getInstance().getCount() <= 0) {
                            BookShelfFragment.showEmptyShelfTip(BookShelfFragment.this);
                            return;
                        }
                        // More than 100 selected books are refused with a toast.
                        if (ClonedEditManager.getInstance().getSelectSize() > 100) {
                            APP.showToast("\u9009\u4e2d\u7684\u4e66\u7c4d\u592a\u591a\u5566~");
                            return;
                        }
                        int selectSize = ClonedEditManager.getInstance().getSelectSize();
                        int bookId = -1;
                        // With no selection the search runs in mode 1 with id -1.
                        if (selectSize <= 0) {
                            ((BookShelfPresenter) BookShelfFragment.getPresenterForAll(BookShelfFragment.this)).findSimilar(1, -1);
                            return;
                        }
                        if (ClonedEditManager.getInstance().hasUnsupportedBook()) {
                            APP.showToast("\u8be5\u7c7b\u578b\u4e66\u4e0d\u652f\u6301\u627e\u76f8\u4f3c");
                            return;
                        }
                        // The id is only set when exactly one book is selected and getAllValue()
                        // agrees; otherwise mode 2 is sent with -1.
                        if (ClonedEditManager.getInstance().getSelectSize() == 1) {
                            List<BookHolder> allValue = ClonedEditManager.getInstance().getAllValue();
                            if (allValue != null && allValue.size() == 1) {
                                bookId = allValue.get(0).mBookId;
                            }
                        }
                        ((BookShelfPresenter) BookShelfFragment.getPresenterForSelected(BookShelfFragment.this)).findSimilar(2, bookId);
                        break;
                    }
                default:
                    break;
            }
        }
    };
    public BookDragListener dragListener2 = null;
    public Dialog progressDialog = null;
    public RecycleWindowListener recycleWindowListener = new RecycleWindowListener() {
        @Override
        public void onClose() {
            // The window's listener is detached before the reference is dropped.
            // onRecycleWindowDismissed runs even when no window was held.
            if (BookShelfFragment.getRecycleBookWindow(BookShelfFragment.this) != null) {
                BookShelfFragment.getRecycleBookWindow(BookShelfFragment.this).setIRecyleBkWDCListener(null);
                BookShelfFragment.setRecycleBookWindow(BookShelfFragment.this, null);
            }
            BookShelfFragment.this.onRecycleWindowDismissed();
        }
    };
    public View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A logged-in, bound account goes to the online account page. Otherwise LoginActivity
            // opens for a result with request code 28672.
            if (Account.getInstance().isLoggedIn() && Account.getInstance().isAccountBound()) {
                UrlLauncher.open(BookShelfFragment.this.getActivity(),
                        URL.appendURLParamNoSign(URL.URL_ONLINE_ACCOUNT + "&to=login"), "");
            } else {
                Intent intent = new Intent(BookShelfFragment.this.getActivity(), LoginActivity.class);
                intent.putExtra("LauncherBy", LauncherByType.Person);
                BookShelfFragment.this.startActivityForResult(intent, 28672);
                Util.overridePendingTransition(BookShelfFragment.this.getActivity(),
                        com.vellelor.iReaderFree.R.anim.push_left_in, com.vellelor.iReaderFree.R.anim.options_panel_out);
            }
        }
    };
    public Runnable removeLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            // This only acts while the empty view is still attached. Clearing the reference
            // afterwards makes a second run do nothing.
            if (BookShelfFragment.getEmptyView(BookShelfFragment.this) != null
                    && BookShelfFragment.getEmptyView(BookShelfFragment.this).getParent() != null) {
                BookShelfFragment.getShelfToolbar(BookShelfFragment.this).removeView(BookShelfFragment.getEmptyView(BookShelfFragment.this));
                BookShelfFragment.setEmptyView(BookShelfFragment.this, null);
                if (BookShelfFragment.getReadTimeLayout(BookShelfFragment.this) != null) {
                    BookShelfFragment.getReadTimeLayout(BookShelfFragment.this).setVisibility(View.VISIBLE);
                    // Any running animation is stopped and alpha reset to 0 so the fade always
                    // runs from 0 to 1 over 300 ms.
                    BookShelfFragment.getReadTimeLayout(BookShelfFragment.this).clearAnimation();
                    BookShelfFragment.getReadTimeLayout(BookShelfFragment.this).setAlpha(0.0F);
                    BookShelfFragment.getReadTimeLayout(BookShelfFragment.this).animate().alpha(1.0F).setDuration(300L)
                            .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            Handler handler = BookShelfFragment.this.getHandler();
                            // Once the handler is gone, updateAll and the folder-close flag reset
                            // are skipped.
                            if (handler != null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        BookShelfFragment.updateAll(BookShelfFragment.this);
                                        BookShelfFragment.setFolderCloseAnimating(BookShelfFragment.this, false);
                                        BookShelfFragment.getReadTimeLayout(BookShelfFragment.this).onShown();
                                    }
                                });
                            }
                        }
                    }).start();
                }
            }
        }
    };
    public ShelfStateWatcher.Listener shelfStateListener = new ShelfStateWatcher.Listener() {
        @Override
        public void onStateChanged(int state, boolean changed) {
            BookShelfFragment.onShelfStateChanged(BookShelfFragment.this, state, changed);
        }
    };
    public BroadcastReceiver freeModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.torbedor.iReader.free.FreeModeBroadCast")) {
                int reason = intent.getIntExtra("intentChangeReason", 0);
                // An intent without the reason extra reads as 0, so it also resets the free-mode
                // state and refreshes the shelf.
                if (reason == 2 || reason == 0) {
                    BookShelfFragment.resetFreeModeState(BookShelfFragment.this);
                    BookShelfFragment.this.refreshFreeModeShelf();
                }
            }
        }
    };
}
