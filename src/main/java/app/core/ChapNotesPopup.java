/*
 * Builds and drives the reading page's note list popup. It inflates the layout and fills an
 * IdeaAdapter-backed SuperRecyclerView with the book's local idea rows, and for online books it
 * appends pages of notes fetched over HTTP. initViews must run before initData, because initData
 * writes into the adapter, empty view and header views that initViews creates. Network and cache
 * callbacks parse the JSON body in parseWonderfulNotes and hand the result to showWonderfulNotes
 * or onWonderfulLoadFailed; both post list changes to the main looper and share the loading,
 * released, refreshing, localMode and currentPage flags. Header buttons switch between browse and
 * select mode, forward export, select-all and sort actions to a ChapListListener, and log each tap
 * through trackClick.
 */
package app.core;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.idea.bean.ExtendInfo;
import com.torbedor.iReader.idea.bean.LocalIdeaBean;
import com.torbedor.iReader.idea.bean.Note;
import com.torbedor.iReader.idea.bean.NoteCircle;
import com.torbedor.iReader.idea.bean.NotePageInfo;
import com.torbedor.iReader.idea.bean.Quotation;
import com.torbedor.iReader.idea.bean.User;
import com.torbedor.iReader.idea.bean.WonderfulNoteInfo;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.BallProgressBar;
import com.torbedor.iReader.ui.view.EmptyViewGroup;
import com.torbedor.iReader.ui.view.widget.SuperRecyclerView;
import com.torbedor.iReader.ui.window.WindowUIChapList;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 读者页笔记（划线/想法）列表弹窗
 * <p>
 * 展示本书的笔记，支持本地笔记和线上精彩笔记两种模式。
 * 提供导出、删除等功能。
 */
public class ChapNotesPopup implements SuperRecyclerView.OnLoadMoreListener {
    /**
     * 笔记导出选项
     */
    public static final int EXPORT_SORT_BY_TIME = 1;
    public static final int EXPORT_ECHO = 2;
    public static final int EXPORT_OTHER = 3;
    public static final int EXPORT_LOCAL = 4;

    public static final int DEFAULT_FETCH_SIZE = 40;
    public static final int HEADER_TEXT_SIZE = 12;
    /**
     * Number of online notes requested per page; it is sent as the pageSize parameter of the
     * wonderful-notes URL.
     */
    public static final int PAGE_SIZE = 10;
    /**
     * Name of the SharedPreferences file that stores, for each book under the key "Book_<bookId>",
     * whether the list is in local-only mode.
     */
    public static final String WONDERFUL_PREFS_NAME = "wonderful_notes_switch";
    /**
     * 笔记适配器，负责笔记列表的数据展示和交互
     */
    private IdeaAdapter noteAdapter;
    /**
     * 列表适配器的点击事件监听器
     */
    private ItemClickListener adapterListener = new ItemClickListener() {
        @Override
        public void onGroupCheckChanged(LocalIdeaBean bean) {
            // The group is toggled in the adapter first, so the allItemsChecked value read below
            // already includes this change; a null adapter or bean makes the call do nothing.
            if (noteAdapter != null && bean != null) {
                noteAdapter.toggleGroupChecked(bean);
                boolean isNightMode = ConfigMgr.getInstance().getReadConfig().isNightMode();
                // The icon follows the adapter's allItemsChecked after each change. In night mode
                // the checked icon is dimmed to 65% alpha.
                if (noteAdapter.allItemsChecked) {
                    selectAllIcon.setImageResource(R.drawable.icon_checked);
                    selectAllIcon.setAlpha(isNightMode ? 0.65f : 1.0f);
                } else {
                    selectAllIcon.setImageResource(R.drawable.icon_uncheck);
                    selectAllIcon.setAlpha(1.0f);
                    ThemeColorUtil.tintImage(selectAllIcon, 0.35f);
                }
                // The tag mirrors the adapter state so the next tap on the select-all row flips
                // from the right value; clickListener casts this tag to boolean, so it must always
                // hold a Boolean.
                selectAllIcon.setTag(noteAdapter.allItemsChecked);
                // The export options are re-tinted because this change may have emptied or filled
                // the selected set.
                updateExportButtons();
            }
        }

        @Override
        public void onItemCheckChanged(LocalIdeaBean bean) {
            if (noteAdapter != null && bean != null) {
                // Same flow as a group change, for a single row: toggle it in the adapter, then
                // sync the select-all icon, its tag and the export buttons from allItemsChecked.
                noteAdapter.toggleItemChecked(bean);
                boolean isNightMode = ConfigMgr.getInstance().getReadConfig().isNightMode();
                if (noteAdapter.allItemsChecked) {
                    selectAllIcon.setImageResource(R.drawable.icon_checked);
                    selectAllIcon.setAlpha(isNightMode ? 0.65f : 1.0f);
                } else {
                    selectAllIcon.setImageResource(R.drawable.icon_uncheck);
                    selectAllIcon.setAlpha(1.0f);
                    ThemeColorUtil.tintImage(selectAllIcon, 0.35f);
                }
                selectAllIcon.setTag(noteAdapter.allItemsChecked);
                updateExportButtons();
            }
        }

        @Override
        public void onClick(int position) {
            // Clicks are routed by row UI type: types 2 and 3 are forwarded as note clicks, type 6
            // flips between local-only and online lists, and any other type, or a null row, is
            // ignored.
            IdeaListRow item = noteAdapter.getItem(position);
            if (item != null) {
                int uiType = item.getUIType();
                if (uiType == 2 || uiType == 3) {
                    invokeItemAction(position);
                } else if (uiType == 6) {
                    // 切换本地笔记 / 精彩笔记
                    reloadList();
                }
            }
        }

        @Override
        public void onLongClick(int position) {
            if (itemClickListener != null && noteAdapter != null) {
                IdeaListRow item = noteAdapter.getItem(position);
                // Long presses are forwarded only for the same two row types that accept normal
                // clicks, and only when both the outer listener and the adapter exist.
                if (item != null && (2 == item.getUIType() || 3 == item.getUIType())) {
                    itemClickListener.onItemLongClick(noteAdapter.getItem(position), noteAdapter, position);
                }
            }
        }
    };
    private Activity activity;
    private BookContext book;
    private WindowUIChapList chapListWindow;
    private core nativeCore;
    private ViewGroup rootView;
    /**
     * Rows of the book's local ideas, filled by initData; they are kept apart from online notes so
     * they can be counted for the header, placed ahead of online notes, and removed on their own.
     */
    private List<IdeaListRow> localNotes;
    /**
     * Online notes currently in the adapter, tracked so that showLocalNotesOnly can remove exactly
     * these rows; a first-page load clears and refills it, and each load-more extends it.
     */
    private List<IdeaListRow> loadedNotes = new LinkedList<>();
    private SuperRecyclerView recyclerView;
    /**
     * 笔记项的点击事件监听器
     */
    private NoteItemClickListener itemClickListener;

