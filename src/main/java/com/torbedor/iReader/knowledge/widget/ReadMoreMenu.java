/*
 * Builds the reader's "more" menu as a custom ViewGroup of icon-and-title cells. buildMenu turns
 * its flags into MenuItem objects in a fixed order, splits them into top and bottom rows with
 * distributeItems, and derives itemWidth and contentWidth from screen width and orientation.
 * rebuildMenu then creates one ReadMoreMenuItem per item, tagged with its MenuItem, and onMeasure
 * and onLayout place the cells from those tags: two rows in portrait, one row in landscape. Until
 * buildMenu has run, measuring falls back to the ViewGroup default and layout places nothing.
 * Clicks go to listenerSite.
 */
package com.torbedor.iReader.knowledge.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.plugin.modules.Injection;
import com.torbedor.iReader.plugin.modules.driftbottle.DriftBottleConn;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.window.ListenerSite;

import java.util.ArrayList;
import java.util.List;

import app.core.GraphKeywordConfig;
import app.core.ThemeColors;

/**
 * 阅读器更多的Menu布局.
 *
 */
public class ReadMoreMenu extends ViewGroup {
    /**
     * Applied as left and right padding, and subtracted twice from the screen width when buildMenu
     * computes itemWidth.
     */
    public int sidePadding;
    /**
     * 20dp in portrait, 16dp in landscape, used as bottom padding and added to the measured
     * height.
     */
    public int bottomPadding;

    /*每项宽度和内容宽度*/
    public int itemWidth;
    /**
     * Width that onMeasure always reports, whatever the width spec; it can exceed the screen width
     * when a row has more than four cells.
     */
    public int contentWidth;
    public int screenWidth;
    /**
     * Read once at construction from the current activity; buildMenu does not re-read it.
     */
    public boolean portrait = true;
    public int screenHeight;
    /**
     * Rows filled by distributeItems; each buildMenu clears and refills them.
     */
    public ArrayList<MenuItem> topItems;
    public ArrayList<MenuItem> bottomItems;
    public ListenerSite listenerSite;
    public DriftBottleConn driftBottle;
    /**
     * Once true it is never reset here, so a drift bottle red point stays hidden on later builds
     * of this instance.
     */
    public boolean driftBadgeShown = false;//漂流瓶的new标识是否已展示
    public String knowledgeTitle;
    /**
     * Copied from showNightModeItem in buildMenu; when true, colors, tints and alphas keep the
     * defaults set by ReadMoreMenuItem.
     */
    public boolean skipTheme = false;//为true时不设置主题和夜间模式

    public ReadMoreMenu(Context context) {
        this(context, null);
    }

