package com.torbedor.iReader.read.ui;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.format.Time;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIChapterGraphKeywordCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.BID;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.knowledge.widget.KnowledgeFloatView;
import com.torbedor.iReader.module.idriver.ad.IAdPosManager;
import com.torbedor.iReader.module.idriver.business.IReadWidget;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.modules.driftbottle.DriftBottleConn;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Tws.TWSManager;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.window.WindowCustomBackgroundTheme;
import com.torbedor.iReader.ui.window.WindowReadMenu;
import java.util.ArrayList;
import java.util.List;
import app.core.BookDownloadManager;
import app.core.TtsController;
import app.core.AppStateUtil;
import app.core.BookContext;
import app.core.AdManager;
import app.core.BookShelfTracker;
import app.core.IdeaDialog;
import app.core.BookNavigator;
import app.core.OtherPagesController;
import app.core.BookBrowserPresenter;
import app.core.GraphKeywordConfig;
import app.core.AudioView;
import app.core.ChapterDecor;
import app.core.SlidePanel;
import app.core.ChapterNotePanel;
import app.core.AdPageListener;

/**
 * Fragment that drives the book reading screen.
 * It handles activity results, configuration changes and the reader's menus and overlays.
 */
public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter> implements GlobalObserver.EpubFontSwitchObserver,
        JNIEventCallback, JNITokenLoader, AdPageListener, JNIChapterGraphKeywordCallback {
    public Activity_BookBrowser_TXT activity;
    public BookContext bookProvider;
    public LayoutCore layoutCore;
    public BookView bookView;

    public Bundle savedState2;
    public DriftBottleConn driftBottleConn;
    public SlidePanel chapterController;
    public BookShelfTracker driftBottleConn2;


    public List<Integer> adPosList = new ArrayList<Integer>();

    public boolean chapterLocked = false;

    public boolean hasAdShown;

    public IReadWidget readWidget;

    public AudioView audioView;

    public Rect visibleRect;

    public ChapterNotePanel bookCoverHelper;

    public IdeaDialog bookPageHelper;

    public OtherPagesController chapterLoader;

    public KnowledgeFloatView knowledgeFloatView;

    public ChapterDecor chapterDecor;

    public MotionEvent lastMotionEvent = null;

    public long lastTime;

    public TWSManager twsManager;

    public TtsController ttsController;

    public Time lastTime2 = new Time();

    public boolean isFullScreen;

    public boolean immersiveMode;

    public String bookId;

    public WindowCustomBackgroundTheme customThemeWindow;

    public boolean isAutoPageTurn;

    public float brightnessLevel;

    public float scale;

    public boolean isAutoBackEnabled = true;

    public boolean isDrawerOpen = false;

    /**
     * -1 means no chapter is pending. It is always reset together with isDrawerOpen.
     */
    public int currentChapterIndex3 = -1;

    public boolean isAutoChapterMode;

    public boolean hasOpenedOtherPages;

    public boolean isLoading;

    public boolean isOpenBook;

    public boolean defaultEnabled = true;

    public GestureDetector gestureDetector;

    public String bookDetailData;

    public String adId;

    public ConfigChanger configChanger;

    public boolean changeModePending;

    public IAdPosManager adPosManager3;
    public IAdPosManager adPosManager2;

    public class ReadKeyListener implements View.OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // While a window is shown, volume keys are not consumed, so the system still handles
            // them. All other keys go to the layout engine.
            if (mControl.hasShowWindow()) {
                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    return false;
                }
            }

            int jniKeyCode = Util.getJNIKeyEventCode(event);
            int action = Util.getJNIKeyEventAction(event);
            return layoutCore.onKey(jniKeyCode, action);
        }
    }
    

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 9: {
                applyRenderConfig();
                setTouchListeners();
                if (customThemeWindow != null) {
                    customThemeWindow.resetCurrentTheme();
                    // The read menu window may not be open, so the theme selection is only updated
                    // when it exists.
                    WindowReadMenu windowReadMenu = (WindowReadMenu) mControl.getWindow(900000000);
                    if (windowReadMenu != null) {
                        windowReadMenu.changeThemeSelected(customThemeWindow.getCustomSummary());
                    }
                }
                initBookContent();
            }
            break;
            case 17:
            case 18:
            case 25: {
                applyRenderConfig();
                layoutCore.applyConfigChange();
                closeNavigationBarIfNeeded();
                setTouchListeners();

                bookView.requestLayout();
                initBookContent();

                if (17 == requestCode) {
                    SharedPreferences curr_config = APP.getAppContext().getSharedPreferences("ReadSetting", APP.getPreferenceMode());
                    int preScreenOritation = curr_config.getInt("ScreenDirection", 0);
                    boolean isVLayout = curr_config.getBoolean("KEY_HVLAYOUT", false);
                    if (!(preScreenOritation == SPHelperTemp.getInstance().getInt("ScreenDirectionChangeOnActivityResult", 0))) {
                        // A switch to screen direction 1 is refused in free-with-ads mode: the
                        // user only gets a toast, and the orientation change is not scheduled.
                        if (isFreeModeShowAd()) {
                            if (preScreenOritation == 1) {
                                int isNeedOpenadResId = isUpgradeMode() ? com.vellelor.iReaderFree.R.string.alert_need_opening_of_the_member
                                        : com.vellelor.iReaderFree.R.string.alert_need_opening_of_the_freeAd;
                                APP.showToast(getResources().getString(isNeedOpenadResId));
                                // Returning here skips the language and layout checks below and
                                // the applyFullScreen and notifyLayoutChanged(-2) calls after the
                                // switch.
                                return;
                            }
                        }
                        // The new screen direction is applied 1000 ms later rather than inline.
                        getHandler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                BookBrowserFragment.applyScreenDirection(BookBrowserFragment.this);
                            }
                        }, 1000);
                    }

                    if (!(SPHelperTemp.getInstance().getBoolean("FanTiChangeOnActivityResult", false) == ConfigMgr.getInstance()
                            .getReadConfig().mLanguage)) {
                        fontListener.changeLanguage(ConfigMgr.getInstance().getReadConfig().mLanguage);
                    }

                    if (!(isVLayout == SPHelperTemp.getInstance().getBoolean("isVLayoutChangeOnActivityResult", false))) {
                        fontListener.changeHVLayout(isVLayout);
                    }
                }
            }
            break;

            case 31745: {// 评论
                if (adPosManager3 != null) {
                    if (resultCode == 65540) {
                        Bundle bundle = new Bundle();
                        bundle.putString("transact_command", "comment_result_ok");
                        // data is dereferenced without a null check, so this result code must come
                        // with an intent.
                        bundle.putParcelable("comment", data.getParcelableExtra("comment"));
                        adPosManager3.transact(bundle, null);
                    }
                }
            }
            break;

            case 4096: {
                hideProgressDialog();
                if (resultCode == 0) {
                    if (twsManager != null) {
                        twsManager.stopAtChapter(getCurChapterItemId());
                    }

                    layoutCore.onStopAutoScroll();
                    if (hasAdShown) {
                        // Message 627 is sent only when an ad was shown and auto-back is allowed.
                        // hasAdShown stays set otherwise.
                        if (isAutoBackEnabled) {
                            getHandler().sendEmptyMessage(627);
                            hasAdShown = false;
                        }
                    }

                    ttsController.stopAndRecord(BID.TTSStopBy.fee, true);
                    if (mControl.isShowing(900000004)) {
                        mControl.dissmiss(900000004);
                    }

                    if (isDrawerOpen) {
                        isDrawerOpen = false;
                        currentChapterIndex3 = -1;
                        if (!isSerializedBook() || !isOpenBook) {
                            finish();
                        }
                        // This early return skips the trailing applyFullScreen and
                        // notifyLayoutChanged(-2), and also the reset of isAutoBackEnabled below.
                        return;
                    }

                    if (!isOpenBook) {
                        BookNavigator.reset();
                        finish();
                    }
                } else if (resultCode == -1) {
                    if (data != null && data.getBooleanExtra("downloadWholeBook", false)) {
                        downloadChapPackIfNeeded();
                    }

                    if (isDrawerOpen && !isSerializedBook()) {
                        PluginRely.mRefreshBookDetail = true;
                    }
                    // This must run before isDrawerOpen and currentChapterIndex3 are cleared
                    // below, because it reads both.
                    startOrderTask(isDrawerOpen, currentChapterIndex3);

                    if (data != null && data.getBooleanExtra("from_login", false)) {
                        openPackOrderPage(0);
                    }

                    if (bookCoverHelper != null) {
                        BookDownloadManager.getInstance().addListener(getBookId(), getChapPackDownloadListener());
                    }
                    sendGoldSentenceRefresh();
                }

                // These resets apply after both the cancel and the paid outcome, but not on the
                // drawer path of the cancel branch, which returns early.
                isDrawerOpen = false;
                currentChapterIndex3 = -1;
                isAutoBackEnabled = true;
            }
            break;
            case 12291: {
                PluginRely.hideProgressDialog(getActivity());
                PluginRely.pauseBookClub();
                if (twsManager != null) {
                    if (AppStateUtil.isActive() || twsManager.isWaitingFee()) {
                        String fileId = null;
                        if (data != null) {
                            fileId = data.getStringExtra("feeKey");
                        }

                        if (resultCode == 0) {// 取消
                            twsManager.onFeeCanceled(fileId);
                        } else if (resultCode == -1) {// 购买
                            twsManager.onFeePaid(fileId);
                        }
                    }
                    // The fee state is cleared and the manager refreshed even when the app is
                    // inactive and no fee was awaited, as long as twsManager exists.
                    twsManager.clearFeeState();
                    twsManager.refresh();
                }
                break;
            }
            case 36866: {
                if (-1 == resultCode) {
                    toggleUpdateNotify();
                }
                break;
            }
            case 12292: {
                if (twsManager != null) {
                    twsManager.updateMenu();
                }
                break;
            }

            case 28672: {

                if (-1 == resultCode) {
                    if (bookPageHelper != null && bookPageHelper.isShowing()) {
                        if (bookPageHelper.submitted) {
                            bookPageHelper.submit2();
                        }
                    }
                    closeIdeaWindow();
                }
                break;
            }

            case 8451: {
                layoutCore.onStopAutoScroll();
                if (-1 == resultCode) {
                    closeIdeaWindow();
                }
                if (isDrawerOpen) {
                    if (-1 == resultCode) {
                        getHandler().sendEmptyMessage(413);
                    } else {
                        isDrawerOpen = false;
                        currentChapterIndex3 = -1;
                        if (!isSerializedBook() || !isOpenBook) {
                            finish();
                        }
                    }
                    // Both drawer outcomes return before the audio-listen result and the trailing
                    // full-screen and layout calls.
                    return;
                }
                if (twsManager != null) {
                    twsManager.onAudioListenResult(-1 == resultCode ? true : false);
                }
                break;
            }
            case 12289: {
                if (GraphKeywordConfig.getInstance().isShowing()) {
                    GraphKeywordConfig.getInstance().dismiss(getActivity());
                }
                if (layoutCore != null) {
                    layoutCore.exitHighlight();
                }

                if (resultCode == 12290) {
                    if (knowledgeFloatView != null && data != null) {
                        setKnowledgeFloatVisiable(true);

                        if (layoutCore != null) {
                            // The tag keeps the position from before the jump.
                            knowledgeFloatView.setTag(layoutCore.getPosition());
                        }

                        final int jumpChapter = data.getIntExtra("intent_key_knowledge_jump_chap", getCurChapterItemId());

                        if (layoutCore != null && getHandler() != null) {
                            // The jump waits 200 ms after the highlight and keyword window are
                            // dismissed. layoutCore is checked again because it may be gone by
                            // then.
                            getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (layoutCore != null) {
                                        // The extra is treated as one-based, so an extra of 5
                                        // jumps to chapter index 4. The default falls back to the
                                        // current chapter item id.
                                        layoutCore.onGotoChap(jumpChapter - 1);
                                    }
                                }
                            }, 200);
                        }
                    }
                }

                break;
            }

            default:
                break;
        }

        // This check sits outside the switch, so an ad log with type 1 is reported for any request
        // code that returns this result.
        if (resultCode == 8449) {
            ArrayMap<String, String> paramMap = DeviceInfor.getBaseParams(getActivity());
            paramMap.put("p1", Account.getInstance().getUserID());
            paramMap.put("user", Account.getInstance().getUserName());
            paramMap.put("type", String.valueOf(1));
            paramMap.put("adid", adId);
            // The posid joins the book id and the current chapter index, e.g. book 123 at chapter
            // 7 gives "123_pos_7".
            paramMap.put("posid", bookProvider.getBookItem().mBookID + "_pos_" + bookProvider.getCurrChapIndex());
            AdManager.getInstance().reportLog(getActivity(), 4, paramMap);
        }
        // Every result that does not return early re-applies full screen and posts a layout change
        // with -2.
        applyFullScreen();
        notifyLayoutChanged(-2);
    }

    @Override
    public boolean onBackPress() {
        // The leave event is posted before finish so the chapter and position are read while the
        // reader is still live.
        BEvent.postLeaveReadPage(savedState2, bookProvider.getBookItem(), getCurChapterName()
                , getCurChapterItemId(), layoutCore.getPositionPercent());
        finish();
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Outside multi-window all popups are dismissed. In multi-window only one panel is hidden,
        // and driftBottleConn2 takes precedence over chapterController.
        if (!activity.isInMultiWindow()) {
            dismissPopupIfShown();
        } else {
            if (driftBottleConn2 != null && driftBottleConn2.isShowing()) {
                driftBottleConn2.hide();
            } else if (chapterController != null && chapterController.isShowing()) {
                chapterController.hide();
            }
        }

        setTouchListeners();

        // Message 910038 goes out 100 ms after the change, and the scroll restore runs 500 ms
        // after, once the new layout has had time to settle.
        getHandler().sendEmptyMessageDelayed(910038, 100);

        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                restoreScrollState(BookBrowserFragment.this);
                getPresenterForChapter(BookBrowserFragment.this);
            }
        }, 500);

        if (driftBottleConn2 != null) {
            driftBottleConn2.setMode(0);
        }
        clearHighLight();

        if (readWidget != null) {
            readWidget.onConfigurationChanged(newConfig);
        }

        // This is posted on the application handler, not the fragment's, and runs 200 ms after the
        // change.
        IreaderApplication.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                closeNavigationBarIfNeeded();
            }
        }, 200);

        if (APP.isInMultiWindowMode) {
            if (bookCoverHelper != null) {
                bookCoverHelper.onConfigChanged(newConfig);
            }
        }

        notifyLayoutChanged(-1);

        if (mPresenter != null) {
            mPresenter.cancelPendantAnimation();
        }

        // The superclass is notified only after the reader state above has been adjusted.
        super.onConfigurationChanged(newConfig);
    }

}