    /**
     * 共享偏好设置
     */
    private SharedPreferences prefs;

    /**
     * 仅显示本地笔记（不显示线上精彩笔记）
     */
    private boolean localMode;

    /**
     * 是否已展示过缓存数据
     */
    private boolean refreshing;

    /**
     * 当前页码
     */
    private int currentPage = 1;

    /**
     * True while a notes request is in flight; loadWonderfulNotes returns at once while it is set,
     * and both result handlers clear it.
     */
    private boolean loading;
    /**
     * Set by saveBookPreference and cleared by resetAndReload; while it is set, the result
     * handlers post no UI work.
     */
    private boolean released;

    private EmptyViewGroup emptyView;

    /**
     * Receives header actions; every use is null-checked, so the popup still works when no
     * listener is set.
     */
    private ChapListListener chapListListener;

    /**
     * 阅读主题的前景色（文字颜色）
     */
    private int readFontColor;

    /**
     * 阅读主题的背景色
     */
    private int readBgColor;

    /**
     * The result handlers post through this handler so that adapter and view changes run on the
     * main looper, whatever thread the callback arrives on.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private RelativeLayout headerLayout;
    // 顶部导航栏：更新/导出/时间排序/取消选择
    private TextView updateCountText, sortByTimeText, exportButton;
    private LinearLayout selectAllLayout;
    private ImageView selectAllIcon;
    private TextView selectAllText, cancelSelectText;

    // 底部导出方式面板
    private LinearLayout exportMenu;
    private ImageView exportMenuLine;
    private LinearLayout exportLocalLayout, exportOtherLayout;
    private ImageView exportLocalIcon, exportOtherIcon;
    private TextView exportLocalText, exportOtherText;

    /**
     * 本地笔记为空时的提示文字
     */
    private TextView emptyHeaderText;

    /**
     * 底部加载更多相关 UI
     */
    private View footerLayout, noMoreView;
    private TextView loadErrorText;
    private BallProgressBar loadingProgress;
    /**
     * 统一点击事件回调：处理各按钮的点击
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tapping the footer's error text retries through onLoadMore, which first shows the
            // loading spinner again.
            if (v == loadErrorText) {
                onLoadMore();// 重试加载线上精彩笔记
            } else if (v == exportLocalLayout) {
                if (chapListListener != null) {
                    chapListListener.onExportLocal();
                }
                trackClick(EXPORT_LOCAL);
            } else if (v == exportOtherLayout) {
                if (chapListListener != null) {
                    chapListListener.onExportOther();
                }
                trackClick(EXPORT_OTHER);
            } else if (v == selectAllLayout) {
                // 切换"全选"状态，更新图标和颜色
                boolean selected = (boolean) selectAllIcon.getTag();
                // The tag set in initViews and setSelectMode is a Boolean. Flipping it here keeps
                // it in step with the icon, and the new value is what onSelectAll receives.
                selectAllIcon.setTag(!selected);
                boolean isNightMode = ConfigMgr.getInstance().getReadConfig().isNightMode();
                if ((boolean) selectAllIcon.getTag()) {
                    selectAllIcon.setImageResource(R.drawable.icon_checked);
                    selectAllIcon.setAlpha(isNightMode ? 0.65f : 1.0f);
                } else {
                    selectAllIcon.setImageResource(R.drawable.icon_uncheck);
                    selectAllIcon.setAlpha(1.0f);
                    ThemeColorUtil.tintImage(selectAllIcon, 0.35f);
                }
                if (chapListListener != null) {
                    chapListListener.onSelectAll((Boolean) selectAllIcon.getTag());
                }
                updateExportButtons();
            } else if (v == exportButton) {
                // 进入笔记选择模式（准备导出）
                if (chapListListener != null) {
                    // The listener is told first so it can switch its own state. setSelectMode
                    // then swaps the header to the select-all and cancel controls, shows the
                    // export panel and resets the select-all icon to checked.
                    chapListListener.onSelectModeChanged(true);
                }
                setSelectMode(true);
                updateExportButtons();
                trackClick(EXPORT_ECHO);
            } else if (v == cancelSelectText) {
                // 退出选择模式（取消导出）
                if (chapListListener != null) {
                    chapListListener.onSelectModeChanged(false);
                }
                setSelectMode(false);
            } else if (v == sortByTimeText) {
                // 切换排序方式：时间排序 ↔ 章节排序
                if (chapListListener != null) {
                    // onSortToggle runs first, so the chapterSortEnabled check below reads the
                    // adapter after the listener has handled the toggle. When the flag is false
                    // the button gets the chapter-order label and icon; otherwise it gets the
                    // time-order ones.
                    chapListListener.onSortToggle();
                }
                if (noteAdapter != null) {
                    if (!noteAdapter.chapterSortEnabled) {
                        // 时间排序
                        sortByTimeText.setText("章节排序");
                        Drawable chapterSortDrawable = activity.getDrawable(R.mipmap.icon_sort_by_chap);
                        if (chapterSortDrawable != null) {
                            ThemeColorUtil.tintDrawable(chapterSortDrawable, 0.65f);
                            // setCompoundDrawables draws nothing without explicit bounds; the 14dp
                            // square matches the icons set in updateCountAndButtons.
                            chapterSortDrawable.setBounds(0, 0, Util.dipToPixel2(14), Util.dipToPixel2(14));
                        }
                        sortByTimeText.setCompoundDrawables(chapterSortDrawable, null, null, null);
                    } else {
                        // 章节排序
                        sortByTimeText.setText("时间排序");
                        Drawable timeSortDrawable = activity.getDrawable(R.mipmap.icon_sort_by_time);
                        if (timeSortDrawable != null) {
                            ThemeColorUtil.tintDrawable(timeSortDrawable, 0.65f);
                            timeSortDrawable.setBounds(0, 0, Util.dipToPixel2(14), Util.dipToPixel2(14));
                        }
                        sortByTimeText.setCompoundDrawables(timeSortDrawable, null, null, null);
                    }
                }
                trackClick(EXPORT_SORT_BY_TIME);
            }
        }
    };

    /**
     * 构造函数，初始化弹窗并加载数据
     */
    public ChapNotesPopup(Activity activity, BookContext book, core nativeCore, ChapterNotePanel panel) {
        this.activity = activity;
        this.book = book;
        this.nativeCore = nativeCore;
        // Without a panel, the chapter list window and item listener stay null and both theme
        // colors stay 0. Each color also falls back to 0 when the panel has no render config.
        if (panel != null) {
            this.chapListWindow = panel.getUIChapListWindow();
            this.itemClickListener = panel.getListenerItemClick();
            this.readFontColor = panel.getRenderConfig() == null ? 0 : panel.getRenderConfig().getFontColor();
            this.readBgColor = panel.getRenderConfig() == null ? 0 : panel.getRenderConfig().getBgColor();
        }
        this.localNotes = new LinkedList<>();
        prefs = APP.getAppContext().getSharedPreferences(WONDERFUL_PREFS_NAME, APP.getPreferenceMode());
        // prefs and localNotes are set before this return; views and data are built only when both
        // activity and book are present.
        if (this.activity == null || this.book == null) {
            return;
        }
        // initViews must come before initData, which uses the adapter, empty view and header views
        // created there.
        initViews();
        initData();
    }

