/*
 * Builds a vertical, right-aligned chapter footer with a hot-tag row above a fixed-size like view.
 * The hot-tag row holds a tag label and a distance text, and it starts hidden. Colors are read
 * from ThemeColors when the view is built and refreshed by updateTheme. setHotInfo decides whether
 * the hot row shows and which distance string it carries, and setVoteData shows or hides the like
 * view. getViewHeight reads only the current visibility of those two parts, so callers should set
 * both kinds of data before asking for the height.
 */
package com.torbedor.iReader.coolcontent;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.tools.Util;

import java.util.List;

import app.core.ChapterVoteManager;
import app.core.ThemeColors;

public class ChapterFooterView extends LinearLayout {

    public int bgColor;
    public int textColor;
    public int chapterIndex;
    public LinearLayout hotTagLayout;
    public ChapterFooterLikeView likeView;
    public TextView distanceText;


    public ChapterFooterView(Context context) {
        this(context, null);
    }

    public ChapterFooterView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChapterFooterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.RIGHT);

        hotTagLayout = new LinearLayout(context);
        hotTagLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        TextView textView = new TextView(context);
        textView.setText("高能");
        // This 4 dp value is used twice: as padding around the tag label and as the left margin of
        // distanceText.
        int padding = Util.dipToPixel2(4);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        textView.setTextColor(Color.parseColor("#ffe8554d"));
        textView.setBackgroundResource(R.drawable.bg_tag_hot);
        hotTagLayout.addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        distanceText = new TextView(context);
        distanceText.setText(getResources().getString(R.string.read_hot_chapter_five_distance));
        distanceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        distanceText.setTextColor(ThemeColors.getThemeColorWithAlpha(0.65f));
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = padding;
        hotTagLayout.addView(distanceText, layoutParams);

        // The row stays hidden until setHotInfo finds a matching chapter.
        hotTagLayout.setVisibility(GONE);
        hotTagLayout.setPadding(0, Util.dipToPixel2(24), 0, 0);
        addView(hotTagLayout);

        // These cached colors are handed to the like view, and updateTheme compares the current
        // theme against them.
        bgColor = ThemeColors.getThemeBgColor();
        textColor = ThemeColors.getThemeColor();
        likeView = new ChapterFooterLikeView(getContext(), bgColor, textColor);
        LayoutParams likeLayoutParams = new LayoutParams(Util.dipToPixel2(192), Util.dipToPixel2(50));
        likeLayoutParams.topMargin = Util.dipToPixel2(16);

        addView(likeView, likeLayoutParams);
    }

    public void updateTheme() {
        // The like view is recolored only when the theme colors changed since the last call. The
        // distance text is recolored on every call, from the render config font color at 65%
        // alpha.
        if (bgColor != ThemeColors.getThemeBgColor() || textColor != ThemeColors.getThemeColor()) {
            bgColor = ThemeColors.getThemeBgColor();
            textColor = ThemeColors.getThemeColor();

            likeView.updateColors(bgColor, textColor);
        }
        ConfigChanger configChanger = new ConfigChanger();
        distanceText.setTextColor(ThemeColors.withAlpha(configChanger.getRenderConfig().getFontColor(), 0.65f));
    }

    public int getBgColor() {
        return bgColor;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * The height is a fixed dp sum, not a measured one. The hot row counts 22 + 24 dp, where 24 is
     * its top padding, and the like view counts 66 dp, its 50 dp height plus 16 dp top margin.
     * With both parts visible the result is 46 + 66 = 112 dp, with only the hot row 46 dp, with
     * only the like view 66 dp, and with neither 0.
     */
    public int getViewHeight() {
        int viewHeight = Util.dipToPixel2(22) + Util.dipToPixel2(24);
        if (hotTagLayout.getVisibility() == VISIBLE && likeView.getVisibility() == VISIBLE) {
            viewHeight += Util.dipToPixel2(66);
        } else if (hotTagLayout.getVisibility() == VISIBLE) {
            return viewHeight;
        } else if (likeView.getVisibility() == VISIBLE) {
            return Util.dipToPixel2(66);
        } else {
            return 0;
        }
        return viewHeight;
    }

    public void setChapterFooterLikeListener(ChapterFooterLikeView.LikeListener l) {
        likeView.setChapterFootLikeViewListener(l);

    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    /**
     * The row is hidden first and becomes visible only if a rule matches while the list is walked
     * in order. The walk compares entries against curIndex = selectIndex + 1 and stops at the
     * first match or at the last entry. Example: selectIndex 9 gives curIndex 10, and the list
     * [11] matches the one-chapter rule because 10 + 1 == 11.
     */
    public void setHotInfo(List<Integer> hotChapterIds, int selectIndex) {
        int curIndex = selectIndex + 1;
        hotTagLayout.setVisibility(GONE);
        if (hotChapterIds != null && hotChapterIds.size() != 0) {
            for (int i = 0; i < hotChapterIds.size(); i++) {
                int index = hotChapterIds.get(i);
                //下一章是热度最高章
                if (curIndex + 1 == index) {
                    distanceText.setText(getResources().getString(R.string.read_hot_chapter_one_distance));
                    hotTagLayout.setVisibility(VISIBLE);
                    break;
                } else if (i == hotChapterIds.size() - 1) {
                    break;
                } else if (hotChapterIds.get(i + 1) - curIndex == 5 && curIndex - index >= 5) { //前5章
                    distanceText.setText(getResources().getString(R.string.read_hot_chapter_five_distance));
                    hotTagLayout.setVisibility(VISIBLE);
                    break;
                }
            }
        }
    }

    /**
     * Passing null hides the like view, which also drops its 66 dp from getViewHeight.
     */
    public void setVoteData(ChapterVoteManager.VoteInfo voteInfo) {
        if (voteInfo != null) {
            likeView.setData(voteInfo);
            likeView.setVisibility(VISIBLE);
        } else {
            likeView.setVisibility(GONE);
        }
    }
}
