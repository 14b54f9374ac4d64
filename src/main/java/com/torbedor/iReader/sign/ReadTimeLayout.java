/*
 * Shows a bookshelf-header strip of time entries using two stacked item views inside a frame: one
 * sits at translationY 0 and is visible, the other waits SLIDE_DISTANCE below. Time values arrive
 * through setReadTimeText and colours through updateColors, and each change rebuilds the model
 * list and restarts from the first entry via showFirstModel. With more than one entry, a posted
 * SwitchRunnable advances index, fills the waiting view and starts a shared ValueAnimator. The
 * animator's update listener slides both views upward, and its end listener posts the next switch.
 * Which view counts as showing is derived only from firstView's translationY.
 */
package com.torbedor.iReader.sign;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ReplacementSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.CODE;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.online.ui.ActivityWeb;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.BookshelfDigestController;
import app.core.ManorGameManager;
import app.core.ReadTimeListener;
import app.core.ReadingTimeInfo;
import app.core.StringUtil;

/**
 * 书架顶部读时长条目（阅读时长，听书时长）
 */
public class ReadTimeLayout extends FrameLayout implements OnThemeChangedListener, ReadTimeListener {

    // 切换间隔
    private static final int SWITCH_INTERVAL = 2400;
    // 动画时长
    private static final int ANIMATION_DURATION = 400;
    // 滑动距离
    private static final int SLIDE_DISTANCE = Util.dipToPixel2(50);

    // 当前切换的索引
    private int index = 0;

    // 阅读时长
    private int readTime;
    // 听书时长
    private int listenTime;
    // 字体颜色
    private int textColor;
    // 数字颜色
    private int numberColor;
    // 是否要显示听书模块
    private boolean needShowListenTime;

    // 条目描述列表
    @NonNull
    private final List<ReadTimeModel> models = new ArrayList<>();
    /**
     * Scratch list filled by rebuildModels; its entries are copied into models once, or twice when
     * it holds more than one entry.
     */
    @NonNull
    private final List<ReadTimeModel> pendingModels = new ArrayList<>();

    /**
     * Created lazily by the first switch and reused for every later one; clearAnimation cancels
     * it.
     */
    @Nullable
    private ValueAnimator animator;
    /**
     * Both item views overlap in the frame, and only their translationY separates the visible one
     * (0) from the waiting one (SLIDE_DISTANCE below).
     */
    @NonNull
    private final ReadTimeItemView firstView;
    @NonNull
    private final ReadTimeItemView secondView;
    @NonNull
    private final ManorGameManager manager = ManorGameManager.getInstance();
    /**
     * Posted with a SWITCH_INTERVAL delay, and clearAnimation drops a pending post with
     * removeCallbacks.
     */
    private final Runnable switchRunnable;

    public ReadTimeLayout(Context context) {
        super(context);
        firstView = new ReadTimeItemView(getContext());
        addView(firstView);
        secondView = new ReadTimeItemView(getContext());
        addView(secondView);
        // The runnable holds this layout and reads and writes its index, models, views and
        // animator directly.
        switchRunnable = new SwitchRunnable(this);
        updateColors();
        // Restored from preferences so that once rebuildModels unlocks the listen entry, it also
        // stays shown in new instances.
        needShowListenTime = SPHelper.getInstance().getBoolean("keyNeedShowListenTime", false);
    }

    /**
     * 重新加载数据
     */
    public void reload() {
        // Rebuilds from the last stored readTime and listenTime, so the same figures reappear with
        // the current colours and listen flag.
        refreshModels();
    }

    public void refresh() {
        reload();
    }

    /** The shelf head shows this layout again: the entries start over from the first. */
    public void onShown() {
        showFirstModel();
    }