    /**
     * 应用阅读主题颜色到弹窗内的各个视图元素
     */
    private void applyReadColors() {
        // 设置各区域的背景色和文字颜色
        if (this.readFontColor != 0) {
            if (footerLayout != null) {
                // A font color of 0 skips this block. Otherwise the alpha is taken from the top
                // byte and scaled for each part. For 0xFF333333 the alpha is 255, so the dividers
                // get 0.3 × 255 = 76 (0x4C) and become 0x4C333333, the no-more text gets 178
                // (0xB2) and the no-more background gets 25 (0x19).
                float fontAlpha = this.readFontColor >>> 24;
                int footerLayoutColor = ((int) (0.3f * fontAlpha) << 24) + (this.readFontColor & 0xffffff);
                TextView noMoreDataText = (TextView) footerLayout.findViewById(R.id.no_more_data_txt);
                View leftDivider = footerLayout.findViewById(R.id.left_divider);
                View rightDivider = footerLayout.findViewById(R.id.right_divider);
                leftDivider.setBackgroundColor(footerLayoutColor);
                rightDivider.setBackgroundColor(footerLayoutColor);
                noMoreDataText.setTextColor(((int) (0.7f * fontAlpha) << 24) + (this.readFontColor & 0xffffff));
                noMoreView.setBackgroundColor(((int) (fontAlpha * 0.1f) << 24) + (this.readFontColor & 0xffffff));
                loadErrorText.setTextColor(readFontColor);
            }
        }
    }

    private void trackClick(int action) {
        // An action code outside the four cases leaves both strings empty, and the event is still
        // sent.
        String resName = "";
        String click_id = "";
        switch (action) {
            case EXPORT_LOCAL:
                click_id = "echo_local_but";
                resName = "导出到本地";
                break;
            case EXPORT_OTHER:
                click_id = "echo_other_but";
                resName = "其它方式导出";
                break;
            case EXPORT_ECHO:
                click_id = "echo_but";
                resName = "导出";
                break;
            case EXPORT_SORT_BY_TIME:
                click_id = "time_but";
                resName = "按时间";
                break;
        }
        EventMapData eventMapData = new EventMapData();
        eventMapData.page_type = "reading";
        // Without a book item, the page key and page name are sent as empty strings.
        if (book != null && book.getBookItem() != null) {
            eventMapData.page_key = String.valueOf(book.getBookItem().mBookID);
            eventMapData.page_name = book.getBookItem().mName;
        } else {
            eventMapData.page_key = "";
            eventMapData.page_name = "";
        }
        eventMapData.cli_res_type = click_id;
        eventMapData.cli_res_name = resName;
        eventMapData.block_type = "booknote";
        eventMapData.block_name = "笔记页";
        try {
            // The bean is converted to JSON with fastjson. Any failure, including a cast or
            // serialization error, is logged and no event is sent.
            com.alibaba.fastjson.JSONObject jsonObject = (com.alibaba.fastjson.JSONObject) com.alibaba.fastjson.JSON.toJSON(eventMapData);
            String data = jsonObject != null ? jsonObject.toString() : null;
            if (data != null) {
                PluginRely.clickEventNoRealtime(data);
            }
        } catch (Throwable th) {
            LOG.e(th);
        }
    }

