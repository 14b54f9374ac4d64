package com.torbedor.iReader.bookshelf.ui;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.Platform.Share.OnShareSuccessListener;
import com.torbedor.iReader.Platform.Share.Share;
import com.torbedor.iReader.Platform.Share.ShareStatus;
import com.torbedor.iReader.Platform.Share.ShareUtil;
import com.torbedor.iReader.View.box.NightAnimateMainTabFrameLayout;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.item.BookHolder;
import com.torbedor.iReader.bookshelf.ui.polyeye.ITouchEvent;
import com.torbedor.iReader.bookshelf.ui.polyeye.PolyEyeTool;
import com.torbedor.iReader.bookshelf.ui.polyeye.TwoLevelLoading;
import com.torbedor.iReader.bookshelf.ui.polyeye.level.MyPolyEyesFrameLayout;
import com.torbedor.iReader.bookshelf.ui.polyeye.level.MyTwoLevel;
import com.torbedor.iReader.bookshelf.ui.view.BookShelfEmptyView;
import com.torbedor.iReader.bookshelf.ui.view.BookShelfToolLayout;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.guide.GuideUI;
import com.torbedor.iReader.guide.GuideUtil;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.toolbar.ZYToolbar;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.extension.view.OpenBookView;
import com.torbedor.iReader.ui.fragment.MainTabFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ProgressDialogHelper;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import app.core.AnalyticsParams;
import app.core.BookListRequest;
import app.core.BookSyncManager;
import app.core.BookShelfPresenter;
import app.core.BookshelfDigestController;
import app.core.ClonedEditManager;
import app.core.GuideSwitchManager;
import app.core.HttpsEventListener;
import app.core.ShareCallback;
import app.core.ShareGuard;
import app.core.ShelfViewHelper;
import app.core.SignInController;
import app.core.TaskCallback;
import app.core.TeenagersModeManager;
import app.core.VoicePlayerListener;

/**
 * Bookshelf screen. It hosts the book grid, the pull-down second-level layer, and edit-mode
 * actions such as sharing selected books. Static accessors expose fields to listeners and helper
 * classes.
 */
public class BookShelfFragment extends BaseFragment<BookShelfPresenter> implements TaskCallback {

    public PlayTrendsView playTrendsView;
    public int titleBarHeight;
    public TextView bookCountText;
    public View blurMaskView;
    public View moveToFolderBg;
    public int bookCountTotal;
    public String currentCategory;
    public boolean dataLoaded;
    public BookSyncManager bookSyncHelper;
    public BookshelfDigestController digestController;
    public ZYDialog dialog;
    public BookShelfEmptyView emptyView;
    public ShelfViewHelper bookDataHelper;
    public FrameLayoutWithListener rootLayout;
    public FrameLayout contentLayout;
    public FrameLayout loadingFrame;
    public MyPolyEyesFrameLayout polyEyesLayout;
    public MyTwoLevel twoLevelView;
    public LinearLayout contentLayout2;
    public TwoLevelLoading loadingView;
    public LinearLayout bottomBar;
    public RelativeLayout folderOnlyLayout;
    public RelativeLayout folderOnlyTopBar;
    public ZYToolbar toolbar;
    public LinearLayout bottomToolLayout;
    public BookShelfFrameLayout folderOnlyFrame;
    public TextView selectedBooksTitle;
    public SignInController signController;
    public BookShelfToolLayout toolLayout;
    public ViewShelfHeadParent headParent;
    public ViewGridBookShelf gridShelf;
    public OpenBookView openBookView;
    public boolean needShowGuide;
    public ProgressDialogHelper progressDialogHelper;
    public TitleBar titleBar;
    public VoicePlayerListener voicePlayerListener;
    public GuideUI guideUI;
    public long animDuration = 250L;
    public long shortAnimDuration = 150L;
    /**
     * The shelf starts in Normal. Gesture checks read the mode from ClonedEditManager rather than
     * this field.
     */
    public ShelfMode shelfMode = ShelfMode.Normal;
    public BookHolder currentHolder = null;
    public boolean guideHeadShown = false;
    public boolean allSelected = false;
    public boolean animating = false;
    public int pendingPosition = 0;
    public ArrayList<MenuItem> menuItems = null;
    public boolean editMode = false;
    public int animDelay = 0;

