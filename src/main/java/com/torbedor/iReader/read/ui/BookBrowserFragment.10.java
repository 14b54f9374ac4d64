package com.torbedor.iReader.read.ui;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.JNI.engine.JNIDividePageCallback;
import com.torbedor.iReader.JNI.engine.ZLError;
import com.torbedor.iReader.JNI.reflect.TypefaceManager;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIChapterGraphKeywordCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNINavigationCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.BID;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.guide.GuideUI;
import com.torbedor.iReader.knowledge.ui.ActivityKnowledge;
import com.torbedor.iReader.knowledge.widget.KnowledgeFloatView;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.modules.driftbottle.DriftBottleConn;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Tws.TWSManager;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.VIPBookToastView;
import com.torbedor.iReader.ui.view.bookCityWindow.WindowWebView;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;
import com.torbedor.iReader.ui.window.WindowBase;
import com.torbedor.iReader.voice.entity.Relation;
import com.torbedor.report.report.ReportField;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import app.core.AdController;
import app.core.AdPageListener;
import app.core.AutoFlipStats;
import app.core.BitmapUtil;
import app.core.BookBrowserPresenter;
import app.core.BookContext;
import app.core.BookFileValidator;
import app.core.BookInfo;
import app.core.BookInfoLoader;
import app.core.BookShelfTracker;
import app.core.BooleanCache;
import app.core.ChapterCache;
import app.core.ChapterDownloadManager;
import app.core.ChapterRightChecker;
import app.core.CustomSummary;
import app.core.IdeaItem;
import app.core.OtherPagesController;
import app.core.ReadToolPermission;
import app.core.ReportManager;
import app.core.StringUtil;
import app.core.TeenagersModeManager;
import app.core.ToastHelper;
import app.core.UrlLauncher;

/**
 * The reading screen fragment. It receives layout engine events, token loads, ad page events,
 * chapter keyword callbacks and EPUB font switches through the interfaces it implements.
 */