    /**
     * 加载线上精彩笔记
     */
    private void loadWonderfulNotes(final boolean isLoadMore) {
        // Only one request runs at a time; a call that arrives while loading is set, such as a
        // quick repeat of onLoadMore, is dropped.
        if (loading) return;
        loading = true;
        // The URL carries the book id, the current page and PAGE_SIZE; with currentPage at 2 it
        // ends in page=2&pageSize=10 before appendURLParam adds its parameters.
        PluginRely.getUrlString(!isLoadMore, PluginRely.appendURLParam(
                URL.URL_WONDERFUL_NOTES + "&bookId=" + book.getBookItem().mBookID + "&page=" + currentPage + "&pageSize="
                        + PAGE_SIZE), new PluginRely.IPluginHttpListener() {
            @Override
            public <T> void onHttpEvent(int msgType, Object pResult, Object... pParam) {
                // msgType 0 is handled as a failure and msgType 5 as a response carrying the body
                // string; other message types are not acted on.
                if (msgType == 0) {
                    onWonderfulLoadFailed(isLoadMore);
                    return;
                }
                if (msgType == 5) {
                    if (pResult != null && pResult instanceof String) {
                        String noteAllResult = (String) pResult;
                        if (!TextUtils.isEmpty(noteAllResult)) {
                            try {
                                JSONObject jsonObject = new JSONObject(noteAllResult);
                                int code = jsonObject.optInt("code");
                                // A response counts as a success only when code is 0 and parsing
                                // yields at least one note. Every other outcome, including a JSON
                                // exception, goes to onWonderfulLoadFailed.
                                if (code == 0) {
                                    JSONObject body = jsonObject.optJSONObject("body");
                                    WonderfulNoteInfo wonderfulNoteInfo = parseWonderfulNotes(body);
                                    if (wonderfulNoteInfo != null && wonderfulNoteInfo.getList() != null && wonderfulNoteInfo.getList().size() > 0) {
                                        showWonderfulNotes(wonderfulNoteInfo, isLoadMore, false);
                                        return;
                                    }
                                }
                            } catch (Exception e) {
                                onWonderfulLoadFailed(isLoadMore);
                                return;
                            }
                        }
                    }
                    onWonderfulLoadFailed(isLoadMore);
                }
            }
        }, new PluginRely.IPluginHttpCacheListener() {
            // Cached text is parsed the same way and shown at once with isCacheData true. This
            // returns true only when the cache held a code 0 body with at least one parsed note;
            // parse errors are swallowed and the cache is reported as unusable.
            @Override
            public <T> boolean isCacheAvailable(String cache, Object... objArr) {
                if (!TextUtils.isEmpty(cache)) {
                    try {
                        JSONObject jsonObject = new JSONObject(cache);
                        int code = jsonObject.optInt("code");
                        if (code == 0) {
                            JSONObject body = jsonObject.optJSONObject("body");
                            WonderfulNoteInfo wonderfulNoteInfo = parseWonderfulNotes(body);
                            if (wonderfulNoteInfo != null && wonderfulNoteInfo.getList() != null && wonderfulNoteInfo.getList().size() > 0) {
                                showWonderfulNotes(wonderfulNoteInfo, isLoadMore, true);
                                return true;
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                return false;
            }
        });
    }

    /**
     * 加载笔记列表数据，根据书籍类型决定使用本地笔记还是线上精彩笔记
     * 本地书籍 / type=1/3/4/12 类型的书：直接展示本地笔记列表，不加载线上
     * 在线书籍：加载线上精彩笔记
     */
    private void initData() {
        // Local ideas are appended, not replaced, so a caller that reloads must clear localNotes
        // first, as resetAndReload does.
        localNotes.addAll(book.getLocalIdeas());
        BookItem bookItem = book.getBookItem();
        // These books never request online notes, so their local-only mode is not read from prefs
        // and stays as it was.
        if (bookItem.mBookID <= 0
                || bookItem.mType == 3
                || bookItem.mType == 4
                || bookItem.mType == 12
                || bookItem.mType == 1) {
            // 非在线书籍，或 ID 无效，直接显示本地笔记
            if (localNotes.isEmpty()) {
                showNoNotesHint();
            } else {
                emptyView.setState(0, "");
                noteAdapter.setData(localNotes);
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        } else {
            // 在线书籍，通过用户偏好决定显示模式
            localMode = prefs.getBoolean("Book_" + bookItem.mBookID, false);
            loadWonderfulNotes(false);
        }
        // The header count and button icons are refreshed at once from localNotes, before any
        // online result arrives.
        updateCountAndButtons();
    }

    public void setSelectMode(boolean selectMode) {
        // Entering select mode resets the select-all tag and icon to checked and swaps the count,
        // sort and export buttons for the select-all and cancel controls. Leaving it restores
        // those buttons without touching the tag.
        if (selectMode) {
            selectAllLayout.setVisibility(View.VISIBLE);
            selectAllIcon.setTag(true);
            selectAllIcon.setImageResource(R.drawable.icon_checked);
            selectAllIcon.setAlpha(ConfigMgr.getInstance().getReadConfig().isNightMode() ? 0.65f : 1.0f);
            cancelSelectText.setVisibility(View.VISIBLE);
            updateCountText.setVisibility(View.GONE);
            sortByTimeText.setVisibility(View.GONE);
            exportButton.setVisibility(View.GONE);
            exportMenu.setVisibility(View.VISIBLE);
            exportMenuLine.setVisibility(View.VISIBLE);
        } else {
            selectAllLayout.setVisibility(View.GONE);
            cancelSelectText.setVisibility(View.GONE);
            updateCountText.setVisibility(View.VISIBLE);
            sortByTimeText.setVisibility(View.VISIBLE);
            exportButton.setVisibility(View.VISIBLE);
            exportMenu.setVisibility(View.GONE);
            exportMenuLine.setVisibility(View.GONE);
        }
    }

    /**
     * 通知笔记项点击事件到外部的 itemClickListener
     */
    private void invokeItemAction(int position) {
        // The chapter list window is closed before the outer listener runs, so the listener
        // receives the click with the window already closed.
        if (this.chapListWindow != null) {
            this.chapListWindow.close();
        }
        if (this.itemClickListener != null && this.noteAdapter != null) {
            this.itemClickListener.onItemClick(this.noteAdapter.getItem(position), this.noteAdapter, position);
        }
    }

    private void reloadList() {
        // Row type 6 flips the mode. From local-only it restarts online loading at page 1;
        // otherwise it drops the loaded online notes and becomes local-only.
        if (isLocalMode()) {
            loadWonderfulFromStart();
            return;
        }
        showLocalNotesOnly();
    }

    private void onWonderfulLoadFailed(final boolean isLoadMore) {
        // loading is cleared before the released check so that a failed request does not block
        // later ones.
        loading = false;
        if (released)
            return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                emptyView.setState(0, "");
                // A failed load-more only switches the footer to the retry text; the rows already
                // shown stay in place.
                if (isLoadMore) {
                    showLoadingFailed();
                    return;
                }
                // On a first-page failure the local notes are shown and paging is turned off,
                // unless cached data is already on screen (refreshing), in which case that list
                // stays. With no local notes, the empty hint is shown instead.
                if (!refreshing) {
                    if (localNotes.isEmpty()) {
                        showNoNotesHint();
                        return;
                    }
                    noteAdapter.setData(localNotes);
                    recyclerView.getAdapter().notifyDataSetChanged();
                    recyclerView.setLoadingMore(false);
                    setIsNoMoreData(true);
                }
            }
        });
    }

    private void showWonderfulNotes(final WonderfulNoteInfo wonderfulNoteInfo, final boolean isLoadMore, final boolean isCacheData) {
        loading = false;
        if (released)
            return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // refreshing records that cached data has been shown, so a later first-page
                // failure in onWonderfulLoadFailed leaves that data on screen.
                if (isCacheData) {
                    refreshing = true;
                }
                emptyView.setState(0, "");
                NotePageInfo notePageInfo = wonderfulNoteInfo.getPageInfo();
                // Paging ends when page info is missing or the reported current page has reached
                // the total. For current_page 3 and total_page 3 the footer shows the no-more
                // hint; for 1 of 3, further loads stay enabled.
                if (notePageInfo == null || notePageInfo.getCurrentPage() >= notePageInfo.getTotalPage()) {
                    setIsNoMoreData(true);
                    showNoMoreHint();
                } else {
                    setIsNoMoreData(false);
                }
                // A first-page load rebuilds the whole list as local notes, then one circle header
                // row, then the online notes; a load-more only appends the new notes to the
                // adapter and to loadedNotes.
                if (!isLoadMore) {
                    List<IdeaListRow> dataList = new LinkedList<>();
                    dataList.addAll(localNotes);
                    if (dataList.isEmpty()) {
                        // With no local notes, the header view built in getHeaderView becomes
                        // visible above the circle row and online notes.
                        emptyHeaderText.setVisibility(View.VISIBLE);
                    }
                    CircleHeaderItem circleHeaderItem = new CircleHeaderItem();
                    // The circle id comes from the first note's circle, or an empty string when
                    // that note has none; both callers pass only lists with at least one note, so
                    // get(0) is valid.
                    circleHeaderItem.setCircleId(wonderfulNoteInfo.getList().get(0).getCircle() != null ? wonderfulNoteInfo.getList().get(0).getCircle().getCircleCode() : "");
                    dataList.add(circleHeaderItem);
                    // In local-only mode the online notes are left out and paging is turned off,
                    // which leaves the local notes plus the header row; loadedNotes is not changed
                    // on this path.
                    if (isLocalMode()) {
                        recyclerView.setLoadingMore(false);
                        setIsNoMoreData(true);
                        footerLayout.setVisibility(View.INVISIBLE);
                    } else {
                        dataList.addAll(wonderfulNoteInfo.getList());
                        loadedNotes.clear();
                        loadedNotes.addAll(wonderfulNoteInfo.getList());
                    }
                    noteAdapter.setData(dataList);
                    recyclerView.getAdapter().notifyDataSetChanged();
                    // The page counter is reset here and may be advanced just below, so that the
                    // next load-more asks for the following page.
                    currentPage = 1;
                } else {
                    noteAdapter.addNotes(wonderfulNoteInfo.getList());
                    recyclerView.finishLoadMore(true);
                    loadedNotes.addAll(wonderfulNoteInfo.getList());
                }
                // currentPage advances only while the recycler view is not flagged as having no
                // more data. After page 1 of 3 it goes from 1 to 2; after the last page it stays.
                if (!hasMoreItems()) {
                    currentPage++;
                }
            }
        });
    }

    private WonderfulNoteInfo parseWonderfulNotes(JSONObject body) {
        // Returns null only for a null body. A body without a non-empty list gives an object with
        // no list and no page info, which both callers treat as a failure.
        if (body != null) {
            WonderfulNoteInfo wonderfulNoteInfo = new WonderfulNoteInfo();
            JSONArray jsonArray = body.optJSONArray("list");
            if (jsonArray != null && jsonArray.length() > 0) {
                LinkedList<Note> noteList = new LinkedList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    // Only entries whose status is exactly "normal" become notes. Others are
                    // skipped, so a page can parse to an empty list, which the callers also treat
                    // as a failure.
                    String status = jsonObject.optString("status");
                    if (TextUtils.equals(status, "normal")) {
                        Note note = new Note();
                        // Missing fields fall back to the org.json opt defaults of 0, false or an
                        // empty string.
                        note.setId(jsonObject.optInt("id"));
                        note.setLiked(jsonObject.optBoolean("liked"));
                        note.setReplyNum(jsonObject.optInt("reply_num"));
                        note.setLikeNum(jsonObject.optInt("like_num"));
                        note.setIsAuthor(jsonObject.optInt("is_author"));
                        note.setName(jsonObject.optString("name"));
                        note.setTs(jsonObject.optString("ts"));
                        note.setContent(jsonObject.optString("content"));
                        note.setRel(jsonObject.optString("rel"));
                        JSONObject circleObject = jsonObject.optJSONObject("circle");
                        if (circleObject != null) {
                            NoteCircle noteCircle = new NoteCircle();
                            noteCircle.setImage(circleObject.optString("image"));
                            noteCircle.setCircleType(circleObject.optString("circle_type"));
                            noteCircle.setCircleDesc(circleObject.optString("circle_desc"));
                            noteCircle.setCircleName(circleObject.optString("circle_name"));
                            noteCircle.setCircleCode(circleObject.optString("circle_code"));
                            note.setCircle(noteCircle);
                        }
                        JSONObject userObject = jsonObject.optJSONObject("user");
                        if (userObject != null) {
                            User user = new User();
                            user.setName(userObject.optString("name"));
                            user.setNick(userObject.optString("nick"));
                            user.setLevel(userObject.optInt("level"));
                            user.setVip(userObject.optBoolean("is_vip"));
                            user.setAvatar(userObject.optString("avatar"));
                            user.setAvatarFrame(userObject.optString("avatarFrame"));
                            note.setUser(user);
                        }
                        JSONObject extObject = jsonObject.optJSONObject("ext");
                        if (extObject != null) {
                            ExtendInfo extendInfo = new ExtendInfo();
                            JSONObject quoteObject = extObject.optJSONObject("note");
                            if (quoteObject != null) {
                                Quotation quotation = new Quotation();
                                quotation.setChapter(quoteObject.optInt("chapter"));
                                quotation.setBook(quoteObject.optInt("book"));
                                quotation.setChapterName(quoteObject.optString("chapter_name"));
                                quotation.setSummary(quoteObject.optString("summary"));
                                quotation.setMakeTime(quoteObject.optString("makeTime"));
                                extendInfo.setNote(quotation);
                            }
                            note.setExt(extendInfo);
                        }
                        noteList.add(note);
                    }
                }
                // The list, count, rel and page info are set only on this branch, so they stay
                // unset when the list array is absent or empty.
                wonderfulNoteInfo.setList(noteList);
                wonderfulNoteInfo.setNoteCount(body.optInt("noteCount"));
                wonderfulNoteInfo.setRel(body.optString("rel"));
                JSONObject pageObject = body.optJSONObject("pageInfo");
                if (pageObject != null) {
                    NotePageInfo notePageInfo = new NotePageInfo();
                    notePageInfo.setCurrentPage(pageObject.optInt("current_page"));
                    notePageInfo.setPageSize(pageObject.optInt("page_size"));
                    notePageInfo.setTotalPage(pageObject.optInt("total_page"));
                    notePageInfo.setTotalRecord(pageObject.optInt("total_record"));
                    wonderfulNoteInfo.setPageInfo(notePageInfo);
                }
                return wonderfulNoteInfo;
            }
            return wonderfulNoteInfo;
        }
        return null;
    }

    private void initViews() {
        // The string key is the value of Context.LAYOUT_INFLATER_SERVICE. The layout is inflated
        // without a parent and is exposed through getRootView.
        rootView = (ViewGroup) ((LayoutInflater) activity.getSystemService("layout_inflater"))
                .inflate(R.layout.pop_read_chap_notes_layout, null);
        headerLayout = rootView.findViewById(R.id.pop_read_chap_list2_header);
        emptyView = rootView.findViewById(R.id.empty_and_loading_view);
        recyclerView = rootView.findViewById(R.id.content_recycler_view);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setLoadMoreListener(this);
        // The header and footer are attached before the adapter is set. getFooterView also creates
        // the retry text, spinner and no-more views that the load methods show and hide.
        recyclerView.addHeaderView(getHeaderView());
        recyclerView.addFooterView(getFooterView());
        noteAdapter = new IdeaAdapter(activity, nativeCore, this, recyclerView);
        // Adapter clicks go to adapterListener, which routes them by row type.
        noteAdapter.setOnItemClickListener(adapterListener);
        recyclerView.setAdapter(noteAdapter);

        updateCountText = rootView.findViewById(R.id.tv_chap_update);
        sortByTimeText = rootView.findViewById(R.id.tv_chap_time);
        sortByTimeText.setOnClickListener(clickListener);
        exportButton = rootView.findViewById(R.id.tv_chap_sort);
        exportButton.setOnClickListener(clickListener);
        exportButton.setText("导出");
        selectAllLayout = rootView.findViewById(R.id.ll_select_all);
        selectAllLayout.setOnClickListener(clickListener);
        selectAllIcon = rootView.findViewById(R.id.select_all);
        // The tag starts as Boolean true because the select-all click handler casts it; it must be
        // set before the first tap.
        selectAllIcon.setTag(true);
        selectAllText = rootView.findViewById(R.id.select_all_txt);
        cancelSelectText = rootView.findViewById(R.id.cancel_select);
        cancelSelectText.setOnClickListener(clickListener);

        exportMenu = rootView.findViewById(R.id.ll_export_menu);
        exportMenuLine = rootView.findViewById(R.id.bottom_line);
        exportLocalLayout = rootView.findViewById(R.id.ll_export_local);
        exportOtherLayout = rootView.findViewById(R.id.ll_export_other);
        exportLocalIcon = rootView.findViewById(R.id.iv_export_local);
        exportOtherIcon = rootView.findViewById(R.id.iv_export_other);
        exportLocalText = rootView.findViewById(R.id.tv_export_local);
        exportOtherText = rootView.findViewById(R.id.tv_export_other);
        exportLocalLayout.setOnClickListener(clickListener);
        exportOtherLayout.setOnClickListener(clickListener);
    }

    private void showNoNotesHint() {
        // Sets the empty view to state 2 with the no-notes string; other methods reset it with
        // state 0 and an empty string before showing rows.
        emptyView.setState(2, activity.getResources().getString(R.string.pop_chap_list_no_notes));
    }

    private void showLocalNotesOnly() {
        // Switching to local-only stops paging and hides every footer part, then removes from the
        // adapter the rows listed in loadedNotes.
        recyclerView.setLoadingMore(false);
        setIsNoMoreData(true);
        footerLayout.setVisibility(View.INVISIBLE);
        loadErrorText.setVisibility(View.INVISIBLE);
        noMoreView.setVisibility(View.INVISIBLE);
        loadingProgress.setVisibility(View.INVISIBLE);
        loadingProgress.stopBallAnimation();
        noteAdapter.removeItems(loadedNotes);
        recyclerView.getAdapter().notifyDataSetChanged();
        localMode = true;
    }

    private void loadWonderfulFromStart() {
        // Clears local-only mode and restarts from page 1; showWonderfulNotes then rebuilds the
        // list with both local and online notes.
        localMode = false;
        currentPage = 1;
        loadWonderfulNotes(false);
    }

    private void updateExportButtons() {
        // With nothing selected (null or empty), both export options are dimmed with a 25% tint;
        // otherwise they get the normal theme image and text colors.
        List<IdeaListRow> selectedLocalNotes = noteAdapter.getSelectedLocalNotes();
        ThemeColorUtil.setBackground(exportMenu);
        ThemeColorUtil.tintImage(exportMenuLine, 0.25f);
        if (selectedLocalNotes == null || selectedLocalNotes.isEmpty()) {
            ThemeColorUtil.tintImage(exportLocalIcon, 0.25f);
            ThemeColorUtil.tintText(exportLocalText, 0.25f);
            ThemeColorUtil.tintImage(exportOtherIcon, 0.25f);
            ThemeColorUtil.tintText(exportOtherText, 0.25f);
            return;
        }
        ThemeColorUtil.setImageDrawable(exportLocalIcon);
        ThemeColorUtil.setTextColor(exportLocalText);
        ThemeColorUtil.setImageDrawable(exportOtherIcon);
        ThemeColorUtil.setTextColor(exportOtherText);
    }

    @Override
    public void onLoadMore() {
        // Load-more needs a positive book id; otherwise the call does nothing and the footer stays
        // as it is.
        if (book == null || book.getBookItem() == null || book.getBookItem().mBookID <= 0) return;
        footerLayout.setVisibility(View.VISIBLE);
        loadErrorText.setVisibility(View.INVISIBLE);
        noMoreView.setVisibility(View.INVISIBLE);
        loadingProgress.setVisibility(View.VISIBLE);
        loadingProgress.startBallAnimation();

        // The spinner is shown before the request so the footer reflects the load.
        // loadWonderfulNotes may still drop the call if a request is already running.
        loadWonderfulNotes(true);
    }

    /**
     * 滑动到底部无更多数据时的提示
     */
    public void showNoMoreHint() {
        // Stops the spinner and shows the no-more view; the null checks cover the footer's child
        // views.
        if (loadErrorText != null)
            loadErrorText.setVisibility(View.INVISIBLE);
        if (loadingProgress != null) {
            loadingProgress.setVisibility(View.INVISIBLE);
            loadingProgress.stopBallAnimation();
        }
        if (noMoreView != null)
            noMoreView.setVisibility(View.VISIBLE);
        footerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 加载更多数据可以重试的提示
     */
    public void showLoadingFailed() {
        // Shows the retry text and turns off the recycler view's loading-more state so that
        // another load can be triggered.
        loadErrorText.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.INVISIBLE);
        loadingProgress.stopBallAnimation();
        noMoreView.setVisibility(View.INVISIBLE);
        footerLayout.setVisibility(View.VISIBLE);
        recyclerView.setLoadingMore(false);
    }

    private View getFooterView() {
        // Built once and reused; it starts invisible until a load, a failure or an end-of-list
        // hint shows it.
        if (footerLayout == null) {
            footerLayout = View.inflate(activity, R.layout.pop_read_chap_notes_footer_layout, null);
            loadErrorText = footerLayout.findViewById(R.id.loading_error);
            loadErrorText.setOnClickListener(clickListener);
            loadingProgress = footerLayout.findViewById(R.id.loading_progress_bar);
            loadingProgress.setMaxRadius(5.0f);
            loadingProgress.setMinRadius(2.0f);
            loadingProgress.setmDistance(6);
            noMoreView = footerLayout.findViewById(R.id.no_more_view);
            footerLayout.setVisibility(View.INVISIBLE);
        }
        return footerLayout;
    }

    private View getHeaderView() {
        // Created once and hidden. It becomes visible when showWonderfulNotes, reloadLocalNotes or
        // onNoteRemoved finds no local notes while other rows remain.
        if (emptyHeaderText == null) {
            emptyHeaderText = new TextView(activity);
            emptyHeaderText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            emptyHeaderText.setPadding(0, Util.dipToPixel(activity, 40), 0, Util.dipToPixel(activity, 40));
            emptyHeaderText.setGravity(Gravity.CENTER_HORIZONTAL);
            emptyHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
            emptyHeaderText.setText(activity.getResources().getString(R.string.pop_chap_list_no_local_note_txt));
            if (readFontColor != 0) {
                // Uses the theme font color at 70% of its alpha, so 0xFF222222 gives alpha 178 and
                // becomes 0xB2222222. With no theme color (0), a fixed resource color is used.
                emptyHeaderText.setTextColor(((int) ((readFontColor >>> 24) * 0.7f) << 24) + (readFontColor & 0xffffff));
            } else {
                emptyHeaderText.setTextColor(activity.getResources().getColor(R.color.color_59222222));
            }
            emptyHeaderText.setVisibility(View.GONE);
        }
        return emptyHeaderText;
    }

    public boolean hasMoreItems() {
        // Returns the recycler view's no-more-data flag unchanged; showWonderfulNotes advances
        // currentPage only when this returns false.
        return recyclerView.isNoMoreData();
    }

    public boolean isLocalMode() {
        return localMode;
    }

    /**
     * 刷新列表
     */
    public void refreshAdapter() {
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * 设置笔记列表是否可选（进入/退出编辑模式）
     */
    public void setAdapterSelectable(boolean selectable) {
        if (noteAdapter != null) {
            noteAdapter.setCheckBoxesShown(selectable);
        }
    }

    /**
     * Asks the adapter to toggle its sort mode; it does nothing before the adapter exists.
     */
    public void showWonderfulNotesPlaceholder() {
        if (noteAdapter != null) {
            noteAdapter.toggleSortMode();
        }
    }

    public void setAdapterEditable(boolean editable) {
        if (noteAdapter != null) {
            noteAdapter.setAllGroupChecked(editable);
        }
    }

    public void reloadLocalNotes() {
        // Only local rows are removed, and the online rows and circle header stay. A non-empty
        // adapter therefore shows the no-local-notes header rather than the empty state.
        noteAdapter.removeItems(localNotes);
        localNotes.clear();
        if (noteAdapter.getItemCount() <= 0) {
            showNoNotesHint();
        } else {
            emptyHeaderText.setVisibility(View.VISIBLE);
        }
        recyclerView.getAdapter().notifyDataSetChanged();
        updateCountAndButtons();
    }

    /**
     * 保存当前笔记浏览模式
     */
    public void saveBookPreference() {
        // Marks the popup released first, so that pending network results no longer touch the
        // views, then stores localMode under "Book_<bookId>" synchronously with commit.
        released = true;
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("Book_" + book.getBookItem().mBookID, localMode);
        edit.commit();
    }

    public void onNoteRemoved(Object noteObj, int position) {
        if (noteObj instanceof IdeaListRow) {
            // The row leaves both the adapter and localNotes. When rows remain, the adapter
            // refreshes and the range starting at the removed position is rebound.
            noteAdapter.removeItem((IdeaListRow) noteObj);
            localNotes.remove(noteObj);
            recyclerView.getAdapter().notifyDataSetChanged();
            if (noteAdapter.getItemCount() <= 0) {
                showNoNotesHint();
                recyclerView.getAdapter().notifyDataSetChanged();
            } else {
                if (localNotes.isEmpty()) {
                    emptyHeaderText.setVisibility(View.VISIBLE);
                }
                noteAdapter.refresh();
                recyclerView.getAdapter().notifyItemRangeChanged(position, noteAdapter.getItemCount());
            }
        }
        updateCountAndButtons();
    }

    /** Deletes the checked local notes from the book and from the list. */
    public void deleteSelected() {
        // Each selected row is cast to LocalIdeaBean and deleted from the book before the list
        // changes; a row of any other type would throw ClassCastException and stop the loop.
        List<IdeaListRow> selected = getSelectedLocalNotes();
        if (selected == null || selected.isEmpty()) {
            return;
        }
        for (IdeaListRow item : selected) {
            book.deleteIdea((LocalIdeaBean) item);
        }
        noteAdapter.removeItems(selected);
        localNotes.removeAll(selected);
        if (noteAdapter.getItemCount() <= 0) {
            showNoNotesHint();
        }
        recyclerView.getAdapter().notifyDataSetChanged();
        updateCountAndButtons();
        APP.sendEmptyMessage(300);
    }

    public void resetAndReload() {
        // Clears the list, lets results update the views again and forgets that cached data was
        // shown, then runs initData as on first open.
        localNotes.clear();
        noteAdapter.setData(localNotes);
        recyclerView.getAdapter().notifyDataSetChanged();
        released = false;
        refreshing = false;
        initData();
    }

    public void updateCountAndButtons() {
        // The header with the count and buttons is shown only when local notes exist; for example,
        // three notes give "共3个笔记".
        if (!localNotes.isEmpty()) {
            headerLayout.setVisibility(View.VISIBLE);
            updateCountText.setText("共" + localNotes.size() + "个笔记");
        } else {
            headerLayout.setVisibility(View.GONE);
        }
        ThemeColorUtil.tintText(updateCountText, 0.65f);
        ThemeColorUtil.tintText(sortByTimeText, 0.65f);
        ThemeColorUtil.tintText(exportButton, 0.65f);
        // Both header icons are rebuilt with 14dp bounds and a 65% tint; the sort button gets the
        // time-sort icon here, whatever its current label.
        Drawable timeSortDrawable = activity.getDrawable(R.mipmap.icon_sort_by_time);
        if (timeSortDrawable != null) {
            timeSortDrawable.setBounds(0, 0, Util.dipToPixel2(14), Util.dipToPixel2(14));
            ThemeColorUtil.tintDrawable(timeSortDrawable, 0.65f);
        }
        sortByTimeText.setCompoundDrawables(timeSortDrawable, null, null, null);
        Drawable exportDrawable = activity.getDrawable(R.mipmap.icon_export);
        if (exportDrawable != null) {
            exportDrawable.setBounds(0, 0, Util.dipToPixel2(14), Util.dipToPixel2(14));
            ThemeColorUtil.tintDrawable(exportDrawable, 0.65f);
        }
        exportButton.setCompoundDrawables(exportDrawable, null, null, null);
    }

    public BookContext getBook() {
        return book;
    }

    public List<IdeaListRow> getLocalNotes() {
        return localNotes;
    }

    public int getReadBgColor() {
        return readBgColor;
    }

    public int getReadFontColor() {
        return readFontColor;
    }

    public ViewGroup getRootView() {
        return rootView;
    }

    /**
     * 获取当前选中的本地笔记列表
     */
    public List<IdeaListRow> getSelectedLocalNotes() {
        // Returns null when the adapter does not exist, which is the case when the constructor
        // skipped initViews.
        if (noteAdapter != null) {
            return noteAdapter.getSelectedLocalNotes();
        }
        return null;
    }

    public void setBookChapListListener(ChapListListener chapListListener) {
        this.chapListListener = chapListListener;
    }

    public void setIsNoMoreData(boolean isNoMoreData) {
        // Delegates to the recycler view; hasMoreItems reads the same flag back.
        recyclerView.setIsNoMoreData(isNoMoreData);
    }

    /**
     * 刷新笔记列表显示
     */
    public void update() {
        recyclerView.getAdapter().notifyDataSetChanged();
    }
}