    public ReadMoreMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReadMoreMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initConfig(context);
    }

    /**
     * Sizes and screen dimensions are captured once here; a later orientation change does not
     * update them on this instance.
     */
    private void initConfig(Context context) {
        portrait = isPortrait();
        sidePadding = Util.dipToPixel(context, 15);
        bottomPadding = portrait ? Util.dipToPixel(context, 20) : Util.dipToPixel(context, 16);
        screenWidth = DeviceInfor.DisplayWidth();
        screenHeight = DeviceInfor.DisplayHeight();

        setPadding(sidePadding, 0, sidePadding, bottomPadding);
        setClipChildren(false);
        setClipToPadding(false);
        // Kept because addItemViews finds the knowledge graph item by comparing its title with
        // this string.
        knowledgeTitle = APP.getString(R.string.high_line_knowledge);
        // May be null; every later use checks it first.
        driftBottle = Injection.provideDriftBottle();
    }

    /**
     * 构建菜单。
     *
     * @param showUpdateNotify 是否显示“更新通知”按钮
     * @param updateNotifyOn   更新通知状态
     */
    public void buildMenu(boolean showMark, boolean showUpdateNotify, boolean updateNotifyOn, boolean showSearch, boolean showOpenIdea, boolean showWeichatShare,
                          boolean showReward, boolean isAddMark, int isIdea, boolean showKnowledgeGraph, boolean showDriftBottle, boolean showreport, boolean showNightModeItem, boolean showGift) {

        // Lists are created on first use and cleared on every call, so no item survives from an
        // earlier build.
        if (topItems == null) {
            topItems = new ArrayList<>();
        }
        topItems.clear();
        if (bottomItems == null) {
            bottomItems = new ArrayList<>();
        }
        bottomItems.clear();
        skipTheme = showNightModeItem;
        itemWidth = 0;
        // Items are added in display order: mark, share, search, bbs, reward, update notify, idea,
        // knowledge graph, drift bottle, report, gift. That order decides each item's row and
        // column. The third MenuItem argument is the id that addItemViews and the click handler
        // test (33, 34).
        List<MenuItem> items = new ArrayList<>();
        //书签
        if (showMark) {
            MenuItem mark;
            // A present bookmark shows the delete label with the selected background; otherwise
            // the add label with the unselected one.
            if (isAddMark) {
                mark = new MenuItem(APP.getString(R.string.mark_delete), R.drawable.menu_more_mark_added, 28);
                mark.mBgId = R.drawable.shape_read_more_menu_item_select;
                mark.mIsSelect = true;
            } else {
                mark = new MenuItem(APP.getString(R.string.menu_more_read_mark), R.drawable.menu_more_mark, 21);
                mark.mBgId = R.drawable.shape_read_more_menu_item_unselect;
                mark.mIsSelect = false;
            }
            items.add(mark);
        }

        //分享
        if (showWeichatShare) {
            MenuItem shareMarkItem = new MenuItem(APP.getString(R.string.weixin_share_text), R.drawable.menu_more_share, 19);
            shareMarkItem.mBgId = R.drawable.shape_read_more_menu_item_unselect;
            items.add(shareMarkItem);
        }

        //搜索
        if (showSearch) {
            MenuItem search = new MenuItem(APP.getString(R.string.read_search), R.drawable.menu_more_search, 20);
            search.mBgId = R.drawable.shape_read_more_menu_item_unselect;
            items.add(search);
        }

        //bbs
        if (isIdea > -1) {
            MenuItem bbs = new MenuItem(APP.getString(R.string.read_bbs), R.drawable.menu_more_bbs, 32);
            bbs.mRedpointNum = isIdea;
            bbs.mBgId = R.drawable.shape_read_more_menu_item_unselect;
            items.add(bbs);
        }

        //赞赏
        if (showReward) {
            MenuItem reward = new MenuItem(APP.getString(R.string.read_reward), R.drawable.menu_more_reward, 25);
            reward.mBgId = R.drawable.shape_read_more_menu_item_unselect;
            items.add(reward);
        }

        //更新通知
        if (showUpdateNotify) {
            String title = APP.getString(R.string.update_notify);
            MenuItem updateItem = new MenuItem(title, updateNotifyOn ? R.drawable.icon_update_notify_open : R.drawable.icon_update_notify, 24);
            updateItem.mBgId = updateNotifyOn ? R.drawable.shape_read_more_menu_item_select : R.drawable.shape_read_more_menu_item_unselect;
            updateItem.mIsSelect = updateNotifyOn;
            items.add(updateItem);
        }

        //想法
        if (showOpenIdea) {
            // The idea state comes from SPHelper, not from the caller's flags.
            boolean switchIdea = SPHelper.getInstance().isIdeaSwitchOn();
            if (switchIdea) {
                MenuItem openIdea = new MenuItem(APP.getString(R.string.menu_more_open_idea), R.drawable.menu_more_idea_open, 26);
                openIdea.mBgId = R.drawable.shape_read_more_menu_item_select;
                openIdea.mIsSelect = true;
                items.add(openIdea);
            } else {
                MenuItem openIdea = new MenuItem(APP.getString(R.string.menu_more_open_idea), R.drawable.menu_more_idea_close, 27);
                openIdea.mBgId = R.drawable.shape_read_more_menu_item_unselect;
                items.add(openIdea);
            }
        }

        //图谱label
        if (showKnowledgeGraph) {
            final boolean open = GraphKeywordConfig.getInstance().isKnowledgeGraphOpen();
            MenuItem open_knowledge_graph_item = new MenuItem(knowledgeTitle, open ? R.drawable.menu_more_knowledge_open : R.drawable.menu_more_knowledge_close, 33);
            open_knowledge_graph_item.mBgId = open ? R.drawable.shape_read_more_menu_item_select : R.drawable.shape_read_more_menu_item_unselect;
            open_knowledge_graph_item.mIsSelect = open;
            items.add(open_knowledge_graph_item);
        }

        //漂流瓶
        if (showDriftBottle && driftBottle != null && driftBottle.isEnabled()) {
            MenuItem driftBottleItem = new MenuItem(APP.getString(R.string.drift_bottle), R.drawable.menu_more_drift_bottle, 34);
            driftBottleItem.mBgId = R.drawable.shape_read_more_menu_item_unselect;
            driftBottleItem.mRedpointNum = driftBottle.getMsgCount();
            items.add(driftBottleItem);
        }

        //举报
        if (showreport) {
            MenuItem report = new MenuItem(APP.getString(R.string.menu_more_report), R.drawable.menu_more_report, 30);
            report.mBgId = R.drawable.shape_read_more_menu_item_unselect;
            items.add(report);
        }

        if (showGift) {
            MenuItem gift = new MenuItem(APP.getString(R.string.menu_gift), R.drawable.ic_gift, 39);
            gift.mBgId = R.drawable.shape_read_more_menu_item_unselect;
            items.add(gift);
        }

        // Example: 7 items give 4 top and 3 bottom; 11 items give 6 top and 5 bottom.
        distributeItems(4, items, topItems, bottomItems);
        if (portrait) {
            // With screenWidth 1080 and sidePadding 45, itemWidth is (990 / 4.3) = 230, and a
            // 5-cell row gives contentWidth 230 * 5 + 90 = 1240, wider than the screen.
            if (topItems.size() > 4 || bottomItems.size() > 4) {
                itemWidth = (int) ((screenWidth - sidePadding * 2) / 4.3F);
                contentWidth = itemWidth * Math.max(topItems.size(), bottomItems.size()) + sidePadding * 2;
            } else {
                // Up to four per row fills the screen exactly: (990 / 4) = 247 per cell, with
                // contentWidth equal to screenWidth.
                itemWidth = (int) ((screenWidth - sidePadding * 2) / 4.0F);
                contentWidth = screenWidth;
            }
        } else {
            // Landscape puts every item in one row, so both lists count: 6 items at screenWidth
            // 1920 give itemWidth 457 and contentWidth 457 * 6 + 90 = 2832.
            itemWidth = (int) ((screenWidth - sidePadding * 2) / 4.0F);
            contentWidth = itemWidth * (topItems.size() + bottomItems.size()) + sidePadding * 2;
        }
        rebuildMenu();
    }

    /*把列表均分为多份*/
    public static void distributeItems(int rowCount, @NonNull List<MenuItem> items, @NonNull List<MenuItem>... destLists) {
        // Appends without clearing, so callers clear the destination lists first, as buildMenu
        // does; empty input leaves them untouched.
        if (items == null || items.isEmpty()) return;
        if (destLists == null || destLists.length == 0) return;
        int columnCount = rowCount;
        // Up to rowCount items per list, lists fill in turn, rowCount each. Beyond that the
        // per-list size is the rounded average: 9 items over 2 lists is 4.5 + 0.5 = 5, giving 5
        // and 4.
        if (items.size() > rowCount * destLists.length) {
            float columnSize = items.size() / (float) destLists.length;
            columnCount = (int) (columnSize + 0.5);
        }
        for (int i = 0; i < items.size(); i++) {
            // Integer division sends consecutive runs of columnCount items to the same list.
            int index = i / columnCount;//确定目标列表
            List<MenuItem> destList = destLists[index];
            destList.add(items.get(i));
        }
    }

    private void rebuildMenu() {
        ArrayList<MenuItem> top = topItems;
        ArrayList<MenuItem> bottom = bottomItems;
        // With both rows empty it returns before removeAllViews, so views from an earlier build
        // stay attached.
        if ((top == null || top.isEmpty()) && (bottom == null || bottom.isEmpty())) return;
        removeAllViews();
        addItemViews(topItems, 0);
        addItemViews(bottomItems, 1);
        // Triggers onMeasure and onLayout so the new itemWidth and contentWidth take effect.
        requestLayout();
    }

    private void addItemViews(ArrayList<MenuItem> items, int line) {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                final MenuItem menuItem = items.get(i);
                // Row and column are written into the shared MenuItem; onLayout positions the cell
                // from them.
                menuItem.mLine = line;
                menuItem.mLineIndex = i;
                final ReadMoreMenuItem itemLayout = new ReadMoreMenuItem(getContext());
                // The MenuItem tag is how onLayout recognises cells; children without one are not
                // positioned.
                itemLayout.setTag(menuItem);
                itemLayout.icon.setImageResource(menuItem.mImageId);
                itemLayout.title.setText(menuItem.mName);
                // This background holds only when skipTheme is true; otherwise the themed branch
                // below replaces it.
                itemLayout.icon.setBackgroundResource(menuItem.mBgId);
                final boolean mNightMode = ConfigMgr.getInstance().getReadConfig().isNightMode();
                if (!skipTheme) {
                    // Selected titles use the theme font color, full opacity by day and 65% at
                    // night.
                    if (menuItem.mIsSelect) {
                        if (mNightMode) {
                            itemLayout.title.setTextColor(ThemeColors.withAlpha(getResources().getColor(R.color.theme_color_font), 0.65F));
                        } else {
                            itemLayout.title.setTextColor(ThemeColors.withAlpha(getResources().getColor(R.color.theme_color_font), 1.00F));
                        }
                    } else {
                        ThemeColors.setTextColor(itemLayout.title);
                    }
                    // Selected icons get a rounded background of the font color at 10% alpha. At
                    // night the drawable is mutated before SRC_IN tinting so other drawables
                    // loaded from the same resource keep their color.
                    if (menuItem.mIsSelect) {
                        itemLayout.icon.setBackgroundDrawable(ThemeColors.createRoundedSelector(ThemeColors.withAlpha(ThemeManager.getInstance().getColor(R.color.theme_color_font), 0.1F)));
                        if (!mNightMode) {
                            itemLayout.icon.setColorFilter(ThemeManager.getInstance().getColor(R.color.theme_color_font), PorterDuff.Mode.SRC_ATOP);
                        } else {
                            itemLayout.icon.getDrawable().mutate().setColorFilter(ThemeColors.withAlpha(getResources().getColor(R.color.theme_color_font), 0.65F), PorterDuff.Mode.SRC_IN);
                        }
                    } else {
                        if (!mNightMode)
                            itemLayout.icon.setBackgroundDrawable(ThemeColors.getShapeDrawable());
                        else
                            itemLayout.icon.setBackgroundDrawable(ThemeColors.createRoundedSelectorAlpha(ThemeColors.getThemeBtnBgColor(), 0.5F));
                        ThemeColors.setImageDrawable(itemLayout.icon);
                    }
                }
                //知识图谱入口首次展示时显示new标识
                if (TextUtils.equals(menuItem.mName, knowledgeTitle) && GraphKeywordConfig.getInstance().isFirstShowEntrance()) {
                    itemLayout.newBadge.setVisibility(VISIBLE);
                    GraphKeywordConfig.getInstance().setFirstShowEntranceStatus(false);
                } else if (menuItem.mId == 34 && driftBottle != null && driftBottle.isShowNewBadge()) {
                    driftBadgeShown = true;
                    itemLayout.newBadge.setVisibility(VISIBLE);
                } else {
                    itemLayout.newBadge.setVisibility(GONE);
                }
                // Counts over 99 are capped: 150 shows "99+", 7 shows "7". The drift bottle shows
                // a blank dot instead of a number.
                if (menuItem.mRedpointNum > 0) {
                    itemLayout.redPointText.setVisibility(VISIBLE);
                    if (34 == menuItem.mId) {//漂流瓶不显示数字
                        if (driftBadgeShown == false) {
                            itemLayout.redPointText.setText(" ");//漂流瓶只显示标志点
                        } else {
                            itemLayout.redPointText.setVisibility(GONE);//已显示new标识时不显示红点
                        }
                    } else {
                        itemLayout.redPointText.setText(menuItem.mRedpointNum > 99 ? "99+" : String.valueOf(menuItem.mRedpointNum));
                    }
                } else {
                    itemLayout.redPointText.setVisibility(GONE);
                }
                // Badge and red point are dimmed to 65% in night mode, matching the selected title
                // alpha.
                if (!skipTheme) {
                    if (!mNightMode) {
                        itemLayout.newBadge.setAlpha(1.0F);
                        itemLayout.redPointText.setAlpha(1.0F);
                    } else {
                        itemLayout.newBadge.setAlpha(0.65F);
                        itemLayout.redPointText.setAlpha(0.65F);
                    }
                }

                // The listener runs first; for the knowledge graph item the state is read again
                // afterwards, so the icon shows any change the listener made. mBgId is updated
                // only on the MenuItem; the view's background is not reapplied here.
                itemLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (menuItem != null) {
                            if (listenerSite != null) {
                                listenerSite.onSite(menuItem);
                            }
                            if (menuItem.mId == 33) {
                                menuItem.mImageId = GraphKeywordConfig.getInstance().isKnowledgeGraphOpen() ? R.drawable.menu_more_knowledge_open : R.drawable.menu_more_knowledge_close;
                                menuItem.mBgId = GraphKeywordConfig.getInstance().isKnowledgeGraphOpen() ? R.drawable.shape_read_more_menu_item_select : R.drawable.shape_read_more_menu_item_unselect;
                                itemLayout.icon.setImageResource(menuItem.mImageId);
                            }
                        }
                    }
                });
                this.addView(itemLayout);
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Nothing is placed until buildMenu has set itemWidth and added cells.
        if (itemWidth <= 0 || getChildCount() <= 0) return;
        int itemHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            // The first child's measured height becomes the row height for every cell.
            if (itemHeight <= 0) itemHeight = child.getMeasuredHeight();
            if (child.getTag() == null) continue;
            if (!(child.getTag() instanceof MenuItem)) continue;
            final MenuItem tag = (MenuItem) child.getTag();
            int childL, childT;
            // Portrait uses the tag's row and column: the second bottom cell sits at left padding
            // + itemWidth and top padding + itemHeight.
            if (portrait) {
                childL = getPaddingLeft() + tag.mLineIndex * itemWidth;
                childT = getPaddingTop() + tag.mLine * itemHeight;
            } else {
                // Landscape uses the child index; top cells are added before bottom ones, so the
                // index runs through both rows in order.
                childL = getPaddingLeft() + i * itemWidth;
                childT = getPaddingTop();
            }
            child.layout(childL, childT, childL + itemWidth, childT + itemHeight);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (itemWidth <= 0 || getChildCount() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Every cell is forced to exactly itemWidth and may be at most as tall as the parent's
        // height spec size.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST);
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            child.measure(childWidthSpec, childHeightSpec);
        }
        // Two rows only in portrait with both rows non-empty; otherwise height covers a single
        // row.
        int line = 1;
        if (topItems != null && topItems.size() > 0) {
            if (bottomItems != null && bottomItems.size() > 0 && portrait) {
                line = 2;
            }
        }
        final int h = getPaddingBottom() + getPaddingTop() + getChildAt(0).getMeasuredHeight() * line;
        this.setMeasuredDimension(contentWidth, h);
    }

    public void setListenerSite(ListenerSite site) {
        listenerSite = site;
    }

    /**
     * Falls back to portrait when the current activity is missing or is not an ActivityBase.
     */
    private boolean isPortrait() {
        if (APP.getCurrActivity() != null && APP.getCurrActivity() instanceof ActivityBase) {
            ActivityBase activity = (ActivityBase) APP.getCurrActivity();
            return activity.isScreenPortrait();
        } else {
            return true;
        }
    }
}
