package com.torbedor.iReader.read.ui;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Entrance.Plugin;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIAdItem;
import com.torbedor.iReader.JNI.ui.JNIChapterGraphKeywordCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNINavigationCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.chapFooterAd.ChapFooterCPSAdData;
import com.torbedor.iReader.chapFooterAd.ChapterFooterTextLinkView;
import com.torbedor.iReader.module.idriver.ad.AdIdSpec;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_Read;
import com.torbedor.iReader.setting.ui.ActivityMySetting;
import com.torbedor.iReader.setting.ui.ActivityReaderSetting;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.bookCityWindow.CommonWindow;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.ListenerWindowStatusCompat;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;
import com.torbedor.iReader.ui.window.WindowBase;
import com.torbedor.iReader.ui.window.WindowReadFlipMode;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;
import app.core.AdPageListener;
import app.core.AutoFlipStats;
import app.core.BookBrowserPresenter;
import app.core.BookContext;
import app.core.BookDownloader;
import app.core.BookRelationStore;
import app.core.ChapterListAdapter;
import app.core.ChapterNotePanel;
import app.core.ChapterPaidChecker;
import app.core.DownloadCenter;
import app.core.DownloadUtil;
import app.core.Ebk3DownloadManager;
import app.core.PageTurnHelper;

/**
 * Reader screen fragment; it also serves the native layout core as its event, token, ad-page and
 * chapter-keyword callback.
 */