    /**
     * 初始化显示
     */
    private void showFirstModel() {
        // 因为有动画所以要清除一下动画
        firstView.setVisibility(GONE);
        secondView.setVisibility(GONE);
        // clearAnimation puts firstView at 0 and secondView at SLIDE_DISTANCE, the arrangement
        // getShowingView expects, so from here on firstView counts as showing.
        clearAnimation();
        // 如果是空数据的话则不进行下一步
        if (models.isEmpty()) {
            // Both views stay GONE and the strip is blank.
            return;
        }
        firstView.setVisibility(VISIBLE);
        index = 0;
        firstView.setModel(models.get(0));
        // The second view becomes visible but sits below the frame's content, so it only appears
        // once a switch slides it in; with a single entry no switch is ever scheduled.
        if (models.size() > 1) {
            secondView.setVisibility(VISIBLE);
            postDelayed(switchRunnable, SWITCH_INTERVAL);
        }
    }

    /**
     * 重新构建模型
     */
    private void rebuildModels() {
        // Entries are assembled here first and copied afterwards, so models is replaced in one
        // step.
        pendingModels.clear();
        // Read and listen entries show the arrow only when a click on them would open a page.
        boolean hasDescription = hasTimeContent();
        // 先添加阅读条目
        pendingModels.add(ReadTimeModel.createRead(readTime, textColor, numberColor, hasDescription));
        // 听书时长达到4分钟后开始显示听书条目
        if (!needShowListenTime && listenTime >= 4) {
            // The flag only ever goes from false to true and is persisted, so a later listenTime
            // below 4 does not hide the listen entry again.
            needShowListenTime = true;
            SPHelper.getInstance().setBoolean("keyNeedShowListenTime", true);
        }
        // 如果需要显示听书模块则添加听书模块
        ReadTimeModel listenTimeModel = needShowListenTime ? ReadTimeModel.createListen(listenTime, textColor, numberColor, hasDescription) : null;
        if (listenTimeModel != null) {
            // The larger figure goes first: listenTime 30 with readTime 12 gives [listen, read],
            // while equal values keep read first.
            if (listenTime > readTime) {
                pendingModels.add(0, listenTimeModel);
            } else {
                pendingModels.add(listenTimeModel);
            }
        }
        if (isSimulGame()) {
            pendingModels.add(ReadTimeModel.createText(manager.getDesc(), textColor, hasDescription));
        }
        models.clear();
        models.addAll(pendingModels);
        // 如果数据多于1条时则需要复制一份实现循环轮播效果
        if (pendingModels.size() > 1) {
            // SwitchRunnable never wraps its index, so doubling shows each entry twice. For
            // example, [read, listen] becomes [read, listen, read, listen], which gives three
            // switches before the strip rests on the final listen entry.
            models.addAll(pendingModels);
        }
    }

    /**
     * 判断条目是否可点击跳转（显示箭头）
     */
    private boolean hasTimeContent() {
        // Apart from the isSimulGame case, this tests the same two conditions onReadTimeClicked
        // checks before it opens a page.
        return isSimulGame() || !FreeControl.getInstance().isCurrentFreeMode() && BookshelfDigestController.getInstance().getReadTimeData() != null;
    }

    private boolean isSimulGame() {
        return false;
    }

    /**
     * 刷新条目数据
     */
    private void refreshModels() {
        // Rebuilding must come first so that showFirstModel reads the new list.
        rebuildModels();
        showFirstModel();
    }

    @Override
    public void clearReadTime() {
        // A single error entry is not doubled, so showFirstModel schedules no switching. The
        // stored readTime and listenTime are kept, so a later reload brings the normal entries
        // back.
        models.clear();
        models.add(ReadTimeModel.createError(textColor));
        showFirstModel();
    }

    /**
     * 立即移除时长动画
     */
    @Override
    public void clearAnimation() {
        // Both views return to their start positions so that getShowingView again reports
        // firstView.
        firstView.setTranslationY(0);
        secondView.setTranslationY(SLIDE_DISTANCE);
        removeCallbacks(switchRunnable);
        if (animator != null) {
            animator.cancel();
        }
    }