public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter> implements GlobalObserver.EpubFontSwitchObserver,
        JNIEventCallback, JNITokenLoader, AdPageListener, JNIChapterGraphKeywordCallback
{
    public ConfigChanger configChanger;
    public HighLighter hightLighter;
    public TWSManager twsManager;
    public String bookPath;
    public View.OnKeyListener keyListener;
    public ReadMenu_Bar readMenuBar;
    public VIPBookToastView vipToastView;
    public WindowWebView windowWebView;
    public JNIDividePageCallback dividePageCallback;
    public AbsWindow currentWindow;
    public ReadToolPermission readToolPermission;
    public JNINavigationCallback navigationCallback;
    public boolean isMenuShowing;
    public boolean isKnowledgeShown;
    public BroadcastReceiver systemReceiver;
    public int tipModePage;
    public KnowledgeFloatView knowledgeFloatView;
    public GestureDetector gestureDetector;
    public ChapterCache chapterCache;
    public DriftBottleConn driftBottleConn;
    public BookView bookView;
    public boolean isChapterLoading;
    public Bundle savedState;
    public OtherPagesController chapterLoader;
    public Relation relation;
    public BookShelfTracker bookShelfTracker;
    public boolean hasStarted;
    public boolean isBookOpened;
    public int pageIndex;
    public float touchStartX;
    public boolean isAudioShowing;
    public AdController adController;
    public String bookId2;
    public Activity_BookBrowser_TXT activity;
    public View rootView;
    // 页面信息对象
    public BookContext bookProvider;
    /**
     * 新手导航
     */
    public GuideUI guideUi;
    public boolean immersiveMode;
    // 排版对象
    public LayoutCore layoutCore;
    /**
     * 最后一次页码
     */
    public int lastChapterIndex3 = -1;
    public Time lastTime2 = new Time();
    public int cornerRadiusPx = Util.dipToPixel2(6);
    public boolean isHandlerScheduled = false;
    public ChapterRightChecker.RelationCallback relationListener = new ChapterRightChecker.RelationCallback()
    {
        @Override
        public void onRelation(Relation relation)
        {
            BookBrowserFragment.this.relation = relation;
            // Receiving a relation also sets isBookMarkShown.
            isBookMarkShown = true;
        }
    };

    /**
     * onCancel3 is what the footer's retry text calls when clicked.
     */
    public interface IdeaListCallback
    {
        void onCancel3();

        void onItemsLoaded(ListView listFoot, ArrayList<IdeaItem> outList);
    }

    // 取消章节加载时停止自动滚动
    public class AutoScrollCancelListener implements APP.ProgressCancelListener
    {
        @Override
        public void onCancel(Object dialog)
        {
            // The dialog object here is the download id string passed to showProgressDialog in
            // loadChapterFile. Cancelling must also stop auto scroll and report the chapter as
            // failed, or the layout core keeps waiting for it.
            ChapterDownloadManager.getInstance().cancel((String) dialog);
            layoutCore.onStopAutoScroll();
            layoutCore.notifyDownLoadChapFinish(false);
        }
    }

    private void dismissMenuAndNavBar()
    {
        // Dismiss only when it is showing. The navigation bar is closed either way.
        if (mControl.isShowing(900000000))
        {
            mControl.dissmiss(900000000);
        }
        SystemBarUtil.closeNavigationBar(getActivity());
    }

    private String logRenameState(String fileZero, String fileNew, boolean isBefore)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(isBefore ? "Rename Before, " : "Rename After, ");
        File fZero = new File(fileZero);
        // The "before" line includes both paths. The "after" line leaves them blank but still
        // reports the file flags.
        sb.append("fileZero=").append(isBefore ? fileZero : "");
        sb.append(", isHidden=").append(fZero.isHidden());
        sb.append(", exists=").append(fZero.exists());
        sb.append(", canRead=").append(fZero.canRead());
        sb.append(", canWrite=").append(fZero.canWrite());
        File fNew = new File(fileNew);
        sb.append(" \uff1b fileNew=").append(isBefore ? fileNew : "");
        sb.append(", isHidden=").append(fNew.isHidden());
        sb.append(", exists=").append(fNew.exists());
        sb.append(", canRead=").append(fNew.canRead());
        sb.append(", canWrite=").append(fNew.canWrite());
        return sb.toString();
    }

    private boolean isImmersiveMode()
    {
        return ConfigMgr.getInstance().getReadConfig().isImmersive();
    }

    private final void checkUnsupportedFonts()
    {

        layoutCore.onRefreshInfobar();
        if (bookProvider.needCheckFont())
        {
            String fonts[] = layoutCore.getUnSupportFonts();
            TypefaceManager.getInstance().fixZYFontName(fonts);
            if (fonts != null)
            {
                for (int i = 0; i < fonts.length; i++)
                {
                    LOG.E("LOG", "unsp font:" + fonts[i]);
                }
            }
            showLostFontsDialog(fonts);
        }

        // Copying the field into a local means the null check and the call use the same callback
        // even if the field is reassigned.
        JNIDividePageCallback callback = dividePageCallback;
        if (callback != null)
            callback.onEnd();
    }

    private void checkSerialNotify()
    {
        String value = SPHelperTemp.getInstance().getString("serialNotify", "");
        if (StringUtil.isEmpty(value))
            immersiveMode = false;
        else
        {
            String[] values = value.split(",");
            // split drops trailing empty strings, so a stored value made only of commas, such as
            // ",,", gives length 0 and lands here.
            if (values.length == 0)
                immersiveMode = false;
            else
            {
                String userName = Account.getInstance().getUserName();
                if (!StringUtil.isEmpty(userName) && !StringUtil.isEmpty(bookId2))
                {
                    // The key is the String hashCode of bookId2 followed by the user name, written
                    // in signed decimal, so it can be negative. For example, "-12345" can match
                    // the stored list "6789,-12345". If either the user name or bookId2 is empty,
                    // immersiveMode is left as it was.
                    int target = (bookId2 + userName).hashCode();

                    boolean isSerial = false;
                    for (String tar : values)
                    {
                        if (tar.equals(String.valueOf(target)))
                        {
                            isSerial = true;
                            break;
                        }
                    }
                    immersiveMode = isSerial;
                }
            }
        }
    }

    // 加载用户头像
    private void loadUserAvatar(final ImageView view, String url)
    {
        view.setImageResource(R.drawable.idea_default_avatar);
        String imagePath = PATH.getUsrHeadPicPath(url);
        view.setTag(R.id.bitmap_str_key, imagePath);

        String header = Account.getInstance().getUserAvatar();
        // The request runs only when the account has an avatar. Otherwise the default drawable set
        // above stays.
        if (!StringUtil.isEmpty(header))
        {
            VolleyLoader.getInstance().get(url, imagePath, new ImageListener()
            {
                @Override
                public void onResponse(ImageContainer container, boolean isImmediate)
                {
                    if (!BitmapUtil.isRecycled(container.mBitmap))
                    {
                        // The view can be rebound to another image path before the response
                        // arrives. The bitmap is set only if its cache key still equals the tag
                        // set above, and never if it was recycled.
                        if (container.mCacheKey.equals(view.getTag(R.id.bitmap_str_key)))
                            view.setImageBitmap(container.mBitmap);
                    }
                }

                @Override
                public void onErrorResponse(ErrorVolley error)
                {
                }
            });
        }
    }

    private boolean isVerticalLayout()
    {
        // A book's own layout setting overrides the global vertical layout config.
        if (bookProvider != null && bookProvider.hasLayoutSetting())
            return bookProvider.isVLayout();
        return ConfigMgr.getInstance().getReadConfig().mIsVLayout;
    }

    /**
     * 通知分页开始
     */
    private final void notifyPageStart()
    {
        // Same local copy as in checkUnsupportedFonts: the check and the call see one reference.
        JNIDividePageCallback callback = dividePageCallback;
        if (callback != null)
            callback.onStart();
    }

    private void scheduleDelayedAction()
    {
        // While the flag is set, later calls post nothing. This method never clears it, so
        // refreshes are coalesced until the flag is reset.
        if (isHandlerScheduled)
            return;
        isHandlerScheduled = true;
        // Removing first keeps at most one refreshPageRunnable pending.
        getHandler().removeCallbacks(refreshPageRunnable);
        getHandler().postDelayed(refreshPageRunnable, 200L);
    }

    /**
     * 显示会员书title
     */
    private void showVipBookToast(final String caption)
    {
        // Nothing is loaded in teenagers mode.
        if (TeenagersModeManager.getInstance().isTeenagersMode())
            return;
        if (mPresenter != null && getHandler() != null)
        {
            mPresenter.loadBookInfo(caption, new BookInfoLoader.BookInfoCallback()
            {
                @Override
                public void onLoadSuccess(final BookInfo info)
                {
                    BookBrowserFragment.this.getHandler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Checked after the 500 ms delay, so audio shown during the wait
                            // suppresses the toast.
                            if (isAudioShowing)
                                return;
                            IreaderApplication.getInstance().runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // The toast needs a non-null vipInfo with both title and desc
                                    // non-empty. A title without desc shows nothing.
                                    if (info != null && info.vipInfo != null && !TextUtils.isEmpty(info.vipInfo.title))
                                    {
                                        if (!TextUtils.isEmpty(info.vipInfo.desc))
                                        {
                                            vipToastView.showToast(info.vipInfo.title, info.vipInfo.desc);
                                        }
                                    }
                                }
                            });
                        }
                    }, 500L);
                }

                @Override
                public void onLoadFail()
                {

                }
            });
        }
    }

    private boolean isAutoScrollAvailable()
    {
        TWSManager manager = twsManager;
        // Auto scroll can start only when all of these hold: not in TWS initial enter mode, not
        // already scrolling, effect mode other than 3, screen direction 0, and not in lite mode. A
        // null twsManager counts as not in enter mode.
        return (manager == null || !manager.initialEnterMode) && !layoutCore.mIsAutoScrolling &&
                ConfigMgr.getInstance().getReadConfig().mBookEffectMode != 3 &&
                ConfigMgr.getInstance().getReadConfig().mScreenDirection == 0 && !FreeControl.getInstance().isCurrentLiteMode();

    }

    private CustomSummary findLayoutByName(String templateName)
    {
        Map<String, CustomSummary> styleList = ConfigMgr.getInstance().getLayouts();
        for (Map.Entry<String, CustomSummary> ent : styleList.entrySet())
        {
            CustomSummary ret = ent.getValue();
            // Returns the first layout whose name matches, or null if none matches. templateName
            // must be non-null.
            if (templateName.equals(ret.name))
            {
                return ret;
            }
        }
        return null;
    }

    private void postDelayedRunnable(Runnable runnable)
    {
        // Remove then post debounces the runnable: repeated calls within 200 ms run it once, 200
        // ms after the last call.
        getHandler().removeCallbacks(runnable);
        getHandler().postDelayed(runnable, 200L);
    }

    private void openKnowledgeActivity(boolean isSavePos, String bookPath, String curChapPath, String position)
    {
        if (getActivity() != null)
        {
            setKnowledgeFloatVisiable(false);
            // Jump back to the saved position only when asked, and only when the float view
            // carries a position tag.
            if (isSavePos && layoutCore != null && knowledgeFloatView != null && knowledgeFloatView.getTag() != null)
            {
                // 跳回保存的内容位置
                layoutCore.onGotoPosition((String) knowledgeFloatView.getTag());
            }
            Bundle bundle = new Bundle();
            // Portrait is assumed when there is no host activity.
            bundle.putBoolean("intent_key_knowledge_is_portrait", activity != null ? activity.isScreenPortrait() : true);
            bundle.putString("intent_key_knowledge_from", "intent_value_knowledge_feed");
            bundle.putString("intent_key_knowledge_bookid", bookPath);
            bundle.putString("intent_key_knowledge_chap", curChapPath);
            bundle.putString("intent_key_knowledge_query", position);
            bundle.putBoolean("intent_key_knowledge_is_recover", isSavePos);
            Intent intent = new Intent(getActivity(), ActivityKnowledge.class);
            intent.putExtras(bundle);
            // The result comes back under request code 12289.
            startActivityForResult(intent, 12289);
            Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_bottom_in, R.anim.push_bottom_out);
        }
    }

    private void exitHighlightMode(boolean isRefresh)
    {
        mControl.dissmiss(900000003);
        hightLighter.clearPicture();
        layoutCore.exitHighlight();
        // The refresh goes through scheduleDelayedAction, so it is coalesced with other pending
        // refreshes.
        if (isRefresh)
        {
            scheduleDelayedAction();
        }
    }

    @TargetApi(11)
    private float getViewTranslation(View view, boolean isHorizontal)
    {
        return isHorizontal ? view.getTranslationX() : view.getTranslationY();
    }

    private final void loadChapterFile(int bookId, int chapterIndex)
    {
        LOG.E("LOG", "CHapID:" + chapterIndex);

        // Serialized books are refreshed through refreshChapter and never read from a local
        // chapter file here.
        if (isSerializedBook())
        {
            refreshChapter(bookId, chapterIndex);
        }
        else
        {
            String chapterPath = PATH.getChapPathName(bookId, chapterIndex);
            if (FILE.isExist(chapterPath))
            {
                // 章节文件加载成功会回调 onJNIEvent 事件
                ZLError error = new ZLError();
                boolean ret = layoutCore.appendChap(chapterPath, bookProvider.getBookItem().mType, error);
                // The core is told the result whether the append succeeded or not.
                layoutCore.notifyDownLoadChapFinish(ret);
                // A failure is reported only when the book qualifies and the error code is not
                // 205. The chapter path reported is the ".error" file when it exists, otherwise
                // the chapter file.
                if (BookFileValidator.shouldReport(bookPath) && ret == false && error.code != 205)
                {
                    ArrayMap<String, String> map = new ArrayMap<>();
                    String bookIdentifier = getBookId();
                    map.put("book_id", bookIdentifier);
                    map.put("bookPath", bookPath);

                    map.put("chapPath", FILE.isExist(chapterPath + ".error") ? (chapterPath + ".error") : chapterPath);

                    map.put("scene_reason_code", String.valueOf(error.code));
                    map.put("error_msg", "on onJNIEventDownChapByScroll::" + error.toString());
                    map.put("scene_reason", String.valueOf(4));
                    ReportManager.report(ReportField.OPEN_BOOK, map);
                }
            }
            else
            {
                // With no network (type -1), auto scroll is stopped and the chapter is reported as
                // failed so the core does not wait on a download.
                if (Device.getNetType() == -1)
                {
                    APP.showToast(R.string.chapter_accept_fail);
                    layoutCore.onStopAutoScroll();
                    layoutCore.notifyDownLoadChapFinish(false);
                }
                else
                {
                    // Remember which chapter is being fetched before starting the download.
                    pageIndex = chapterIndex;
                    ChapterDownloadManager.getInstance().prepare(bookId, 1);
                    // Any download already pending for this chapter path is cancelled before a new
                    // one starts. The returned id becomes the progress dialog's tag for
                    // AutoScrollCancelListener.
                    ChapterDownloadManager.getInstance().cancel(chapterPath);
                    String dialogUUID = ChapterDownloadManager.getInstance().download(bookId, chapterIndex, 0);
                    showProgressDialog(APP.getString(R.string.tip_book_chap_loading), new AutoScrollCancelListener(), dialogUUID);
                }
            }
        }
    }

    private void registerAdReceiver()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.torbedor.iReader.free.FreeAdBroadCast");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("action_no_ad_gift");
        PluginRely.registerReceiverLocalBroadCast(adBroadcastReceiver, filter);
    }

    private void startAutoScroll(WindowBase autoRead)
    {
        Runnable task = createAutoReadTask(autoRead);

        // The auto read is reported before any check, so it is counted even when refused below.
        AutoFlipStats.reportAutoRead(getBookId(), getBookName());
        // In free ad mode, the task runs only after an ad. If there is no ad controller, a toast
        // says the mode is unsupported. The no-book case gets the reward video dialog instead.
        if (isFreeModeShowAd())
        {
            if (!isNoBook())
            {
                if (adController != null)
                {
                    showAdBeforeAction(task);
                }
                else
                {
                    APP.showToast(getResources().getString(R.string.free_mode_not_support,
                            "\u81ea\u52a8\u9605\u8bfb"));
                }
            }
            else
            {
                AdUtil.showLocalBookRewardVideoDialog();
            }
        }
        else
        {
            // Outside free ad mode, auto scroll is refused on an HTML fee page.
            if (layoutCore.isHtmlFeePageCur())
            {
                APP.showToast(R.string.book_pre_read_auto_scroll);
            }
            else
            {
                runWhenReady(task);
            }
        }
    }

    private void syncAutoOrder()
    {
        if (bookProvider != null)
        {
            BookItem bookItem = bookProvider.getBookItem();
            if (bookItem != null && BooleanCache.getInstance().contains(bookItem.mBookID))
            {
                // The cached boolean maps to 1 or 0. Progress is saved only when it differs from
                // the book item, which avoids a write on every call.
                int autoOrder = BooleanCache.getInstance().get(bookItem.mBookID) ? 1 : 0;
                if (autoOrder != bookItem.mAutoOrder)
                {
                    bookItem.mAutoOrder = autoOrder;
                    bookProvider.saveProgress(0f, 0f);
                }
            }
        }
    }

    private void openBookBbs()
    {
        // Both the event and the page open run after 250 ms on the handler.
        getHandler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                ArrayMap<String, String> map = new ArrayMap<>();
                map.put("pos", String.valueOf(BID.MenuPosition.bookview_top_menu.ordinal()));
                map.put("bid", String.valueOf(bookProvider.getBookItem().mBookID));
                // cid is 1-based: the current chapter index plus 1.
                map.put("cid", String.valueOf(layoutCore.getChapIndexCur() + 1));
                BEvent.event("bkmu14", map);

                int curChapterItemId = getCurChapterItemId();
                String bookId = "" + bookProvider.getBookItem().mBookID;
                String url = URL.URL_BOOK_BBS + bookId + "&cid=" + curChapterItemId + "&pk=client_readMenu";
                UrlLauncher.startWebImmediate(getActivity(), url, false, false);
            }
        }, 250L);
    }

    private void setupFooterRetry(ListView listview, final View footer, final IdeaListCallback callback)
    {
        // Without a footer in the list, nothing is changed.
        if (listview.getFooterViewsCount() > 0)
        {
            View footerLoadingView = footer.findViewById(R.id.idea_list_view_foot_loading_img);
            footerLoadingView.setVisibility(View.INVISIBLE);

            TextView footerFailText = (TextView) footer.findViewById(R.id.idea_list_view_foot_fail_txt);
            footerFailText.setVisibility(View.VISIBLE);
            footerFailText.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // With a callback, the click goes to onCancel3. Without one, the footer is
                    // hidden instead.
                    if (callback != null)
                    {
                        callback.onCancel3();

                    }
                    else
                    {
                        footer.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    private void startTts()
    {
        // TTS is refused on an HTML fee page first, then for books that disallow TTS, before any
        // reward ad is shown.
        if (layoutCore.isHtmlFeePageCur())
        {
            APP.showToast(R.string.book_pre_read_tts);
            return;
        }
        if (bookProvider != null && !bookProvider.canTts())
        {
            APP.showToast(R.string.book_forbiden_tts);
            return;
        }

        showTtsRewardAd(new Runnable()
        {
            @Override
            public void run()
            {
                BookBrowserFragment.refreshTextContent(BookBrowserFragment.this);
            }
        });
    }

    private void adjustScrollSpeed(int pitch)
    {
        int speed = ConfigMgr.getInstance().getReadConfig().mAutoScrollSpeed + pitch;
        speed = speed > 100 ? 100 : speed;
        speed = speed >= 1 ? speed : 1;
        configChanger.autoScrollSpeedTo(speed);
        layoutCore.setConfigScrollSpeed(speed);
        // The stored speed is clamped to 1..100, but the toast shows 101 - speed, so the numbers
        // run the other way. For example, a config speed of 98 with pitch +5 gives 103, which
        // clamps to 100, and the toast reads 1. A speed of 1 reads 100.
        ToastHelper.showToast(APP.getString(R.string.tip_scroll_speed) + (101 - speed));
    }
}
