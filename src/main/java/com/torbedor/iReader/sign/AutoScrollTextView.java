/*
 * Draws one line of text at a time from a list and, every delayTime milliseconds, slides it up out
 * of view while the next line rises from below and fades in. setStrList stores the source texts,
 * and updateDisplayTexts fills displayList with copies cut to the measured width with an ellipsis.
 * onMeasure recomputes the baselines and re-truncates the texts when the width changes.
 * ScrollHandler posts MSG_SCROLL messages that start ScrollAnimation, which moves currentY, nextY
 * and the paint alpha on each frame. The end listener then advances currentIndex and calls the
 * AnalyticsParams report methods for the event item at that index. Scrolling is scheduled when the
 * view becomes visible or gains window focus, is cancelled otherwise, and runs only for lists of
 * two or more entries.
 */
package com.torbedor.iReader.sign;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.core.AnalyticsParams;

public class AutoScrollTextView extends View {

    public int textSize = Util.spToPixel(APP.getAppContext(), 13);
    public int textColor = Color.parseColor("#A6222222");
    /**
     * Texts actually drawn; once a layout with a nonzero width has run, it holds the truncated
     * copies from truncatedList.
     */
    public List<String> displayList;
    /**
     * The texts as last given to setStrList, before truncation; a new width truncates these again.
     */
    public List<String> sourceList = new ArrayList<>();
    /**
     * Rebuilt only while needsRebuild is set; empty source strings are skipped, so its indices can
     * differ from sourceList.
     */
    public List<String> truncatedList;
    public int viewWidth;
    public int viewHeight;
    /**
     * Drawing baselines: startY is the resting baseline centred in the view, endY lies one view
     * height lower, and currentY/nextY move between them during the animation.
     */
    public int currentY;
    public int nextY;
    public int startY;
    public int endY;
    public Paint.FontMetricsInt fontMetrics;
    public Paint currentPaint;
    public Paint nextPaint;
    public Paint specialPaint;
    public int delayTime = 3000;
    public int animDuration = 600;
    public ScrollAnimation scrollAnimation;
    /**
     * Index into displayList of the line shown at rest; it wraps to 0 after the last entry.
     */
    public int currentIndex = 0;
    /**
     * True from onAnimationStart to onAnimationEnd; while set, scheduleScroll does nothing and
     * onDraw also draws the incoming line.
     */
    public boolean animating;
    public int textX;
    public Rect textBounds;
    public boolean needsRebuild = true;
    public int ellipsisWidth;
    public String ellipsis = "...";
    /**
     * Alpha of the text colour, captured once in initView; the fade scales each paint between 0
     * and this value.
     */
    public int baseAlpha;
    public int verticalPadding = Util.dipToPixel2(APP.getAppContext(), 20);

    public boolean pendingFlag = false;

    /**
     * Matched to displayList by index; the report methods read the item at currentIndex.
     */
    public List<SignData.SignItem> eventList;

    /**
     * Index drawn with specialPaint, or -1 when none is set.
     */
    public int specialIndex = -1;
    /**
     * Set once setEventData has reported a single-item list; cleared when a different list
     * arrives.
     */
    public volatile boolean eventHandled;
    public ScrollHandler scrollHandler;

    public static final int MSG_SCROLL = 1;

    public AutoScrollTextView(Context context) {
        super(context);
        initView(context);
    }

    public AutoScrollTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AutoScrollTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        currentPaint = new TextPaint();
        currentPaint.setTextSize(textSize);
        currentPaint.setColor(textColor);
        currentPaint.setAntiAlias(true);
        fontMetrics = currentPaint.getFontMetricsInt();

        nextPaint = new TextPaint();
        nextPaint.setTextSize(textSize);
        nextPaint.setColor(textColor);
        nextPaint.setAntiAlias(true);

        baseAlpha = currentPaint.getAlpha();
        textBounds = new Rect();
        displayList = new ArrayList<>();
        truncatedList = new ArrayList<>();