    public void onReadTimeClicked(@NonNull BookShelfFragment fragment) {
        // Repeated rapid clicks are ignored entirely, including the event report.
        if (Util.inQuickClick()) {
            return;
        }
        EventMapData eventData = new EventMapData();
        if (isSimulGame()) {
            openUrl(manager.getUrl());
            manager.clearShelfChecked();
            eventData.cli_res_type = "simulgame";
        } else {
            // In free mode, or without read-time data, the click opens nothing and sends no event,
            // which matches the hidden arrow from hasTimeContent.
            if (FreeControl.getInstance().isCurrentFreeMode()) {
                return;
            }
            ReadingTimeInfo readingTimeInfo = BookshelfDigestController.getInstance().getReadTimeData();
            if (readingTimeInfo == null) {
                return;
            }
            Intent intent = new Intent(fragment.getActivity(), ActivityWeb.class);
            intent.putExtra("url", readingTimeInfo.jumpUrl);
            intent.putExtra("hideRightIcon", true);
            // Started for a result with the shelf request code, so the fragment's result handling
            // receives the outcome of the read-time page.
            fragment.startActivityForResult(intent, CODE.CODE_REQUEST_SHELF_TO_READTIME);
            Util.overridePendingTransition(fragment.getActivity(), R.anim.push_left_in, R.anim.push_left_out);
            eventData.cli_res_type = "read_time";
            eventData.cli_res_id = readingTimeInfo.activityId;
        }
        // Any exception while building or sending the click event is ignored; navigation has
        // already happened by this point.
        try {
            eventData.station_uid = "11-201-301-400-501-c";
            eventData.page_type = "bookshelf";
            eventData.page_name = "书架页";
            // The reported resource name is the text of whichever view currently sits at
            // translation 0.
            eventData.cli_res_name = getShowingView().textView.getText().toString();
            Map<String, Object> map = new HashMap<>();
            map.put("click_pos", "bs_top_text");
            eventData.ext = map;
            Util.clickEvent(eventData, true);
        } catch (Exception e) {
        }
    }

    @NonNull
    private ReadTimeItemView getShowingView() {
        // Any state other than firstView exactly at 0, including the middle of a slide, reports
        // secondView.
        return firstView.getTranslationY() == 0 ? firstView : secondView;
    }

    @NonNull
    private ReadTimeItemView getHidingView() {
        return firstView.getTranslationY() == 0 ? secondView : firstView;
    }

