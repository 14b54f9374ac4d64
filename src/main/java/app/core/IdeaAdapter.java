/*
 * Backs a RecyclerView list of a chapter's notes, highlights and ideas, ordered either by catalog
 * position or by time, with group and per-row check state for multi-selection. setData stores the
 * caller's list and resorts it. sortByChapter and sortByTime reorder that list in place, set
 * header and sort flags on LocalIdeaBean rows, then redraw. Catalog indexes come from the reader
 * through getPositionCatalogIndex, and rows that share an index form one group, which
 * toggleGroupChecked and toggleItemChecked check together. Every redraw is requested through
 * recyclerView.getAdapter().
 */
package app.core;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.idea.bean.LocalIdeaBean;
import com.torbedor.iReader.idea.bean.Note;
import com.torbedor.iReader.idea.bean.PercentIdeaBean;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.view.widget.SuperRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * 章节笔记页adapter
 */

public class IdeaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Last value passed to setCheckBoxesShown; applyCheckBoxVisibility copies it into each
     * LocalIdeaBean row.
     */
    public boolean allCheckBoxesShown;

    public boolean allGroupChecked;

    /**
     * Recomputed by toggleGroupChecked and toggleItemChecked. It is true only when every
     * BookHighLight and PercentIdeaBean row is item-checked after the toggle, and any uncheck sets
     * it false.
     */
    public boolean allItemsChecked;

    public Context context;

    public ChapNotesPopup callback;

    /**
     * May be null; catalog lookups then fall back to index 0, which puts every row in one group.
     */
    public final core reader;

    /**
     * Every notifyDataSetChanged call in this class goes through this view's adapter.
     */
    public final SuperRecyclerView recyclerView;

    /**
     * getItemViewType returns this for positions past the end of the list; createViewHolder has no
     * case for it.
     */
    public static final int VIEW_TYPE_NONE = -1;

    //划线
    public static final int VIEW_TYPE_HIGHLIGHT = 2;

    //没有划线的贴图或笔记
    public static final int VIEW_TYPE_BOOK_NOTE = 3;

    //自加的想法
    public static final int VIEW_TYPE_IDEA = 4;

    //段落想法
    public static final int VIEW_TYPE_PARAGRAPH = 5;

    //百分比想法
    public static final int VIEW_TYPE_PERCENT = 6;

    /**
     * Rows in display order, null until setData runs. The toggle methods and setAllGroupChecked
     * walk it without a null check, so they expect setData to have been called.
     */
    public List<IdeaListRow> items;

    public ItemClickListener clickListener;

    //为true时按章排序，否则按时间排序
    public boolean chapterSortEnabled = true;

    public IdeaAdapter(Context context, core reader, ChapNotesPopup callback, SuperRecyclerView recyclerView) {
        this.context = context;
        this.callback = callback;
        this.reader = reader;
        this.recyclerView = recyclerView;
    }

    /**
     * Only LocalIdeaBean rows carry the header flag. sortByChapter sets it on the first row of
     * each catalog group.
     */
    private void applyHeaderVisible(IdeaListRow item, boolean visible) {
        if (item instanceof LocalIdeaBean) {
            LocalIdeaBean idea = (LocalIdeaBean) item;
            idea.showHeader = visible;
        } else if (item instanceof Note) {
            Note note = (Note) item;
            if (note.getExt() != null && note.getExt().getNote() != null) {
                note.getExt().getNote();
            }
        }

    }

    /**
     * HIGHLIGHT and BOOK_NOTE share the highlight holder. A type without a case, such as
     * VIEW_TYPE_IDEA or VIEW_TYPE_NONE, leaves holder null. clickListener is read at this moment,
     * so holders created before setOnItemClickListener keep the old listener.
     */
    private RecyclerView.ViewHolder createViewHolder(int viewType) {
        BaseViewHolder<IdeaListRow> holder = null;
        switch (viewType) {
            case VIEW_TYPE_HIGHLIGHT:
            case VIEW_TYPE_BOOK_NOTE:
                holder = new HighlightViewHolder(context, callback);
                break;

            case VIEW_TYPE_PARAGRAPH:
                holder = new ParagraphViewHolder(context, callback);
                break;
            case VIEW_TYPE_PERCENT:
                holder = new PercentViewHolder(context, callback);
                break;

        }
        if (holder != null) {
            holder.setOnItemClickListener(clickListener);
        }
        return holder;
    }

    /**
     * Falls back to 0 when there is no reader, so every position then lands in the same group.
     */
    private int getPositionCatalogIndex(String positionS) {
        return reader != null ? reader.getPositionCatalogIndex(positionS) : 0;
    }

    /**
     * Second sort key in sortByChapter: the chapter id of the highlight's idea, of the note's
     * inner note, or of the percent idea. Any other row type, or missing inner data, gives 0.
     */
    private int getChapterId(IdeaListRow item) {
        if (item instanceof BookHighLight) {
            BookHighLight highLight = (BookHighLight) item;
            return highLight.mIdea == null ? 0 : highLight.mIdea.chapterId;
        } else if (item instanceof Note) {
            Note note = (Note) item;
            if (note.getExt() != null && note.getExt().getNote() != null) {
                return note.getExt().getNote().getChapter();
            }
        } else if (item instanceof PercentIdeaBean) {
            PercentIdeaBean bean = (PercentIdeaBean) item;
            return bean.chapterId;
        }
        return 0;
    }

    /**
     * Rows that are not LocalIdeaBean, and all rows when there is no reader, compare as catalog
     * index 0.
     */
    private int getCatalogIndex(IdeaListRow bookNote) {
        if (bookNote instanceof LocalIdeaBean) {
            LocalIdeaBean ideaBean = (LocalIdeaBean) bookNote;
            return reader != null ? reader.getPositionCatalogIndex(ideaBean.positionS) : 0;
        }
        return 0;
    }

    //排序用的时间值
    private long getMakeTime2(IdeaListRow item) {
        // For a LocalIdeaBean the sort time is its style field. For a Note it is makeTime parsed
        // as a long, and a missing or unparsable string gives 0 after logging; e.g. "1700" gives
        // 1700 and "abc" gives 0.
        if (item instanceof LocalIdeaBean) {
            LocalIdeaBean idea = (LocalIdeaBean) item;
            return idea.style;
        } else if (item instanceof Note) {
            Note note = (Note) item;
            if (note.getExt() != null && note.getExt().getNote() != null) {

                String makeTimeStr = note.getExt().getNote().getMakeTime();
                if (!TextUtils.isEmpty(makeTimeStr)) {
                    try {
                        return Long.parseLong(makeTimeStr);
                    } catch (Exception e) {
                        LOG.e(e);
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Showing the check boxes also checks every local row, and hiding them unchecks every row, so
     * after this call each row's visibility and check state are equal.
     */
    private void applyCheckBoxVisibility(boolean checkBoxVisibility) {
        if (items == null || items.isEmpty()) {
            return;
        }
        for (IdeaListRow item : items) {
            if (item instanceof LocalIdeaBean) {
                LocalIdeaBean idea = (LocalIdeaBean) item;
                idea.showCheckBox = checkBoxVisibility;
                idea.isGroupChecked = checkBoxVisibility;
                idea.isItemChecked = checkBoxVisibility;
            }
        }
    }


    /**
     * Sets both the group flag and the item flag on every LocalIdeaBean row; items must be
     * non-null here.
     */
    private void applyGroupChecked(boolean groupChecked) {
        for (IdeaListRow item : items) {
            if (item instanceof LocalIdeaBean) {
                LocalIdeaBean idea = (LocalIdeaBean) item;
                idea.isGroupChecked = groupChecked;
                idea.isItemChecked = groupChecked;

            }
        }
    }


    private void applySortByChapFlag(IdeaListRow item, boolean sortByChapFlag) {
        if (item instanceof LocalIdeaBean) {
            LocalIdeaBean idea = (LocalIdeaBean) item;
            idea.sortByChap = sortByChapFlag;
        }
    }


    /**
     * Picks the sort from chapterSortEnabled; refresh makes the same choice.
     */
    private void resort() {
        if (chapterSortEnabled) {
            sortByChapter();
        } else {
            sortByTime();
        }
    }


    public void setAllGroupChecked(boolean allGroupChecked) {
        this.allGroupChecked = allGroupChecked;
        applyGroupChecked(this.allGroupChecked);
        recyclerView.getAdapter().notifyDataSetChanged();
    }


    /**
     * Appends without sorting or redrawing and does nothing before setData; call refresh
     * afterwards to order and redraw the rows.
     */
    public void addNotes(LinkedList<Note> notes) {
        if (items != null) {
            items.addAll(notes);
        }
    }


    /**
     * Flips the mode and reorders at once, so successive calls alternate between chapter order and
     * time order.
     */
    public void toggleSortMode() {
        chapterSortEnabled = !chapterSortEnabled;
        resort();
    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Guards positions past the end; otherwise each row picks its own view type through
        // getUIType.
        if (items == null || position >= items.size()) {
            return VIEW_TYPE_NONE;
        }
        return items.get(position).getUIType();

    }

    public List<IdeaListRow> getItems() {
        return items;
    }


    /**
     * 获取所有选中的本地笔记
     */
    public List<IdeaListRow> getSelectedLocalNotes(){
        // Returns null, not an empty list, when there are no rows at all, but returns an empty
        // list when rows exist and none is checked.
        if(items == null || items.isEmpty()){
            return null;
        }
        List<IdeaListRow> selected = new ArrayList<>();
        for(IdeaListRow item : items){
            if(item instanceof  LocalIdeaBean){
                LocalIdeaBean idea = (LocalIdeaBean) item;
                if(idea.isItemChecked){
                    selected.add(item);
                }
            }
        }
        return selected;
    }

    public void clearItems() {
        if (items != null) {
            items.clear();
        }
    }

    /**
     * The position must be in range; unlike getItemViewType, this does no bounds check.
     */
    public IdeaListRow getItem(int position) {
        return items == null ? null : items.get(position);
    }

    /**
     * The caller has already set item.isGroupChecked to the new state, and this spreads that state
     * to every BookHighLight and PercentIdeaBean row with the same catalog index.
     */
    public void toggleGroupChecked(LocalIdeaBean item) {
        boolean checked = item.isGroupChecked;
        int catalogIndex = getPositionCatalogIndex(item.positionS);
        //分组取消选中时
        if (!checked) {
            allItemsChecked = false;
            for (int i = 0; i < items.size(); i++) {
                IdeaListRow ideaItem = items.get(i);
                if (ideaItem instanceof BookHighLight) {
                    BookHighLight note = (BookHighLight) ideaItem;
                    int position = getPositionCatalogIndex(note.positionS);
                    if (position == catalogIndex) {
                        note.isGroupChecked = false;
                        note.isItemChecked = false;
                    }
                } else if (ideaItem instanceof PercentIdeaBean) {
                    PercentIdeaBean note = (PercentIdeaBean) ideaItem;
                    int position = getPositionCatalogIndex(note.positionS);
                    if (position == catalogIndex) {
                        note.isGroupChecked = false;
                        note.isItemChecked = false;
                    }
                }
            }
        } else {//分组选中时
            // Starts true and drops to false if any row, in any group, is still unchecked after
            // this group is checked; e.g. with groups A and B where B is unchecked, checking A
            // gives false.
            allItemsChecked = true;
            for (int i = 0; i < items.size(); i++) {
                IdeaListRow ideaItem = items.get(i);
                if (ideaItem instanceof BookHighLight) {
                    BookHighLight note = (BookHighLight) ideaItem;
                    int position = getPositionCatalogIndex(note.positionS);
                    if (position == catalogIndex) {
                        note.isGroupChecked = true;
                        note.isItemChecked = true;
                    }

                    // This test also runs for rows outside the group, so allItemsChecked reflects
                    // the whole list.
                    if (!note.isItemChecked) {
                        allItemsChecked = false;
                    }
                } else if (ideaItem instanceof PercentIdeaBean) {
                    PercentIdeaBean note = (PercentIdeaBean) ideaItem;
                    int position = getPositionCatalogIndex(note.positionS);
                    if (position == catalogIndex) {
                        note.isGroupChecked = true;
                        note.isItemChecked = true;
                    }

                    if (!note.isItemChecked) {
                        allItemsChecked = false;
                    }
                }
            }

        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Skips binding for a missing holder or an out-of-range position instead of throwing.
        if (holder == null || items == null || position >= items.size()) {
            return;
        }
        ((BaseViewHolder<IdeaListRow>) holder).bind(items.get(position), position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = createViewHolder(viewType);

        return holder;
    }

    /**
     * 处理单条笔记的选中状态，并同步所在分组的选中状态
     */
    public void toggleItemChecked(LocalIdeaBean item) {
        // As in toggleGroupChecked, item.isItemChecked already holds the new state. The target row
        // is found by id, and its siblings are found by catalog index.
        boolean checked = item.isItemChecked;
        int catalogIndex = getPositionCatalogIndex(item.positionS);
        long itemId = item.id;
        int groupStartIndex = -1;
        //取消选中时
        if (!checked) {
            // Unchecking one row clears the group flag on all of its siblings, but clears the item
            // flag only on the row with a matching id, so the other siblings stay checked.
            allItemsChecked = false;
            for (int i = 0; i < items.size(); i++) {
                IdeaListRow ideaItem = items.get(i);
                if (ideaItem instanceof BookHighLight) {
                    BookHighLight note = (BookHighLight) ideaItem;
                    int position = getPositionCatalogIndex(note.positionS);
                    if (position == catalogIndex) {
                        if (groupStartIndex == -1) {
                            groupStartIndex = i;
                        }
                        note.isGroupChecked = false;
                        if (note.id == itemId) {
                            note.isItemChecked = false;
                        }
                    }
                } else if (ideaItem instanceof PercentIdeaBean) {
                    PercentIdeaBean note = (PercentIdeaBean) ideaItem;
                    int position = getPositionCatalogIndex(note.positionS);
                    if (position == catalogIndex) {
                        if (groupStartIndex == -1) {
                            groupStartIndex = i;
                        }
                        note.isGroupChecked = false;
                        if (note.id == itemId) {
                            note.isItemChecked = false;
                        }
                    }
                }
            }
        } else {//选中时
            allItemsChecked = true;
            // checkAll covers only rows in this catalog group, while allItemsChecked covers the
            // whole list.
            boolean checkAll = true;
            for (int i = 0; i < items.size(); i++) {
                IdeaListRow ideaItem = items.get(i);
                if (ideaItem instanceof BookHighLight) {
                    BookHighLight note = (BookHighLight) ideaItem;
                    int position = getPositionCatalogIndex(note.positionS);
                    if (position == catalogIndex) {
                        if (groupStartIndex == -1) {
                            groupStartIndex = i;
                        }
                        // The group flag is set on each sibling first and cleared again by the
                        // second pass if any sibling is still unchecked; e.g. in a group of three
                        // with one row just checked and one still unchecked, checkAll ends false
                        // and every sibling loses its group flag.
                        note.isGroupChecked = true;
                        if (note.id == itemId) {
                            note.isItemChecked = true;
                        }
                        if (!note.isItemChecked) {
                            checkAll = false;
                        }
                    }
                    if (!note.isItemChecked) {
                        allItemsChecked = false;
                    }
                } else if (ideaItem instanceof PercentIdeaBean) {
                    PercentIdeaBean note = (PercentIdeaBean) ideaItem;
                    int position = getPositionCatalogIndex(note.positionS);
                    if (position == catalogIndex) {
                        if (groupStartIndex == -1) {
                            groupStartIndex = i;
                        }
                        note.isGroupChecked = true;
                        if (note.id == itemId) {
                            note.isItemChecked = true;
                        }
                        if (!note.isItemChecked) {
                            checkAll = false;
                        }
                    }
                    if (!note.isItemChecked) {
                        allItemsChecked = false;
                    }
                }
            }
            //判断是否全选中当前章的
            if(checkAll){
                // Every row in the group is now checked, so the group flags set above stay true.
                recyclerView.getAdapter().notifyDataSetChanged();
                return;
            }
            // At least one sibling is still unchecked, so this pass clears the group flag on every
            // row in the group and leaves item flags as they are.
            for (int i = 0; i < items.size(); i++) {
                IdeaListRow ideaItem = items.get(i);
                if (ideaItem instanceof BookHighLight) {
                    BookHighLight note = (BookHighLight) ideaItem;
                    int position = getPositionCatalogIndex(note.positionS);
                    if (position == catalogIndex) {
                        note.isGroupChecked = false;
                    }
                } else if (ideaItem instanceof PercentIdeaBean) {
                    PercentIdeaBean note = (PercentIdeaBean) ideaItem;
                    int position = getPositionCatalogIndex(note.positionS);
                    if (position == catalogIndex) {
                        note.isGroupChecked = false;
                    }
                }
            }
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Shows or hides the check boxes, resets every local row's check state to match, then redraws.
     */
    public void setCheckBoxesShown(boolean checkBoxesShown) {
        this.allCheckBoxesShown = checkBoxesShown;

        applyCheckBoxVisibility(allCheckBoxesShown);

        recyclerView.getAdapter().notifyDataSetChanged();
    }


    /**
     * Orders rows by catalog index, then by chapter id, both ascending, and then newest first by
     * sort time, since the last comparison passes o2 before o1.
     */
    public void sortByChapter() {
        if (items == null) return;
        Collections.sort(items, new Comparator<IdeaListRow>() {
            @Override
            public int compare(IdeaListRow o1, IdeaListRow o2) {
                int catalogIndexCompare = getCatalogIndex(o1) - getCatalogIndex(o2);
                if (catalogIndexCompare != 0) {
                    return catalogIndexCompare;
                }
                int chapterIdCompare = getChapterId(o1) - getChapterId(o2);
                if (chapterIdCompare != 0) {
                    return chapterIdCompare;
                }
                return Long.compare(getMakeTime2(o2), getMakeTime2(o1));
            }
        });


        // -2 means no group has been seen yet. The first row, and each row whose catalog index
        // differs from the row before it, gets a header; e.g. indexes 0, 0, 3 give headers on the
        // first and third rows.
        int catalogIndex = -2;
        for (IdeaListRow item : items) {
            int i = getCatalogIndex(item);
            if (catalogIndex == -2) {
                catalogIndex = getCatalogIndex(item);
                applyHeaderVisible(item, true);
                applySortByChapFlag(item, true);
            } else {
                if (catalogIndex == i) {
                    applyHeaderVisible(item, false);
                } else {
                    applyHeaderVisible(item, true);
                    catalogIndex = i;
                }
                applySortByChapFlag(item, true);

            }
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }


    /**
     * Orders rows newest first by sort time and breaks ties by ascending catalog index. Header and
     * chapter-sort flags are cleared, so time order shows no group headers.
     */
    public void sortByTime() {
        if (items == null) return;
        Collections.sort(items, new Comparator<IdeaListRow>() {
            @Override
            public int compare(IdeaListRow o1, IdeaListRow o2) {
                // The comparator clears flags on the rows it compares. The loop after the sort
                // still clears every row, including a single row the sort never compares.
                applyHeaderVisible(o1, false);
                applyHeaderVisible(o2, false);
                applySortByChapFlag(o1, false);
                applySortByChapFlag(o2, false);
                long compare = Long.compare(getMakeTime2(o1), getMakeTime2(o2));
                if (compare != 0) {
                    // Negating the Long.compare result puts larger times first.
                    return (int) -compare;
                }
                return getCatalogIndex(o1) - getCatalogIndex(o2);
            }
        });
        for (IdeaListRow item : items) {
            applyHeaderVisible(item, false);
            applySortByChapFlag(item, false);
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }


    /**
     * Keeps the caller's list itself rather than a copy, so later add and remove calls here change
     * that list; resort then orders and redraws it.
     */
    public void setData(List<IdeaListRow> items) {
        this.items = items;
        resort();
    }

    /**
     * Read only when holders are created, so set it before the list first binds.
     */
    public void setOnItemClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }


    /**
     * Makes the same choice as resort: reorders the current rows by the active mode and redraws.
     */
    public void refresh() {
        if (chapterSortEnabled) {
            sortByChapter();
        } else {
            sortByTime();
        }
    }


    /**
     * Removes the row without redrawing; callers redraw afterwards, for example through refresh.
     */
    public void removeItem(IdeaListRow item) {
        if(items!=null){
            items.remove(item);
        }
    }

    /**
     * Removes every row equal to any row in the given list. The parameter hides the field, which
     * is why this.items is used.
     */
    public void removeItems(List<IdeaListRow> items){
        if(this.items!=null){
            this.items.removeAll(items);
        }
    }



}
