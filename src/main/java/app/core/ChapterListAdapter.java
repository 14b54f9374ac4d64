/*
 * Backs a collapsible, reversible chapter table of contents for a RecyclerView, holding one flat
 * list of ChapterItemBean rows in which level-1 rows head groups. Collapsing a head cuts the rows
 * after it (before it when reversed), up to the next level-1 row, out of chapters. It stores them
 * as a ChapterGroup keyed by the head's id. Expanding looks that group up, splices the rows back
 * in and notifies the adapter of the inserted or removed range. The reversed flag decides on which
 * side of a head its children sit, and binding draws indent, arrow, markers and title color from
 * this shared state.
 */
package app.core;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.ui.chap.fastscroll.views.FastScrollRecyclerView;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChapterListAdapter extends RecyclerView.Adapter {
    // 定义分层缩进量（每层多缩进20dp）
    public static final int INDENT_PX = Util.dipToPixel(APP.getAppContext(), 20);
    // 定义章节被选中时的字体颜色
    public static final int ACCENT_COLOR = APP.getResources().getColor(R.color.color_common_text_accent);
    /**
     * Supplies the book item whose id gates the unread and hot markers and whose type decides
     * dimming in bind; may be null.
     */
    public BookContext bookContext;

    // 定义接口：组(折叠数据)展开收起状态变化监听
    public interface OnGroupToggleListener {
        void onGroupExpand(ChapterItemBean group); // 折叠组展开回调

        void onGroupCollapse(ChapterItemBean group); // 折叠组收起回调
    }

    public final FastScrollRecyclerView recyclerView; // 滚动条通过这个变量
    /**
     * Wired to each head row's expand button in onBindViewHolder, while revealChapter calls
     * expandGroup directly and so never gets the scroll below. In reversed order children are
     * inserted at the head's own index, above it, so when the head is row 0 the list is scrolled
     * back to the top to show them.
     */
    public final OnGroupToggleListener groupToggleListener = new OnGroupToggleListener() {
        // 实现分组展开监听
        @Override
        public void onGroupExpand(ChapterItemBean group) {
            // 查找被点击的父项在 chapters 中的位置，找不到时取0
            int positionInChapters = 0;
            int chaplistSize = chapters.size();
            for (int i = 0; i < chaplistSize; i++) {
                if (chapters.get(i).id == group.id) {
                    positionInChapters = i;
                    break;
                }
            }
            // 在父项位置后或顺序第一个插入组内子项
            expandGroup(group, positionInChapters);//还自带通知刷新子节点
            // 在逆序模式下，如果展开的是第一个位置的一级节点，显式滚动到顶部，确保第一个子项可见
            if (reversed && positionInChapters == 0) {
                // scrollToPositionWithOffset(position, offset)：定位到 position，并通过 offset 控制其在屏幕中的偏移（0 表示顶部）
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
            }
        }

        // 实现分组收起监听
        @Override
        public void onGroupCollapse(ChapterItemBean group) {
            // 在父项位置开始移除组内结束的子项
            collapseGroup(group);
        }
    };

    // 数据类：用于存储被分组的子项（折叠数据）
    public static class ChapterGroup {
        public int groupId; // 记录折叠父项（一级标题）的 id（例如第一章）
        public List<ChapterItemBean> chapters; // 用于存储被收起的子项（分组）

        public ChapterGroup(int groupId, List<ChapterItemBean> chapters) {
            this.groupId = groupId;
            this.chapters = chapters;
        }
    }

    /**
     * Each collapse appends an entry here and expanding removes none, so several entries can share
     * a groupId; expandGroup uses the first match and revealChapter the first group holding the
     * wanted id.
     */
    public final List<ChapterGroup> groups = new ArrayList<>(); // 定义列表用于存储被分组的子项（折叠数据）
    /**
     * Decides which rows show the asset icon: with showAll set none do; otherwise a row shows it
     * when the book id is positive and readIds lacks chapter.id + 1.
     */
    public static class ReadIdFilter {
        public List<Integer> readIds = new ArrayList<>();

        // 是否显示所有ID的标记
        public boolean showAll;

        public void addReadId(int id) {
            readIds.add(id);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view, int position);
    }

    public boolean reversed; // 用于标识是否经过了逆序操作
    public OnItemClickListener touchListener; // 点击item事件
    public OnItemLongClickListener longClickListener; // 长按Item事件
    /**
     * Rows currently shown, in display order; collapsed children live only in groups until
     * expanded again.
     */
    public ArrayList<ChapterItemBean> chapters = new ArrayList<>(); //章节数据集
    /**
     * Matched against chapter.id + 1, like readIds, to show the hot tag.
     */
    public List<Integer> markedIds; // 需要标记的ID列表
    public ReadIdFilter readFilter; // 已读ID过滤条件
    public LayoutInflater inflater; // 渲染章节列表布局的
    public int bookId;
    /**
     * Compared by id in bind to pick the accent color; setSelectedChapter also expands its hidden
     * group.
     */
    public ChapterItem selectedChapter; // 选中的章节

    /**
     * A row is marked as having children when the next input item is not level 1, so the caller's
     * item order alone defines the groups; a null list leaves the adapter empty, and rows start in
     * input order with reversed false.
     */
    public ChapterListAdapter(FastScrollRecyclerView recyclerView, ArrayList<ChapterItem> chapters, int bookId, BookContext bookContext) {
        if (chapters != null) {
            for (int i = 0; i < chapters.size(); i++) {
                ChapterItem chapter = chapters.get(i);
                // 判断父项（一级标题）状态
                boolean hasSubChapters = i + 1 < chapters.size() && chapters.get(i + 1).mLevel != 1;
                this.chapters.add(new ChapterItemBean(chapter, hasSubChapters, true));
            }
        }
        this.bookId = bookId;
        this.bookContext = bookContext;
        this.recyclerView = recyclerView;
        // The inflater comes from the application context, not from the RecyclerView's context.
        inflater = (LayoutInflater) APP.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // 获取列表项数量
    @Override
    public int getItemCount() {
        return chapters == null ? 0 : chapters.size();
    }

    //章节展开、发生点击行为时调用
    public void expandGroup(ChapterItemBean groupData, int position) {
        // Splices the stored children of groupData's group back into chapters beside position, the
        // head's row index: after it (position + 1) when not reversed, at position itself when
        // reversed, pushing the head below them. Because every item goes into the same index, the
        // last one inserted ends up first, so the loop direction is chosen from the stored order.
        // This lets a group saved in one mode expand correctly after toggleReverse switched to the
        // other.
        if (groupData == null) {
            return;
        }
        // Stays 0 when no group matches, so the insert notification below then reports nothing.
        int insertCount = 0;
        int insertIndex = position;
        if (!reversed) {
            //顺序处理：position + 1：选中行后插入
            insertIndex = position + 1;
            for (ChapterGroup groupt : groups) {
                if (groupt.groupId == groupData.id) {
                    List<ChapterItemBean> groupChapters = groupt.chapters; //要展开的子节点
                    insertCount = groupChapters.size();
                    if (insertCount > 1) {
                        ChapterItemBean firstItemInList = groupChapters.get(0);//[94,93,92]
                        ChapterItemBean secondItemInList = groupChapters.get(1);
                        // Descending stored order, as a normal-order collapse saves it, is
                        // inserted forward: [94,93,92] each placed at index k ends as 92,93,94
                        // after the head.
                        if (firstItemInList.id > secondItemInList.id) {
                            for (ChapterItemBean item : groupChapters) {
                                item.expanded = true;
                                ((ArrayList) chapters).add(insertIndex, item);
                            }
                        } else {
                            // Ascending stored order is walked from the end so the rows still read
                            // ascending after the head.
                            for (int i = insertCount - 1; i >= 0; i--) {
                                ChapterItemBean item = groupChapters.get(i);
                                item.expanded = true;
                                ((ArrayList) chapters).add(insertIndex, item); //无论如何都要加进去
                            }
                        }
                    } else {
                        // A single child is inserted without touching its expanded flag.
                        if (insertCount == 1) {
                            ChapterItemBean item = groupChapters.get(0);
                            ((ArrayList) chapters).add(insertIndex, item);
                        }
                    }
                    break; //如果匹配上了则直接跳出
                }
            }
        } else {
            for (ChapterGroup groupt : groups) {
                if (groupt.groupId == groupData.id) {
                    List<ChapterItemBean> groupChapters = groupt.chapters; //要展开的子节点
                    insertCount = groupChapters.size();
                    if (insertCount > 1) {
                        ChapterItemBean firstItemInList = groupChapters.get(0);//[94,93,92]
                        ChapterItemBean secondItemInList = groupChapters.get(1);
                        // Walking [94,93,92] from its end and inserting each at position gives
                        // 94,93,92 above the head, the descending order a reversed list needs.
                        if (firstItemInList.id > secondItemInList.id) {
                            for (int i = insertCount - 1; i >= 0; i--) {
                                ChapterItemBean item = groupChapters.get(i);
                                item.expanded = true;
                                ((ArrayList) chapters).add(position, item); //无论如何都要加进去
                            }
                        } else {
                            // Ascending order, as a reversed collapse saves it, is inserted
                            // forward: [92,93,94] each placed at position also ends as 94,93,92.
                            for (ChapterItemBean item : groupChapters) {
                                item.expanded = true;
                                ((ArrayList) chapters).add(position, item); //无论如何都要加进去
                            }
                        }
                    } else {
                        if (insertCount == 1) {
                            ChapterItemBean item = groupChapters.get(0);
                            ((ArrayList) chapters).add(position, item);
                        }
                    }
                    break; //如果匹配上了则直接跳出
                }
            }
        }
        // In reversed mode insertIndex equals position, which is where the first new row now sits.
        notifyItemRangeInserted(insertIndex, insertCount);
    }

    /**
     * Sends one click event for a head row's expand or collapse, carrying the row's id. Page key
     * and name are empty strings when no book item is known. Any failure while converting with
     * fastjson or sending is logged, not thrown, so the toggle that called this still finishes.
     */
    public void reportChapterClick(ChapterItemBean groupData) {
        EventMapData eventMapData = new EventMapData();
        eventMapData.page_type = "reading";
        if (bookContext != null && bookContext.getBookItem() != null) {
            eventMapData.page_key = String.valueOf(bookContext.getBookItem().mBookID);
            eventMapData.page_name = bookContext.getBookItem().mName;
        } else {
            eventMapData.page_key = "";
            eventMapData.page_name = "";
        }
        eventMapData.cli_res_type = "chapter_but";
        eventMapData.cli_res_id = String.valueOf(groupData.id);
        eventMapData.cli_res_name = "章节_展开/收起";//章节_展开/收起
        eventMapData.block_type = "bookindex";
        eventMapData.block_name = "目录页";
        try {
            JSONObject jsonObject = (JSONObject) JSON.toJSON(eventMapData);
            if (jsonObject != null) {
                PluginRely.clickEventNoRealtime(jsonObject.toString());
            }
        } catch (Throwable e) {
            LOG.e(e);
        }
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made through it reach the adapter
     * without any notification.
     */
    public ArrayList<ChapterItemBean> getChapList() {
        return this.chapters;
    }

    /**
     * Indexes the displayed list, so a position shifts after expand, collapse or reversal; an
     * out-of-range position throws from ArrayList.
     */
    public ChapterItemBean getChapter(int position) {
        return chapters.get(position);
    }

    /**
     * Returns the id of the nearest level-1 row above chapId in the current list (below it when
     * reversed), or -2 when the list is empty or no such row exists. A level-1 chapId yields the
     * previous level-1 row, since the search starts one row away. An unknown chapId is searched
     * from the last row.
     */
    public int findParentId(int chapId) {
        int childPosition = -1;
        if (getItemCount() == 0)
            return -2;
        int len = chapters.size();
        //finds child chapter num (last position if not found).
        for (int i = 0; i < len; i++) {
            childPosition = i;
            if (chapters.get(i).id == chapId) {
                break;
            }
        }

        //finds parent chapter num.
        int step = reversed ? 1 : -1;
        for (int i = childPosition + step; i >= 0 && i < len; i += step) {
            ChapterItemBean chap = chapters.get(i);
            if (chap.level == 1) {
                return chap.id;
            }
        }

        return -2;
    }

    /**
     * Same two-step search as findParentId, but returns the head's name; null means an empty list
     * or no level-1 row found in the search direction.
     */
    public String findParentName(int chapId) {
        int childPosition = -1;
        if (getItemCount() == 0)
            return null;
        int len = chapters.size();
        //finds child chapter num (last position if not found).
        for (int i = 0; i < len; i++) {
            childPosition = i;
            if (chapters.get(i).id == chapId) {
                break;
            }
        }

        //finds parent chapter num.
        int step = reversed ? 1 : -1;
        for (int i = childPosition + step; i >= 0 && i < len; i += step) {
            ChapterItemBean chap = chapters.get(i);
            if (chap.level == 1) {
                return chap.name;//章节名返回
            }
        }
        return null;
    }

    public boolean isReversed() {
        return reversed;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ChapterViewHolder viewHolder = (ChapterViewHolder) holder;
        final ChapterItemBean chapter = chapters.get(position);
        if (chapter != null) {
            String chapName = chapter.name;
            // When the reading config's mLanguage flag is set, the title is passed through
            // core.convertStrFanJian with mode 1 before display.
            if (ConfigMgr.getInstance().getReadConfig().mLanguage) {
                chapName = core.convertStrFanJian(chapName, 1);
            }
            viewHolder.titleView.setText(chapName);
            // The asset icon shows only when a filter is set, showAll is off, the book id is
            // positive and readIds lacks chapter.id + 1; a chapter with id 4 is hidden by read id
            // 5.
            if (readFilter != null) {
                if (readFilter.showAll) {
                    viewHolder.assetIcon.setVisibility(View.GONE);
                } else {
                    if (bookContext != null && bookContext.getBookItem() != null && bookContext.getBookItem().mBookID > 0) {
                        if (readFilter.readIds.contains(chapter.id + 1)) {//读过的
                            viewHolder.assetIcon.setVisibility(View.GONE);
                        } else {
                            viewHolder.assetIcon.setVisibility(View.VISIBLE);
                        }
                    } else {
                        viewHolder.assetIcon.setVisibility(View.GONE);
                    }
                }
            } else {
                viewHolder.assetIcon.setVisibility(View.GONE);
            }

            // The hot tag needs a non-empty markedIds, teenager mode off and a positive book id,
            // and matches chapter.id + 1 the same way as the read filter.
            if (markedIds != null && markedIds.size() > 0 && !TeenagersModeManager.getInstance().isTeenagersMode()) { // 检查是否需要标记HOT
                if (bookContext != null && bookContext.getBookItem() != null && bookContext.getBookItem().mBookID > 0) {
                    if (markedIds.contains(chapter.id + 1)) {
                        viewHolder.hotTag.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.hotTag.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.hotTag.setVisibility(View.GONE);
                }
            } else {
                viewHolder.hotTag.setVisibility(View.GONE);
            }

            // 按章节层级缩进
            holder.itemView.setPadding((chapter.level - 1) * INDENT_PX, 0, 0, 0);

            // 处理展开指示图标
            viewHolder.expandButtonContainer.setOnClickListener(null);
            // Holders are recycled, so any toggle listener left from the row this holder showed
            // before is removed first; only head rows with children get a new one below.
            viewHolder.expandButtonContainer.setClickable(false);
            // Indent was set above as (level - 1) * INDENT_PX, so a level-3 row is padded 40dp.
            // Rows deeper than level 1 hide the arrow entirely, while level-1 rows without
            // children use INVISIBLE, which keeps the arrow's layout space unlike GONE.
            if (chapter.level > 1) {
                viewHolder.expandIcon.setVisibility(View.GONE);
            } else if (chapter.hasChildren) {
                viewHolder.expandIcon.setVisibility(View.VISIBLE);
                // Expanded points at 180° normally and at 0° when reversed; collapsed points at
                // 90°.
                if (chapter.expanded) {
                    // 根据逆序标志设置图标
                    viewHolder.expandIcon.setRotation(reversed ? 0f : 180f);
                } else {
                    viewHolder.expandIcon.setRotation(90f);
                }

                // 展开/收起点击处理
                viewHolder.expandButtonContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The branch is chosen from expanded before it is flipped below;
                        // collapseGroup and onGroupExpand locate the head by id, not by this flag.
                        if (chapter.expanded) {
                            viewHolder.expandIcon.setRotation(90f); // 箭头向右
                            groupToggleListener.onGroupCollapse(chapter); //收起
                        } else {
                            viewHolder.expandIcon.setRotation(isReversed() ? 0f : 180f); // 箭头向下
                            groupToggleListener.onGroupExpand(chapter);
                        }
                        chapter.expanded = !chapter.expanded;
                        reportChapterClick(chapter);
                    }
                });
            } else {
                viewHolder.expandIcon.setVisibility(View.INVISIBLE);
            }

            // 章节点击事件
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {//整个按钮
                @Override
                public void onClick(View view) {
                    // The position is read at click time rather than captured at bind, because
                    // expand and collapse shift rows through range notifications that do not
                    // rebind the rows they move; clicks while the position is NO_POSITION are
                    // ignored.
                    if (touchListener != null && viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        touchListener.onItemClick(view, viewHolder.getAdapterPosition());
                    }
                }
            });

            // 长按事件
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (longClickListener != null && viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        return longClickListener.onItemLongClick(view, viewHolder.getAdapterPosition());
                    }
                    return false;
                }
            });

            // bind reads selectedChapter and bookContext from the adapter; updateTitleWidth comes
            // after it because it reads the hotTag visibility set above.
            viewHolder.bind(chapter);
            updateTitleWidth(viewHolder);
            viewHolder.itemView.setTag(viewHolder);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout serves every row; attachToRoot is false because RecyclerView attaches the
        // view itself.
        View view = inflater.inflate(R.layout.pop_read_chap_item, parent, false);
        return new ChapterViewHolder(view);
    }

    /**
     * Reversal reorders every row without changing the count, so one changed range over all rows
     * is reported instead of inserts or removals. Stored groups are left as they are, and
     * expandGroup adapts to their order.
     */
    public void toggleReverse() {
        reversed = !reversed;
        reverseChapters();
        // 通知适配器数据集整体变更
        notifyItemRangeChanged(0, getItemCount());
    }

    /**
     * 使用数据集合的逆序处理章节顺序，使章节的升序和逆序可以互相转化
     */
    private void reverseChapters() {
        if (chapters != null && !chapters.isEmpty()) {
            Collections.reverse(chapters); // 对章节列表进行逆序
        }
    }

    /**
     * Rebinds every row because the filter decides each row's asset icon.
     */
    public void setReadFilter(ReadIdFilter filter) {
        this.readFilter = filter;
        notifyDataSetChanged();
    }

    /**
     * Replaces the hot-marker ids, compared against chapter.id + 1, and rebinds every row.
     */
    public void setMarkedIds(List<Integer> ids) {
        this.markedIds = ids;
        notifyDataSetChanged();
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    public void setOnItemTouchListener(OnItemClickListener listener) {
        this.touchListener = listener;
    }


    /**
     * No notification is sent here, so the accent color on rows already bound changes only at
     * their next bind, unless revealChapter inserts rows.
     */
    public void setSelectedChapter(ChapterItem chapter) {
        this.selectedChapter = chapter;
        revealChapter(chapter); // 检测父项（一级节点）是否展开或者选中的是不是顶级级节点
    }

    /**
     * If the chapter is a visible row, nothing is expanded. Otherwise the first ChapterGroup
     * holding its id gives the head id. When that head is a visible row, it is marked expanded and
     * its children are inserted through expandGroup. A chapter that sits under a head that is
     * itself hidden, or that is found nowhere, leaves the list unchanged.
     */
    private void revealChapter(ChapterItem chapter) {
        if (chapter == null) return;
        boolean isTargetParent = false; // 选中的章节是否已在列表中显示，是的话就不用展开了
        ChapterItemBean chapterParentRoot = null; // 要处理的父项(一级节点)
        int parentIndex = 0; // 父项(一级节点)所处下标
        for (int i = 0; i < chapters.size(); i++) {
            if (chapters.get(i).id == chapter.getId()) {
                // 检查是否是一级节点且是否展开
                if (chapters.get(i).level == 1) {
                    isTargetParent = true;
                    if (!chapters.get(i).expanded) {
                        //选中的是未展开的一级节点
                        chapterParentRoot = chapters.get(i); //父项
                    }
                } else {
                    isTargetParent = true;
                }
                break;
            }
        }
        // 【如果在列表中没找到，则尝试通过当前章节的id查找父节点 】
        // 查的是全部分组项，上面那块是搜当前显示的列表
        boolean match = isTargetParent;
        if (!match) {
            // 章节处于收起状态时，通过分组的章节找到父章节然后处理展开
            int parentId = -1;
            for (ChapterGroup groupItem : groups) {//所有添加过的全部分组
                for (ChapterItemBean c : groupItem.chapters) {
                    if (c.id == chapter.getId()) {
                        parentId = groupItem.groupId;//得到父章节id
                        match = true;
                        break;
                    }
                }
                if (match) {
                    break;
                }
            }
            if (parentId != -1) {
                for (int i = 0; i < chapters.size(); i++) {
                    if (parentId == chapters.get(i).id) {//顶级章节对了
                        chapterParentRoot = chapters.get(i);//父节点
                        parentIndex = i;
                        break;
                    }
                }
            }
        }
        // expanded is set here because this path skips the button handler, which normally flips
        // the flag.
        if (!isTargetParent && chapterParentRoot != null && parentIndex != -1) {//没展开，需要处理展开
            chapterParentRoot.expanded = true;
            expandGroup(chapterParentRoot, parentIndex);
        }
    }

    /**
     * 收起指定组，被收起的子项保存到分组中
     *
     * @param groupData 当前要收起的组一级父项(折叠项)
     */
    public void collapseGroup(ChapterItemBean groupData) {
        // 查找子组在 chapters 中的位置 （要收起的父项(一级节点)所处下标）
        int groupPosition = 0;
        // groupPosition stays 0 when the id is not among the shown rows.
        for (int i = 0; i < chapters.size(); i++) {
            if (chapters.get(i).id == groupData.id) {
                groupPosition = i;//找到收起的节点
                break;
            }
        }

        // 如果是顺序，在父项后面找出需要折叠的章节；如果是逆序，在父项前面找出需要折叠的章节
        int endIndex;
        int remCount = 0;
        // Children follow the head in normal order and precede it when reversed. Either way,
        // counting stops at the next level-1 row or the list end, and each counted child's
        // expanded flag is cleared. Example: [A, a1, a2, B] with A at 0 gives endIndex 1 and
        // remCount 2.
        if (!reversed) {
            //循环顺序数据的chapters列表
            endIndex = groupPosition + 1;
            for (int i = endIndex; i < chapters.size(); i++) {
                ChapterItemBean chapter = chapters.get(i);
                if (chapter.level == 1) {
                    break;//如果到了一级章节，则停止
                }
                chapter.expanded = false; // 重置展开状态
                ++remCount;
            }
        } else {
            //循环逆序数据的chapters列表
            endIndex = groupPosition - 1;
            for (int i = endIndex; i >= 0; i--) {
                ChapterItemBean chapter = chapters.get(i);
                if (chapter.level == 1) {
                    break;//如果到了一级章节，则停止
                }
                chapter.expanded = false; // 重置展开状态
                ++remCount;
            }
        }

        //截出章节将其作为分组子项 [顺序下先从后截，这样不用保存位置索引]
        List<ChapterItemBean> tempChapters = new ArrayList<>();//临时记录要缓存的章节子项
        // With no children remCount is 0, nothing is removed, and an empty group is still added.
        if (!reversed) {
            // Removing from the highest index down keeps the lower indices valid: in the example,
            // i = 2 then 1 removes a2 then a1, so the group stores [a2, a1], descending, and the
            // head is still at endIndex - 1.
            int startIndex = endIndex + remCount - 1; //从后往前截取，不用记录前面的索引
            for (int i = startIndex; i >= endIndex; i--) {
                tempChapters.add(chapters.remove(i));
            }
            int groupId = chapters.get(endIndex - 1).id;
            ChapterGroup groupChap = new ChapterGroup(groupId, tempChapters);
            groups.add(groupChap); //一级节点的id作为分组唯一标识
            notifyItemRangeRemoved(endIndex, remCount);//刷新子节点的收起
        } else {
            //逆序下子项在父项前面，从父项前一项往前截，需要记录最小的索引
            int startIndex = groupPosition;//要折叠的父节点位置
            // Reversed, [B, a2, a1, A] with A at 3 gives endIndex 2, remCount 2 and
            // finalStartIndex 1. The head's id is read before the removals shift it, and removing
            // i = 2 then 1 stores [a1, a2], ascending.
            int finalStartIndex = Math.max(endIndex - remCount + 1, 0);
            int groupId = chapters.get(startIndex).id;//一级节点的id
            String chapName = chapters.get(startIndex).name;//一级节点的名称
            for (int i = endIndex; i >= finalStartIndex; i--) {
                tempChapters.add(chapters.remove(i));
            }
            ChapterGroup groupt = new ChapterGroup(groupId, tempChapters);
            groups.add(groupt); //一级节点的id作为分组唯一标识
            notifyItemRangeRemoved(finalStartIndex, remCount);
        }
    }

    // 更新书籍后重置章节数据
    public void resetChapters(ArrayList<ChapterItem> chapters, int bookId, BookContext bookContext) {
        // 清空原有数据
        if (this.chapters == null) {
            this.chapters = new ArrayList<>();
        } else
            this.chapters.clear();

        // 重新填充数据
        if (chapters != null) {
            // Rows are rebuilt exactly as in the constructor and then reversed again if the
            // adapter is in reversed mode. Every stored group is dropped because its rows belong
            // to the old list. No notification is sent here, so the screen updates only on a later
            // one.
            for (int i = 0; i < chapters.size(); i++) {
                ChapterItem chapter = chapters.get(i);
                // 判断父项（一级标题）状态
                boolean hasSubChapters = i + 1 < chapters.size() &&
                        chapters.get(i + 1).mLevel != 1;
                this.chapters.add(new ChapterItemBean(chapter, hasSubChapters, true));
            }
        }

        if (reversed) {
            reverseChapters();
        }
        groups.clear();

        // 更新关联数据
        this.bookId = bookId;
        this.bookContext = bookContext;
    }

    /**
     * An inner class, so bind can read the adapter's selectedChapter and bookContext.
     */
    public class ChapterViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public FrameLayout expandButtonContainer;
        public ImageView expandIcon;
        public ImageView assetIcon;
        public LinearLayout contentLayout;
        public TextView hotTag;
        public ImageView divider;
        /**
         * The row last given to bind.
         */
        public ChapterItemBean chapter;

        public ChapterViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.item_content_id); // 章节名称
            expandButtonContainer = itemView.findViewById(R.id.fl_item_expand_btn); // 剥离出的按钮容器
            expandIcon = itemView.findViewById(R.id.item_expand_btn);
            assetIcon = itemView.findViewById(R.id.item_asset);
            contentLayout = itemView.findViewById(R.id.ll_content);
            divider = itemView.findViewById(R.id.item_div); // 分割线
            hotTag = itemView.findViewById(R.id.tv_tag_hot);
        }

        public void bind(ChapterItemBean part) {
            chapter = part;

            // 目录字体颜色显示规则：
            // 1. 当前选中章节 → 使用强调色（ACCENT_COLOR）显示
            // 2. 其他章节 → 被置灰的章节或满足书籍条件的章节 → 30%透明度；其他 → 不透明
            float alpha = 1.0f;

            // 确定字体颜色基础规则：当前选中项显示强调色
            if (selectedChapter != null && selectedChapter.getId() == chapter.id) {
                // The accent color goes through Util.getNightColorV2 before use; this branch
                // leaves alpha at 1, which the expand icon tint below then uses.
                int accentColor = Util.getNightColorV2(ACCENT_COLOR);
                titleView.setTextColor(accentColor);
            } else {
                // A row is dimmed when its bean is flagged dimmed, or when bookContext is a
                // LocalBookHelper or ChapterPaidChecker that reports the chapter id as dimmed.
                if (chapter.dimmed ||
                        (selectedChapter != null && selectedChapter.getId() == chapter.id) ||
                        ((bookContext instanceof LocalBookHelper) && LocalBookHelper.isChapterDimmed(bookContext.getBookItem().mFile, chapter.id)) ||
                        ((bookContext instanceof ChapterPaidChecker) && ((ChapterPaidChecker) bookContext).isChapterDimmed(chapter.id))) {
                    alpha = 0.3f; // 30%透明度
                }
                ThemeColors.setTextColorWithAlpha(titleView, alpha);
            }

            // 图标、分割线按透明度着色
            ThemeColors.tintImageWithAlpha(expandIcon, alpha);
            // The asset icon and the divider use a fixed 25% alpha whatever the row's dimming.
            ThemeColors.tintImageWithAlpha(assetIcon, 0.25f);
            ThemeColors.tintImageWithAlpha(divider,0.25f);
        }
    }

    /**
     * 设置标题最大宽度
     */
    private void updateTitleWidth(ChapterViewHolder holder) {
        // Posted to the content layout's queue so getWidth is read after layout has measured the
        // view. With the hot tag visible, the title is capped 26dp short of the content width;
        // otherwise it is unbounded.
        holder.contentLayout.post(new Runnable() {
            @Override
            public void run() {
                if (holder.hotTag.getVisibility() == View.VISIBLE) {
                    int availableWidth = holder.contentLayout.getWidth() - Util.dipToPixel2(26); // 减去hotTag占用的宽度
                    holder.titleView.setMaxWidth(availableWidth);
                } else {
                    holder.titleView.setMaxWidth(Integer.MAX_VALUE);
                }

            }
        });
    }
}