    private void openUrl(@Nullable String url) {
        try {
            // Only a non-empty url is opened. The cast requires the context to be an Activity, and
            // any exception here, including a failed cast, is swallowed.
            if (StringUtil.isNotEmpty(url)) {
                PluginRely.startActivityOrFragment((Activity) getContext(), PluginRely.appendURLParam(url), null);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Keeps currentView and nextView between run and the two animator listeners, which read them
     * on start and on every frame.
     */
    private static class SwitchRunnable implements Runnable {

        private ReadTimeItemView currentView, nextView;
        private final ReadTimeLayout layout;

        public SwitchRunnable(ReadTimeLayout layout) {
            this.layout = layout;
        }

        @Override
        public void run() {
            // The index only grows; once it reaches models.size() the runnable returns without
            // posting, so rotation ends until showFirstModel resets the index to 0.
            layout.index++;
            if (layout.models.size() <= layout.index) {
                return;
            }
            currentView = layout.getShowingView();
            nextView = layout.getHidingView();
            // The waiting view is filled before the slide starts, so the new text is already in
            // place as it moves in.
            nextView.setModel(layout.models.get(layout.index));
            // The listeners are attached once and bound to this runnable, so each frame uses the
            // pair of views chosen by the latest run.
            if (layout.animator == null) {
                layout.animator = ValueAnimator.ofInt(0, 1).setDuration(ANIMATION_DURATION);
                layout.animator.setInterpolator(new OvershootInterpolator());
                layout.animator.addListener(new SwitchAnimatorListener(this));
                layout.animator.addUpdateListener(new SwitchAnimatorUpdateListener(this));
            }
            // The int values themselves are never read; only the animated fraction drives the
            // movement.
            layout.animator.setIntValues(0, 1);
            layout.animator.start();
        }
    }

    private static class SwitchAnimatorListener extends AnimatorListenerAdapter {

        private final SwitchRunnable switchRunnable;

        public SwitchAnimatorListener(SwitchRunnable switchRunnable) {
            this.switchRunnable = switchRunnable;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // The next switch is chained only after each slide ends, so one entry cycle takes
            // about 400 ms of sliding plus a 2400 ms pause.
            switchRunnable.layout.postDelayed(switchRunnable.layout.switchRunnable, SWITCH_INTERVAL);
        }

        @Override
        public void onAnimationStart(Animator animation) {
            // Re-anchors the pair before sliding. The view now showing is set to 0, and the other
            // view, left at -SLIDE_DISTANCE by the previous slide, jumps back below so that it
            // enters from the bottom.
            switchRunnable.currentView.setTranslationY(0);
            switchRunnable.nextView.setTranslationY(SLIDE_DISTANCE);
        }
    }


    private static class SwitchAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        private final SwitchRunnable switchRunnable;

        public SwitchAnimatorUpdateListener(SwitchRunnable switchRunnable) {
            this.switchRunnable = switchRunnable;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // With the overshoot interpolator the fraction briefly exceeds 1, so the incoming view
            // passes 0 slightly and then settles. The final fraction of 1 leaves nextView exactly
            // at 0, which getShowingView depends on.
            float fraction = animation.getAnimatedFraction();
            switchRunnable.currentView.setTranslationY(-SLIDE_DISTANCE * fraction);
            switchRunnable.nextView.setTranslationY((1 - fraction) * SLIDE_DISTANCE);
        }
    }

    /**
     * Describes one entry, set once by the factory methods. getContent builds the styled text on
     * demand, and the item view reads color, showArrow, text and type directly.
     */
    private static class ReadTimeModel {

        private static final int TYPE_ERROR = -1;

        private static final int TYPE_READ = 1;

        private static final int TYPE_LISTEN = 2;

        private static final int TYPE_TEXT = 3;

        private boolean showArrow;
        private int type;
        private int value;
        @Nullable
        private String text;
        @ColorInt
        private int color, numberColor;
        /**
         * getContent returns this same builder, cleared and rewritten on every call.
         */
        private final SpannableStringBuilder content = new SpannableStringBuilder();

        private ReadTimeModel(int type, int value, @Nullable String text, @ColorInt int color, @ColorInt int numberColor, boolean showArrow) {
            this.type = type;
            this.value = value;
            this.text = text;
            this.color = color;
            this.numberColor = numberColor;
            this.showArrow = showArrow;
        }

        public static ReadTimeModel createError(int color) {
            return new ReadTimeModel(TYPE_ERROR, 0, null, color, 0, false);
        }

        public static ReadTimeModel createListen(int value, int color, int numberColor, boolean showArrow) {
            return new ReadTimeModel(TYPE_LISTEN, value, null, color, numberColor, showArrow);
        }

        public static ReadTimeModel createRead(int value, int color, int numberColor, boolean showArrow) {
            return new ReadTimeModel(TYPE_READ, value, null, color, numberColor, showArrow);
        }

        /**
         * A new span is created per call because each span stores its own measured width.
         */
        private NumberSpan createSpan(int color) {
            NumberSpan span = new NumberSpan();
            span.color = color;
            return span;
        }

        public static ReadTimeModel createText(@NonNull String text, @ColorInt int color, boolean showArrow) {
            return new ReadTimeModel(TYPE_TEXT, 0, text, color, 0, showArrow);
        }

        public CharSequence getContent() {
            content.clear();
            if (type == TYPE_READ) {
                String value = this.value + "";
                content.append(APP.getString(R.string.shelf_digest_readtime_week)).append(String.valueOf(this.value));
                // The span covers just the digits: for value 35 it covers the last 2 characters
                // after the prefix. SPAN_EXCLUSIVE_EXCLUSIVE keeps the minute suffix appended next
                // outside the span.
                content.setSpan(createSpan(numberColor), content.length() - (value).length(), content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                content.append(APP.getString(R.string.shelf_digest_readtime_minute));
            } else if (type == TYPE_LISTEN) {
                String value = this.value + "";
                // The listen label is a literal string, while the read label comes from a
                // resource.
                content.append("本周听").append(String.valueOf(this.value));
                content.setSpan(createSpan(numberColor), content.length() - (value).length(), content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                content.append(APP.getString(R.string.shelf_digest_readtime_minute));
            } else if (type == TYPE_TEXT) {
                content.append(text);
            } else if (type == TYPE_ERROR) {
                content.append(APP.getString(R.string.shelf_digest_readtime_error));
            }
            // Any other type value yields empty text.
            return content;
        }

        public int getIcon() {
            if (type == TYPE_READ) {
                return R.drawable.icon_bookshelf_top_read;
            } else if (type == TYPE_LISTEN) {
                return R.drawable.icon_bookshelf_top_listen;
            } 
             else if (type == TYPE_TEXT) {
                return R.drawable.icon_bookshelf_top_yueyue;
            }
            // Error entries get 0, which makes setModel hide the icon.
            return 0;
        }

        /**
         * Draws the digits in the number typeface at 22 sp with 2 dp padding on each side. getSize
         * measures and stores width, and draw reads that stored width, so draw relies on a
         * preceding getSize call.
         */
        private static class NumberSpan extends ReplacementSpan {

            @ColorInt
            public int color;

            @Nullable
            public Typeface typeface = Util.getNumberTypeFace();

            public float textSize = Util.sp2px(APP.getAppContext(), 22.0F);

            private int paddingStart = Util.dipToPixel2(2);

            private int paddingEnd = Util.dipToPixel2(2);

            private float width;

            private final RectF bounds = new RectF();

            @Override
            public void draw(@NonNull final Canvas canvas, final CharSequence text, final int start, final int end, final float x, final int top, final int y, final int bottom, @NonNull final Paint paint) {
                Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
                paint.setAntiAlias(true);
                bounds.setEmpty();
                // Drawing starts after the leading padding, and the text is placed at baseline y
                // using bounds.left.
                bounds.left = paddingStart + x;
                bounds.top = fontMetricsInt.top + y;
                bounds.right = width + x - paddingEnd;
                bounds.bottom = fontMetricsInt.bottom + y;
                // The Paint passed in is changed in place: its colour, size and possibly its
                // typeface.
                paint.setColor(color);
                paint.setTextSize(textSize);
                if (typeface != null) {
                    paint.setTypeface(typeface);
                }
                canvas.drawText(text, start, end, bounds.left, y, paint);
            }

            @Override
            public int getSize(@NonNull final Paint paint, final CharSequence text, final int start, final int end, @Nullable final Paint.FontMetricsInt fm) {
                paint.setTextSize(textSize);
                if (typeface != null) {
                    paint.setTypeface(typeface);
                }
                // Example: digits measuring 20 px give a width of 20 px plus 2 dp plus 2 dp,
                // truncated to int for the return value.
                width = paint.measureText(text, start, end) + paddingStart + paddingEnd;
                return (int) width;
            }
        }
    }

    private static class ReadTimeItemView extends LinearLayout {

        public ImageView iconView, arrowView;
        public TextView textView;

        public ReadTimeItemView(Context context) {
            super(context);
            // The layout is inflated straight into this LinearLayout, so the returned view is this
            // view and the lookups search its children.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.read_time_item_view, this, true);
            iconView = view.findViewById(R.id.icon);
            textView = view.findViewById(R.id.text);
            arrowView = view.findViewById(R.id.moreArrow);
        }

        public void setModel(@NonNull ReadTimeModel model) {
            int icon = model.getIcon();
            // A 0 from getIcon hides the icon; otherwise the icon is tinted with the entry's text
            // colour.
            if (icon != 0) {
                iconView.setVisibility(VISIBLE);
                iconView.setImageResource(icon);
                iconView.setColorFilter(model.color);
            } else {
                iconView.setVisibility(GONE);
            }
            if (model.showArrow) {
                arrowView.setVisibility(VISIBLE);
                arrowView.setColorFilter(model.color);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) arrowView.getLayoutParams();
                // Entries without text (read, listen and error) get a 1 dp bottom margin on the
                // arrow, and text entries get 2 dp.
                if (StringUtil.isEmpty(model.text)) {
                    params.bottomMargin = Util.dipToPixel2(1);
                } else {
                    params.bottomMargin = Util.dipToPixel2(2);
                }
            } else {
                // INVISIBLE keeps the arrow's space, so the text does not shift between entries
                // with and without an arrow.
                arrowView.setVisibility(INVISIBLE);
            }
            textView.setTextColor(model.color);
            textView.setText(model.getContent());
            // Text and error entries use 12 sp; read and listen use 10 sp, and their digits are
            // enlarged separately by NumberSpan.
            if (model.type == ReadTimeModel.TYPE_TEXT || model.type == ReadTimeModel.TYPE_ERROR) {
                textView.setTextSize(12);
            } else {
                textView.setTextSize(10);
            }
        }
    }

    @Override
    public void onThemeChanged(boolean isChangeDayAndNight) {
        // Colours are updated first because each model captures its colours when created; the
        // rebuild then applies the new colours.
        updateColors();
        refreshModels();
    }

    private void updateColors() {
        int textColor, numColor;
        // Only classic white and the default case use a separate number colour. Every other listed
        // skin uses one colour for both text and numbers, and the two new-year skins share theirs.
        switch (ConfigMgr.getInstance().getGeneralConfig().mReaderSkin) {
            case "经典白":
                textColor = APP.getResources().getColor(R.color.time_color_jingdianbai);
                numColor = APP.getResources().getColor(R.color.time_num_color_jingdianbai);
                break;
            case "缤纷粉":
                textColor = APP.getResources().getColor(R.color.time_color_binfencai);
                numColor = APP.getResources().getColor(R.color.time_color_binfencai);
                break;
            case "鹅卵灰":
                textColor = APP.getResources().getColor(R.color.time_color_eluanhui);
                numColor = APP.getResources().getColor(R.color.time_color_eluanhui);
                break;
            case "艾绿":
                textColor = APP.getResources().getColor(R.color.time_color_ailv);
                numColor = APP.getResources().getColor(R.color.time_color_ailv);
                break;
            case "青蓝":
                textColor = APP.getResources().getColor(R.color.time_color_qinglan);
                numColor = APP.getResources().getColor(R.color.time_color_qinglan);
                break;
            case "经典木纹":
                textColor = APP.getResources().getColor(R.color.time_color_jingdianmuwen);
                numColor = APP.getResources().getColor(R.color.time_color_jingdianmuwen);
                break;
            case "原木简约":
                textColor = APP.getResources().getColor(R.color.time_color_yuanmujianyue);
                numColor = APP.getResources().getColor(R.color.time_color_yuanmujianyue);
                break;
            case "2018新春":
            case "2019新春":
                textColor = APP.getResources().getColor(R.color.time_color_xinchun);
                numColor = APP.getResources().getColor(R.color.time_color_xinchun);
                break;
            default:
                textColor = APP.getResources().getColor(R.color.time_color_jingdianbai);
                numColor = APP.getResources().getColor(R.color.time_num_color_jingdianbai);
        }
        this.textColor = textColor;
        this.numberColor = numColor;
    }

    @Override
    public void setReadTimeText(int todayReadTime, int listenTime) {
        // The value passed as todayReadTime is what the read entry later displays.
        this.readTime = todayReadTime;
        this.listenTime = listenTime;
        refreshModels();
    }
}