        scrollAnimation = new ScrollAnimation();
        scrollAnimation.setDuration(animDuration);
        scrollAnimation.setInterpolator(new LinearInterpolator());
        // The steps in onAnimationEnd run in this order: the positions are reset so the next frame
        // draws at rest, then the index advances, so the reports describe the line now shown.
        scrollAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                resetYPositions();
                advanceIndex();
                restoreAlpha();
                animating = false;
                invalidate();
                debugLog("onAnimationEnd");
                reportDisplayEvent();
                reportVideoEvent();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        scrollHandler = new ScrollHandler(this);
        eventHandled = false;
    }

    private void debugLog(String msg) {
        if (TextUtils.isEmpty(msg)) {
        }
    }

    /**
     * With 3 entries the index goes 0 → 1 → 2 → 0.
     */
    private void advanceIndex() {
        if (displayList == null) {
            return;
        }
        if (currentIndex >= (displayList.size() - 1)) {
            currentIndex = 0;
        } else {
            currentIndex++;
        }
    }

    /**
     * The hasMessages check keeps messages from stacking up. Because ScrollHandler re-posts after
     * each animation, one call starts a cycle that repeats until cancelScroll.
     */
    public void scheduleScroll() {
        if (scrollHandler != null && hasMultipleTexts() && !animating && !scrollHandler.hasMessages(MSG_SCROLL)) {
            scrollHandler.sendEmptyMessageDelayed(MSG_SCROLL, delayTime);
        }
    }

    public void cancelScroll() {
        if (scrollHandler != null) {
            scrollHandler.removeMessages(MSG_SCROLL);
        }
    }

    /**
     * Returns an empty string when the index is out of range, and onDraw then draws nothing for
     * the current line.
     */
    public String getCuStr() {
        if (displayList == null || displayList.size() == 0 || currentIndex >= displayList.size()) {
            return "";
        }
        return displayList.get(currentIndex);
    }

    public String getCurData() {
        return getCuStr();
    }

    public int getCurShowIndex() {
        return currentIndex;
    }

    /**
     * Wraps to the first entry; with a single entry it returns the same text as the current line.
     */
    public String getNexStr() {
        if (displayList == null || displayList.size() == 0) {
            return "";
        }
        int nextIndex = currentIndex + 1;
        if (nextIndex >= displayList.size()) {
            return displayList.get(0);
        }
        return displayList.get(nextIndex);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        String current = getCuStr();
        if (!TextUtils.isEmpty(current)) {
            Paint paintC = currentIndex == specialIndex ? specialPaint : currentPaint;
            canvas.drawText(current, 0, current.length(), textX, currentY, paintC);
            debugLog("onDraw : " + currentY);
        }

        String next = getNexStr();
        // At rest nextY equals endY, below the view's bottom, so the next line only becomes
        // visible while the animation moves it up.
        if (!TextUtils.isEmpty(next) && (animating || specialIndex >= 0)) {
            int size = displayList == null ? 0 : displayList.size();
            // The check (currentIndex + 1) % size matches the wrap in getNexStr: with 3 entries
            // and currentIndex 2, the next index is 0.
            Paint paintN = size == 0 || (currentIndex + 1) % size != specialIndex ?
                    nextPaint : specialPaint;
            canvas.drawText(next, 0, next.length(), textX, nextY, paintN);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Keeps the previous width so that a change can trigger re-truncation.
        int measuredWidth = viewWidth;
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // For wrap_content or unspecified height, the height is the bounds height of the first
        // entry plus the paddings plus verticalPadding.
        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            if (displayList != null && displayList.size() != 0) {
                currentPaint.getTextBounds(displayList.get(0), 0, displayList.get(0).length(), textBounds);
                viewHeight = textBounds.height() + getPaddingTop() + getPaddingBottom() + verticalPadding;
            }
        }

        textX = getPaddingLeft();
        int baseline = viewHeight / 2;
        // Centres the glyphs vertically. For example, with viewHeight 60, ascent -12 and descent
        // 4, the baseline is 30 + 8 - 4 = 34.
        startY = baseline + (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent;
        endY = startY + viewHeight;
        // Each measure puts both lines back at their resting positions.
        currentY = startY;
        nextY = endY;

        setMeasuredDimension(viewWidth, viewHeight);

        // The first measure with a nonzero width also counts as a change, because the previous
        // width was 0.
        if (viewWidth != 0 && viewWidth != measuredWidth) {
            needsRebuild = true;
        }

        // If nothing needs rebuilding, this only refills displayList from the existing
        // truncatedList.
        updateTextWidth();
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            // Undoes any fade left by an animation that was interrupted.
            restoreAlpha();
            scheduleScroll();
        } else {
            cancelScroll();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            restoreAlpha();
            scheduleScroll();
        } else {
            cancelScroll();
        }
    }

    public void setDelayTime(int time) {
        delayTime = time;
    }

    /**
     * The event item is reported again when a non-empty new list differs in size or content from a
     * non-empty previous list; an exception thrown during that comparison also clears the flag.
     */
    public synchronized void setEventData(List<SignData.SignItem> items) {
        try {
            if (eventList != null && items != null && !items.isEmpty() &&
                    !eventList.isEmpty() && (eventList.size() != items.size() || !eventList.containsAll(items))) {
                eventHandled = false;
            }
        } catch (Exception e) {
            eventHandled = false;
        }
        eventList = items;
        //只循环展示一条数据的任务事件上报
        if (eventList != null && eventList.size() == 1 && !eventHandled) {
            currentIndex = 0;
            if ((eventList.get(0).type == 1001 && !TextUtils.isEmpty(eventList.get(currentIndex).extra))
                    || "-1".equals(eventList.get(currentIndex).status)) {
                eventHandled = true;
                reportDisplayEvent();
                reportVideoEvent();
            }
        }
    }

    public void setSpecailTextColor(int index, int color) {
        setSpecailTextColor(index, color, false);
    }

    public void setSpecailTextColor(int index, int color, boolean isBold) {
        // A fresh paint each call; it takes effect on the next draw.
        specialPaint = new Paint();
        specialPaint.setColor(color);
        specialPaint.setTextSize(textSize);
        specialIndex = index;
        if (isBold) {
            specialPaint.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            specialPaint.setTypeface(Typeface.DEFAULT);
        }
    }

    public void setTextColor(int color) {
        if (textColor != color) {
            textColor = color;
            currentPaint.setColor(textColor);
            nextPaint.setColor(textColor);
            invalidate();
        }
    }

    /**
     * requestLayout is needed because the height and the baselines depend on the font metrics.
     */
    public void setTextSize(int size) {
        if (textSize != size) {
            textSize = size;
            currentPaint.setTextSize(textSize);
            nextPaint.setTextSize(textSize);
            fontMetrics = currentPaint.getFontMetricsInt();
            requestLayout();
        }
    }

    private void resetYPositions() {
        currentY = startY;
        nextY = endY;
    }

    private void restoreAlpha() {
        currentPaint.setAlpha(baseAlpha);
        nextPaint.setAlpha(baseAlpha);
    }

    /**
     * 重置展示数据为数据源
     */
    public void setStrList(List<String> strList) {
        // Null or empty input is ignored and the previous texts stay.
        if (strList == null || strList.size() == 0) {
            return;
        }
        if (displayList == null) {
            displayList = new ArrayList<>();
        }
        // displayList is filled with the raw strings first, so something can be drawn before any
        // layout, when updateDisplayTexts returns early.
        displayList.clear();
        displayList.addAll(strList);
        sourceList = new ArrayList<>(strList);
        needsRebuild = true;
        updateDisplayTexts(strList);

        if (displayList == null || displayList.size() == 0) {
            return;
        }

        requestLayout();

        // A single entry never scrolls, so any pending scroll is cancelled.
        if (displayList.size() == 1) {
            currentIndex = 0;
            cancelScroll();
            invalidate();
        } else {
            // Keeps the index in range when the new list is shorter.
            if (currentIndex >= displayList.size()) {
                currentIndex = 0;
            }
            scheduleScroll();
        }
    }

    //任务事件上传
    private void reportDisplayEvent() {
        // Reports only items whose status equals "-1".
        if (eventList != null && (currentIndex < eventList.size()) && eventList.get(currentIndex) != null) {
            //展示类事件上报
            if ("-1".equals(eventList.get(currentIndex).status)) {
                AnalyticsParams.reportTaskShow("", "", eventList.get(currentIndex));
            }
        }
    }

    //任务事件上传
    private void reportVideoEvent() {
        if (eventList != null && (currentIndex < eventList.size()) && eventList.get(currentIndex) != null) {
            //视频类事件上报
            if (eventList.get(currentIndex).type == 1001) {
                AnalyticsParams.reportVideoTask(eventList.get(currentIndex));
            }

        }
    }

    private void updateTextWidth() {
        if (viewWidth == 0) {
            return;
        }
        // The ellipsis width must be known before truncation, because truncateText reserves that
        // much room.
        currentPaint.getTextBounds(ellipsis, 0, ellipsis.length(), textBounds);
        ellipsisWidth = textBounds.width();
        updateDisplayTexts(sourceList);
    }

    private void updateDisplayTexts(List<String> originalTexts) {
        if (viewWidth == 0) {
            return;
        }

        // 如果需要重新构建，则重新处理原始文本
        if (originalTexts != null && originalTexts.size() > 0 && needsRebuild) {
            truncatedList.clear();
            for (String originalText : originalTexts) {
                if (!TextUtils.isEmpty(originalText)) {
                    String truncated = truncateText(originalText);
                    truncatedList.add(truncated);
                }
            }
        }

        // 更新显示用的文本列表
        displayList.clear();
        displayList.addAll(truncatedList);

        needsRebuild = false;
    }

    private boolean hasMultipleTexts() {
        return displayList != null && displayList.size() > 1;
    }

    /**
     * If the whole text fits it is returned unchanged. Otherwise the loop cuts until the kept part
     * fits the width minus the ellipsis. Example: width 100, ellipsis 10 and a 30-character text
     * of which 20 fit; the text is cut to 20, 18 of those fit in 90, it is cut to 18, which fits,
     * and the result is 18 characters plus "...".
     */
    private String truncateText(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }

        int len = currentPaint.breakText(text, true, viewWidth, null);
        boolean isTruncated = false;

        while (len < text.length()) {
            text = text.substring(0, len);
            len = currentPaint.breakText(text, true, viewWidth - ellipsisWidth, null);
            isTruncated = true;
        }

        return isTruncated ? text + ellipsis : text;
    }

    /**
     * Static class holding a WeakReference, so that queued messages do not keep the view alive.
     */
    public static class ScrollHandler extends Handler {
        public WeakReference<AutoScrollTextView> viewRef;

        public ScrollHandler(AutoScrollTextView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_SCROLL) {
                AutoScrollTextView textView = viewRef.get();
                if (textView != null) {
                    // Re-posting after each start keeps the cycle going while the view exists;
                    // cancelScroll ends it.
                    textView.startAnimation(textView.scrollAnimation);
                    // 延迟下一个循环
                    sendEmptyMessageDelayed(MSG_SCROLL, textView.delayTime);
                }
            }
        }
    }

    public class ScrollAnimation extends Animation {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Frames before onAnimationStart sets animating are ignored.
            if (!animating) {
                return;
            }
            debugLog("" + interpolatedTime);
            // Each frame recomputes the positions from rest instead of adding to them. With
            // viewHeight 60 and time 0.5, both lines have moved up 30; at 1.0 the next line sits
            // on startY.
            resetYPositions();
            currentY -= interpolatedTime * viewHeight;
            nextY -= interpolatedTime * viewHeight;
            currentPaint.setAlpha((int) ((1.0f - interpolatedTime) * baseAlpha));
            nextPaint.setAlpha((int) (interpolatedTime * baseAlpha));
            invalidate();
        }
    }
}