    public interface ShelfActionCallback {
        void onComplete();

        void onCancel2();
    }

    public enum ShelfMode {
        Normal,
        Edit_Normal,
        Eidt_Drag
    }

    private void setupPolyEyes(final ViewGroup contianerForPlugin) {
        twoLevelView = new MyTwoLevel(getActivity());
        loadingView = twoLevelView.getTwoLevelLoad(getActivity());
        // The loading view is added before rootLayout, so the shelf is drawn on top of it in the
        // frame. A null loading view is skipped.
        if (loadingView != null) {
            loadingFrame.addView(loadingView);
        }
        loadingFrame.addView(rootLayout);
        polyEyesLayout = new MyPolyEyesFrameLayout(getActivity());
        polyEyesLayout.setTransparentStatusBarAble(getIsImmersive());
        polyEyesLayout.setOnSupportPolyEye(new MyPolyEyesFrameLayout.OnSupportPolyEyeListener() {
            @Override
            public void supportPolyEye(boolean isSupport) {
                if (getShelfHeadParent(BookShelfFragment.this) != null) {
                    LOG.i("hycoon isSupport  :" + isSupport);
                    getShelfHeadParent(BookShelfFragment.this).setPullShelfDisable(isSupport);
                    getShelfHeadParent(BookShelfFragment.this).setDisableFirstAutoPlay(true);
                }
            }
        });

        polyEyesLayout.setTwoLevelVG(twoLevelView);
        polyEyesLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The listener runs its setup on the first qualifying layout and then removes
                // itself, so the container hookup and initTranslationY happen once.
                if (getTwoLevelView(BookShelfFragment.this) != null
                        && right - left != oldLeft - oldRight && bottom - top != oldBottom - oldTop) {
                    ViewGroup viewGroup = null;
                    if (contianerForPlugin != null) {
                        viewGroup = contianerForPlugin;
                    } else if (getRootFrame(BookShelfFragment.this) != null && getRootFrame(BookShelfFragment.this).getParent() != null && getRootFrame(BookShelfFragment.this).getParent().getParent() != null) {
                        // Falls back to the great-grandparent of rootLayout. The cast below
                        // requires that ancestor to be a NightAnimateMainTabFrameLayout.
                        viewGroup = (ViewGroup) getRootFrame(BookShelfFragment.this).getParent().getParent().getParent();
                    }
                    if (null != viewGroup) {
                        NightAnimateMainTabFrameLayout vView = (NightAnimateMainTabFrameLayout) viewGroup;
                        vView.setOnPolyEyeMidAnimListener(getPolyEyesLayout(BookShelfFragment.this));
                        getPolyEyesLayout(BookShelfFragment.this).setOutViewGroup(vView);
                    }
                    // The starting translation is taken from the measured height, which is only
                    // valid after layout.
                    getTwoLevelView(BookShelfFragment.this).initTranslationY(getPolyEyesLayout(BookShelfFragment.this).getMeasuredHeight());
                    getPolyEyesLayout(BookShelfFragment.this).removeOnLayoutChangeListener(this);
                }
            }
        });
        polyEyesLayout.setInnerView(rootLayout);


        polyEyesLayout.setiTouchEvent(new ITouchEvent() {
            @Override
            public boolean canPullDown() {
                // Pulling down opens the second level only when the head is scrolled all the way
                // open (scrollY equals minus the head height), no book is being dragged, the
                // shared edit mode is not Edit_Normal, and any content view is absent or not
                // visible.
                return getShelfHeadParent(BookShelfFragment.this).getScrollY()
                        == -getHeadLayout(BookShelfFragment.this).getViewHeight() && !getGridShelf(BookShelfFragment.this).isDragging() && ClonedEditManager.getInstance().getShelfMode() != ShelfMode.Edit_Normal && (getContentView(BookShelfFragment.this) == null || getContentView(BookShelfFragment.this).getVisibility() != View.VISIBLE);
            }

            @Override
            public boolean canPushUp() {
                // Pushing up is allowed only while the shelf is still shifted from its resting
                // position.
                return getRootFrame(BookShelfFragment.this).getTranslationY() != 0;
            }

            @Override
            public boolean isSupportTwoLevel() {
                return PolyEyeTool.isInBookShelf();
            }

            @Override
            public void onUpEvent(MotionEvent ev) {
                // The release is passed on to the grid so that it can finish its own gesture,
                // except in Edit_Normal.
                if (ClonedEditManager.getInstance().getShelfMode() != ShelfMode.Edit_Normal && getGridShelf(BookShelfFragment.this) != null) {
                    getGridShelf(BookShelfFragment.this).onTouchEvent(ev);
                }
            }
        });
        twoLevelView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        polyEyesLayout.addView(twoLevelView);
        LOG.E("zzz", " ==== container parent is no Null ==== " + (contianerForPlugin != null && contianerForPlugin.getParent() != null));

        // The flag is set only once the layer is really attached to a parent.
        if (contianerForPlugin != null && contianerForPlugin.getParent() != null) {
            ViewGroup mainTabFragmentFrame = (ViewGroup) contianerForPlugin.getParent();
            mainTabFragmentFrame.addView(polyEyesLayout);
            PolyEyeTool.sIsPolyEyesCreated = true;
        } else {
            // The container is not attached yet: wait for layout and attach to the loading frame's ancestor
            loadingFrame.post(new Runnable() {
                @Override
                public void run() {
                    // Three ancestors up from loadingFrame must all exist. If any is missing, the
                    // layer is never attached and the flag stays unset.
                    if (getPolyEyeContainer(BookShelfFragment.this).getParent() != null && getPolyEyeContainer(BookShelfFragment.this).getParent().getParent() != null && getPolyEyeContainer(BookShelfFragment.this).getParent().getParent().getParent() != null) {
                        ViewGroup mainTabFragmentFrame = (ViewGroup) getPolyEyeContainer(BookShelfFragment.this).getParent().getParent().getParent();
                        if (mainTabFragmentFrame != null) {
                            mainTabFragmentFrame.addView(getPolyEyesLayout(BookShelfFragment.this));
                            PolyEyeTool.sIsPolyEyesCreated = true;
                        }
                    }
                }
            });
        }
    }

    private void updateShelfBackground() {
        // The default skin gets the opaque top background and an enabled read filter, unless
        // teenagers mode is on. Other skins hide the empty view, use the transparent background
        // and always disable the filter.
        if (ThemeManager.isDefaultSkin()) {
            bottomToolLayout.setBackgroundResource(R.drawable.bg_bookshelf_top);
            if (TeenagersModeManager.getInstance().isTeenagersMode()) {
                toolLayout.setReadFilterViewEnable(false);
            } else {
                toolLayout.setReadFilterViewEnable(true);
            }
        } else {
            if (emptyView.getVisibility() == View.VISIBLE) {
                emptyView.setVisibility(View.GONE);
            }
            bottomToolLayout.setBackgroundResource(R.drawable.bg_bookshelf_top_transparent);
            toolLayout.setReadFilterViewEnable(false);
        }
    }

    private void shareSelectedBooks(int num1, ArrayMap<String, String> arrayMap) {
        int size = ClonedEditManager.getInstance().getSelectSize();
        // A single selection can only be shared when it is a store book. Local books get a tip
        // instead.
        if (size == 1) {
            ArrayList<BookHolder> list2 = ClonedEditManager.getInstance().getBookCityBook();
            int cityNum = 0;
            if (null != list2) {
                cityNum = list2.size();
            }
            if (cityNum > 0) {
                Long id = ClonedEditManager.getInstance().getNoneEmptyBookid();
                final BookItem book = DBAdapter.getInstance().queryBook(id.longValue());
                if (book != null) {
                    Share.getInstance().shareBook(getActivity(), String.valueOf(book.mBookID), "", ShareUtil.getBookType(book), ShareUtil.getPosShelf(), new OnShareSuccessListener() {
                        @Override
                        public void onShareSuccesss() {
                            AnalyticsParams.trackShare("share_suc", String.valueOf(book.mBookID), book.mName, "", "", "edit");
                        }
                    });

                    // The count is written to the map only after the share has been started for a
                    // book found in the database.
                    arrayMap.put("num", num1 + "_" + cityNum);
                }
            } else {
                APP.showToast(APP.getString(R.string.share_local_book_tips));
            }
        } else if (size > 1) {
            ArrayList<BookHolder> list = ClonedEditManager.getInstance().getBookCityBook();
            int bookCityCount = 0;
            if (null != list) {
                bookCityCount = list.size();
            }

            // Recorded as "<num1>_<store book count>"; num1 = 3 with 2 store books gives "3_2".
            arrayMap.put("num", num1 + "_" + bookCityCount);
            BEvent.event("share02", arrayMap);
            // With more than one store book, the server builds a shared book list. With exactly
            // one, that book is shared directly. With none, only the local-book tip is shown.
            if (bookCityCount > 1) {
                new BookListRequest().requestMultiBookShare(list, new HttpsEventListener() {
                    @Override
                    public void onHttpEvent(int code, Object obj) {
                        // Only 5 (response received) and 0 (network error) are handled. Every
                        // other code is ignored without feedback.
                        switch (code) {
                            case 5:
                                if (obj != null) {
                                    String json = (String) obj;
                                    try {
                                        JSONObject jsonObject = new JSONObject(json);
                                        String msg = jsonObject.getString("msg");
                                        JSONObject identifyJson = jsonObject;
                                        String code1 = identifyJson.getString("code");
                                        // A server code other than "0" shows the server message
                                        // and stops. With code "0", sharing goes on only when msg
                                        // is "ok", ignoring case; any other message does nothing.
                                        if (!"0".equals(code1)) {
                                            APP.showToast("" + msg);
                                            return;
                                        }
                                        if ("ok".equalsIgnoreCase(msg)) {
                                            JSONObject body = jsonObject.getJSONObject("body");
                                            String desc = body.optString("desc", "");
                                            String title = body.optString("name");
                                            String id = body.optString("id");
                                            String cover = body.optString("cover");
                                            String url = URL.URL_BOOKLIST_MANY_BOOK_SHARE + id + "&id=" + "multi_" + id + "&act=share";
                                            int maxDescLength = 60;
                                            // Cut long descriptions and end them with "..."
                                            if (desc.length() >= maxDescLength) {
                                                desc = desc.substring(0, maxDescLength);
                                                StringBuilder sb = new StringBuilder(desc);
                                                sb.setCharAt(maxDescLength - 1, '.');
                                                sb.setCharAt(maxDescLength - 2, '.');
                                                sb.setCharAt(maxDescLength - 3, '.');
                                                desc = sb.toString();
                                            }
                                            url = URL.appendURLParam(url);
                                            JSONObject object = ShareGuard.buildShareJson(title, APP.getString(R.string.bookshelf_share_recommend) + ":" + desc, url, cover);
                                            ShareStatus shareStatus = new ShareCallback();
                                            shareStatus.setBookShelfMoreBookHideEdit(false);
                                            Share.getInstance().shareWeb(BookShelfFragment.this.getActivity(), object, shareStatus);
                                        }
                                    } catch (JSONException e) {
                                        LOG.E("log", e.getMessage());
                                        APP.showToast(R.string.send_failed);
                                    }
                                }
                                break;
                            case 0:
                                APP.showToast(R.string.tip_net_error);
                                break;
                        }
                    }
                });
            } else if (bookCityCount == 1) {
                // A null first entry ends sharing silently.
                BookHolder holder = list.get(0);
                if (null == holder) {
                    return;
                }
                BookItem item = DBAdapter.getInstance().queryBook(holder.mID);
                if (null != item) {
                    new ShareCallback().shareBook(item, getActivity(), ShareUtil.getPosShelf());
                }
            } else {
                APP.showToast(APP.getString(R.string.share_local_book_tips));
            }
        }
    }

    private void showProgressDialog(String message, DialogInterface.OnDismissListener listener) {
        progressDialogHelper.showDialog(message, listener);
    }

    public static View getBlurMaskView(BookShelfFragment instance) {
        return instance.blurMaskView;
    }

    public static FrameLayout getPolyEyeContainer(BookShelfFragment instance) {
        return instance.loadingFrame;
    }

    /**
     * Despite the name, this does not store the callback. It exits edit mode at once and hands the
     * callback to exitEditMode.
     */
    public static void setShelfActionListener(BookShelfFragment instance, ShelfActionCallback onShelfActionCallback) {
        instance.exitEditMode(onShelfActionCallback);
    }

    private void initScrollListener() {
        APP.setPauseOnScrollListener(gridShelf, new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Each check returns early, so the guide is considered only when scrolling stops
                // and every condition holds.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (GuideSwitchManager.getInstance().isGuideBlocked()) {
                        return;
                    }
                    if (!isSelecting(BookShelfFragment.this)) {
                        return;
                    }
                    if (!GuideUtil.needShowGuide("guide10")) {
                        return;
                    }
                    // A column count of zero or less means the grid is not laid out yet, so no
                    // guide is shown.
                    if (shelfMode == ShelfMode.Normal && getGridShelf(BookShelfFragment.this).getNumColumns() > 0) {
                        // The guide appears only after the grid has scrolled past two rows. With 3
                        // columns, that means first visible position 6 or more.
                        if (view.getFirstVisiblePosition() >= getGridShelf(BookShelfFragment.this).getNumColumns() * 2) {
                            if (getGuideUI(BookShelfFragment.this) == null) {
                                setGuideUI(BookShelfFragment.this, new GuideUI());
                            }
                            getGuideUI(BookShelfFragment.this).postShow(getActivity(), getRootFrame(BookShelfFragment.this), "guide10");
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int y = view.getChildAt(0) == null ? 0 : view.getChildAt(0).getTop();
                if (getNoBookView(BookShelfFragment.this) != null) {
                    // Offset of the empty view is minus the first child's top, plus the first
                    // visible position times the row height, plus the grid's top offset. For
                    // example, top -40, position 6, row height 300 and offset 20 give 40 + 1800 +
                    // 20 = 1860. It is clamped at 0 so the empty view never moves down.
                    int scrollViewY = -y + view.getFirstVisiblePosition() * (BookImageView.sRowHeight) + getGridShelf(BookShelfFragment.this).getViewGridOffsetTop();
                    if (scrollViewY < 0) {
                        scrollViewY = 0;
                    }
                    getNoBookView(BookShelfFragment.this).setTranslationY(-scrollViewY);
                }
                y = y < 0 ? 0 : y;
                if (getShelfHeadParent(BookShelfFragment.this).getScrollY() >= 0) {
                    if (firstVisibleItem == 0) {
                        float scroll = (getGridShelf(BookShelfFragment.this).getPaddingTop() - y) * 1.0f / getFolderScrollY(BookShelfFragment.this);
                        scroll = Math.min(scroll, getFirstVisibleIndex(BookShelfFragment.this) * 1.0f / getFolderScrollY(BookShelfFragment.this));
                        scroll = Math.max(0, scroll);
                    }
                } else {
                    onDragScroll(BookShelfFragment.this, 0);
                }

                if (getFolderContainer(BookShelfFragment.this) != null) {

                    // The offset is clamped to the range from 0 to the folder container's height
                    // and then negated. An offset of 500 with a height of 300 gives -300, and a
                    // negative offset gives 0.
                    int scrollY = - Math.min(Math.max(0, getGridViewScrollOffset()), getFolderContainer(BookShelfFragment.this).getHeight());
                    onDragDismissScroll(BookShelfFragment.this, scrollY);
                }

            }
        });
    }

    private void setRecycleMode(int mode) {

        bookDataHelper = new ShelfViewHelper(this);
        bookDataHelper.setIRecyleBkWDCListener(recycleBookListener);
        // Each call replaces the previous helper. Mode 0 recycles plainly, 1 recycles with
        // category, and any other value starts nothing.
        if (mode == 0) {
            bookDataHelper.startRecycle();
        } else if (mode == 1) {
            bookDataHelper.startRecycleWithCategory();
        }

    }

    private void reportSignInClick(String str) {

        // Tracking errors are caught with Throwable, so a failure here never stops the sign-in
        // below.
        try {
            EventMapData mapData = new EventMapData();
            mapData.page_type = "bookshelf";
            mapData.page_name = "书架";
            mapData.cli_res_type = "sign_in_icon";
            mapData.cli_res_name = "书架签到";
            mapData.station_uid = "S159005042109016";
            mapData.ext = new HashMap<>();
            JSON jsonObject = (com.alibaba.fastjson.JSONObject) JSON.toJSON(mapData);
            if (jsonObject != null) {
                PluginRely.clickEventNoRealtime(jsonObject.toString());
            }
        } catch (Throwable e) {
            LOG.e(e);
        }


        // onSignClicked always runs. The click is tracked only in free mode while the parent is a
        // MainTabFragment.
        if (FreeControl.getInstance().isCurrentFreeMode()) {

            if (getParentFragment() instanceof MainTabFragment) {
                signController.onSignClicked(str);
                signController.trackSignClick(true, str);
            } else {
                signController.onSignClicked(str);
            }

        } else {
            signController.onSignClicked(str);

        }

    }

    private void showSimilarBookTip(boolean markAsRead, String title) {
        // Nothing is shown once the fragment's view is gone.
        if (getView() == null) {
            return;
        }
        if (headParent != null) {
            String str = markAsRead ? "发现《" + title + "》的相似书" : "下拉发现更多好书";
            // The last argument is 1300 while a book-open view exists, otherwise 500.
            headParent.showPullTip(markAsRead, str, openBookView != null ? 1300 : 500);
            AnalyticsParams.trackPullTip();
        }
    }

    /**
     * Toggles select-all rather than reloading the shelf.
     */
    public static void refreshShelfStatic(BookShelfFragment instance) {
        instance.toggleSelectAll();
    }

    public static void setShelfModeStatic(BookShelfFragment instance, ShelfMode shelfMode) {
        instance.setShelfMode(shelfMode);
    }

    public static FragmentPresenter getPresenter(BookShelfFragment instance) {
        return instance.mPresenter;
    }

    private void selectBookHolder(BookHolder holder) {
        ClonedEditManager.getInstance().changeSelect(holder);

    }

    @SuppressLint("InflateParams")
    private void initFolderOnlyView() {
        // The folder-only view is built once; later calls keep the existing one.
        if (folderOnlyFrame != null) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) APP.getAppContext().getSystemService("layout_inflater");
        // It is inflated without a parent, so whoever shows it must attach it.
        folderOnlyFrame = (BookShelfFrameLayout) inflater.inflate(R.layout.bookshelf_folder_only, null, false);
        folderOnlyLayout = (RelativeLayout) folderOnlyFrame.findViewById(R.id.bookshelf_folder_only_ll);
        moveToFolderBg = folderOnlyFrame.findViewById(R.id.move_to_folder_view_bg);
        selectedBooksTitle = (TextView) folderOnlyFrame.findViewById(R.id.title_selected_books);
        // The title takes the title bar's height.
        selectedBooksTitle.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, titleBarHeight));
        if (((ActivityBase) getActivity()).isTransparentStatusBarAble()) {
            // Under a transparent status bar, its height is added as top padding and the other
            // padding is kept.
            selectedBooksTitle.setPadding(selectedBooksTitle.getPaddingLeft(), Util.getStatusBarHeight(), selectedBooksTitle.getPaddingRight(), selectedBooksTitle.getPaddingBottom());
        }
        folderOnlyFrame.setmIClickShadowAreaListener(shadowAreaClickListener);
        folderOnlyTopBar = (RelativeLayout) folderOnlyLayout.findViewById(R.id.folder_only_top_bar);
        folderOnlyTopBar.setOnClickListener(folderTopBarClickListener);
    }
}
