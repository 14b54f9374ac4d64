/*
 * Builds and drives the reading screen's side panel, which holds a bookmark list, a notes (idea)
 * list and a chapter catalogue inside a WindowUIChapList shown under window id 900000008.
 * showChapListWindow, or showChapterWindow for the bookmark-plus-top-level-chapter variant,
 * creates the window and its pagers on the first call and only refreshes their data on later
 * calls; both store bookProvider for the other methods, and showChapListWindow also stores
 * renderConfig. Chapter rows go to a RecyclerView with a floating section header, except type-3
 * books, which use a tree ListView; bookmarks use a ListView whose scroll position is kept in
 * WindowUIChapList statics. Long-press menus, the edit dialog, export and share act on the chosen
 * items, then update the database, the BookMarkManager position lists and the adapters, and post
 * app messages 300 or 309. The chapter sort order follows the static
 * BookBrowserPresenter.feeActive flag, which the sort button keeps in step with the adapter.
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.Platform.Collection.behavior.ExposeBlock;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.serializedEpub.bean.ChapPackFeeInfo;
import com.torbedor.iReader.idea.bean.LocalIdeaBean;
import com.torbedor.iReader.idea.bean.PercentIdeaBean;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Core.RenderConfig;
import com.torbedor.iReader.read.ui.chap.fastscroll.views.FastScrollRecyclerView;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.view.widget.dialog.OnZYItemClickListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ListDialogHelper;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;
import com.torbedor.iReader.ui.window.IWindowControl;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.WindowUIChapList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ChapterNotePanel {
    /**
     * Page type put into every click and expose event this class reports.
     */
    private static final String UI_PAGE = "reading";
    /**
     * Host activity; the show, export-dialog and Youdao paths return early once it is null or
     * finishing, and it supplies the layout inflater and the sort icons.
     */
    public Activity activity;
    /**
     * Per-note HTML block for getContent4Youdao: each note's values replace the $$chaptername$$,
     * $$time$$, $$source$$ and $$note$$ markers, and the filled blocks are joined into the outer
     * raw-resource template.
     */
    public String noteTemplate = "<div style=\"font-size:10pt;padding:0 1em;\"><div style=\"border-bottom:1px dotted #ebebeb; padding:0.6em 0\"><div style=\"color:#999; font-size:9pt; margin-left:-11px; margin-bottom:5px; position:relative\"><em style=\"color:#e8554d; font-style:normal; margin-right:3px; font-size:9pt\">●</em>$$chaptername$$<span class=\"time\" style=\"position:absolute; right:0; top:2px;font-size:9pt\">$$time$$</span></div><div><div style=\"display:table-cell; padding:5px 0; vertical-align:top\"><span style=\"width:3em; color:#999;\">原文：</span>$$source$$</div></div><div><div style=\"display:table-cell; padding:5px 0; vertical-align:top\"><span style=\"width:3em; color:#999;\">想法：</span>$$note$$</div></div></div></div>";
    /**
     * 章节界面
     */
    public WindowUIChapList chapListWindow;
    /**
     * 项目点击监听事件
     */
    public NoteItemClickListener itemClickListener;

    /**
     * 书签View
     */
    public ViewGroup markListPager;
    /**
     * 章节list
     */
    public ViewGroup chapListPager;
    /**
     * 想法list
     */
    public ViewGroup ideaListPager;
    /**
     * Book data source for the whole panel, set by showChapListWindow or showChapterWindow; every
     * helper that reads it assumes one of those has already run.
     */
    public BookContext bookProvider;
    /**
     * Bookmark list adapter, rebuilt on every setupMarkList call.
     */
    public BookMarkAdapter markAdapter;
    /**
     * adapter
     */
    public ChapterListAdapter chapAdapter;
    public TreeChapterAdapter treeChapterAdapter;
    /**
     * 想法 请求 管理对象
     */
    public ChapterCache ideaManager;

    /**
     * Last long-press menu built by showBookMarkMenu or showIdeaMenu; removeItem, confirmDeleteAll
     * and showEditIdeaDialog dismiss it before they act.
     */
    public AlertDialog dialog;

    public ListenerWindowStatus windowStatusListener;
    //长按菜单与导出弹窗
    public ListDialogHelper dialogHelper;
    //用于Note的编辑与删除。
    public ChapNotesPopup noteListHelper;

    /**
     * Created lazily by getChapPackDownloadListener and reused for every pack download.
     */
    public ChapterDownloadCallbacks.DownloadProgressListener chapPackDownloadListener;

    public ChapPackObserver chapPackDownloadObserver;

    /**
     * Gate for saving the bookmark list's scroll position. It is false while setupMarkList
     * restores the saved index and offset, and true once the posted restore has run. This stops
     * scroll callbacks fired during setAdapter and the first layout from overwriting the saved
     * values with the top of the list.
     */
    public boolean markPositionSaved = false;
    /**
     * Render settings from the last showChapListWindow call; they supply the font colour for
     * chapter and bookmark rows and the window background image.
     */
    public RenderConfig renderConfig;
    /**
     * Latest scroll state from whichever list scrolled last; updateNotesIfChanged refreshes notes
     * only while it equals SCROLL_STATE_IDLE (0).
     */
    public int scrollState = 0;

    /**
     * 书签、笔记与目录的操作回调
     */
    public final ChapListListener noteActionListener = new ChapListListener() {
        @Override
        public void onExportSelected() {
            // A null selection and an empty selection show the same toast and stop; only a
            // non-empty selection is exported, as the plain text built by getSelectedContent.
            if (noteListHelper.getSelectedLocalNotes() == null) {
                APP.showToast("请选择内容");
                return;
            }
            if (noteListHelper.getSelectedLocalNotes().isEmpty()) {
                APP.showToast("请选择内容");
                return;
            }
            exportNotesToFile(getSelectedContent());
        }

        @Override
        public void onSortClick() {
            // Returns early when Util.inQuickClick(500L) reports a quick repeat, leaving the order
            // as it is.
            if (Util.inQuickClick(500L)) {
                return;
            }
            if (chapAdapter != null) {
                chapAdapter.toggleReverse();
            }
        }

        @Override
        public void onShareSelected() {
            if (noteListHelper.getSelectedLocalNotes() == null) {
                APP.showToast("请选择内容");
                return;
            }
            if (noteListHelper.getSelectedLocalNotes().isEmpty()) {
                APP.showToast("请选择内容");
                return;
            }
            // The subject is the book name and a suffix string joined by a hyphen; the body holds
            // only the selected notes' text.
            shareText(bookProvider.getBookItem().mName + "-" + APP.getString(R.string.read_bz), getSelectedContent());
        }

        @Override
        public void onDeleteSelected() {
            // Each of these note actions does nothing until noteListHelper exists, which only
            // showChapListWindow creates.
            if (noteListHelper != null) {
                noteListHelper.deleteSelected();
            }
        }

        @Override
        public void onMultiSelectChanged(boolean multiSelect) {
            if (noteListHelper != null) {
                noteListHelper.setAdapterSelectable(multiSelect);
            }
        }

        @Override
        public void onSelectAllChanged(boolean enable) {
            if (noteListHelper != null) {
                noteListHelper.setAdapterEditable(enable);
            }
        }
    };
    /**
     * 下载底部 监听
     */
    public final OnBottomClickListener chapDownloadListener = new OnBottomClickListener() {
        @Override
        public void onBottomClick(int index) {
            // Only bottom button index 1 starts a download; other indexes are ignored.
            if (index == 1) {
                downloadChapters();
            }
        }
    };

    /**
     * Refreshes chapter rows while chapters are being cached, so their cached or downloaded state
     * redraws without rebuilding the list.
     */
    public final WindowUIChapList.InvalidateChapCacheProgress chapCacheProgressListener = new WindowUIChapList.InvalidateChapCacheProgress() {

        @Override
        public void onProgress(int index) {
            // Looks the RecyclerView up in chapListPager, so that pager must already be inflated;
            // only rows currently attached to the view are refreshed.
            FastScrollRecyclerView listGroup = (FastScrollRecyclerView) chapListPager.findViewById(R.id.recycler_view_id);
            int count = listGroup.getChildCount();
            int isPack = -1;
            for (int i = 0; i < count; i++) {
                // Each child's tag must be a ChapterViewHolder, otherwise the cast or the chapter
                // read fails.
                ChapterListAdapter.ChapterViewHolder viewHolder = (ChapterListAdapter.ChapterViewHolder) listGroup.getChildAt(i).getTag();

                ChapterItemBean item = viewHolder.chapter;

                if (item == null) continue;
                // The first attached row that has a chapter decides the mode for the whole pass: 1
                // when it is a serialized pack chapter, 0 otherwise.
                if (isPack == -1) {
                    isPack = item.serializedEpub ? 1 : 0;
                }
                if (isPack == 1) {
                    // In pack mode index is one-based against the zero-based chapter id, so index
                    // 5 rebinds only the row whose id is 4; in the other mode every attached row
                    // is rebound.
                    if (viewHolder.chapter.id + 1 == index) {
                        viewHolder.bind(viewHolder.chapter);
                    }
                } else {
                    viewHolder.bind(viewHolder.chapter);
                }
            }

        }
    };

    /**
     * Only the activity is stored here; nothing else is usable until showChapListWindow or
     * showChapterWindow has run.
     */
    public ChapterNotePanel(Activity activity) {
        this.activity = activity;
    }

    /**
     * 初始化导出框
     */
    private void showBookMarkExportDialog() {
        // Exports all local notes, not a selection, through a two-row menu, after reporting an
        // event with the book id and name.
        if (activity == null || activity.isFinishing()) return;

        HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("bid", String.valueOf(bookProvider.getBookItem().mBookID));
        maps.put("name", bookProvider.getBookItem().mName);
        BEvent.event("bkmu090101", maps);
        // The empty-notes toast fires only when noteListHelper and its list both exist; if either
        // is null the menu still opens.
        if (noteListHelper != null && noteListHelper.getLocalNotes() != null) {
            if (noteListHelper.getLocalNotes().size() <= 0) {
                APP.showToast(R.string.export_note_null);
                return;
            }
        }
        // Keys 5 and 6 come back as the click id, which the switch below dispatches on.
        Map<Integer, String> map = new ArrayMap<Integer, String>();
        map.put(5, APP.getString(R.string.cloud_my_notebook_daochu_local)); //导出本地
        map.put(6, APP.getString(R.string.cloud_my_notebook_daochu_other)); //导出分享

        dialogHelper = new ListDialogHelper(activity, map);
        OnZYItemClickListener itemClickListener = new OnZYItemClickListener() {
            @Override
            public void onItemClick(ZYDialog alertDialog, AdapterView<?> parent, View view,
                                    int position, long id) {

                dialogHelper.updateView(position);
                switch ((int) id) {
                    case 5:
                        exportNotesToFile(getContent());
                        break;
                    case 6:
                        shareText(bookProvider.getBookItem().mName + "-" + APP.getString(R.string.read_bz), getContent());
                        break;
                    default:
                        break;
                }
            }
        };

        // The dialog is built on APP's current foreground activity, while the helper itself was
        // created with this panel's activity.
        dialogHelper.buildDialogSys(APP.getCurrActivity(), itemClickListener).show();
    }

    /**
     * 删除章节中单项 mark idea
     */
    private void removeItem(Object obj, int itemPos) {
        // Deletes a single bookmark or idea, with obj's type choosing the path. itemPos reaches
        // noteListHelper for ideas only, so bookmark callers pass 0. Any other object type only
        // posts message 300.
        if (dialog != null) {
            dialog.dismiss();
        }

        BookMark delMark = null;
        if (obj instanceof BookMark) {
            delMark = (BookMark) obj;
            // The position record is removed before the database row, while mark still carries the
            // position the record key is built from.
            reportBookMarkRemoved(delMark);
            DBAdapter.getInstance().deleteBookMark(delMark.mID);

            // The adapter is updated in place, and then the empty view is recomputed from its new
            // count.
            markAdapter.remove(obj);
            markAdapter.refresh();
            markAdapter.notifyDataSetChanged();
            updateListEmptyView(markAdapter, markListPager);
            updateBookMarkHeader(markListPager, bookProvider.getBookMarkList());
            // Message 309 is posted for bookmark changes only; message 300 below is posted for
            // every call.
            APP.sendEmptyMessage(309);

        } else if (obj instanceof LocalIdeaBean) {
            LocalIdeaBean idea = (LocalIdeaBean) obj;
            // reportIdeaRemoved reads the idea's position fields, so it runs before deleteIdea.
            reportIdeaRemoved(idea);
            bookProvider.deleteIdea(idea);
            if (noteListHelper != null) {
                noteListHelper.onNoteRemoved(obj, itemPos);
            }
        }
        APP.sendEmptyMessage(300);
    }

    /**
     * 删除本书下所有 mark idea
     */
    private void confirmDeleteAll(String title, final Object obj, String body) {
        // Asks for confirmation, then deletes every bookmark or every idea of the book, depending
        // on obj's type; obj supplies only that type and the book id.
        if (dialog != null) {
            dialog.dismiss();
        }

        APP.showDialog_custom(title, body, R.array.alert_btn_d,
                new IDefaultFooterListener() {
                    @Override
                    public void onEvent(int msgid, Object message) {

                        // Only footer event id 11 performs the deletion; any other event id leaves
                        // all data untouched.
                        if (msgid == 11) {
                            if (obj instanceof BookMark) {
                                BookMark mark = (BookMark) obj;
                                // Positions are read from the database after the bulk delete, so
                                // the sync receives the list without the removed bookmarks.
                                DBAdapter.getInstance().deleteBookMarkByBookId(mark.mBookID);
                                submitBookMarkPositions();
                                // The adapter is cleared outright instead of reloaded, because all
                                // of this book's bookmarks are gone.
                                markAdapter.clear();
                                markAdapter.notifyDataSetChanged();
                                updateListEmptyView(markAdapter, markListPager);
                                updateBookMarkHeader(markListPager, bookProvider.getBookMarkList());
                                HashMap<String, String> maps = new HashMap<String, String>();
                                maps.put("set", "3");
                                BEvent.event("uc0102", maps);
                                APP.sendEmptyMessage(309);
                            } else if (obj instanceof LocalIdeaBean) {
                                long bookID = ((LocalIdeaBean) obj).bookId;
                                if (ideaManager != null) {
                                    // removeIdeas gets the current idea list before clearIdeas
                                    // below empties it, so these two calls must stay in this
                                    // order.
                                    ideaManager.removeIdeas(bookProvider.getLocalIdeas());
                                }
                                // Same ordering rule as for bookmarks: highlights and percent
                                // ideas are queried after deleteByBookId and
                                // deleteHighLightByBookId remove them.
                                PercentIdeaManager.getInstance().deleteByBookId(bookID);

                                DBAdapter db = DBAdapter.getInstance();
                                db.deleteHighLightByBookId(bookID);
                                submitHighLightPositions();
                                //清空Note
                                bookProvider.clearIdeas();
                                if (noteListHelper != null) {
                                    // The notes pager reloads after the in-memory idea list has
                                    // been cleared.
                                    noteListHelper.reloadLocalNotes();
                                }
                            }
                            APP.sendEmptyMessage(300);
                        }
                    }
                }, false, null);
    }

    /**
     * Index used by the tree ListView. For TreeChapterItem it returns the index of the last parent
     * row at or before the row whose path equals chapter's; for example [P0, c1, P2, c3] with
     * chapter c3 gives 2. For other items it returns the first index with the same id. A tree
     * chapter requires every item to be a TreeChapterItem.
     */
    private int findChapterIndex(ChapterItem chapter, ArrayList<ChapterItem> items) {
        int ret = 0;
        if (chapter == null || items == null) {
            return ret;
        }

        int len = items.size();
        if (chapter instanceof TreeChapterItem) {
            for (int i = 0; i < len; ++i) {
                TreeChapterItem c1 = (TreeChapterItem) chapter;
                TreeChapterItem c2 = (TreeChapterItem) items.get(i);
                if (c2.isParent())// 保存父节点 以便设置其为选中状态
                {
                    ret = i;
                }
                if (c2.getPath() != null && c2.getPath().equals(c1.getPath())) {
                    return ret;
                }
            }
        } else {
            for (int i = 0; i < len; ++i) {
                if (items.get(i).getId() == chapter.getId()) {
                    return i;
                }
            }
        }
        // With no match the result is 0, not the last parent recorded in ret.
        return 0;
    }

    /**
     * Returns the RecyclerView position of chapter, or 0 when nothing matches or the input is null
     * or empty. The element type is decided by the first item, so the list must not mix
     * ChapterItem and ChapterItemBean. chapAdapter must be non-null.
     */
    private int findCurrentChapterPosition(ChapterItem chapter, ArrayList items) {
        int ret = 0;
        if (null == chapter || items == null || items.isEmpty()) {
            return ret;
        }

        int len = items.size();
        boolean isChapterItem = items.get(0) instanceof ChapterItem;
        // Normal order scans forward; the reversed branch scans from the end, so when ids repeat
        // the last matching row wins there instead of the first.
        if (!chapAdapter.isReversed()) {
            for (int i = 0; i < len; ++i) {
                if (chapter instanceof TreeChapterItem) {
                    TreeChapterItem c1 = (TreeChapterItem) chapter;
                    TreeChapterItem c2 = (TreeChapterItem) items.get(i);
                    if (c2.isParent())// 保存父节点 以便设置其为选中状态
                    {
                        ret = i;
                    }
                    if (c2.getPath() != null && c2.getPath().equals(c1.getPath())) {
                        return ret;
                    }
                } else if (isChapterItem) {
                    ChapterItem item = (ChapterItem) items.get(i);
                    // A level-1 chapter matches the first row with its id; any other chapter also
                    // needs an equal level. For example, chapter id 7 at level 2 skips an id-7 row
                    // at level 1 and returns the id-7 row at level 2.
                    if (chapter.getId() == item.getId()) {
                        if (chapter.mLevel == 1) {
                            return i;
                        }

                        if (chapter.mLevel == item.mLevel) {
                            return i;
                        }
                    }
                } else {
                    ChapterItemBean item = (ChapterItemBean) items.get(i);
                    if (chapter.getId() == item.id) {
                        if (chapter.mLevel == 1) {
                            return i;
                        }

                        if (chapter.mLevel == item.level) {
                            return i;
                        }
                    }
                }
            }
        } else {
            //逆序排序
            for (int i = len - 1; i >= 0; --i) {
                if (chapter instanceof TreeChapterItem) {
                    TreeChapterItem c1 = (TreeChapterItem) chapter;
                    TreeChapterItem c2 = (TreeChapterItem) items.get(i);
                    // Scanning backwards, ret holds the most recently scanned parent, which is the
                    // nearest parent at or after the match in list order.
                    if (c2.isParent())// 保存父节点 以便设置其为选中状态
                    {
                        ret = i;
                    }
                    if (c2.getPath() != null && c2.getPath().equals(c1.getPath())) {
                        return ret;
                    }
                } else if (isChapterItem) {
                    ChapterItem item = (ChapterItem) items.get(i);
                    if (chapter.getId() == item.getId()) {
                        if (chapter.mLevel == 1) {
                            return i;
                        }

                        if (chapter.mLevel == item.mLevel) {
                            return i;
                        }
                    }
                } else {
                    ChapterItemBean item = (ChapterItemBean) items.get(i);
                    if (chapter.getId() == item.id) {
                        if (chapter.mLevel == 1) {
                            return i;
                        }
                        if (chapter.mLevel == item.level) {
                            return i;
                        }
                    }
                }
            }
        }

        return 0;
    }

    /**
     * Keeps only non-null level-0 chapters in their original order; a list with only deeper levels
     * gives an empty result, and chapList itself must not be null.
     */
    private ArrayList<ChapterItem> filterTopLevelChapters(ArrayList<ChapterItem> chapList) {
        ArrayList<ChapterItem> chapItemList2 = new ArrayList<>();
        for (ChapterItem chapterItem : chapList) {
            if (chapterItem != null) {
                int level = chapterItem.mLevel;
                if (level == 0) {
                    chapItemList2.add(chapterItem);
                }
            }
        }
        return chapItemList2;
    }

    /**
     * 当前是否处于悬浮顶部隐藏状态
     *
     * @return true 悬浮隐藏
     */
    private boolean isStickyHeaderHidden(RecyclerView recyclerView) {
        // The header is hidden whenever the static feeActive flag is set or the adapter is
        // reversed; otherwise the first two attached rows decide.
        if (BookBrowserPresenter.feeActive) return true;
        if (chapAdapter != null && chapAdapter.isReversed()) {
            return true;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        View firstView = layoutManager.getChildAt(0);
        View secondView = layoutManager.getChildAt(1);
        if (firstView != null && secondView != null) {
            if (firstView.getTag() != null && secondView.getTag() != null) {
                ChapterListAdapter.ChapterViewHolder holder1 = (ChapterListAdapter.ChapterViewHolder) firstView.getTag();
                ChapterListAdapter.ChapterViewHolder holder2 = (ChapterListAdapter.ChapterViewHolder) secondView.getTag();
                ChapterItemBean chapterBean2 = holder1.chapter;
                if (chapterBean2 == null) {
                    return true;
                }
                if (holder2.chapter == null) {
                    return true;
                }
                // The header shows only when the top row is expanded and is either below level 1
                // or a level-1 row with children. For example, an expanded level-1 row without
                // children keeps it hidden, as does any collapsed row.
                return !(chapterBean2.expanded && (chapterBean2.level != 1 || chapterBean2.hasChildren));

            }

        }
        // Fewer than two attached rows, or rows without tags, also keep it hidden.
        return true;
    }

    /**
     * 目录初始化数据
     */
    private void setupChapterPager(BookContext bookProvider, ChapterItem currChap,
                                   @SuppressWarnings({"rawtypes"}) ArrayList chapList, ViewGroup viewGroup, boolean isEndChap) {
        ArrayList<Object> backList = null;
        // For type 10 the rows are copied into a new list, so the adapter does not hold the
        // caller's list object.
        if (bookProvider.getBookItem().mType == 10) {
            backList = new ArrayList<>();
            if (chapList != null) {
                backList.addAll(chapList);
            }
            chapList = backList;
        }
        // 类型3采用ListView列表方式
        if (bookProvider.getBookItem().mType == 3) {
            // Tree books get a ListView, and the catalogue header row is hidden for them.
            TreeChapterAdapter listAdapter = new TreeChapterAdapter(chapList, currChap);
            viewGroup.findViewById(R.id.pop_read_chap_list2_header).setVisibility(View.GONE);
            setupListChapterView(viewGroup, listAdapter, bookProvider, currChap, chapList);
            updateListEmptyView(listAdapter, viewGroup);
        } else {
            // Every other type takes the RecyclerView path, which creates or reuses chapAdapter;
            // updateEmptyView then reads that field.
            setupRecyclerChapterList(viewGroup, bookProvider, currChap, chapList, isEndChap);
            updateEmptyView(chapAdapter, viewGroup);
        }
    }

    /**
     * set recyclerView chapter list datas, except type 3 books
     */
    private void setupRecyclerChapterList(ViewGroup viewGroup, BookContext bookProvider,
                                          ChapterItem currChap,
                                          @SuppressWarnings({"rawtypes"}) ArrayList chapList, boolean isEndChap) {
        TextView sortBtn = (TextView) viewGroup.findViewById(R.id.tv_chap_sort);
        View ignoreBtn = viewGroup.findViewById(R.id.tv_chap_time);
        // The time view is made INVISIBLE rather than GONE, so it still takes up its space in the
        // header.
        ignoreBtn.setVisibility(View.INVISIBLE);
        setupChapterRecyclerView(viewGroup, bookProvider, currChap, chapList);
        updateChapUpdateText(viewGroup, chapList, isEndChap);
        updateSortButton(viewGroup);
        // recycler is captured by the listeners below, which are all attached to this one view.
        FastScrollRecyclerView recycler = (FastScrollRecyclerView) viewGroup.findViewById(R.id.recycler_view_id);
        sortBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noteActionListener.onSortClick();
                // Scrolling is stopped first and the jump to position 0 is posted, so it runs on a
                // later frame, after the toggle's data change, and a fling cannot carry the list
                // away again.
                recycler.stopScroll();
                recycler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((LinearLayoutManager) recycler.getLayoutManager()).scrollToPositionWithOffset(0, 0);
                    }
                });
                // The static flag is copied from the adapter after the toggle, so a panel rebuilt
                // by setupChapterRecyclerView starts in the same order and updateSortButton shows
                // the matching label.
                BookBrowserPresenter.feeActive = chapAdapter.isReversed();
                updateSortButton(viewGroup);
                // The floating header is hidden at once; isStickyHeaderHidden keeps it hidden
                // while the list is reversed.
                recycler.headerLayout.setVisibility(View.GONE);
                reportChapSortEvent();
            }
        });

        // These listeners have empty bodies; setting one makes the view clickable, so taps on it
        // are taken here and do nothing.
        recycler.reverseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        recycler.headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the floating header jumps either to the top row itself, when that row
                // is level 1, or to the parent of the second row. Both the first and second
                // attached views must exist and carry tags.
                chapListWindow.close();
                FastScrollRecyclerView recyclerView = (FastScrollRecyclerView) viewGroup.findViewById(R.id.recycler_view_id);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                View firstView = layoutManager.getChildAt(0);
                View secondView = layoutManager.getChildAt(1);
                ChapterListAdapter.ChapterViewHolder holder1 = (ChapterListAdapter.ChapterViewHolder) firstView.getTag();
                ChapterListAdapter.ChapterViewHolder holder2 = (ChapterListAdapter.ChapterViewHolder) secondView.getTag();
                if (holder1 != null && holder1.chapter != null) {
                    ChapterItemBean chapterBean2 = holder1.chapter;
                    if (chapterBean2.level == 1) {
                        if (bookProvider.getCore() != null) {
                            bookProvider.getCore().onGotoChap(holder1.chapter.id);
                        }
                        return;
                    }
                }
                // 寻找父节点 并 跳转至父节点
                if (chapAdapter != null) {
                    // A findParentId result of -2 skips the jump.
                    int parentId = chapAdapter.findParentId(holder2.chapter.id);
                    if (parentId != -2) {
                        bookProvider.getCore().onGotoChap(parentId);
                    }
                }
            }
        });

        chapAdapter.setOnItemTouchListener(new ChapterListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                chapListWindow.close();

                // The bounds check drops clicks on a position the adapter no longer holds after
                // its data changed.
                if (itemClickListener != null && (chapAdapter != null) && (position < chapAdapter.getItemCount())) {
                    itemClickListener.onItemClick(chapAdapter.getChapter(position), chapAdapter, position);
                }
            }
        });
        chapAdapter.setOnItemLongClickListener(new ChapterListAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View view, int position) {
                if (itemClickListener != null) {
                    itemClickListener.onItemLongClick(chapAdapter.getChapter(position), chapAdapter, position);
                    // The long press counts as consumed only when a listener is set.
                    return true;
                }
                return false;
            }
        });

        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Stored for updateNotesIfChanged.
                scrollState = newState;

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                FastScrollRecyclerView recyclerView1 = (FastScrollRecyclerView) recyclerView;


                RelativeLayout headerLayout = recyclerView1.headerLayout;
                TextView headerTextView = recyclerView1.headerTextView;
                ImageView btnReverse = recyclerView1.reverseButton;
                // Header colours are applied again on every scroll event.
                ThemeColors.setTextColor(headerTextView);
                ThemeColors.setImageDrawable(btnReverse);
                if (isStickyHeaderHidden(recyclerView1)) {
                    headerLayout.setVisibility(View.GONE);
                } else {


                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView1.getLayoutManager();

                    View firstView = layoutManager.getChildAt(0);
                    View secondView = layoutManager.getChildAt(1);
                    // This branch runs only when isStickyHeaderHidden found two tagged attached
                    // rows that both have chapters, so these casts and reads have values.
                    ChapterListAdapter.ChapterViewHolder holder1 = (ChapterListAdapter.ChapterViewHolder) firstView.getTag();
                    ChapterListAdapter.ChapterViewHolder holder2 = (ChapterListAdapter.ChapterViewHolder) secondView.getTag();

                    headerLayout.setVisibility(View.VISIBLE);
                    btnReverse.setRotation(180);
                    // When the top row is level 1, the header is pinned to the top with that row's
                    // name only if the next row is not level 1.
                    if (holder1.chapter.level == 1) {
                        // 顶部卷封面显示时 隐藏 悬浮顶部
                        if (holder2.chapter.level != 1) {
                            headerLayout.offsetTopAndBottom(-headerLayout.getTop());
                            headerTextView.setText(holder1.chapter.name);
                        }


                    } else {
                        // When the next row is level 1, the header is pushed up as that row
                        // approaches, so the two do not overlap.
                        if (holder2.chapter.level == 1) {
                            if (dy < 0) {
                                // When scrolling up and the top row's bottom edge is within the
                                // scroll step, the header is first moved up by its full height
                                // before the push below.
                                if (firstView.getBottom() <= Math.abs(dy)) {
                                    headerLayout.offsetTopAndBottom(-headerLayout.getHeight());
                                }
                                if (chapAdapter != null) {
                                    String parentName = chapAdapter.findParentName(holder2.chapter.id);
                                    if (!TextUtils.isEmpty(parentName)) {
                                        headerLayout.setVisibility(View.VISIBLE);
                                        headerTextView.setText(parentName);
                                    } else {
                                        headerLayout.setVisibility(View.GONE);
                                    }
                                }
                            }
                            // dis limits the push. For example, a second row 120 high with top 40
                            // gives dis 80: a dy of 100 is clamped to 80 and the header moves up
                            // 80, while a dy of 30 moves it up 30.
                            int dis = secondView.getMeasuredHeight() - secondView.getTop();

                            int absDy = Math.abs(dy);
                            int absDis = Math.abs(dis);
                            if (absDy > absDis) {
                                dy = dis;
                            }
                            headerLayout.offsetTopAndBottom(-dy);
                        } else {
                            // Otherwise the header names the second row's parent and is moved back
                            // to top 0; when there is no parent name it is hidden.
                            if (chapAdapter != null) {
                                String parentName = chapAdapter.findParentName(holder2.chapter.id);
                                if (!TextUtils.isEmpty(parentName)) {
                                    headerLayout.setVisibility(View.VISIBLE);
                                    headerTextView.setText(parentName);
                                } else {
                                    headerLayout.setVisibility(View.GONE);

                                }
                            }
                            headerLayout.offsetTopAndBottom(-headerLayout.getTop());

                        }
                    }


                }

            }
        });

        // Initial positioning is posted so the layout manager has attached the list before it
        // scrolls.
        recycler.post(new Runnable() {
            @Override
            public void run() {
                final RelativeLayout headerLayout = recycler.headerLayout;
                final TextView headerTextView = recycler.headerTextView;


                // For a chapter below level 1 the list scrolls to one row above it, so index 6
                // puts row 5 at the top and the row before the chapter stays in view; level-1 or
                // null chapters put their own row at the top.
                int index = findCurrentChapterPosition(currChap, chapList);
                if (currChap != null && currChap.mLevel != 1) {
                    ((LinearLayoutManager) recycler.getLayoutManager()).scrollToPositionWithOffset(index - 1, 0);
                } else {
                    ((LinearLayoutManager) recycler.getLayoutManager()).scrollToPositionWithOffset(index, 0);
                }

                // After the jump the header is decided once from currChap's parent name; later
                // changes come from the scroll listener.
                if (isStickyHeaderHidden(recycler)) {
                    headerLayout.setVisibility(View.GONE);
                    return;
                }

                String parentName = null;
                if (currChap != null) {
                    parentName = chapAdapter.findParentName(currChap.getId());
                }
                if (!TextUtils.isEmpty(parentName)) {
                    headerLayout.setVisibility(View.VISIBLE);
                    headerTextView.setText(parentName);
                } else {
                    headerLayout.setVisibility(View.GONE);
                }


            }
        });

        recycler.headerCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * set listView datas, only for type 3 books
     */
    private void setupListChapterView(ViewGroup viewGroup, final BaseListAdapter adapter,
                                      BookContext bookProvider, final ChapterItem currChap,
                                      @SuppressWarnings({"rawtypes"}) final ArrayList chapList) {
        // Wires the tree ListView: clicks and long presses go to itemClickListener, scroll state
        // goes to scrollState, and the current chapter is selected after layout.
        final ListView chapListView = (ListView) viewGroup.findViewById(R.id.list_id);

        chapListView.setVisibility(View.VISIBLE);
        chapListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // The adapter is stored as the pager's tag, as setupMarkList and setupChapterRecyclerView
        // do for their own adapters.
        viewGroup.setTag(adapter);

        chapListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on a parent tree row keeps the window open, while a leaf row or a non-tree
                // item closes it; the click is forwarded in both cases.
                if (adapter instanceof TreeChapterAdapter) {
                    TreeChapterItem item = (TreeChapterItem) adapter.getItem(position);
                    if (!item.isParent()) {
                        chapListWindow.close();
                    }
                } else {
                    chapListWindow.close();
                }

                if (itemClickListener != null) {
                    itemClickListener.onItemClick(adapter.getItem(position), adapter, position);
                }
            }
        });
        chapListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemClickListener != null) {
                    itemClickListener.onItemLongClick(adapter.getItem(position), adapter, position);
                }
                // Always consumes the long press, even when no listener is set.
                return true;
            }
        });

        chapListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                ChapterNotePanel.this.scrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }

        });


        // Selection waits for a posted runnable, so the ListView has laid out its adapter first.
        chapListView.post(new Runnable() {
            @Override
            public void run() {
                // 定位到当前章节
                chapListView.setSelection(findChapterIndex(currChap, chapList));
            }
        });
    }

    /**
     * update recyclerView empty background
     */
    private void updateEmptyView(@SuppressWarnings({"rawtypes"}) RecyclerView.Adapter adapter, ViewGroup viewGroup) {
        // Switches between the list and the empty placeholder by item count; the placeholder image
        // and text are set only for ChapterListAdapter. It ends by notifying chapListWindow, which
        // must already exist, and the empty image and text views must be present in viewGroup.
        TextView emptyTextView = (TextView) viewGroup.findViewById(R.id.list_null_show_content_id);
        ImageView emptyImageView = (ImageView) viewGroup.findViewById(R.id.list_null_show_img_id);

        if (adapter.getItemCount() == 0) {
            if (viewGroup.findViewById(R.id.list_id) != null) {
                viewGroup.findViewById(R.id.list_id).setVisibility(View.GONE);
            }
            if (viewGroup.findViewById(R.id.list_scrooll) != null) {
                viewGroup.findViewById(R.id.list_scrooll).setVisibility(View.VISIBLE);
            }

            // An empty catalogue also hides the header row, so an empty book shows neither the
            // sort button nor the count.
            if (adapter instanceof ChapterListAdapter) {
                emptyImageView.setImageResource(R.drawable.book_directory_empty_icon);
                // In night mode the placeholder image also gets a shadow colour filter.
                if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
                    emptyImageView.setColorFilter(Util.getNightShadowColor());
                }
                emptyTextView.setText(R.string.tip_book_no_chap);

                //隐藏“目录”栏
                viewGroup.findViewById(R.id.pop_read_chap_list2_header).setVisibility(View.GONE);
            }

        } else {
            if (viewGroup.findViewById(R.id.list_id) != null) {
                viewGroup.findViewById(R.id.list_id).setVisibility(View.VISIBLE);
            }
            if (adapter instanceof ChapterListAdapter) {
                //显示“目录”栏
                viewGroup.findViewById(R.id.pop_read_chap_list2_header).setVisibility(View.VISIBLE);
            }

            if (viewGroup.findViewById(R.id.list_scrooll) != null) {
                viewGroup.findViewById(R.id.list_scrooll).setVisibility(View.GONE);
            }
        }
        chapListWindow.notifyDataSetChanged();
    }

    /***
     * update listView empty background
     */
    private void updateListEmptyView(BaseListAdapter adapter, ViewGroup viewGroup) {
        // ListView version keyed on getCount(). Bookmark and ListChapterAdapter placeholders get
        // different images and texts, any other adapter leaves the placeholder as it was, and
        // unlike updateEmptyView it never touches the header row.
        TextView emptyTextView = (TextView) viewGroup.findViewById(R.id.list_null_show_content_id);
        ImageView emptyImageView = (ImageView) viewGroup.findViewById(R.id.list_null_show_img_id);

        if (adapter.getCount() == 0) {
            if (viewGroup.findViewById(R.id.list_id) != null) {
                viewGroup.findViewById(R.id.list_id).setVisibility(View.GONE);
            }
            if (viewGroup.findViewById(R.id.list_scrooll) != null) {
                viewGroup.findViewById(R.id.list_scrooll).setVisibility(View.VISIBLE);
            }


            if (adapter instanceof BookMarkAdapter) {
                emptyImageView.setImageResource(R.drawable.bookmarks_empty_icon);
                if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
                    emptyImageView.setColorFilter(Util.getNightShadowColor());
                }
                emptyTextView.setText(R.string.tip_book_no_mark);
            } else if (adapter instanceof ListChapterAdapter) {
                emptyImageView.setImageResource(R.drawable.book_directory_empty_icon);
                if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
                    emptyImageView.setColorFilter(Util.getNightShadowColor());
                }
                emptyTextView.setText(R.string.tip_book_no_chap);
            }

        } else {
            if (viewGroup.findViewById(R.id.list_id) != null) {
                viewGroup.findViewById(R.id.list_id).setVisibility(View.VISIBLE);
            }

            if (viewGroup.findViewById(R.id.list_scrooll) != null) {
                viewGroup.findViewById(R.id.list_scrooll).setVisibility(View.GONE);
            }
        }

        chapListWindow.notifyDataSetChanged();
    }

    /**
     * 设置 mark
     */
    private void setupMarkList(BookContext bookProvider, ArrayList bookMarkList,
                               ViewGroup viewGroup, core textCore) {
        // Book types 3, 4 and 12 use the secondary text colour resource; all others take the
        // reading font colour, so renderConfig must already be set.
        int textColor;
        if (bookProvider.getBookItem().mType != 3 && bookProvider.getBookItem().mType != 4 &&
                bookProvider.getBookItem().mType != 12) {
            textColor = renderConfig.getFontColor();

        } else {
            textColor = APP.getResources().getColor(R.color.color_common_text_secondary);
        }

        markAdapter = new BookMarkAdapter(bookMarkList, bookProvider, textColor, textCore);
        final ListView bookMarkListView = (ListView) viewGroup.findViewById(R.id.list_id);
        bookMarkListView.setAdapter(markAdapter);
        markAdapter.notifyDataSetChanged();
        viewGroup.setTag(markAdapter);
        // Reset before the restore, so onScroll cannot save positions until the posted runnable
        // below has run.
        markPositionSaved = false;
        updateBookMarkHeader(viewGroup, bookMarkList);
        bookMarkListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                chapListWindow.close();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(markAdapter.getItem(position), markAdapter, position);
                }
            }

        });
        bookMarkListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                           long id) {
                if (itemClickListener != null) {
                    itemClickListener.onItemLongClick(markAdapter.getItem(position), markAdapter, position);
                }
                return true;
            }
        });
        bookMarkListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                ChapterNotePanel.this.scrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // With no attached rows there is no offset to read.
                if (view == null || view.getChildCount() == 0) {
                    return;
                }
                if (markPositionSaved) {
                    WindowUIChapList.gMarkLastIndex = firstVisibleItem;
                    WindowUIChapList.gMarkLastOffset = view.getChildAt(0).getTop();
                }
            }

        });
        // Posted to the application handler so the ListView is laid out before the saved index and
        // pixel offset are applied; the save flag is turned on only afterwards.
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                bookMarkListView.setSelectionFromTop(WindowUIChapList.gMarkLastIndex, WindowUIChapList.gMarkLastOffset);
                markPositionSaved = true;
            }
        });
        updateListEmptyView(markAdapter, viewGroup);
    }

    /**
     * 下载当前章节之后的章节
     */
    private void downloadChapters() {

        // Starts a download of the chapters after the next paid chapter, unless one is already
        // running for this book.
        BookItem book = bookProvider.getBookItem();
        int bid = book.mBookID;

        AutoFlipStats.recordDownload(String.valueOf(bid));
        boolean isDownloading = false;
        // Type 24 books are checked under two keys, pack and whole book, and a running download
        // under either shows a toast and stops; other types ask Ebk3DownloadManager by file path.
        if (book.mType == 24) {
            isDownloading = DownloadCenter.getInstance().isDownloading(DownloadUtil.getPackDownloadKey("" + bid));
            if (!isDownloading) {
                isDownloading = DownloadCenter.getInstance().isDownloading(DownloadUtil.getBookDownloadKey("" + bid));
            }
        } else {
            isDownloading = Ebk3DownloadManager.getInstance().isDownloading(book.mFile);
        }
        if (isDownloading) {
            APP.showToast(R.string.chap_download_ing);
            return;
        }

        // Other provider types do nothing. For type 24 the provider must be a ChapterPaidChecker,
        // and for other types a LocalBookHelper, or the casts below fail.
        if (bookProvider instanceof LocalBookHelper ||
                bookProvider instanceof ChapterPaidChecker) {

            int i = bookProvider.getCurrChapIndex();
            // Scans from the current chapter to the first paid one and then starts one past it.
            // For example, current 10 with chapter 13 paid gives start 14; with no paid chapter, i
            // ends at the chapter count and the start is that count plus one.
            for (; i < bookProvider.getChapterCount(); i++) {
                boolean isPaid = false;
                if (book.mType == 24) isPaid = ((ChapterPaidChecker) bookProvider).isChapterPaid(i);
                else isPaid = ((LocalBookHelper) bookProvider).isChapterPaid(i);
                if (isPaid) break;
            }
            i += 1;

            if (book.mType == 24) {
                chapAdapter.notifyDataSetChanged();

                ChapPackFeeInfo packFeeInfo = new ChapPackFeeInfo();
                packFeeInfo.bookId = bid;
                packFeeInfo.bookName = book.mName;
                packFeeInfo.startIndex = i;

                String url = URL.URL_EBK3_KEY_DOWNLOAD + bid;
                url = URL.appendURLParam(url);

                // Type 24 requests a pack from the key-download URL with the shared observer and
                // progress listener; the other path passes the start index and the chapter count
                // to Ebk3DownloadManager.
                BookDownloadManager.getInstance().downloadPack(1, url, packFeeInfo,
                        getChapPackDownloadObserver(), getChapPackDownloadListener());
            } else {
                Ebk3DownloadManager.getInstance().download(bid, i, book.mFile, bookProvider.getChapterCount());
            }
        }
    }


    // ********* mark/idea标记位置 **************
    private void submitBookMarkPositions() {
        // Types 3 and 4 and books without a path are skipped. The list sent is rebuilt from the
        // database, so it holds exactly the bookmarks still stored; bookmark paths use kind 1 here
        // and in reportBookMarkRemoved.
        if (bookProvider.getBookItem().mType == 3 || bookProvider.getBookItem().mType == 4) {
            return;
        }
        String bookPath = BookPathUtil.getBookPath(bookProvider.getBookItem());
        if (StringUtil.isEmpty(bookPath)) {
            return;
        }
        ArrayList<String> positions = new ArrayList<String>();

        ArrayList<BookMark> marks = DBAdapter.getInstance().queryBookMarksA(bookProvider.getBookItem().mID);

        int markCount = marks == null ? 0 : marks.size();
        for (int i = 0; i < markCount; i++) {
            BookMark mark = marks.get(i);
            String positon = BookPathUtil.getMarkPosition(bookPath, mark.mPositon);
            positions.add(positon);
        }
        BookMarkManager.getInstance().syncPositions(bookPath, 1, positions);
    }

    /**
     * Same skip rules as submitBookMarkPositions, but it sends idea positions under kind 2.
     */
    private void submitHighLightPositions() {
        if (bookProvider.getBookItem().mType == 3 || bookProvider.getBookItem().mType == 4) {
            return;
        }

        String bookPath = BookPathUtil.getBookPath(bookProvider.getBookItem());
        if (StringUtil.isEmpty(bookPath)) {
            return;
        }

        ArrayList<String> positions = new ArrayList<String>();
        // Highlight positions are built from start and end, percent ideas add their unique string
        // as it is, and both go into one list.
        ArrayList<BookHighLight> highLights = DBAdapter.getInstance().queryHighLightsList(bookProvider.getBookItem().mID);
        int count = highLights == null ? 0 : highLights.size();
        for (int i = 0; i < count; i++) {
            BookHighLight highLight = highLights.get(i);
            String positionS = BookPathUtil.getIdeaPosition(bookPath, highLight.positionS, highLight.positionE);
            positions.add(positionS);
        }

        ArrayList<PercentIdeaBean> percentIdeas = PercentIdeaManager.getInstance().queryByBookId(bookProvider.getBookItem().mID);
        int percentIdeaCount = percentIdeas == null ? 0 : percentIdeas.size();
        for (int i = 0; i < percentIdeaCount; i++) {
            PercentIdeaBean idea = percentIdeas.get(i);
            positions.add(idea.unique);
        }

        BookMarkManager.getInstance().syncPositions(bookPath, 2, positions);
    }

    /**
     * 删除书签时同时移除其位置记录
     */
    private void reportBookMarkRemoved(BookMark mark) {
        // Sends a one-item removal, kind 1, built the same way as the entries in
        // submitBookMarkPositions.
        if (bookProvider.getBookItem().mType == 3 || bookProvider.getBookItem().mType == 4) {
            return;
        }
        String bookPath = BookPathUtil.getBookPath(bookProvider.getBookItem());
        if (StringUtil.isEmpty(bookPath)) {
            return;
        }

        String path = BookPathUtil.getMarkPosition(bookPath, mark.mPositon);
        ArrayList<String> items = new ArrayList<String>();
        items.add(path);

        BookMarkManager.getInstance().removePositions(1, bookPath, items);
    }

    /**
     * 删除想法时同时移除其位置记录
     */
    private void reportIdeaRemoved(LocalIdeaBean idea) {
        if (bookProvider.getBookItem().mType == 3 || bookProvider.getBookItem().mType == 4) {
            return;
        }
        String bookPath = BookPathUtil.getBookPath(bookProvider.getBookItem());
        if (StringUtil.isEmpty(bookPath)) {
            return;
        }

        String path;
        // Percent ideas are keyed by their unique string and others by start and end, matching the
        // list that submitHighLightPositions builds under the same kind 2.
        if (idea.isPercent()) {
            path = idea.unique;
        } else {
            path = BookPathUtil.getIdeaPosition(bookPath, idea.positionS, idea.positionE);
        }
        ArrayList<String> items = new ArrayList<String>();
        items.add(path);

        BookMarkManager.getInstance().removePositions(2, bookPath, items);
    }

    /**
     * 导出想法
     */
    private void exportNotesToFile(String context) {
        FileOutputStream fos = null;
        try {
            // Nothing is written when there are no local notes or the text is empty; a null
            // noteListHelper throws here and the exception is logged below.
            if (noteListHelper.getLocalNotes().size() == 0 || StringUtil.isEmpty(context)) {
                return;
            }

            String noteDiectory = PATH.getNoteBook();
            if (!FILE.isDirExist(noteDiectory)) {
                FILE.createDir(noteDiectory);
            }
            // The file name is the book file's name without its extension plus a suffix. An
            // existing file of that name is overwritten, since FileOutputStream truncates it.
            String name = FILE.getNameNoPostfix(bookProvider.getBookItem().mFile)
                    + "-" + APP.getString(R.string.read_bz);
            String path = noteDiectory + name + ".txt";
            File file = new File(path);
            file.createNewFile();
            fos = new FileOutputStream(file);

            byte[] byteContext = context.getBytes("UTF-8");
            fos.write(byteContext);

            // The path shown to the user leaves out the .txt extension.
            String allPath = PATH.FOLDER_NAME + "/NoteBook/" + name;

            String msg = String.format(APP.getString(R.string.cloud_my_notebook_Export_SUC), allPath);
            APP.showDialog_OK(APP.getString(R.string.cloud_my_notebook_edit_daochu),
                    msg, null, null);
        } catch (Exception e) {
            LOG.e(e);
        } finally {
            FILE.close(fos);
        }
    }

    /**
     * 分享文本
     */
    private void shareText(String title, String context) {
        // Empty text shares nothing. The chooser starts from APP's current foreground activity,
        // and any Throwable it throws is logged.
        if (StringUtil.isEmpty(context)) {
            return;
        }
        Intent share_intent = new Intent();
        share_intent.setAction(Intent.ACTION_SEND);// 设置分享行为
        share_intent.setType("text/plain");// 设置分享内容的类型
        share_intent.putExtra(Intent.EXTRA_TEXT, context);
        if (title != null) {
            share_intent.putExtra(Intent.EXTRA_SUBJECT, title);// 添加分享内容标题
        }
        try {
            // 创建分享的Dialog
            Intent intent = Intent.createChooser(share_intent,
                    APP.getString(R.string.choose_title));
            APP.getCurrActivity().startActivity(intent);
        } catch (Throwable e) {
            LOG.e(e);
        }
    }

    /**
     * 获取本地所有想法
     */
    private String getContent() {
        // Builds the plain text of all local notes used by the export and share menu.
        StringBuilder sBuilder = new StringBuilder();
        try {
            List<IdeaListRow> notes = noteListHelper.getLocalNotes();
            // Walks from the end of the list to its start, so the text lists notes in the reverse
            // of their list order. Each kept note gives a date line, a source line, an idea line
            // and a blank line, all ending in CRLF.
            for (int i = noteListHelper.getLocalNotes().size() - 1; i >= 0; i--) {
                LocalIdeaBean bean = (LocalIdeaBean) notes.get(i);

                // Notes with no start position are dropped unless they are percent ideas.
                if (StringUtil.isEmpty(bean.positionS)
                        && !bean.isPercent()) {
                    continue;
                }
                //日期
                sBuilder.append((String) DateFormat.format("yyyy-MM-dd", bean.style));
                sBuilder.append("\r\n");

                //原文
                sBuilder.append("原文：");
                sBuilder.append(bean.summary);
                sBuilder.append("\r\n");

                //想法
                sBuilder.append("想法：");
                // Non-empty remarks go through ZyEditorHelper.fromHtmlOnlyHandleEmot; an empty
                // remark leaves the line blank after its label.
                sBuilder.append(StringUtil.isEmpty(bean.remark) ? "" : ZyEditorHelper.fromHtmlOnlyHandleEmot(bean.remark));

                sBuilder.append("\r\n");
                sBuilder.append("\r\n");
            }
        } catch (Exception e) {
            //不做任何处理。
        }

        // Any exception in the loop ends the walk and the text built so far is returned; for
        // example, a row that is not a LocalIdeaBean stops the text at that row.
        return sBuilder.toString();
    }

    /**
     * Builds an HTML export: one filled noteTemplate block per note with a start position, newest
     * list position first, wrapped in the raw-resource template with book name, author and
     * content. It returns null when the activity is gone or when reading or filling the outer
     * template fails.
     */
    private String getContent4Youdao() {

        if (activity == null || activity.isFinishing()) {
            return null;
        }
        Set<String> placeholders = HtmlTemplate.findPlaceholders(noteTemplate, "$$");
        // The note loop is outside any try, and rows are cast to BookHighLight, so a failed cast
        // reaches the caller.
        List<IdeaListRow> notes = noteListHelper.getLocalNotes();

        int todocount = noteListHelper.getLocalNotes().size();
        HashMap<String, String> values = new HashMap<String, String>();
        StringBuilder sBuilder = new StringBuilder();
        for (int i = todocount - 1; i >= 0; i--) {
            values.clear();
            BookHighLight note = (BookHighLight) notes.get(i);

            if (StringUtil.isEmpty(note.positionS)) {
                continue;
            }

            // The chapter name is looked up from the note's start position.
            String chapName = bookProvider.getChapterName(note.positionS);
            values.put("chaptername", chapName);
            values.put("time", (String) DateFormat.format("yyyy-MM-dd", note.style));
            values.put("source", note.summary);
            values.put("note", note.remark);
            sBuilder.append(HtmlTemplate.fillPlaceholders(noteTemplate, values, placeholders));
        }

        String allNote = sBuilder.toString();

        // The outer template is read from a raw resource and filled after all the note blocks are
        // joined.
        InputStream noteTemplete = activity.getResources().openRawResource(R.raw.youdaonote_templete);
        if (noteTemplete != null) {
            try {
                String note = Util.readString(noteTemplete);
                if (!TextUtils.isEmpty(note)) {
                    values.clear();
                    values.put("bookname", Util.getClearBookName(bookProvider.getBookItem().mName));
                    values.put("author", bookProvider.getBookItem().mAuthor);
                    values.put("content", allNote);
                }
                return HtmlTemplate.fill(note, values);
            } catch (Exception e) {
                return null;
            }
        }

        return null;
    }

    /**
     * 获取选择的想法
     */
    private String getSelectedContent() {
        // Same format and order as getContent, but over the selected notes only; a null selection
        // gives an empty string.
        StringBuilder sBuilder = new StringBuilder();
        try {
            List<IdeaListRow> notes = noteListHelper.getSelectedLocalNotes();
            if (notes == null) {
                return "";
            }
            for (int i = notes.size() - 1; i >= 0; i--) {

                LocalIdeaBean bean = (LocalIdeaBean) notes.get(i);

                if (StringUtil.isEmpty(bean.positionS)
                        && !bean.isPercent()) {
                    continue;
                }
                //日期
                sBuilder.append((String) DateFormat.format("yyyy-MM-dd", bean.style));
                sBuilder.append("\r\n");

                //原文
                sBuilder.append("原文：");
                sBuilder.append(bean.summary);
                sBuilder.append("\r\n");

                //想法
                sBuilder.append("想法：");
                sBuilder.append(StringUtil.isEmpty(bean.remark) ? "" : ZyEditorHelper.fromHtmlOnlyHandleEmot(bean.remark));

                sBuilder.append("\r\n");
                sBuilder.append("\r\n");
            }
        } catch (Exception e) {
            //不做任何处理。
        }

        // As in getContent, an exception returns the text built before it.
        return sBuilder.toString();
    }


    /**
     * bookMarkList must be non-null. An empty list hides the header row; a non-empty one shows the
     * bookmark count and hides the time and sort views.
     */
    private void updateBookMarkHeader(ViewGroup viewGroup, ArrayList bookMarkList) {

        if (!bookMarkList.isEmpty()) {
            viewGroup.findViewById(R.id.pop_read_chap_list2_header).setVisibility(View.VISIBLE);
            TextView chapUpdate = (TextView) viewGroup.findViewById(R.id.tv_chap_update);

            ThemeColors.tintText(chapUpdate, 0.65f);
            chapUpdate.setText("共" + bookMarkList.size() + "个书签");

            View chapUpdateTime = viewGroup.findViewById(R.id.tv_chap_time);
            chapUpdateTime.setVisibility(View.GONE);
            View chapSort = viewGroup.findViewById(R.id.tv_chap_sort);
            chapSort.setVisibility(View.GONE);
        } else {
            viewGroup.findViewById(R.id.pop_read_chap_list2_header).setVisibility(View.GONE);
        }
    }

    /**
     * 编辑 想法菜单
     */
    private void showEditIdeaDialog(Activity activity, Object object) {
        // Opens the edit dialog for an idea and, on submit, stores the new remark and syncs it
        // through ideaManager according to the idea's old and new visibility.
        if (dialog != null) {
            dialog.dismiss();
        }
        final LocalIdeaBean idea = (LocalIdeaBean) object;
        if (idea == null) {
            return;
        }

        String context = idea.summary;
        // When the language setting is on, the summary shown is first converted by
        // core.convertStrFanJian with mode 1.
        boolean isZangYanZhuanFan = ConfigMgr.getInstance().getReadConfig().mLanguage;
        if (isZangYanZhuanFan && !TextUtils.isEmpty(context)) {
            context = core.convertStrFanJian(context, 1);
        }

        // inOpen (not private) and isRemarkEmpty capture the state before editing, and onSubmit
        // compares them with the new choices.
        boolean inOpen = idea.isPrivate() ? false : true;
        boolean isRemarkEmpty = TextUtils.isEmpty(idea.getRemark());


        String title = idea.getRemark();
        // Public ideas are offered only for books with a positive book id.
        boolean isSupportIdeaPublic = bookProvider != null && bookProvider.getBookItem() != null && bookProvider.getBookItem().mBookID > 0;
        final Bundle bundle = IdeaDialog.buildArguments(context, title, !inOpen, isSupportIdeaPublic);
        if (bookProvider != null && bookProvider.getBookItem() != null) {
            IdeaDialog.putBookInfo(bundle, String.valueOf(bookProvider.getBookItem().mBookID), bookProvider.getBookItem().mName);
        }
        IdeaDialog dialogButtom = new IdeaDialog(activity, new IdeaDialog.IdeaDoneListener() {

            @Override
            public void onSubmit(String remark, String summary, boolean isPublic) {

                // noteType is set only for ideas with a positive chapter id: 1 when the user chose
                // public, 2 otherwise.
                if (idea.getChapterId() > 0) {
                    int type = isPublic ? 1 : 2;
                    if (idea instanceof PercentIdeaBean) {
                        ((PercentIdeaBean) idea).noteType = type;
                    } else if (idea instanceof BookHighLight && ((BookHighLight) idea).mIdea != null) {
                        ((BookHighLight) idea).mIdea.noteType = type;
                    }
                }

                bookProvider.updateIdeaRemark(idea, remark);
                noteListHelper.update();
                boolean idea_isEmpty = TextUtils.isEmpty(remark);
                // Without ideaManager the remark is saved locally, but nothing is synced and
                // message 300 is not posted.
                if (ideaManager == null) {
                    return;
                }
                if (idea instanceof BookHighLight) {
                    ideaManager.updateHighLight((BookHighLight) idea);
                }

                // If the idea is now private, syncIdea's second argument is false only when a
                // remark was added to an empty one or the idea was already private, and an
                // already-private percent idea gets note type 1. If it was public and stays
                // public, syncIdea gets true, the idea is published when the remark was and still
                // is non-empty, and percent ideas get note type 2. If it goes from private to
                // public, nothing is synced here.
                if (inOpen || !isPublic) {
                    if (!isPublic) {
                        boolean isUploadToServer = (isRemarkEmpty && !idea_isEmpty) || !inOpen;
                        ideaManager.syncIdea(idea, !isUploadToServer, null);
                        if (idea instanceof PercentIdeaBean) {
                            if (!inOpen) {
                                ideaManager.updateNoteType((PercentIdeaBean) idea, 1);
                            }
                        }
                    } else {
                        ideaManager.syncIdea(idea, true, null);
                        if (!isRemarkEmpty && !idea_isEmpty) {
                            ideaManager.publishIdea(idea, false);
                        }
                        if (idea instanceof PercentIdeaBean) {
                            ideaManager.updateNoteType((PercentIdeaBean) idea, 2);
                        }
                    }
                }
                APP.sendEmptyMessage(300);
            }
        }, bundle);

        dialogButtom.show();

    }


    /**
     * 设置recyclerView 数据集
     */
    private void setupChapterRecyclerView(ViewGroup viewGroup, BookContext bookProvider,
                                          ChapterItem currChap, ArrayList chapList) {
        // Puts the chapter rows into the RecyclerView with a vertical LinearLayoutManager and
        // marks the current chapter.
        FastScrollRecyclerView recyclerView = (FastScrollRecyclerView) viewGroup
                .findViewById(R.id.recycler_view_id);
        recyclerView.setVisibility(View.VISIBLE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(APP.getAppContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        int textColor;

        if (bookProvider.getBookItem().mType != 3 && bookProvider.getBookItem().mType != 4 &&
                bookProvider.getBookItem().mType != 12) {
            textColor = renderConfig.getFontColor();
        } else {
            textColor = 0;
        }

        initFastScrollView(recyclerView);

        // The adapter is created once; later calls swap its data with resetChapters.
        if (chapAdapter == null) {
            chapAdapter = new ChapterListAdapter(recyclerView, chapList, textColor, this.bookProvider);
        } else {
            chapAdapter.resetChapters(chapList, textColor, this.bookProvider);
        }

        // Aligns the adapter's order with the static feeActive flag, so a panel rebuilt after
        // sorting keeps the chosen order.
        if (BookBrowserPresenter.feeActive != chapAdapter.isReversed()) {
            chapAdapter.toggleReverse();
        }

        recyclerView.setAdapter(chapAdapter);
        chapAdapter.setSelectedChapter(currChap);
        chapAdapter.notifyDataSetChanged();

        viewGroup.setTag(chapAdapter);

    }

    /**
     * A finished book shows the total row count. An ongoing book shows the last ChapterItem's id
     * plus one, so last id 199 shows 200, or a bare label when the last row is some other type. A
     * null list hides the text, and an empty ongoing list leaves the earlier text in place.
     */
    private void updateChapUpdateText(ViewGroup viewGroup, ArrayList chapItemList, boolean isEndChap) {
        TextView chapUpdate = (TextView) viewGroup.findViewById(R.id.tv_chap_update);
        if (chapUpdate == null) {
            return;
        }
        if (chapItemList == null) {
            chapUpdate.setVisibility(View.GONE);
            return;
        }
        ThemeColors.tintText(chapUpdate, 0.65f);
        chapUpdate.setVisibility(View.VISIBLE);

        if (isEndChap) {
            chapUpdate.setText("已完结 共" + chapItemList.size() + "章");

        } else {
            if (chapItemList.isEmpty()) {
                return;
            }
            Object chapInfo = chapItemList.get(chapItemList.size() - 1);

            if (chapInfo instanceof ChapterItem) {
                chapUpdate.setText("连载中 最近更新" + (((ChapterItem) chapInfo).getId() + 1) + "章");
            } else {
                chapUpdate.setText("连载中");
            }
        }
    }

    /**
     * Applies theme colours to the floating header again; with feeActive set it is hidden at once,
     * matching isStickyHeaderHidden.
     */
    private void initFastScrollView(FastScrollRecyclerView recyclerView) {
        final RelativeLayout headerLayout = recyclerView.headerLayout;
        TextView headerTextView = recyclerView.headerTextView;
        ImageView btnReverse = recyclerView.reverseButton;
        setPanelBackground(headerLayout);
        ThemeColors.setTextColor(headerTextView);
        ThemeColors.setImageDrawable(btnReverse);

        //都是直接展开逻辑，所以要隐藏掉
        if (BookBrowserPresenter.feeActive) headerLayout.setVisibility(View.GONE);
    }

    /**
     * 设置悬浮顶部背景
     */
    private void setPanelBackground(ViewGroup layout) {
        if (layout == null) {
            return;
        }
        ThemeColors.setBackground(layout);
    }

    /**
     * Reports the sort click with the adapter's order read after the toggle, under the key
     * odrer_by; serialisation errors are logged.
     */
    public void reportChapSortEvent() {
        //上报点击事件
        EventMapData eventMapData = new EventMapData();
        eventMapData.page_type = UI_PAGE;
        if (bookProvider != null && bookProvider.getBookItem() != null) {
            eventMapData.page_key = String.valueOf(bookProvider.getBookItem().mBookID);
            eventMapData.page_name = bookProvider.getBookItem().mName;
        } else {
            eventMapData.page_key = "";
            eventMapData.page_name = "";
        }

        eventMapData.cli_res_type = "order_but";
        eventMapData.cli_res_name = "排序";
        eventMapData.block_type = "bookindex";
        eventMapData.block_name = "目录页";

        Map map = new HashMap<>();
        if (chapAdapter != null) {
            String orderBy = chapAdapter.isReversed() ? "desc" : "asc";
            map.put("odrer_by", orderBy);
        } else {
            map.put("odrer_by", "");
        }
        eventMapData.ext = map;
        try {
            JSONObject js = (JSONObject) JSON.toJSON(eventMapData);
            if (js != null) {
                PluginRely.clickEventNoRealtime(js.toString());
            }
        } catch (Throwable e) {
            LOG.e(e);
        }
    }

    // ================================================================
    //
    // Public interface
    //
    public void refreshNoteList() {
        if (noteListHelper != null) {
            noteListHelper.refreshAdapter();
        }
    }

    /**
     * Only dismisses the list dialog; newConfig is not read.
     */
    public void onConfigChanged(Configuration newConfig) {
        if (dialogHelper != null) {
            dialogHelper.tryDimissAlertDialog();
        }
    }

    public void updateNotesIfChanged() {
        // Notes are refreshed only when some exist and the last scrolled list is idle, so a
        // refresh does not cut into a scroll.
        if ((noteListHelper != null) && (noteListHelper.getLocalNotes() != null)
                && (noteListHelper.getLocalNotes().size() > 0) && (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)) {
            noteListHelper.update();
        }
    }

    /**
     * Two-row menu for a bookmark: id 1 removes obj, and id 2 asks to clear all of the book's
     * bookmarks. The dialog is kept in dialog so those actions can dismiss it.
     */
    public void showBookMarkMenu(Activity activity, final Object obj) {
        Map<Integer, String> map = new ArrayMap<Integer, String>();
        map.put(1, APP.getString(R.string.mark_delete));
        map.put(2, APP.getString(R.string.mark_clear));

        dialogHelper = new ListDialogHelper(activity, map);
        OnZYItemClickListener itemClickListener = new OnZYItemClickListener() {
            @Override
            public void onItemClick(ZYDialog alertDialog, AdapterView<?> parent,
                                    View view, int position, long id) {

                dialogHelper.updateView(position);

                switch ((int) id) {
                    case 1:
                        removeItem(obj, 0);
                        break;
                    case 2:
                        confirmDeleteAll(APP.getString(R.string.mark_clear), obj,
                                APP.getString(R.string.tanks_tip_all_delete_mark));
                        break;
                    default:
                        break;
                }
            }
        };
        dialog = dialogHelper.buildDialogSys(activity, itemClickListener);
        dialog.show();
    }

    /**
     * 章节管理 长按一条想法显示
     */
    public void showIdeaMenu(final Activity activity, final Object obj, final int pos) {
        LocalIdeaBean idea = (LocalIdeaBean) obj;
        if (idea == null) {
            return;
        }
        // Rename is disabled for public ideas that already have a remark.
        final boolean disableRename =
                (!idea.isPrivate() && !TextUtils.isEmpty(idea.remark)) ? true : false;

        //用于开放的长按项的顺序
        final Map<Integer, String> map = new LinkedHashMap<Integer, String>();
        // A LinkedHashMap keeps insertion order, so rename is row 0, which is the row
        // setUnEnbalePosition(0) below disables.
        map.put(3, APP.getString(R.string.notes_rename));
        map.put(1, APP.getString(R.string.notes_delete));
        map.put(2, APP.getString(R.string.notes_clear));

        dialogHelper = new ListDialogHelper(activity, map);
        OnZYItemClickListener itemClickListener = new OnZYItemClickListener() {
            @Override
            public void onItemClick(ZYDialog alertDialog, AdapterView<?> parent,
                                    View view, int position, long id) {

                dialogHelper.updateView(position);
                String id_cliResType = "";
                String id_cliResName = "";
                switch ((int) id) {
                    case 1:
                        removeItem(obj, pos);
                        HashMap<String, String> maps = new HashMap<String, String>();
                        maps.put("set", "2");
                        BEvent.event("uc0102", maps);

                        id_cliResType = "del_idea";
                        id_cliResName = "删除想法";
                        break;
                    case 2:
                        confirmDeleteAll(APP.getString(R.string.notes_clear), obj,
                                APP.getString(R.string.tanks_tip_all_delete_note));
                        id_cliResType = "empty_idea";
                        id_cliResName = "清空想法";
                        break;
                    case 3:
                        // With rename disabled this row does nothing, but the click event below is
                        // still reported as an update.
                        if (!disableRename) {
                            showEditIdeaDialog(activity, obj);
                            HashMap<String, String> mapss = new HashMap<String, String>();
                            mapss.put("set", "1");
                            BEvent.event("uc0102", mapss);
                        }
                        id_cliResType = "update_idea";
                        id_cliResName = "修改想法";
                        break;

                    default:
                        break;
                }

                //上报点击事件
                EventMapData eventMapData = new EventMapData();
                eventMapData.page_type = UI_PAGE;
                if (bookProvider != null && bookProvider.getBookItem() != null) {
                    eventMapData.page_key = String.valueOf(bookProvider.getBookItem().mBookID);
                    eventMapData.page_name = bookProvider.getBookItem().mName;
                } else {
                    eventMapData.page_key = "";
                    eventMapData.page_name = "";
                }

                eventMapData.cli_res_type = id_cliResType;
                eventMapData.cli_res_name = id_cliResName;
                eventMapData.block_type = "booknote";
                eventMapData.block_name = "笔记页";

                List<ExposeBlock> exposeBlockList = new ArrayList<>();
                ExposeBlock exposeBlockTemp = new ExposeBlock();
                // The block id and pos both carry the clicked row position as a string.
                exposeBlockTemp.id = String.valueOf(position);
                exposeBlockTemp.name = "长按操作弹窗";
                exposeBlockTemp.type = "window";
                exposeBlockTemp.pos = String.valueOf(position);
                exposeBlockTemp.res = new ArrayList<>();
                exposeBlockList.add(exposeBlockTemp);
                eventMapData.blocks = exposeBlockList;

                try {
                    JSONObject js = (JSONObject) JSON.toJSON(eventMapData);
                    if (js != null) {
                        PluginRely.clickEventNoRealtime(js.toString());
                    }
                } catch (Throwable e) {
                    LOG.e(e);
                }
            }
        };

        if (disableRename) {
            dialogHelper.setUnEnbalePosition(0);
        }

        dialog = dialogHelper.buildDialogSys(activity, itemClickListener);
        dialog.show();

        //上报曝光事件
        EventMapData eventMapData = new EventMapData();
        // An expose event is reported each time the menu is shown, with an empty block id and
        // position.
        eventMapData.page_type = UI_PAGE;
        if (bookProvider != null && bookProvider.getBookItem() != null) {
            eventMapData.page_key = String.valueOf(bookProvider.getBookItem().mBookID);
            eventMapData.page_name = bookProvider.getBookItem().mName;
        } else {
            eventMapData.page_key = "";
            eventMapData.page_name = "";
        }

        eventMapData.cli_res_type = "expose";
        eventMapData.block_type = "booknote";
        eventMapData.block_name = "笔记页";

        List<ExposeBlock> exposeBlockList = new ArrayList<>();
        ExposeBlock exposeBlockTemp = new ExposeBlock();
        exposeBlockTemp.id = "";
        exposeBlockTemp.name = "长按操作弹窗";
        exposeBlockTemp.type = "window";
        exposeBlockTemp.pos = "";
        exposeBlockTemp.res = new ArrayList<>();
        exposeBlockList.add(exposeBlockTemp);
        eventMapData.blocks = exposeBlockList;

        try {
            JSONObject js = (JSONObject) JSON.toJSON(eventMapData);
            if (js != null) {
                PluginRely.showEventNoRealtime(js.toString());
            }
        } catch (Throwable e) {
            LOG.e(e);
        }


    }

    /**
     * Does nothing before the chapter adapter exists; the same holds for the two setters below.
     */
    public void setReadIdFilter(ChapterListAdapter.ReadIdFilter listener) {
        if (chapAdapter != null) {
            chapAdapter.setReadFilter(listener);
        }
    }

    public void setChapSelection(List<Integer> ids) {
        if (chapAdapter != null) {
            chapAdapter.setMarkedIds(ids);
        }
    }

    public void setAdPositions(List<Integer> ids) {
        // Ad positions are handled exactly like chapter selection: both set the adapter's marked
        // ids.
        setChapSelection(ids);
    }

    /**
     * The chapter list was loaded again: a list window that is open shows the new list. mode is
     * not used here.
     */
    public void bind(IWindowControl windowControl, BookContext bookProvider, core textCore, RenderConfig renderConfig,
                     int dw, int dh, int mode) {
        // isEndChap is passed as false, so a refresh through bind always shows the ongoing-book
        // label.
        if (chapListWindow != null && windowControl.isShowing(900000008)) {
            showChapListWindow(windowControl, bookProvider, textCore, renderConfig, dw, dh, false);
        }
    }

    /**
     * 显示 章节列表
     */
    @SuppressLint("InflateParams")
    public void showChapListWindow(IWindowControl windowControl, BookContext bookProvider,
                                   core textCore, RenderConfig renderConfig, int dw, int dh, boolean isEndChap) {

        // Builds the three-pager window on the first call and refreshes its data on later ones,
        // then shows it unless it is already showing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        this.bookProvider = bookProvider;
        this.renderConfig = renderConfig;

        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        List<View> pagers = null;

        // With no catalogue item from the core, the first chapter in the list is used as the
        // current one.
        ArrayList<ChapterItem> chapItemList = bookProvider.getChapterList(true);
        ChapterItem currentChap = (ChapterItem) textCore.getCatalogItemCur();
        if (currentChap == null && chapItemList != null && chapItemList.size() > 0) {
            currentChap = chapItemList.get(0);
        }
        // 首次显示时创建窗口及各页
        if (chapListWindow == null) {
            int bookType = bookProvider.getBookItem().mType;
            chapListWindow = new WindowUIChapList(activity, bookProvider, dw, dh);
            // noteListHelper is created only on this path; showChapterWindow leaves it null.
            noteListHelper = new ChapNotesPopup(activity, bookProvider, textCore, this);
            pagers = new ArrayList<View>();
            // In teenager mode only the chapter pager is added, so the tab list below also has a
            // single entry.
            if (!TeenagersModeManager.getInstance().isEnabled()) {
                markListPager = (ViewGroup) layoutInflater.inflate(R.layout.pop_read_chap_list_pager, null);
                ideaListPager = noteListHelper.getRootView();
                noteListHelper.setBookChapListListener(noteActionListener);
                pagers.add(markListPager); // 0
                pagers.add(ideaListPager); // 1
                setupMarkList(bookProvider, bookProvider.getBookMarkList(), markListPager, textCore);

            }

            chapListPager = (ViewGroup) layoutInflater.inflate(R.layout.pop_read_chap_list_pager_ext, null);
            pagers.add(chapListPager); // 2 or 0
            // chapListWindow already exists at this point, which the empty-view helpers called
            // during setup require.
            setupChapterPager(bookProvider, currentChap, chapItemList, chapListPager, isEndChap);

            chapListWindow.setPagers(pagers);
            // 初始化菜单 背景色 边框线 按钮颜色
            chapListWindow.initShowInfor(ThemeColors.getThemeBgColor(),
                    ThemeColors.getThemeColor(),
                    renderConfig.isUseBgImgPathForUnEngine() ? renderConfig.getBgImgPath() : "");

            if (TeenagersModeManager.getInstance().isEnabled()) {
                chapListWindow.intTab(new int[]{R.string.read_chap});
            } else {
                chapListWindow.intTab(new int[]{
                        R.string.read_mark, R.string.read_idea,
                        R.string.read_chap});
            }
            //设置书名显示
            chapListWindow.setBookName(bookProvider.getBookItem().mName);

            chapListWindow.noPaddingTop = true;
            chapListWindow.noPaddingBottom = true;
        } else {
            // 初始化菜单 背景色 边框线 按钮颜色
            chapListWindow.initShowInfor(ThemeColors.getThemeBgColor(),
                    ThemeColors.getThemeColor(),
                    renderConfig.isUseBgImgPathForUnEngine() ? renderConfig.getBgImgPath() : "");

            // On reuse the bookmark list is rebuilt, and the note pager leaves select mode and
            // reloads.
            if (!TeenagersModeManager.getInstance().isEnabled()) {
                setupMarkList(bookProvider, bookProvider.getBookMarkList(), markListPager, textCore);

                noteListHelper.setSelectMode(false);
                noteListHelper.resetAndReload();
            }

            // The header text and sort button are refreshed before the data swap. chapAdapter must
            // be non-null here, which holds only if the first build took the RecyclerView path.
            updateChapterList(chapListPager, chapItemList, isEndChap);
            int chapType = bookProvider.getBookItem().mType;
            // resetChapters keeps the adapter's order, so it is not toggled again here.
            chapAdapter.resetChapters(chapItemList,
                    (chapType != 3 && chapType != 4 && chapType != 12) ? renderConfig.getFontColor() : 0, bookProvider);

            //同setupChapterRecyclerView中部分内容
            final FastScrollRecyclerView recyclerView = (FastScrollRecyclerView) chapListPager
                    .findViewById(R.id.recycler_view_id);
            initFastScrollView(recyclerView);
            // The index is looked up in the list the adapter holds after resetChapters, and the
            // same one-row-up rule as the first build applies.
            int index = findCurrentChapterPosition(currentChap, chapAdapter.getChapList());

            chapAdapter.setSelectedChapter(currentChap);
            chapAdapter.notifyDataSetChanged();

            final int lastIndex;
            if (currentChap != null && currentChap.mLevel != 1) {
                lastIndex = index - 1;
            } else {
                lastIndex = index;
            }

            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(lastIndex, 0);
                }
            });

            updateEmptyView(chapAdapter, chapListPager);
        }
        // The status listener is set on every call, so a later setListenerWindowStatus takes
        // effect the next time the panel is shown.
        chapListWindow.setListenerWindowStatus(windowStatusListener);
        // 窗口已显示时不再重复显示
        if (windowControl.isShowing(900000008)) {
            return;
        }

        // The sort and bottom listeners are attached only when the window is newly shown.
        windowControl.show(900000008, chapListWindow);
        //窗口BottomBar 排序点击
        chapListWindow.setOnSortClickListener(noteActionListener);
        chapListWindow.setOnBottomClickListener(chapDownloadListener, chapCacheProgressListener);
    }

    /**
     * 显示 章节列表 only chapter
     */
    @SuppressLint("InflateParams")
    public void showChapterWindow(IWindowControl windowControl, BookContext bookProvider, TreeChapterItem item, int dw, int dh, boolean isEndChap) {
        // Variant with a bookmark pager and a list of top-level chapters only; the window is built
        // once and reused as it is afterwards.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        this.bookProvider = bookProvider;
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        if (chapListWindow == null) {
            List<View> pagers = new ArrayList<View>();
            chapListWindow = new WindowUIChapList(activity,
                    bookProvider, dw, dh);
            if (!TeenagersModeManager.getInstance().isEnabled()) {
                markListPager = (ViewGroup) layoutInflater.inflate(
                        R.layout.pop_read_chap_list_pager, null);
                pagers.add(markListPager); // 0
                // The bookmark adapter gets a null text core on this path.
                setupMarkList(bookProvider, bookProvider.getBookMarkList(), markListPager, null);
            }

            chapListPager = (ViewGroup) layoutInflater.inflate(
                    R.layout.pop_read_chap_list_pager, null);
            pagers.add(chapListPager); // 1

            ArrayList<ChapterItem> chapItemList = bookProvider.getChapterList(true);
            // Only level-0 chapters are listed, and item serves as the current chapter.
            ArrayList<ChapterItem> chapItemList2 = filterTopLevelChapters(chapItemList);
            setupChapterPager(bookProvider, item, chapItemList2, chapListPager, isEndChap);
            chapListWindow.setPagers(pagers);

            // 初始化菜单 背景色 边框线 按钮颜色
            int bgColor = Util.getNightColor(APP.getResources().getColor(R.color.menu_color_list_bg));
            // Colours come from fixed resources adjusted for night mode rather than from the
            // theme, and no background image is passed.
            int titleColor = Util.getNightColor(APP.getResources().getColor(R.color.color_common_text_secondary));
            chapListWindow.initShowInfor(bgColor, titleColor, "");
            if (TeenagersModeManager.getInstance().isEnabled()) {
                chapListWindow.intTab(new int[]{R.string.read_chap});
            } else {
                chapListWindow.intTab(new int[]{R.string.read_mark,
                        R.string.read_chap});
            }
            chapListWindow.setBookName(bookProvider.getBookItem().mName);
        }

        // The listener and padding flags are set on every call, even when the window already
        // existed.
        chapListWindow.setListenerWindowStatus(windowStatusListener);
        chapListWindow.noPaddingTop = true;
        chapListWindow.noPaddingBottom = true;
        // 窗口已显示时不再重复显示
        if (windowControl.isShowing(900000008)) {
            return;
        }
        windowControl.show(900000008, chapListWindow);
    }

    public ChapterDownloadCallbacks.DownloadProgressListener getChapPackDownloadListener() {
        if (chapPackDownloadListener == null) {
            // Created once and reused. Progress goes to chapListWindow with chapIndex lowered by
            // one, so 14 becomes 13, and it is dropped while the window is null.
            chapPackDownloadListener = new ChapterDownloadCallbacks.DownloadProgressListener() {
                @Override
                public void onEventProgress(ChapterDownloadCallbacks.DownloadProgressInfo info, boolean pendingChildRemove) {
                    if (chapListWindow != null) {
                        chapListWindow.updateChapDownloadProgress(pendingChildRemove,
                                info.total, info.downloaded, info.chapIndex - 1);
                    }
                }
            };
        }
        return chapPackDownloadListener;
    }


    public ChapPackObserver getChapPackDownloadObserver() {
        if (chapPackDownloadObserver == null) {
            chapPackDownloadObserver = new ChapPackObserver() {
                @Override
                public void update(ObservedSource ob, boolean registered, Object arg) {

                    // Only an unregistered result is handled: the progress dialog is hidden and a
                    // failure toast is shown.
                    if (!registered) {
                        APP.hideProgressDialog();
                        APP.showToast(APP.getString(R.string.pack_accept_fail));
                    }
                }
            };
        }
        return chapPackDownloadObserver;
    }

    public NoteItemClickListener getListenerItemClick() {
        return itemClickListener;
    }

    public RenderConfig getRenderConfig() {
        return renderConfig;
    }

    public WindowUIChapList getUIChapListWindow() {
        return chapListWindow;
    }

    public void updateChapterList(ViewGroup group, ArrayList chapItemList, boolean isEndChap) {
        updateChapUpdateText(group, chapItemList, isEndChap);
        updateSortButton(group);
    }

    public void updateSortButton(ViewGroup group) {
        // The label and icon follow the static feeActive flag rather than the adapter, so the two
        // must be kept in step, and nothing changes until chapAdapter exists. The icon is bounded
        // to 14 dp square and tinted like the text.
        TextView chapSortBtn = (TextView) group.findViewById(R.id.tv_chap_sort);

        if (chapAdapter == null) return;
        String title;
        Drawable iconSort = null;
        if (BookBrowserPresenter.feeActive) {
            title = "正序";
            iconSort = activity.getDrawable(R.mipmap.icon_chap_sort_reverse);
        } else {
            title = "倒序";
            iconSort = activity.getDrawable(R.mipmap.ic_chap_sort);
        }
        if (iconSort != null) {
            iconSort.setBounds(0, 0, Util.dipToPixel2(14), Util.dipToPixel2(14));
            ThemeColors.tintDrawable(iconSort, 0.65f);
        }
        ThemeColors.tintText(chapSortBtn, 0.65f);
        chapSortBtn.setCompoundDrawables(iconSort, null, null, null);
        chapSortBtn.setText(title);

    }

    // ================================================================
    //
    // Setters
    //
    public void setIdeaManager(ChapterCache bookCache) {
        // Needed for the sync steps in showEditIdeaDialog and confirmDeleteAll; with none set,
        // those steps are skipped.
        this.ideaManager = bookCache;
    }

    /**
     * Receives row clicks and long presses from the bookmark and chapter lists; with none set,
     * they are not forwarded anywhere.
     */
    public void setListenerItemClick(NoteItemClickListener listenerItemClick) {
        this.itemClickListener = listenerItemClick;
    }

    public void setListenerWindowStatus(ListenerWindowStatus listenerWindowStatus) {
        this.windowStatusListener = listenerWindowStatus;
    }
}
