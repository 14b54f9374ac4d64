/*
 * Shows a drop zone at the top of the screen while something is dragged: a dark-to-clear gradient
 * fades in and a trash icon slides down from above the top edge, and both retreat when the touch
 * ends. handleTouch turns touch actions into messages for the AnimationHandler, which redraws each
 * animation in 17 ms frames and reports phase starts and ends to an OnTrashStateListener. An
 * optional overlay icon can be scaled up or down with animate, and getTrashBounds gives the hit
 * area. After a configuration change, the view snaps back to hidden on the next global layout or
 * system UI visibility change.
 */
package com.torbedor.iReader.operate.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.vellelor.iReaderFree.R;

import java.lang.ref.WeakReference;

/**
 * 垃圾桶视图
 */
public class TrashView extends RelativeLayout implements View.OnSystemUiVisibilityChangeListener,
        ViewTreeObserver.OnGlobalLayoutListener {


    /**
     * Used as the message what; the values equal PHASE_SHOW and PHASE_HIDE, which is how they
     * reach the handler's show and hide branches.
     */
    public static final int ACTION_SHOW = 1;
    public static final int ACTION_HIDE = 2;

    /**
     * Also used as message codes: PHASE_RESET is the what of a reset message, while PHASE_SHOW and
     * PHASE_HIDE double as arg1 markers for a first frame and a later frame.
     */
    private static final int PHASE_NONE = 0;
    private static final int PHASE_SHOW = 1;
    private static final int PHASE_HIDE = 2;
    private static final int PHASE_RESET = 3;

    private static final long ANIMATION_DURATION_MS = 200;

    private static final int TRASH_HEIGHT_DP = 164;
    private static final int ICON_WIDTH_DP = 70;
    private static final int ICON_HEIGHT_DP = 70;


    /**
     * Static and rewritten by every TrashView built, so the last instance's density decides it;
     * the handler derives the icon's slide distance from it.
     */
    public static int trashHeightPx;

    private FrameLayout rootLayout;
    private FrameLayout shadowLayout;
    private FrameLayout trashLayout;
    private ImageView baseIcon;
    private ImageView overlayIcon;

    /**
     * Intrinsic size of the overlay drawable; hasOverlay tests that both are nonzero.
     */
    private int overlayWidth;
    private int overlayHeight;

    private ObjectAnimator scaleUpAnimator;
    private ObjectAnimator scaleDownAnimator;

    private OnTrashStateListener listener;
    private int lastVisibility;//上次屏幕可见性
    /**
     * Set by onConfigurationChanged and cleared by whichever of onGlobalLayout or
     * onSystemUiVisibilityChange runs first.
     */
    private boolean needsReset;

    private final AnimationHandler animationHandler = new AnimationHandler(this);

    public TrashView(Context context) {
        this(context, null);
    }

    public TrashView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrashView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The shadow is added to the root before the icon layer, so the icon draws over it.
     */
    private void init() {
        final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        rootLayout = new FrameLayout(getContext());
        rootLayout.setClipChildren(false);
        //子控件缩放或移动时可以绘制到边界之外
        addView(rootLayout, params);
        initShadow();
        initIcons();
    }

    /**
     * 处理顶部的阴影
     */
    private void initShadow() {
        shadowLayout = new FrameLayout(getContext());
        shadowLayout.setAlpha(0f);
        final GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0x50000000, 0x00000000});

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            shadowLayout.setBackgroundDrawable(background);
        } else {
            shadowLayout.setBackground(background);
        }
        // At density 2, this is 164 × 2 + 0.5, truncated to 328 px.
        trashHeightPx = dpToPx(getContext(), TRASH_HEIGHT_DP);//转换px
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, trashHeightPx);
        params.gravity = Gravity.TOP;
        rootLayout.addView(shadowLayout, params);
    }

    private void initIcons() {
        trashLayout = new FrameLayout(getContext());
        baseIcon = new ImageView(getContext());
        overlayIcon = new ImageView(getContext());
        trashLayout.setClipChildren(false);

        final int width = dpToPx(getContext(), ICON_WIDTH_DP);
        final int height = dpToPx(getContext(), ICON_HEIGHT_DP);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.gravity = Gravity.CENTER;
        // The overlay is added first, so the base icon draws over it; both are centered in the 70
        // dp icon box.
        trashLayout.addView(overlayIcon, params);

        params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        trashLayout.addView(baseIcon, params);

        params = new FrameLayout.LayoutParams(width, height);
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        rootLayout.addView(trashLayout, params);
        // Starts a full icon height above the top edge, off screen, until a show animation moves
        // it.
        trashLayout.setTranslationY(-height);
    }

    /**
     * Until an overlay drawable with a nonzero intrinsic size is set, animate does nothing and
     * getTrashBounds measures the base icon.
     */
    private boolean hasOverlay() {
        return overlayWidth != 0 && overlayHeight != 0;
    }

    /**
     * Each animator is created once, lazily, and animates to an absolute scale of 1.2 or 1 from
     * whatever scale the icon has at that moment.
     */
    private void ensureAnimators() {
        if (hasOverlay()) {
            if (scaleUpAnimator == null) {
                //overlayIcon 放大
                scaleUpAnimator = ObjectAnimator.ofPropertyValuesHolder(overlayIcon,
                        PropertyValuesHolder.ofFloat(View.SCALE_X, 1.2f), PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.2f));
                scaleUpAnimator.setInterpolator(new OvershootInterpolator());
                scaleUpAnimator.setDuration(ANIMATION_DURATION_MS);
            }
            if (scaleDownAnimator == null) {
                //overlayIcon 缩小
                scaleDownAnimator = ObjectAnimator.ofPropertyValuesHolder(overlayIcon,
                        PropertyValuesHolder.ofFloat(View.SCALE_X, 1f), PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f));
                scaleDownAnimator.setInterpolator(new OvershootInterpolator());
                scaleDownAnimator.setDuration(ANIMATION_DURATION_MS);
            }
        }
    }

    /**
     * Unlike animate, this also snaps the overlay back to scale 1.
     */
    private void cancelAnimators() {
        if (scaleUpAnimator != null && scaleUpAnimator.isStarted()) {
            scaleUpAnimator.cancel();
        }
        if (scaleDownAnimator != null && scaleDownAnimator.isStarted()) {
            scaleDownAnimator.cancel();
        }
        if (overlayIcon != null) {
            overlayIcon.setScaleX(1f);
            overlayIcon.setScaleY(1f);
        }
    }


    public int dpToPx(Context context, int dp) {
        if (context != null) {
            return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
        }
        return dp;
    }

    /**
     * Frame messages reuse the action as their what, so removing ACTION_SHOW and ACTION_HIDE drops
     * both pending starts and the frames of a running animation before the reset is queued.
     */
    public void reset() {
        animationHandler.removeMessages(ACTION_SHOW);
        animationHandler.removeMessages(ACTION_HIDE);
        animationHandler.send(PHASE_RESET);//隐藏icon
        cancelAnimators();
    }


    public void setBaseIcon(int resId) {
        baseIcon.setImageResource(resId);
    }

    /**
     * The rect is in the root layout's coordinates: the icon's content box placed at the icon
     * layer's top-left corner and grown by half its size on every side. A 140 × 140 icon without
     * padding at x 290, y 109 gives left 220, top 39, right 500 and bottom 319.
     */
    public void getTrashBounds(Rect rect) {
        final ImageView icon = hasOverlay() ? overlayIcon : baseIcon;
        final float pL = icon.getPaddingLeft();
        final float pT = icon.getPaddingTop();
        final float pR = icon.getPaddingRight();
        final float pB = icon.getPaddingBottom();

        final float width = icon.getWidth() - pL - pR;
        final float height = icon.getHeight() - pT - pB;

        float x = pL + trashLayout.getX();
        float y = pT + trashLayout.getY();

        rect.set((int) (x - width / 2), (int) (y - height / 2), (int) (x + width + width / 2),
                (int) (y + height + height / 2));
    }

    public void setBaseIconDrawable(Drawable drawable) {
        baseIcon.setImageDrawable(drawable);
    }

    /**
     * 控制垃圾桶显示
     */
    public void handleTouch(MotionEvent event) {
        // DOWN stops a pending or running hide where it is. MOVE restarts the show only when the
        // handler is not in the show state; that state persists after a show finishes, so repeated
        // moves do not restart it. UP and CANCEL drop the show frames and start the hide from the
        // current position.
        final int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            //按下 取消隐藏垃圾桶
            animationHandler.removeMessages(ACTION_HIDE);
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (!animationHandler.isState(PHASE_SHOW)) {
                //移动 显示垃圾桶
                animationHandler.removeMessages(ACTION_SHOW);
                animationHandler.send(ACTION_SHOW);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            //抬起垃圾桶
            animationHandler.removeMessages(ACTION_SHOW);
            //隐藏
            animationHandler.send(ACTION_HIDE);
        }
    }

    public void setListener(OnTrashStateListener listener) {
        this.listener = listener;
    }

    /**
     * The other animation is cancelled without resetting the scale, so each animation starts
     * from where the other stopped.
     */
    public void animate(boolean zoomIn) {
        if (!hasOverlay()) {
            return;
        }

        ensureAnimators();
        if (zoomIn) {
            scaleDownAnimator.cancel();
            scaleUpAnimator.start();
        } else {
            scaleUpAnimator.cancel();
            scaleDownAnimator.start();
        }
    }


    public void setOverlayIcon(int resId) {
        overlayIcon.setImageResource(resId);
        final Drawable drawable = overlayIcon.getDrawable();
        // A resource that yields no drawable, like a null drawable in the method below, keeps the
        // previous overlay size.
        if (drawable != null) {
            overlayWidth = drawable.getIntrinsicWidth();
            overlayHeight = drawable.getIntrinsicHeight();
        }
    }

    public void setOverlayIconDrawable(Drawable drawable) {
        overlayIcon.setImageDrawable(drawable);
        if (drawable != null) {
            overlayWidth = drawable.getIntrinsicWidth();
            overlayHeight = drawable.getIntrinsicHeight();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Both listeners are removed again in onDetachedFromWindow.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
        setOnSystemUiVisibilityChangeListener(this);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // The reset is deferred to the next global layout or system UI visibility change rather
        // than done here.
        needsReset = true;
        super.onConfigurationChanged(newConfig);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onDetachedFromWindow() {
        // removeGlobalOnLayoutListener is the name of the same removal before API 16.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {//SDK=16
            getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
            getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        setOnSystemUiVisibilityChangeListener(null);
        super.onDetachedFromWindow();
    }

    @Override
    public void onGlobalLayout() {
        if (needsReset) {
            needsReset = false;
            reset();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        // Intercepts exactly when the child with id drag_button is a FloatView whose isDragging
        // returns true, and calls setDragging(false) on every such check. Without that child, the
        // default RelativeLayout behavior applies.
        View mLastDragBtn = findViewById(R.id.drag_button);
        if (mLastDragBtn != null && mLastDragBtn instanceof FloatView) {
            FloatView mFloatView = (FloatView) mLastDragBtn;
            result = mFloatView.isDragging();
            mFloatView.setDragging(false);
        } else
            result = super.onInterceptTouchEvent(ev);
        return result;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // Does nothing unless a configuration change is pending; lastVisibility is recorded only
        // when a reset happens.
        if (needsReset) {
            needsReset = false;
            reset();
            lastVisibility = visibility;
        }
    }

    /**
     * onPhaseStart receives the action of every message started with send, including 3 for a
     * reset. onPhaseEnd is called only for PHASE_HIDE and PHASE_RESET, never when a show finishes.
     */
    interface OnTrashStateListener {

        void onPhaseStart(int phase);

        void onPhaseEnd(int phase);
    }

    /**
     * Static and holding only a weak reference, so queued frames do not keep the TrashView
     * reachable; once the view is collected, all pending codes 1 to 3 are removed and nothing is
     * drawn.
     */
    private static class AnimationHandler extends Handler {

        /**
         * Frames are posted 17 ms apart, about 59 per second.
         */
        private static final long FRAME_DELAY_MS = 17L;

        private static final long FADE_IN_DURATION_MS = 200L;
        private static final long FADE_OUT_DURATION_MS = 200L;

        private static final long SLIDE_DURATION_MS = 400L;
        private static final long RESET_DURATION_MS = 200L;

        /**
         * A tension of 1 overshoots less than OvershootInterpolator's default of 2.
         */
        private static final float OVERSHOOT_TENSION = 1.0f;

        private static final int MSG_SHOW = 1;
        private static final int MSG_HIDE = 2;

        private static final float FULL_ALPHA = 1f;
        private static final float NO_ALPHA = 0f;

        /**
         * Holds the what of the animation last started (1 show, 2 hide, 3 reset), or PHASE_NONE
         * once a hide or reset finishes; a finished show stays in PHASE_SHOW.
         */
        private int state = PHASE_NONE;//垃圾桶状态

        private final WeakReference<TrashView> trashView;

        private OvershootInterpolator overshoot;

        private long startTime;
        private float startAlpha;
        private float startTranslationY;

        AnimationHandler(TrashView trashView) {
            this.trashView = new WeakReference<TrashView>(trashView);
            overshoot = new OvershootInterpolator(OVERSHOOT_TENSION);
        }

        private static Message createMessage(int what, int phase) {
            final Message message = Message.obtain();
            message.what = what;
            message.arg1 = phase;
            return message;
        }

        /**
         * Every send begins a fresh animation, because arg1 PHASE_SHOW makes handleMessage record
         * new start values.
         */
        void send(int action) {
            sendMessage(createMessage(action, PHASE_SHOW));
        }

        boolean isState(int phase) {
            return state == phase;
        }

        @Override
        public void handleMessage(Message msg) {
            final TrashView view = trashView.get();
            if (view == null) {
                removeMessages(MSG_SHOW);
                removeMessages(MSG_HIDE);
                removeMessages(PHASE_RESET);
                return;
            }
            final int action = msg.what;
            // 1 表示动画开始，2 表示后续帧
            final int phase = msg.arg1;

            final FrameLayout shadowLayout = view.shadowLayout;
            final FrameLayout trashLayout = view.trashLayout;//垃圾icon

            final OnTrashStateListener listener = view.listener;

            // Start values are captured only on the first message, so later frames interpolate
            // from where the shadow and icon were when this animation began.
            if (phase == PHASE_SHOW) {
                startTime = SystemClock.uptimeMillis();
                startAlpha = shadowLayout.getAlpha();
                startTranslationY = trashLayout.getTranslationY();
                state = action;

                if (listener != null) {
                    listener.onPhaseStart(state);
                }
            }

            // Elapsed time drives every branch, so a late frame jumps ahead instead of slowing the
            // animation down.
            final float diff = SystemClock.uptimeMillis() - startTime;

            // For a show, the shadow fades from its start alpha to 1 over 200 ms. Only after that
            // does the icon move, with an overshoot over 400 ms, to trashHeightPx / 3, measured
            // from 0 rather than from startTranslationY.
            if (action == PHASE_SHOW) {
                // fade in
                float alpha = shadowLayout.getAlpha();
                if (alpha < FULL_ALPHA) {
                    shadowLayout.setAlpha(Math.min(startAlpha + Math.min(diff / FADE_IN_DURATION_MS, 1f), 1f));
                }

                // slide in
                final float translationMax = trashHeightPx / 3;//垃圾桶icon下移的最大距离
                float translationY = trashLayout.getTranslationY();
                // A show begun with the icon already at or below the target skips the slide
                // entirely.
                final boolean sliding = startTranslationY < translationMax;
                if (diff >= FADE_IN_DURATION_MS && sliding) {
                    float progress = Math.min((diff - FADE_IN_DURATION_MS) / SLIDE_DURATION_MS, 1f);
                    trashLayout.setTranslationY(translationMax * overshoot.getInterpolation(progress));
                }

                // alpha was read before this frame's update, so one more frame follows the frame
                // that reaches full alpha; from a hidden start, the frames stop once 600 ms have
                // passed.
                if (alpha < FULL_ALPHA || (sliding && diff < FADE_IN_DURATION_MS + SLIDE_DURATION_MS)) {
                    //没有完全显示 继续
                    sendMessageAtTime(createMessage(action, PHASE_HIDE), SystemClock.uptimeMillis() + FRAME_DELAY_MS);
                }
            } else if (action == PHASE_HIDE) {
                // For a hide, alpha and position share one linear 200 ms progress. The position
                // moves from startTranslationY to minus the icon height; with a start of 109 and a
                // height of 140, halfway gives 109 − 249 × 0.5 = −15.5.
                float progress = Math.min(diff / FADE_OUT_DURATION_MS, 1f);
                shadowLayout.setAlpha(Math.max(startAlpha - progress, NO_ALPHA));

                //隐藏icon
                float slideProgress = Math.min(diff / FADE_OUT_DURATION_MS, 1f);
                final int trashHeight = trashLayout.getHeight();
                trashLayout.setTranslationY(startTranslationY - (trashHeight + startTranslationY) * slideProgress);

                // Both progresses hold the same value, so the hide ends, resets the state and
                // notifies on the first frame at or past 200 ms.
                if (progress < FULL_ALPHA
                        || slideProgress < FULL_ALPHA) {
                    sendMessageAtTime(createMessage(action, PHASE_HIDE), SystemClock.uptimeMillis() + FRAME_DELAY_MS);
                } else {
                    state = PHASE_NONE;
                    if (listener != null) {
                        listener.onPhaseEnd(PHASE_HIDE);
                    }
                }
            } else if (action == PHASE_RESET) {
                // A reset is instant and posts no further frames; the state returns to none after
                // onPhaseStart(3) has already been sent for it.
                shadowLayout.setAlpha(NO_ALPHA);
                trashLayout.setTranslationY(-trashLayout.getHeight());//隐藏全部

                state = PHASE_NONE;
                if (listener != null) {
                    listener.onPhaseEnd(PHASE_RESET);
                }
            }
        }
    }

}
