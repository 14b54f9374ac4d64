package com.torbedor.iReader.read.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIChapterGraphKeywordCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.IdeaListView;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.WindowIdea;
import java.math.BigDecimal;
import java.util.ArrayList;
import app.core.AppConfig3;
import app.core.BookContext;
import app.core.ThemeColors;
import app.core.ViewMeasureUtil;
import app.core.ChapterCache;
import app.core.BookBrowserPresenter;
import app.core.IdeaItem;
import app.core.PageTurnHelper;
import app.core.AdPageListener;

public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter> implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, AdPageListener, JNIChapterGraphKeywordCallback {
    public String bookPath2;
    public String bookId2;
    public String adId;
    public boolean isChapterLoaded2;
    public boolean isAdShowing2;
    public LayoutCore layoutCore;
    public BookView bookView;
    public boolean audioShowing;

    public AbsWindow currentWindow;

    public AbsWindow bookmarkWindow;
    public AbsWindow autoScrollWindow;
    public boolean isLoading;
    public int pageIndex;

    public View rootView;
    public Activity_BookBrowser_TXT activity;
    public BookContext bookProvider;

    public PageTurnHelper pageTurnHelper;

    public GestureDetector gestureDetector;

    public int lastChapterIndex3 = -1;
    public ChapterCache ideaManager;
    public Time lastTime2 = new Time();
    public int chapterStep = 1;

    public AbsWindow currentWindow4;

    /**
     * A tap on a patch page turns to the next page instead of opening the idea popup, so nothing
     * below runs in that case.
     */
    private final void showIdeaPopup(Rect rect, boolean hasHighlight, int keyId, int chapterIndex, int conditon) {
        if(layoutCore != null && layoutCore.isPatchPageCur()){

            nextPageAtCenter();
            return;
        }
        // The chapter step is reset to 1 every time the popup is opened.
        chapterStep = 1;
        BookHighLight nowHighLight;
        double groupId = -1;
        int ideaAmount = 0;
        ArrayList<IdeaItem> ideas = null;
        if (hasHighlight) {
            if (conditon == 1) {

                nowHighLight = DBAdapter.getInstance().queryHighLightByKeyID(keyId);
                if (nowHighLight == null) {
                    groupId = -1;
                } else {
                    groupId = nowHighLight.getGroupId();
                }

                // nowHighLight may be null here, in which case group id -1 is passed with it.
                ideaAmount = ideaManager.getParagraphIdeaCount(chapterIndex, groupId, nowHighLight);

                ideas = ideaManager.getParagraphIdeas(chapterIndex, groupId, nowHighLight);

            } else if(conditon == -3){

                if(!ideaManager.checkGroup(chapterIndex, keyId)){

                    groupId = keyId;
                    ideaAmount = ideaManager.getParagraphIdeaCount(chapterIndex, groupId, null);

                    ideas = ideaManager.getParagraphIdeas(chapterIndex, groupId, null);
                }

            }


        }else{
            if (ideaManager != null) {
                // The core's chapter indexes are shifted by one before they are passed to
                // ideaManager.
                int chapterIndex1 = layoutCore.getPageMinChapterIndex() + 1;
                int chapterIndex2 = layoutCore.getPageMaxChapterIndex() + 1;
                float fTxtPos1 = layoutCore.getPageMinPercentInChapter();
                float fTxtPos2 = layoutCore.getPageMaxPercentInChapter();
                // When the page spans two chapters, the range is clipped to the end of the first
                // chapter (percent 1). Ideas on the part of the page that lies in the second
                // chapter are not counted or listed.
                if (chapterIndex2 != chapterIndex1) {
                    fTxtPos2 = 1;
                }

                // The page count is fetched only when the bottom info bar or the idea entry is
                // enabled. Otherwise it stays 0 and the method returns at the zero check, even if
                // getPageIdeas would return items.
                int cloudCount = 0;
                if(ConfigMgr.getInstance().getReadConfig().mEnableShowBottomInfobar
                        || bookProvider.isIdeaEntryEnabled()){

                    cloudCount = ideaManager.getPageIdeaCount(chapterIndex1, fTxtPos1, fTxtPos2);
                }
                int size = cloudCount;
                // The list is fetched even when the count above was skipped. In that case the
                // method returns before the list is used.
                ideas = ideaManager.getPageIdeas(chapterIndex1, fTxtPos1, fTxtPos2);
                ideaAmount =  size;
            }

        }

        // The popup is gated on the count, not on the list size. A highlight with a condition
        // other than 1 or -3, or a -3 group that checkGroup accepts, also leaves the count at 0
        // and shows nothing.
        if (ideaAmount == 0) {
            return;
        }
        // ideas can be null while the count is non-zero, so its size is read defensively. The
        // count and the list size are not required to agree.
        int ideaSize = ideas == null ? 0 : ideas.size();
        final ArrayList<IdeaItem> ideas1 = ideas;
        final boolean hasHighlight2 = hasHighlight;
        final int myKey = keyId;
        final int chatperNumber = chapterIndex;
        final int myCondition = conditon;

        // The book view's height is the lower limit for a popup that opens downward.
        int paddingBottom = bookView.getMeasuredHeight();

        final int paddingLeft = getResources().getDimensionPixelSize(R.dimen.padding_margin_15)
                + AppConfig3.getPaddingArray()[0];
        final int paddingTop = getResources().getDimensionPixelSize(R.dimen.padding_margin_10);

        int windowWidth = bookView.getMeasuredWidth();
        // The popup width leaves the same inset on both sides of the book view.
        int max = windowWidth - paddingLeft * 2;
        int emptyViewHeight = Util.dipToPixel(getActivity(), 54);
        final int footViewHeight = Util.dipToPixel(getActivity(), 50);
        final int headViewHeight = Util.dipToPixel(getActivity(), 24);


        boolean isNight = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
        final IdeaListView ideaListView = new IdeaListView(getActivity());
        View foot = View.inflate(getActivity(), R.layout.dialog_idea_list_view_foot_layout, null);
        ideaListView.setId(R.id.idea_dialog_listView);
        ideaListView.setDividerHeight(0);
        // A transparent cache hint and an empty selector keep rows from showing a pressed or
        // scroll highlight.
        ideaListView.setCacheColorHint(0x00000000);
        ideaListView.setSelector(new ColorDrawable());
        ideaListView.setVerticalScrollBarEnabled(false);
        ideaListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        ideaListView.addFooterView(foot);
        final CatalogAdapter adapter = new CatalogAdapter(ideas, isNight, hasHighlight);
        ideaListView.setAdapter(adapter);

        // The footer state is set up only when there are rows; an empty list waits for
        // loadIdeaList.
        if (ideaSize > 0) {
            updateListFooter(ideaListView, foot);
        }

        Bitmap bmpOn = VolleyLoader.getInstance().get(getActivity(), R.drawable.idea_triangle_on);
        Bitmap bmpDown = VolleyLoader.getInstance().get(getActivity(), R.drawable.idea_triangle_down);
        // adjustHeight and bmpDownPadding scale with the arrow bitmap height. For a 46px arrow
        // they are 20px (10/23) and 6px (3/23).
        int adjustHeight = bmpOn.getHeight() * 10 / 23;

        final StringBuilder unique = new StringBuilder();
        // The user's own private ideas are removed from the count used for the "all ideas" link.
        // The user's own public ideas are joined by comma into the unique list passed to every
        // loadIdeaList call. Others' ideas affect neither. For example, uniques a and b become
        // "a,b" after the trailing comma is dropped.
        for (int i = 0; i < ideaSize; i++) {
            IdeaItem tempIdea = ideas.get(i);
            if (!tempIdea.isOrthersIdea()) {
                if (tempIdea.isPrivate()) {
                    ideaAmount--;
                } else {
                    unique.append(tempIdea.getUnique()).append(",");
                }
            }
        }
        if (unique.length() > 0) {
            unique.deleteCharAt(unique.length() - 1);
        }
        final StringBuilder unique1 = unique;
        final int newSize = ideaSize;
        // An empty list reserves a fixed 54dp so the loading tip has room.
        int listHeight = newSize > 0 ? ViewMeasureUtil.measureListHeight(ideaListView, adapter, 3, max)
                : emptyViewHeight;

        int h = paddingTop + listHeight;
        int bmpDownPadding = bmpOn.getHeight() * 3 / 23;
        // h2 is the full content height of an upward popup: top padding, list, down arrow, arrow
        // padding and footer.
        int h2 = h + bmpDown.getHeight() + bmpDownPadding + footViewHeight;
        int iconWidth = bmpDown.getWidth();

        final TextView titleView = new TextView(getActivity());
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(13.5f);
        if (isNight) {
            titleView.setTextColor(APP.getResources().getColor(R.color.color_dark_text_primary));
        } else {
            titleView.setTextColor(APP.getResources().getColor(R.color.color_common_text_primary));
        }

        final RelativeLayout bgLayout = new RelativeLayout(getActivity());
        final RelativeLayout bgContextView = new RelativeLayout(getActivity());
        bgContextView.setId(R.id.idea_dialog_bg_context_view);
        final ImageView bgIconView = new ImageView(getActivity());
        bgIconView.setId(R.id.idea_dialog_arrow_icon);

        RelativeLayout bgBottomView = new RelativeLayout(getActivity());
        View cutLine = new View(getActivity());
        cutLine.setBackgroundColor(getResources().getColor(R.color.color_common_text_tertiary));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        bgBottomView.addView(cutLine, layoutParams);
        TextView bottomView = new TextView(getActivity());
        bottomView.setTextSize(14f);
        bottomView.setSingleLine();
        bottomView.setGravity(Gravity.CENTER_VERTICAL);

        final String commentText = getResources().getString(R.string.idea_list_bottom_tip);
        bottomView.setText(commentText);

        bottomView.setTextColor(APP.getResources().getColor(isNight ? R.color.bookshelf_idea_night_click_color : R.color.color_common_text_tertiary));
        RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, footViewHeight);
        textLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        textLayoutParams.leftMargin = Util.dipToPixel(getActivity(), 12);
        textLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        int mIconWidth = Util.dipToPixel(getContext(), 20);
        Drawable mIdeaOther = getResources().getDrawable(R.drawable.icon_idea_bottom_write);
        mIdeaOther.setBounds(0, 0, mIconWidth, mIconWidth);
        bottomView.setCompoundDrawablePadding(Util.dipToPixel(getContext(), 5));
        bottomView.setCompoundDrawables(mIdeaOther, null, null, null);
        bgBottomView.addView(bottomView, textLayoutParams);
        bottomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                refreshChapterList(BookBrowserFragment.this, ideas1, hasHighlight2, commentText, myKey, myCondition);
            }
        });

        // The "all ideas" link is shown only for a highlight whose count is still positive after
        // private ideas are removed.
        if (ideaAmount > 0 && hasHighlight) {

            LinearLayout mFindLayout = new LinearLayout(getActivity());
            mFindLayout.setPadding(Util.dipToPixel2(getActivity(), 15), 0, Util.dipToPixel2(getActivity(), 15), 0);
            mFindLayout.setId(R.id.idea_dialog_bottom_all_idea);
            mFindLayout.setGravity(Gravity.CENTER);
            ImageView imageView = new ImageView(getActivity());
            imageView.setImageResource(R.drawable.icon_for_all_idea);
            imageView.setPadding(0, Util.dipToPixel2(getActivity(), 1), 0, 0);
            mFindLayout.addView(imageView);
            TextView findView = new TextView(getActivity());
            findView.setTextSize(14f);
            findView.setSingleLine();
            findView.setGravity(Gravity.CENTER_VERTICAL);
            findView.setPadding(Util.dipToPixel(getActivity(), 6), 0, 0, 0);
            findView.setTextColor(getResources().getColor(R.color.color_common_text_secondary));
            // Up to 15 ideas shows the plain "all" text; above that, the formatted count is shown.
            if (ideaAmount <= 15) {
                findView.setText(getResources().getString(R.string.idea_list_bottom_all_text));
            } else {
                findView.setText(String.format(getResources().getString(R.string.idea_list_bottom_text), Util.getFormatNum(ideaAmount)));
            }
            mFindLayout.addView(findView);

            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, footViewHeight);
            param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            bgBottomView.addView(mFindLayout, param);

            mFindLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rapid repeat taps are ignored so only one list page is opened.
                    if (Util.inQuickClick()) {
                        return;
                    }
                    String unknown = "";
                    if (hasHighlight) {
                        if (myCondition == 1) {
                            BookHighLight bookHighLight = DBAdapter.getInstance().queryHighLightByKeyID(keyId);
                            if (bookHighLight != null) {

                                // BigDecimal keeps an integral group id in plain digits. For
                                // example, 12345678901.0 becomes "12345678901", where
                                // String.valueOf(double) would give "1.2345678901E10".
                                unknown = String.valueOf(new BigDecimal(bookHighLight.getGroupId()));

                            } else {
                                // If the highlight row no longer exists, the group of the first
                                // listed idea is used instead. With no ideas, the id stays empty.
                                if (ideas1 != null && ideas1.size() > 0) {
                                    unknown = String.valueOf(new BigDecimal(ideas1.get(0).getGroupId()));
                                }
                            }
                        }else if(myCondition == -3) {

                            unknown = String.valueOf(new BigDecimal(myKey));

                        }
                    }
                    // With an empty id, no page is opened, but the popup is still dismissed and
                    // the click is still logged.
                    if (!TextUtils.isEmpty(unknown)) {
                        Intent intent2 = new Intent(getActivity(), ActivityOnline.class);

                        String value = String.format(URL.URL_IDEA_NOTE_LIST, bookProvider.getBookItem().mBookID, chatperNumber, unknown);
                        intent2.putExtra("url", URL.appendURLParam(value));
                        startActivityForResult(intent2, 4099);
                        Util.overridePendingTransition(getActivity(), R.anim.push_left_in, R.anim.push_left_out);
                    }

                    mControl.dissmiss(900000002);

                    ArrayMap<String,String> eventParams = new ArrayMap<String,String>();
                    eventParams.put("page_type", "reading");
                    eventParams.put("page_name", "\u4e66\u7c4d\u9605\u8bfb\u9875");
                    eventParams.put("page_key", String.valueOf(bookProvider.getBookItem().mBookID));
                    eventParams.put("cli_res_type", "total_note");
                    eventParams.put("cli_res_name", "\u5168\u90e8\u60f3\u6cd5");
                    eventParams.put("block_name", "\u60f3\u6cd5\u5f39\u7a97");
                    eventParams.put("block_type", "window");
                    BEvent.clickEvent(eventParams, true, null);
                }
            });

            View divider = new View(getActivity());
            divider.setBackgroundColor(ThemeColors.withAlpha(getResources().getColor(R.color.colorPrimaryDark), 0.15f));
            // The divider is 1dp wide, but never more than 2px.
            param = new RelativeLayout.LayoutParams(Math.min(2, Util.dipToPixel(getActivity(), 1)), RelativeLayout.LayoutParams.MATCH_PARENT);
            param.topMargin = param.bottomMargin = Util.dipToPixel(getActivity(), 8);
            param.addRule(RelativeLayout.LEFT_OF, mFindLayout.getId());
            bgBottomView.addView(divider, param);
        }

        int windowTop;
        // topSpace is the room above the tapped rect, and windowHeight is the room below it down
        // to the bottom of the book view. The popup opens on the side with more room, and a tie
        // goes upward.
        int topSpace = rect.top - paddingTop;
        int windowHeight = paddingBottom - rect.bottom - paddingTop;

        float pivotY = 0f;

        boolean isHide = false;

        int triangleOffset = 0;

        int bourderInterWidth = Util.dipToPixel(getActivity(), 4);

        int minBlankDistance = 0;
        RelativeLayout.LayoutParams bgIconLayoutParams;
        if (topSpace < windowHeight) {
            // 向下显示
            int h3 = h + bmpOn.getHeight() + adjustHeight + footViewHeight;
            iconWidth = bmpOn.getWidth();
            windowTop = rect.bottom - minBlankDistance;
            // The downward popup shrinks to its content height h3 when there is more room than
            // needed.
            if (windowHeight > h3) {
                windowHeight = h3;
            }

            bgIconView.setImageResource(isNight ? R.drawable.idea_triangle_night_on : R.drawable.idea_triangle_on);
            bgIconLayoutParams = new RelativeLayout.LayoutParams(bmpOn.getWidth(), bmpOn.getHeight());
            bgIconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            // Centres the arrow on the rect's horizontal middle, measured from the popup's left
            // edge (paddingLeft). It is then clamped to stay 4dp inside both popup edges. Example:
            // rect 100..300, icon 30, paddingLeft 45 gives 200 - 15 - 45 = 140.
            int marginLeft = rect.left + (rect.right - rect.left) / 2 - iconWidth / 2 - paddingLeft;
            bgIconLayoutParams.leftMargin = Math.min(Math.max(bourderInterWidth, marginLeft), max - iconWidth - bourderInterWidth);

            int halfVerIconHeight = adjustHeight;
            bgIconLayoutParams.topMargin = minBlankDistance;
            bgContextView.addView(bgIconView, bgIconLayoutParams);

            int dialogViewH = windowHeight - paddingTop;
            int listViewH = dialogViewH - footViewHeight;
            // The list fills the space below the arrow and above the footer, minus adjustHeight.
            RelativeLayout.LayoutParams list1RelativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listViewH - halfVerIconHeight - bmpOn.getHeight());
            list1RelativeLayoutParams.setMargins(0, minBlankDistance + bmpOn.getHeight() + triangleOffset, 0, 0);
            bgContextView.addView(ideaListView, list1RelativeLayoutParams);

            RelativeLayout listRegion = new RelativeLayout(getActivity());
            listRegion.setId(R.id.idea_dialog_bottom_click_layout_up);

            RelativeLayout.LayoutParams bgBottomViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, footViewHeight);
            bgBottomViewParams.leftMargin = Util.dipToPixel(getActivity(), 3);
            bgBottomViewParams.rightMargin = Util.dipToPixel(getActivity(), 3);
            bgBottomViewParams.bottomMargin = minBlankDistance + halfVerIconHeight - triangleOffset;
            bgBottomViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            listRegion.addView(bgBottomView, bgBottomViewParams);

            RelativeLayout.LayoutParams listregionParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, footViewHeight + getResources().getDimensionPixelSize(R.dimen.item_idea_bottom_margin) + minBlankDistance);
            listregionParams.topMargin = windowHeight
                    - footViewHeight - getResources().getDimensionPixelSize(R.dimen.item_idea_bottom_margin) - paddingTop + minBlankDistance;
            listregionParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bgContextView.addView(listRegion, listregionParams);

            View mTopNightLayout = new View(getActivity());
            mTopNightLayout.setBackgroundResource(isNight ? R.drawable.idea_night_top_layer : R.drawable.idea_day_top_layer);
            RelativeLayout.LayoutParams mTopNightParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.item_idea_top_margin));
            mTopNightParams.topMargin = minBlankDistance + bmpOn.getHeight() + triangleOffset + minBlankDistance;
            mTopNightParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.item_idea_content_padding);
            mTopNightParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.item_idea_content_padding);
            bgContextView.addView(mTopNightLayout, mTopNightParams);


            RelativeLayout.LayoutParams titleTextParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, headViewHeight);
            // Keeps the title vertically centred in the list area below the arrow, where it shows
            // the loading or retry text.
            titleTextParams.topMargin = bmpOn.getHeight() / 2 + (listViewH - triangleOffset) / 2 - titleTextParams.height / 2;
            titleTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            bgContextView.addView(titleView, titleTextParams);

            bgContextView.setBackgroundResource(isNight ? R.drawable.idea_content_night_on : R.drawable.idea_content_on);
            RelativeLayout.LayoutParams bgContextViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dialogViewH + minBlankDistance);
            bgContextViewParams.bottomMargin = paddingTop;
            bgLayout.addView(bgContextView, bgContextViewParams);
            // Only the downward popup gives the footer its own background when the list starts
            // empty.
            if (newSize == 0) {
                bgBottomView.setBackgroundResource(isNight ? R.drawable.shape_bookshelf_idealist_bottom_bg_night
                        : R.drawable.shape_bookshelf_idealist_bottom_bg);
            }
            // isHide records a downward popup. It reaches loadIdeaList as the down flag.
            isHide = true;
        } else {
            // 向上显示
            if (topSpace > h2) {
                windowHeight = h2;
            } else {
                windowHeight = topSpace;
            }
            // The popup's bottom edge sits on the rect's top, so the down arrow points at the
            // tapped text.
            windowTop = rect.top - windowHeight;

            RelativeLayout listControl = new RelativeLayout(getActivity());
            listControl.setId(R.id.idea_dialog_out_list_control);
            RelativeLayout.LayoutParams list1RelativeLayoutParams =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (windowHeight - paddingTop - footViewHeight) - bmpDown.getHeight() + minBlankDistance);
            list1RelativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            list1RelativeLayoutParams.topMargin = bmpOn.getHeight() * 3 / 23 + minBlankDistance;
            listControl.addView(ideaListView, list1RelativeLayoutParams);

            bgContextView.addView(listControl, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (windowHeight - paddingTop - footViewHeight) - bmpDown.getHeight()));


            RelativeLayout bottom_click_down = new RelativeLayout(getActivity());
            bottom_click_down.setId(R.id.idea_dialog_bottom_click_layout_down);
            RelativeLayout.LayoutParams listBottomDown1RelativeLayoutParams =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, footViewHeight);
            listBottomDown1RelativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            listBottomDown1RelativeLayoutParams.bottomMargin = bmpDown.getHeight() - minBlankDistance;
            listBottomDown1RelativeLayoutParams.leftMargin = Util.dipToPixel(getActivity(), 3);
            if (isNight) {
                listBottomDown1RelativeLayoutParams.rightMargin = Util.dipToPixel(getActivity(), 3) - minBlankDistance;
            } else {
                listBottomDown1RelativeLayoutParams.rightMargin = Util.dipToPixel(getActivity(), 3);
            }
            bottom_click_down.addView(bgBottomView, listBottomDown1RelativeLayoutParams);

            bgIconView.setImageResource(isNight ? R.drawable.idea_triangle_night_down : R.drawable.idea_triangle_down);
            bgIconLayoutParams = new RelativeLayout.LayoutParams(bmpDown.getWidth(), bmpDown.getHeight());
            bgIconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            // iconWidth here is still the down-arrow width set before the branch; only the
            // downward branch switches it to the up-arrow width.
            int marginLeft = rect.left + (rect.right - rect.left) / 2 - iconWidth / 2 - paddingLeft;
            bgIconLayoutParams.leftMargin = Math.min(Math.max(bourderInterWidth, marginLeft), max - iconWidth - bourderInterWidth);

            bottom_click_down.addView(bgIconView, bgIconLayoutParams);

            RelativeLayout.LayoutParams listBottom1RelativeLayoutParams =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, footViewHeight + getResources().getDimensionPixelSize(R.dimen.item_idea_bottom_margin) + minBlankDistance + bmpDown.getHeight());
            listBottom1RelativeLayoutParams.topMargin = windowHeight - listBottom1RelativeLayoutParams.height - paddingTop;
            listBottom1RelativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            bgContextView.addView(bottom_click_down, listBottom1RelativeLayoutParams);

            View mTopNightLayout = new View(getActivity());
            mTopNightLayout.setBackgroundResource(isNight ? R.drawable.idea_night_top_layer : R.drawable.idea_day_top_layer);
            RelativeLayout.LayoutParams mTopNightParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.item_idea_top_margin));
            mTopNightParams.addRule(RelativeLayout.ALIGN_TOP, R.id.idea_dialog_listView);
            mTopNightParams.topMargin = bmpOn.getHeight() * 3 / 23 + minBlankDistance;
            mTopNightParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.item_idea_content_padding);
            mTopNightParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.item_idea_content_padding);
            bgContextView.addView(mTopNightLayout, mTopNightParams);

            RelativeLayout.LayoutParams titleTextParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, headViewHeight);
            titleTextParams.topMargin = (windowHeight - paddingTop - footViewHeight - bmpDown.getHeight()) / 2 - titleTextParams.height / 2 + minBlankDistance;
            titleTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            bgContextView.addView(titleView, titleTextParams);

            bgContextView.setBackgroundResource(isNight ? R.drawable.idea_content_night_down : R.drawable.idea_content_down);
            RelativeLayout.LayoutParams bgContextViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (windowHeight - paddingTop));
            bgContextViewParams.topMargin = paddingTop;
            bgLayout.addView(bgContextView, bgContextViewParams);

            // The upward popup scales from its bottom edge, where its arrow is; the downward one
            // keeps pivot 0, its top.
            pivotY = 1f;
        }

        final boolean down = isHide;
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookBrowserFragment.setCurrentPosition(BookBrowserFragment.this, 1);
                titleView.setEnabled(false);
                if (ideaListView.getAdapter().getCount() > 0) {
                    titleView.setText("");
                } else {
                    titleView.setText(getResources().getString(R.string.idea_loading_tip));
                }
                loadIdeaList(ideaListView, titleView, hasHighlight2, myKey, chatperNumber, myCondition, unique1.toString(), down, foot);
            }
        });
        // The first page of ideas loads as soon as the popup is built. The title stays disabled so
        // it cannot start a second load; the loading tip is shown only when nothing is listed yet.
        titleView.setEnabled(false);
        if (newSize == 0) {
            titleView.setText(getResources().getString(R.string.idea_loading_tip));
        }
        loadIdeaList(ideaListView, titleView, hasHighlight2, myKey, chatperNumber, myCondition, unique1.toString(), down, foot);

        final WindowIdea ideaWindow;
        // An empty initial list uses the WindowIdea constructor that takes the extra false
        // argument.
        if (newSize == 0) {
            ideaWindow = new WindowIdea(getActivity().getApplicationContext(), paddingLeft, windowTop, max, windowHeight, false);
        } else {
            ideaWindow = new WindowIdea(getActivity().getApplicationContext(), paddingLeft, windowTop, max, windowHeight);
        }
        // audioShowing is true only for the page-level popup, which is opened without a highlight.
        currentWindow = ideaWindow;
        audioShowing = !hasHighlight2;
        ideaWindow.noPaddingTop = true;

        // pivot X is the arrow's centre relative to the window width
        ideaWindow.setWindowPivotY(pivotY, (bgIconLayoutParams.leftMargin + iconWidth / 2) * 1.0f / max);
        ideaWindow.setBodyView(bgLayout);
        final ListenerWindowStatus mListenerWindowStatus = new ListenerWindowStatus() {
            @Override
            public void onClosed(int closeType) {
                refreshLayout(BookBrowserFragment.this);
                if (getIdeaManager2(BookBrowserFragment.this) != null) {
                    getIdeaManager2(BookBrowserFragment.this).onIdeaWindowClosed(!hasHighlight2);
                }
                setCurrentWindow4(BookBrowserFragment.this, null);
                setAutoFlipping(BookBrowserFragment.this, false);
            }

            @Override
            public void onOpened(int openType) {
            }
        };
        ideaWindow.setListenerWindowStatus(mListenerWindowStatus);
        mControl.show(900000002, ideaWindow);

        ideaListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads the next page when the last visible row is within 3 of the end. This
                // happens only if no load is running, the footer is attached, and its root_view is
                // visible.
                if (!isIdeaListLoading(BookBrowserFragment.this) && firstVisibleItem + visibleItemCount >= totalItemCount - 3 && ideaListView.getFooterViewsCount() > 0 && foot.findViewById(R.id.root_view).getVisibility() == View.VISIBLE) {
                    loadIdeaList(ideaListView, titleView, hasHighlight2, myKey, chatperNumber, myCondition, unique1.toString(), down, foot);
                }
            }
        });

        // Both entry events share the page fields; note_type and the extra event name tell a
        // highlight entry from the page-level entry.
        if (hasHighlight) {
       
            ArrayMap<String,String> eventParams = new ArrayMap<String,String>();
            eventParams.put("page_type", "reading");
            eventParams.put("page_name", "\u4e66\u7c4d\u9605\u8bfb\u9875");
            eventParams.put("page_key", String.valueOf(bookProvider.getBookItem().mBookID));
            eventParams.put("cli_res_type", "entre_note");
            eventParams.put("cli_res_name", "\u60f3\u6cd5\u5165\u53e3");
            eventParams.put("note_type", "number");
            BEvent.clickEvent(eventParams, true, null);

            BEvent.event("visitCtt_d");
        } else {
            ArrayMap<String,String> eventParams = new ArrayMap<String,String>();
            eventParams.put("page_type", "reading");
            eventParams.put("page_name", "\u4e66\u7c4d\u9605\u8bfb\u9875");
            eventParams.put("page_key", String.valueOf(bookProvider.getBookItem().mBookID));
            eventParams.put("cli_res_type", "entre_note");
            eventParams.put("cli_res_name", "\u60f3\u6cd5\u5165\u53e3");
            eventParams.put("note_type", "bottom");
            BEvent.clickEvent(eventParams, true, null);

            BEvent.event("visitCtt_b");
        }

    }

}