public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter>
        implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, AdPageListener,
                   JNIChapterGraphKeywordCallback {

    public LayoutCore layoutCore;

    public int lastChapterIndex2 = -1;

    public BookDownloader bookBrowseHelper;

    public boolean isChapterLoaded2;

    public BookContext bookProvider;
    public ConfigChanger configChanger;

    public ChapterFooterTextLinkView footerLinkView;

    public int pageTurnMode;

    public String bookIdText;

    public ChapterNotePanel bookCoverHelper;
    /**
     * Starts empty and is replaced as a whole by setAdPositions, never edited in place here.
     */
    public List<Integer> adPosList = new ArrayList<>();

    public BookHighLight highLight;

    public PageTurnHelper pageTurnHelper;

    public boolean isFullScreen;
    public CommonWindow commonWindow;

    public boolean isLoading;

    public AbsWindow currentWindow;
    public WindowBase baseWindow;
    public WindowBase currentWindow2;
    public ReadMenu_Bar readMenuBar;

    public boolean isAutoPageTurn;

    public boolean isBookOpened;

    public BookView bookView;

    public int pageIndex;

    public boolean hasNewChapter;
    public boolean hasOpenedOtherPages;

    public int lastChapterMark = Integer.MIN_VALUE;
    public boolean immersiveMode;

    public JNINavigationCallback navigationCallback;

    public GestureDetector gestureDetector;

    public boolean audioShowing;

    public boolean isAdShowing = false;

    public boolean isFirstLoad = false;

    /**
     * Returns true when this book still has a download running and an exit prompt was shown, so
     * the caller should hold off leaving; false means it may exit at once.
     */
    private boolean confirmDownloadCacheExit() {
        BookItem book = (bookProvider == null) ? null : bookProvider.getBookItem();
        // With no book loaded, the fragment's hash code stands in for the path and "0" for the id,
        // so the lookups below simply find no download.
        String bookPath = book == null ? String.valueOf(hashCode()) : book.mFile;
        boolean exists = false;
        String bookId = book == null ? "0" : book.mBookID + "";

        final String DOWNLOAD_BOOKID = DownloadUtil.getDownloadKey(bookId);
        // Serialized books are tracked by DownloadCenter under the id-derived key; other books by
        // Ebk3DownloadManager under the file path.
        if (isSerializedBook()) {
            if (DownloadCenter.getInstance().isDownloading(DOWNLOAD_BOOKID)) {
                exists = true;
            }
        } else {
            if (Ebk3DownloadManager.getInstance().isDownloading(bookPath)) {
                exists = true;
            }
        }
        if (exists) {
            final String fileName = bookPath;
            APP.showDialog(getString(R.string.exit_reading), APP.getString(R.string.chap_download_cache_tip),
                    R.array.chap_cache_download, new IDefaultFooterListener() {
                        @Override
                        public void onEvent(int which, Object obj) {
                            // Choice 1 keeps reading. Choice 12 cancels the download and then
                            // calls callD5. Any other choice does nothing.
                            switch (which) {
                                case 1:
                                    return;
                                case 12:
                                    if (checkBookOpen(BookBrowserFragment.this)) {
                                        DownloadCenter.getInstance().cancelDownload(DOWNLOAD_BOOKID);
                                    } else {
                                        Ebk3DownloadManager.getInstance().cancelDownload(fileName);
                                    }
                                    callD5(BookBrowserFragment.this);
                                    return;
                            }
                        }
                    }, null);
            return true;
        }
        return false;
    }


    private void openReaderSetting() {   //从内部调用阅读器设置的
        BEvent.event("bkmu12");
        AutoFlipStats.reportReaderSettingClick(getBookId(), getBookName());
        // The settings screen opens 300 ms later, after the status bar has been restored.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                restoreSystemStatusBar();
                Intent intent = new Intent(getActivity(), ActivityReaderSetting.class);
                intent.putExtra("free_type", isFreeModeShowAd());
                intent.putExtra("setting_type", "default");
                intent.putExtra("setting_from", "from_read_page");
                BookItem bookItem = bookProvider == null ? null : bookProvider.getBookItem();
                // An id of 0 marks a local book. A missing book also reports false here.
                if (bookProvider != null && bookItem != null && bookItem.mBookID == 0) {
                    intent.putExtra("setting_local_book", true);
                } else {
                    intent.putExtra("setting_local_book", false);
                }

                BookItem currBook = bookProvider == null ? null : bookProvider.getBookItem();
                if (bookProvider != null && currBook != null) {
                    intent.putExtra("setting_book_id", currBook.mBookID + "");
                    intent.putExtra("setting_book_name", currBook.mName);
                }
                // The result comes back to this fragment's onActivityResult with request code 17.
                startActivityForResult(intent, 17);
                Util.overridePendingTransition(getActivity(), R.anim.push_left_in, R.anim.push_left_out);
            }
        }, 300);
    }


    private void showFlipModeWindow() {
        // The window is kept in baseWindow and shown through mControl. The bottom menu layout is
        // hidden while it is open and shown again when it starts closing.
        final WindowReadFlipMode windowFlip = new WindowReadFlipMode(getActivity(), bookProvider, isFreeModeShowAd());
        baseWindow = windowFlip;
        windowFlip.setShowAdFreeMode(isFreeModeShowAd());
        windowFlip.isImmersive = isImmersiveMode();

        windowFlip.setListenerWindowStatus(new ListenerWindowStatus() {
            @Override
            public void onOpened(int animIndex) {
            }

            @Override
            public void onClosed(int animIndex) {
            }
        });
        windowFlip.setListenerWindowStatusCompat(new ListenerWindowStatusCompat() {

            @Override
            public void onStartClose(int animIndex) {
                if (getReadMenuBar(BookBrowserFragment.this) != null) {
                    getReadMenuBar(BookBrowserFragment.this).showBottomLayout(View.VISIBLE);
                }
            }
        });
        windowFlip.setOnReadTypeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The tag must hold an Integer; any other tag fails on the cast or the unboxing.
                final int mode = (int) view.getTag();

                boolean isTwoPageLayout = ConfigMgr.getInstance().getReadConfig().mEnableTwoPage;
                boolean isOritationLandscape = false;
                Configuration mConfiguration = getResources().getConfiguration(); //获取设置的配置信息
                if (mConfiguration != null && mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    isOritationLandscape = true;
                }
                // In landscape two-page layout only mode 1 is allowed. The checks run in order,
                // and the first failing one shows its toast and leaves the setting unchanged.
                if (mode != 1 && isOritationLandscape && isTwoPageLayout) {
                    APP.showToast(APP.getString(R.string.hs_two_page_not_scroll_page));
                    return;
                }

                // mode 3 is scroll reading
                if (mode == 3
                        && bookProvider.isVerticalLayout()) {
                    APP.showToast(APP.getString(R.string.vertical_layout_not_import_Flipreading));
                    return;
                }
                if (mode == 3
                        && layoutCore.isHtmlFeePageCur()) {
                    APP.showToast(APP.getString(R.string.book_pre_read_scroll_page));
                    return;
                }
                if (mode == 3
                        && bookProvider.isFixedLayout()) {
                    APP.showToast(APP.getString(R.string.book_not_scroll_page));
                    return;
                }

                // Free ad mode rejects scroll, and the toast text depends on upgrade mode.
                if (mode == 3 && isFreeModeShowAd()) {
                    APP.showToast(isUpgradeMode() ?
                            getResources().getString(R.string.alert_need_opening_of_the_member) :
                            getResources().getString(R.string.free_mode_not_support, "\u6ed1\u52a8\u7ffb\u9875"));
                    return;
                }

                // The change is applied in a posted runnable, not inside the click. The page
                // effect is set first, then the read mode: Scroll for mode 3, Read for every other
                // mode.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        windowFlip.setPageItemSelector(view);
                        ArrayMap<String, String> map = new ArrayMap<>();
                        map.put("set", String.valueOf(mode));
                        BEvent.event("mu050804", map);
                        configChanger.turnBookEffectTo(mode);
                        if (mode == 3) {
                            configChanger.readModeTo(Config_Read.ReadMode.Scroll);
                        } else {
                            configChanger.readModeTo(Config_Read.ReadMode.Read);
                        }
                        setToolbarVisible(BookBrowserFragment.this, false);
                        if (getReadMenuBar(BookBrowserFragment.this) != null) {
                            getReadMenuBar(BookBrowserFragment.this).setFlipChanged();
                        }
                        AutoFlipStats.reportFlipModeChange(getBookId(), getBookName(), mode);
                    }
                };
                postRunnable(BookBrowserFragment.this, runnable);
            }
        });

        mControl.show(900000001, windowFlip);
        // In free ad mode a stored mode 3 is shown as mode 1, because scroll cannot be chosen
        // there. The stored config itself is not changed.
        int mFlipMode = ConfigMgr.getInstance().getReadConfig().mBookEffectMode;
        if (isFreeModeShowAd()) {
            mFlipMode = (mFlipMode == 3) ? 1 : mFlipMode;
        }
        windowFlip.setPageItemSelector(mFlipMode);
        if (readMenuBar != null) {
            readMenuBar.showBottomLayout(View.GONE);
        }
    }

    /**
     * Runs only while audioShowing and the window has a bottom view. It pins that view's bottom at
     * a fixed gap above the window's bottom.
     */
    public void adjustWindowOffset(View anchorView) {
        if (anchorView != null && anchorView.findViewById(android.R.id.content) != null) {
            if (currentWindow != null && currentWindow.getBottomView() != null && audioShowing) {

                // pageTurnMode caches that gap, measured on first use. For example, window bottom
                // 1920 and view bottom 1800 store 120. A measured gap of 0 is measured again on
                // every call.
                if (pageTurnMode == 0) {
                    pageTurnMode = currentWindow.getBottom() - currentWindow.getBottomView().getBottom();
                }

                int curOffset = currentWindow.getBottomView().getBottom();
                // With the window bottom at 1800 and the view bottom at 1800, top is 1680, so the
                // view moves by -120.
                int top = currentWindow.getBottom() - pageTurnMode;
                currentWindow.getBottomView().offsetTopAndBottom(top - curOffset);
            }
        }
    }

    /**
     * Returns null once the fragment's view is gone.
     */
    public ChapterFooterTextLinkView showChapterFooterAd(ChapFooterCPSAdData model, int chapterIndex, int adPos) {
        if (getView() == null) {
            return null;
        }
        // The cached view is reused only while it has no parent. An attached one is left in place
        // and a new view replaces the field.
        if (footerLinkView != null && footerLinkView.getParent() == null) {
            bindChapterFooterAd(footerLinkView, model, chapterIndex);
            return footerLinkView;
        }
        footerLinkView = new ChapterFooterTextLinkView(getContext());
        bindChapterFooterAd(footerLinkView, model, chapterIndex);
        return footerLinkView;
    }

    public void refreshBookView() {
        bookView.requestLayout();
    }

    /**
     * Two posts follow. The patch reload runs after 300 ms; the ad update and relayout run on the
     * next loop. Both are skipped once the fragment is detached.
     */
    public void onChapterIndexChanged(final Runnable callBack) {
        setBookIndex(bookProvider.getCurrChapIndex());
        IreaderApplication.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    layoutCore.reloadChapterPatchItem(false);
                }
            }
        }, 300);
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    try {
                        int position = bookProvider.getOpenBookPosition();
                        int chapIndex = core.getPositionChapIndex(position);
                        // A negative chapter index from the native core is clamped to 0 before it
                        // reaches the ad code.
                        if (chapIndex < 0) chapIndex = 0;
                        AdUtil.notifyChapIndex2Ad(getAdView(BookBrowserFragment.this), chapIndex, isTextLoaded(BookBrowserFragment.this), isNeedAdShow());
                        refreshBookView();

                        // Any exception above is swallowed, and callBack then never runs.
                        postRunnable2(BookBrowserFragment.this, callBack);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    public void showPushPermissionDialog() {
        AlertDialogController dialogController = new AlertDialogController();
        String message = getString(R.string.warn_push_permission);
        dialogController.setListenerResult(new IDefaultFooterListener() {
            @Override
            public void onEvent(int which, Object obj) {
                // 12 is the decline button and 11 is go-to-settings; each logs a click with its
                // own cli_res_type.
                switch (which) {
                    case 12:
                        if (bookProvider != null && bookProvider.getBookItem() != null) {
                            ArrayMap<String, String> map = new ArrayMap<>();
                            map.put("page_type", "reading");
                            map.put("page_name", bookProvider.getBookItem().mName);
                            map.put("page_key", (bookProvider.getBookItem().mBookID + ""));
                            map.put("cli_res_type", "cancel");
                            map.put("block_type", "window");
                            map.put("block_name", "禁用提示弹窗");
                            map.put("block_id", "");
                            map.put("block_pos", "");
                            PluginRely.clickEvent(map, true, null);
                        }
                        break;
                    case 11:
                        if (getActivity() == null) return;
                        Intent intent = new Intent(getActivity(), ActivityMySetting.class);
                        // Started on the activity, so request code 36866 is delivered to the
                        // activity, not to this fragment.
                        getActivity().startActivityForResult(intent, 36866);
                        PluginRely.overridePendingTransition();
                        if (bookProvider != null && bookProvider.getBookItem() != null) {
                            ArrayMap<String, String> map = new ArrayMap<>();
                            map.put("page_type", "reading");
                            map.put("page_name", bookProvider.getBookItem().mName);
                            map.put("page_key", (bookProvider.getBookItem().mBookID + ""));
                            map.put("cli_res_type", "set");
                            map.put("block_type", "window");
                            map.put("block_name", "禁用提示弹窗");
                            map.put("block_id", "");
                            map.put("block_pos", "");
                            PluginRely.clickEvent(map, true, null);
                        }
                        break;
                }
            }
        });
        dialogController.showDialog(getActivity(), message, "", getString(R.string.op_no), getString(R.string.op_go_to_settings), true, true);
        // The exposure event is sent right after the dialog is shown, whatever the user picks.
        if (bookProvider != null && bookProvider.getBookItem() != null) {
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("page_type", "reading");
            map.put("page_name", bookProvider.getBookItem().mName);
            map.put("page_key", (bookProvider.getBookItem().mBookID + ""));
            map.put("cli_res_type", "expose");
            map.put("block_type", "window");
            map.put("block_name", "禁用提示弹窗");
            map.put("block_id", "");
            map.put("block_pos", "");
            PluginRely.showEvent(map, true, null);
        }
    }

    public void checkChapterDeleteDialog() {
        // isFirstLoad keeps the prompt to once per fragment. It is set only when the dialog is
        // actually shown.
        if (isFirstLoad) {
            return;
        }
        // The per-book flag in BookRelationStore asks for the prompt. The flag stays until the
        // user confirms, or cancels with the checkbox ticked.
        boolean value = BookRelationStore.getInstance().getBoolean("chapter_content_delete_dialog" + getBookID(), false);
        if (!value) {
            return;
        }
        if (getActivity() == null || !(getActivity() instanceof ActivityBase)) {
            return;
        }
        if (!(bookProvider instanceof ChapterPaidChecker)) {
            return;
        }
        // Fixed-layout books never get the prompt and do not set isFirstLoad, so they are checked
        // again on later calls.
        if (!bookProvider.isFixedLayout()) {
            isFirstLoad = true;
            ActivityBase activity = (ActivityBase) getActivity();
            AlertDialogController dialogController = activity.getAlertDialogController();
            ViewGroup container = (ViewGroup) View.inflate(getActivity(), R.layout.delete_content_check, null);
            Util.applyAlertDialogCenterMargin(container);
            TextView textView = (TextView) container.findViewById(R.id.delete_content_show);
            textView.setText(R.string.read_chap_error_delete_content);
            final CheckBox checkBox = (CheckBox) container.findViewById(R.id.delete_source_checkbox);
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The box has already toggled when this runs, so checked means it was just
                    // ticked.
                    if (checkBox.isChecked()) {
                        updateBookTitle(BookBrowserFragment.this, "unshow");
                    }
                }
            });
            container.findViewById(R.id.checkbox_container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row toggles the box itself. The event is logged only on the
                    // change from unticked to ticked.
                    if (!checkBox.isChecked()) {
                        updateBookTitle(BookBrowserFragment.this, "unshow");
                    }
                    checkBox.setChecked(!checkBox.isChecked());
                }
            });
            dialogController.setListenerResult(new IDefaultFooterListener() {
                @Override
                public void onEvent(int which, Object obj) {
                    switch (which) {
                        case 1:
                            break;
                        case 11:
                            // Confirming closes the reader first. It then deletes this book's
                            // .zycp chapter files and clears the flag.
                            finish();
                            // remove the cached chapter files of this book
                            File folderFile = new File(PATH.getSerializedEpubBookDir(getBookID()));
                            if (folderFile.isDirectory()) {
                                File[] files = folderFile.listFiles(new FilenameFilter() {
                                    @Override
                                    public boolean accept(File file, String file_name) {
                                        return (!TextUtils.isEmpty(file_name) && file_name.endsWith(".zycp"));
                                    }
                                });
                                for (File chapterFile : files) {
                                    chapterFile.delete();
                                    if (folderFile.isFile() && folderFile.exists()) {
                                        folderFile.delete();
                                    }
                                }
                            }
                            BookRelationStore.getInstance().remove("chapter_content_delete_dialog" + getBookID());
                            updateBookTitle(BookBrowserFragment.this, "confirm");
                            break;
                        // Any other button, including cancel, clears the flag only when "don't
                        // show again" is ticked.
                        default:
                            if (checkBox.isChecked()) {
                                BookRelationStore.getInstance().remove("chapter_content_delete_dialog" + getBookID());
                            }
                            updateBookTitle(BookBrowserFragment.this, "cancel");
                            break;
                    }
                }
            });
            dialogController.showDialogSingle(getActivity(), container, APP.getString(R.string.ask_tital),
                    APP.getString(R.string.btn_cancel), "", APP.getString(R.string.btn_ok), false, true);
        }
    }


    /**
     * True only when the current page has a between-page ad whose id maps to ad type 67108864.
     * Null entries are skipped.
     */
    public boolean hasInterstitialAd() {
        if (layoutCore == null) {
            return false;
        }

        JNIAdItem[] adItem = layoutCore.getCurtPageAdList();
        if (adItem == null) {
            return false;
        }

        for (int i = 0; i < adItem.length; i++) {
            if (adItem[i] != null && adItem[i].adType == JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_BETWEEN_PAGE.value) {
                if (AdIdSpec.getAdType(adItem[i].adId) == 67108864) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns "" when pos is out of range or the catalog entry is not a ChapterItem. layoutCore
     * must be set.
     */
    public String getChapterTitle(int pos) {
        String title = "";

        if (pos >= 0 && pos <= layoutCore.getCatalogCount()) {
            Object chapterItem = layoutCore.getCatalogItemByPositon(pos);

            if (chapterItem != null && chapterItem instanceof ChapterItem) {
                title = ((ChapterItem) chapterItem).getName();
            }
        }

        return title;
    }

    public void setReadIdFilter(ChapterListAdapter.ReadIdFilter readIdFilter) {
        if (bookCoverHelper != null) {
            bookCoverHelper.setReadIdFilter(readIdFilter);
        }
    }

    public void showTtsUpdateDialog() {
        APP.showDialog_custom(this.getString(R.string.ask_tital),
                this.getString(R.string.dict_dlg_has_update_message), R.array.alert_btn_tip_update_tts, new IDefaultFooterListener() {
                    @Override
                    public void onEvent(int which, Object obj) {
                        switch (which) {
                            case 1:
                                break;
                            case 11:
                                Plugin.startPluginDICT(getActivity());
                                break;
                        }
                    }
                }, true, null);
    }

    public void setAdPositions(List<Integer> adPositions) {
        // The field keeps the caller's list itself, not a copy.
        this.adPosList = adPositions;
        if (bookCoverHelper != null) {
            bookCoverHelper.setAdPositions(adPositions);
        }
    }

    public boolean isOpenedOtherPages() {
        return hasOpenedOtherPages;
    }

    /**
     * Does nothing for fixed-layout books. The reload runs on the handler, and message 920038
     * follows with the 1-based chapter in arg1.
     */
    public void reloadFeeHtml(final int chapterIndex) {
        if (bookProvider.isFixedLayout()) {
            return;
        }
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                int[] chapter = null;
                int index = chapterIndex;
                // -1: current chapter, -2: all chapters, otherwise the given 1-based chapter
                if (index == -1) {
                    // The array holds a 0-based index while arg1 is 1-based. With current chapter
                    // 4, -1 reloads {4} and sends 5; an explicit 5 also reloads {4} and sends 5.
                    chapter = new int[]{bookProvider.getCurrChapIndex()};
                    index = bookProvider.getCurrChapIndex() + 1;
                } else if (index == -2) {
                    // A null array reloads every chapter; arg1 still carries the current chapter.
                    chapter = null;
                    index = bookProvider.getCurrChapIndex() + 1;
                } else {
                    chapter = new int[]{index - 1};
                }
                layoutCore.reloadFeeHtml(chapter);
                // The message is dropped if the handler is gone by the time the reload finishes.
                if (getHandler() != null) {
                    Message msg = new Message();
                    msg.what = 920038;
                    msg.arg1 = index;
                    getHandler().sendMessage(msg);
                }
            }
        });
    }

    /**
     * Joins chapter and offset with "#": chapter 3 at offset 120 gives "3#120".
     */
    public String formatPosition(int chapterIndex, int offset) {
        return chapterIndex + "#" + offset;
    }
}
