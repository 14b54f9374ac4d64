/*
 * Implements a draggable floating image that rests at the left or right edge of its parent and
 * partly overhangs it. dispatchTouchEvent passes every touch first to DragHelper and then to
 * ClickHelper. DragHelper moves the view inside bounds and snaps it to the nearer edge on release;
 * ClickHelper turns a short tap into onClick. onLayout recomputes bounds from the parent size on
 * each layout pass, and startAnimatorSet builds every slide and rotation after cancelling running
 * animators. When a touch ends, a FloatViewHandler message dims the view half a second later, and
 * the next touch restores full opacity. side and previousSide drive snapToLeft and snapToRight.
 */
package com.torbedor.iReader.operate.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class FloatView extends AppCompatImageView implements View.OnClickListener
{

    CloseFinishedTask stateListener;
    private static final int TOUCH_SLOP_DP = 20; // 超出边界后纵向移动的判定距离(dp)
    private int previousSide; // 上一次视图位于父控件的哪一侧
    private DragHelper dragHelper; // 视图拖动事件类
    private boolean slideEnabledFlag = true; // 是否允许拖动
    private static final int ANIM_SLIDE_ROTATE = 2; // 滑动并旋转动画类型
    private ObjectAnimator rotateAnimator; // 视图旋转动画
    /**
     * TOUCH_SLOP_DP in pixels; after the view hits an edge, vertical travel beyond this sets
     * dragging.
     */
    private int touchSlopPx;
    /**
     * Stored by the overridden setOnClickListener and called from onClick.
     */
    private View.OnClickListener clickListener;
    /**
     * True while a dim message may be pending, so cancelHide only touches the handler and alpha
     * when needed.
     */
    private boolean hideScheduled;
    private static final float NORMAL_SCALE = 1.0F; // 视图正常状态缩放大小
    private static final float ROTATE_RIGHT_DEGREES = 135.0f; // 旋转135度
    private Handler handler;
    /**
     * The allowed range for getX and getY, recomputed in updateBounds.
     */
    private Rect bounds;
    /**
     * One of the STATE_ constants; only the setState methods and hide change it.
     */
    private int state;
    public static final int SIDE_LEFT = 0; // 左侧位置标志
    public static final int SIDE_RIGHT = 1; // 右侧位置标志
    private static final int MARGIN_TOP_DP = 30; // 顶部边距
    private static final int ANIM_SLIDE = 1; // 滑动动画类型
    private ValueAnimator moveAnimator;
    public static final int SIDE_CENTER = 2; // 居中标志
    private static final int ANIM_ROTATE = 3; // 旋转动画类型
    /**
     * setFlags switches clickFlag and movableFlag together. clickableFlag and slideEnabledFlag are
     * the switches set by callers. A click needs both clickable switches, and a drag needs both
     * movable ones.
     */
    private boolean clickFlag;
    private ClickHelper clickHelper;
    public static final int STATE_IDLE = 0; // 默认状态
    public static final int STATE_ACTIVE = 1; // 激活状态
    private boolean movableFlag;
    private AnimatorSet animatorSet;
    private int side;
    private ObjectAnimator alphaAnimator;
    /**
     * Set by DragHelper while the finger keeps moving vertically past an edge.
     */
    private boolean dragging;
    /**
     * Cached by updateBounds for snapToEdge.
     */
    private int parentWidth;
    private static final int MSG_HIDE = 1; // 视图半透明通知
    private boolean clickableFlag;
    private static final long ANIMATION_DURATION_MS = 300L;
    private static final float ROTATE_LEFT_DEGREES = -135.0f; // 旋转-135度
    private static final float PRESSED_SCALE = 1.1F; // 视图拖动状态缩放大小
    public static final int STATE_HIDDEN = 2; // 视图隐藏状态
    private View.OnTouchListener touchListener;
    private static final long HIDE_DELAY_MS = 500L;
    private static final int MARGIN_BOTTOM_DP = 35; // 底部边距
    /**
     * Target alpha of the delayed dim. updateBounds also uses it as the share of the width, 40%,
     * that may overhang the left edge.
     */
    private static final float DIM_ALPHA = 0.4F;

    public FloatView(Context context)
    {
        super(context);
        movableFlag = true;
        slideEnabledFlag = true;
        clickFlag = true;
        clickableFlag = true;
        state = 0;
        side = 1;
        previousSide = 1;
        dragging = false;
        setScaleType(ImageView.ScaleType.FIT_XY);
        // The handler keeps only a weak reference, so a pending delayed dim message does not hold
        // on to the view.
        handler = new FloatViewHandler(this);
        dragHelper = new DragHelper();
        clickHelper = new ClickHelper();
        bounds = new Rect();
        touchSlopPx = dpToPx(getContext(), TOUCH_SLOP_DP);
        // The overridden setOnClickListener only stores the listener, so super registers this view
        // itself; framework clicks then reach onClick, which forwards them.
        super.setOnClickListener(this);
    }

    /**
     * Turns a horizontal delta into an absolute x clamped to bounds. With left -48 and right 1008,
     * x 20 and delta -100 give -48.
     */
    private float clampX(float dx)
    {
        float x = dx + getX();
        if (x < (float)bounds.left)
        {
            x = bounds.left;
        }
        if (x > (float)bounds.right)
        {
            x = bounds.right;
        }
        return x;
    }

    /**
     * Each axis is applied only when its value lies inside bounds; values from clampX and clampY
     * always do.
     */
    final void moveTo(final float ax, final float ay) 
    {
        if(ax >= (float)bounds.left && ax <= (float)bounds.right)
        {
            setX(ax);
        }
        if(ay >= (float)bounds.top && ay <= (float)bounds.bottom)
        {
            setY(ay);
        }
    }

    /**
     * Each cancel helper acts only on an animator that is started and running, and drops the
     * reference only in that case.
     */
    private void cancelAnimatorSet(){
        if(animatorSet != null && animatorSet.isStarted() && animatorSet.isRunning()){
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    private void cancelMoveAnimator(){
        if(moveAnimator != null && moveAnimator.isStarted() && moveAnimator.isRunning()){
            moveAnimator.cancel();
            moveAnimator = null;
        }
    }

    /**
     * Turns drag and click on or off together. The snap methods turn both off while they animate,
     * and both stay off until setFlags(true) is called.
     */
    final void setFlags(final boolean tf)
    {
        movableFlag = tf;
        clickFlag = tf;
    }

    /**
     * Picks the side by comparing x with the position that would center the view. With parent
     * width 1080 and view width 120 the threshold is 480, so x 300 snaps to bounds.left and x 600
     * to bounds.right. y is kept.
     */
    private void snapToEdge(){
        setFlags(false);
        int parentX = parentWidth / 2;
        int measureWidth = getMeasuredWidth();
        parentX = parentX - measureWidth / 2;
        int targetX;
        if ((float)parentX > getX())
        {
            setSide(SIDE_LEFT);
            targetX = bounds.left;
        } else
        {
            targetX = bounds.right;
            setSide(SIDE_RIGHT);
        }
        animateToSide((int)getX(), (int)getY(), targetX, (int)getY());
    }

    /**
     * Rounds dp times density to the nearest pixel, so 20dp at density 2.75 gives 55. A null
     * context returns the dp value unchanged.
     */
    private static int dpToPx(Context context, final int dp){

        if(context != null) {
            float density = context.getResources().getDisplayMetrics().density;
            return (int) (dp * density + 0.5f);
        }
        return dp;
    }

    private ObjectAnimator createAlphaAnimator(final float startAlpha, final float endAlpha){
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this,"alpha",startAlpha,endAlpha);
        objectAnimator.setDuration(ANIMATION_DURATION_MS);
        return objectAnimator;
    }

    private void animateToSide(final int startX, final int startY, final int endX, final int endY){
        startAnimatorSet(ANIM_SLIDE,startX,startY,endX,endY,0f,0f);
    }

    /**
     * Cancels running animations and any pending dim first, so an old animator cannot run
     * alongside the new one and alpha is back at 1. ANIM_SLIDE_ROTATE and ANIM_ROTATE both pair
     * the x animation with a rotation, while ANIM_SLIDE only moves. The set's listener receives
     * the type flag.
     */
    private void startAnimatorSet(final int flag, final int startX, final int startY, final int endX, final int endY,
            final float startRotate, final float endRotate){
        cancelAnimations();
        cancelHide();
        moveAnimator = createMoveAnimator(startX,endX);
        animatorSet = new AnimatorSet();
        if(flag == ANIM_SLIDE_ROTATE)
        {
            rotateAnimator = createRotationAnimator(startRotate,endRotate);
            animatorSet.play(moveAnimator).with(rotateAnimator);
        }else if(flag == ANIM_ROTATE)
        {
            rotateAnimator = createRotationAnimator(startRotate,endRotate);
            animatorSet.play(moveAnimator).with(rotateAnimator);
        }else if(flag == ANIM_SLIDE)
        {
            animatorSet.play(moveAnimator);
        }
        animatorSet.addListener(new ItemClickListener(this, flag));
        animatorSet.start();
    }

    private void setScale(float scale){
        setScaleX(scale);
        setScaleY(scale);
    }

    private void cancelRotateAnimator(){
        if(rotateAnimator != null && rotateAnimator.isStarted() && rotateAnimator.isRunning()){
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
    }

    /**
     * Needs a ViewGroup parent that has been measured. Example with parent 1080 x 1920, view 120 x
     * 120 and density 3: left -48, top 90, right 1008, bottom 1920 - 120 - 105 = 1695. Up to 40%
     * of the view can therefore hang off either side.
     */
    private void updateBounds(){
        ViewGroup viewGroup = (ViewGroup)getParent();
        parentWidth = viewGroup.getMeasuredWidth();
        int parentHeight = viewGroup.getMeasuredHeight();
        int marginTop = dpToPx(getContext(), MARGIN_TOP_DP);
        int marginBottom = dpToPx(getContext(), MARGIN_BOTTOM_DP);
        int multiple = (int)(getMeasuredWidth() * DIM_ALPHA);
        int right = parentWidth - (int)(getMeasuredWidth() * 0.6F);
        int bottom = parentHeight - getMeasuredHeight() - marginBottom;
        bounds.set(-multiple, marginTop, right, bottom);
    }

    private ObjectAnimator createRotationAnimator(final float startRotation, final float endRotation){
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this,"rotation",startRotation,endRotation);
        objectAnimator.setDuration(ANIMATION_DURATION_MS);
        return objectAnimator;
    }

    /**
     * Vertical counterpart of clampX, clamping to the top and bottom of bounds.
     */
    private float clampY(float y)
    {
        y += getY();
        if(y < (float)bounds.top){
            y = bounds.top;
        }
        if(y > (float)bounds.bottom){
            y = bounds.bottom;
        }
        return y;
    }

    public void setStateIdle(){
        if(state != STATE_IDLE){
            state = 0;
        }
    }

    /**
     * The old side moves into previousSide, which snapToLeft uses to return after snapToRight has
     * set SIDE_CENTER.
     */
    public void setSide(int side){
        previousSide = this.side;
        this.side = side;
    }

    private void cancelAnimations(){
        cancelAnimatorSet();
        cancelMoveAnimator();
        cancelRotateAnimator();
        cancelAlphaAnimator();
    }

    /**
     * Writes the current rectangle in parent coordinates from getX and getY, which include
     * translation.
     */
    public void getVisibleRect(Rect rect){
        int x = (int)getX();
        int y = (int)getY();
        rect.set(x,y,x + getWidth(),y + getHeight());
    }

    public void setStateListener(CloseFinishedTask closefinishedtask){
        stateListener = closefinishedtask;
    }

    public void setDraggable(final boolean draggable){
        slideEnabledFlag = draggable;
    }

    public void setStateActive(){
        if(state != STATE_ACTIVE){
            state = STATE_ACTIVE;
        }
    }

    /**
     * Switches both caller-facing switches, drag and click, on or off.
     */
    public void setClickableAndEnabled(final boolean enabled){
        setDraggable(enabled);
        setClickable(enabled);
    }

    /**
     * Setting GONE also resets the scale through the overridden setVisibility.
     */
    public void hide(){
        setVisibility(View.GONE);
        if(state != STATE_HIDDEN){
            state = STATE_HIDDEN;
        }
    }

    private void cancelAlphaAnimator(){
        if(alphaAnimator != null && alphaAnimator.isStarted() && alphaAnimator.isRunning()){
            alphaAnimator.cancel();
            alphaAnimator = null;
        }
    }

    public void setDragging(boolean tf){
        dragging = tf;
    }

    public int getState(){
        return state;
    }

    /**
     * Always reports the event as handled and never calls super, so the View's own touch handling
     * is skipped and clicks come only from ClickHelper. DragHelper runs before ClickHelper so
     * that, on ACTION_UP, ClickHelper sees whether this gesture started a drag. A view that is not
     * visible ignores touches but still consumes them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent){
        if(getVisibility() == View.VISIBLE){
            int action = motionEvent.getAction();
            if(action == MotionEvent.ACTION_DOWN){
                cancelHide();
            }else {
                if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL){
                    scheduleHide();
                }
            }
            dragHelper.handleEvent(motionEvent);
            clickHelper.handleEvent(motionEvent);
            if(touchListener != null){
                touchListener.onTouch(this,motionEvent);
            }
        }
        return true;
    }

    public int getSide(){
        return side;
    }

    public int getPreviousSide(){
        return previousSide;
    }

    public boolean canDrag(){
        return (slideEnabledFlag && movableFlag);
    }

    /**
     * Queues MSG_HIDE 500 ms ahead. Repeated calls queue more messages, and cancelHide removes all
     * of them.
     */
    public void scheduleHide(){
        if(handler != null){
            handler.sendEmptyMessageDelayed(MSG_HIDE,HIDE_DELAY_MS);
            hideScheduled = true;
        }
    }

    /**
     * Removes queued dim messages, stops a running fade and restores full alpha.
     */
    public void cancelHide(){
        if(hideScheduled){
            handler.removeMessages(MSG_HIDE);
            cancelAlphaAnimator();
            setAlpha(1.0f);
            hideScheduled = false;
        }
    }

    @Override
    public boolean isClickable(){
        return (clickableFlag && clickFlag);
    }

    /**
     * Returns to the side stored in previousSide, rotating from ±135° back to 0 while moving to
     * that edge. After snapToRight from the right with right bound 1008, the view moves to 1008,
     * rotates from -135° to 0, and side becomes right again. If previousSide is center, x and
     * rotation 0 are kept.
     */
    public void snapToLeft(){
        setFlags(false);
        int endX = (int)getX();
        float startRotate = 0.0f;
        if(getPreviousSide() == SIDE_LEFT){
            endX = bounds.left;
            startRotate = ROTATE_RIGHT_DEGREES;
        }else if(getPreviousSide() == SIDE_RIGHT){
            endX = bounds.right;
            startRotate = ROTATE_LEFT_DEGREES;
        }
        setSide(getPreviousSide());
        startAnimatorSet(ANIM_ROTATE, (int) getX(), (int) getY(), endX, (int) getY(), startRotate, 0.0f);
    }

    /**
     * Slides one view width inward from the current side while rotating to ±135°, then marks the
     * side as center. From the right with right bound 1008 and width 120, the target is 888 and
     * the rotation goes from 0 to -135°; setSide keeps right in previousSide.
     */
    public void snapToRight(){
        setFlags(false);
        int endX = (int)getX();
        float endRotate = 0.0f;
        if(getSide() == SIDE_LEFT){
            endX = bounds.left + getMeasuredWidth();
            endRotate = ROTATE_RIGHT_DEGREES;
        }else if(getSide() == SIDE_RIGHT){
            endX = bounds.right - getMeasuredWidth();
            endRotate = ROTATE_LEFT_DEGREES;
        }
        setSide(SIDE_CENTER);
        startAnimatorSet(ANIM_SLIDE_ROTATE, (int) getX(), (int) getY(), endX, (int) getY(), 0.0f, endRotate);
    }

    public boolean isDragging(){
        return dragging;
    }

    @Override
    public void onClick(View view)
    {
        if (clickListener != null)
        {
            clickListener.onClick(view);
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Stops every animator so none keeps running after the view leaves the window.
        cancelAnimations();
        super.onDetachedFromWindow();
    }

    /**
     * Animates only integer x values from startX to endX over 300 ms and passes each value to a
     * BookDetailView update listener; y is not animated here.
     */
    private ValueAnimator createMoveAnimator(int startX, int endX)
    {
        ValueAnimator xAnimator = ValueAnimator.ofInt(new int[] {
            startX, endX
        });
        xAnimator.addUpdateListener(new BookDetailView(this));
        xAnimator.setDuration(ANIMATION_DURATION_MS);
        return xAnimator;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        // Bounds depend on both the parent size and the view size, so they are refreshed on every
        // layout pass.
        super.onLayout(changed, left, top, right, bottom);
        updateBounds();
    }

    @Override
    public void setClickable(boolean flag)
    {
        // Stores the caller's switch without calling super; isClickable combines it with
        // clickFlag.
        clickableFlag = flag;
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener onclicklistener)
    {
        clickListener = onclicklistener;
    }

    @Override
    public void setOnTouchListener(android.view.View.OnTouchListener ontouchlistener)
    {
        touchListener = ontouchlistener;
    }

    @Override
    public void setVisibility(int visibility)
    {
        // Leaving the visible state resets the 1.1 drag scale back to 1.
        if(visibility != View.VISIBLE)
        {
            setScale(NORMAL_SCALE);
        }
        super.setVisibility(visibility);
    }

    /**
     * Euclidean distance truncated to an int; (0,0) to (3,4.9) gives 5.
     */
    private static int distance(float x1, float y1, float x2, float y2)
    {
        float dx = x2 - x1;
        float dy = y2 - y1;
        return (int)Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Fires onClick on ACTION_UP when no drag began, or dragging is off, and the finger moved at
     * most the system touch slop from ACTION_DOWN, measured in raw screen coordinates.
     */
    private class ClickHelper
    {

        private float rawX;
        private float rawY;
        private float downX;
        private float downY;
        private float touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        void handleEvent(MotionEvent motionevent)
        {
            if (isClickable())
            {
                int action = motionevent.getAction();
                rawX = motionevent.getRawX();
                rawY = motionevent.getRawY();
                if (action == MotionEvent.ACTION_DOWN)
                {
                    downX = rawX;
                    downY = rawY;
                } else
                if (action == MotionEvent.ACTION_UP)
                {
                    boolean flag = canDrag() && dragHelper.isDragStarted();
                    int moved = FloatView.distance(downX, downY, rawX, rawY);
                    if (!flag && (float)moved <= touchSlop)
                    {
                        onClick(FloatView.this);
                        return;
                    }
                }
            }
        }

    }


    /**
     * Moves the view only after the finger passes the system touch slop, then follows each raw
     * delta within bounds.
     */
    private class DragHelper
    {

        private float rawX;
        private float rawY;
        private float downX;
        private float downY;
        private float lastX;
        private float lastY;
        private float edgeY;
        private boolean dragStarted;
        private float touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        /**
         * Resets the per-gesture state on ACTION_DOWN and enlarges the view to PRESSED_SCALE while
         * pressed.
         */
        void startDrag()
        {
            downX = rawX;
            downY = rawY;
            dragStarted = false;
            // -1 means no edge contact has been recorded in this gesture.
            edgeY = -1F;
            setScale(PRESSED_SCALE);
        }

        void handleEvent(MotionEvent motionevent)
        {
            if(canDrag())
            {
                int action = motionevent.getAction();
                rawX = motionevent.getRawX();
                rawY = motionevent.getRawY();
                if(action == MotionEvent.ACTION_DOWN)
                {
                    startDrag();
                } else
                if(action == MotionEvent.ACTION_MOVE)
                {
                    moveView();
                    return;
                }
                if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                {
                    endDrag();
                    return;
                }
            }
        }

        /**
         * Nothing moves before the slop is crossed, and the first delta is measured from the down
         * point. Rect.contains excludes right and bottom, so a position clamped there or at the
         * top counts as outside. edgeY then records rawY on first contact. dragging turns true
         * once the finger strays more than touchSlopPx vertically from it, for example more than
         * 60px at density 3.
         */
        void moveView()
        {
            int moved = FloatView.distance(downX, downY, rawX, rawY);
            if(dragStarted || (float)moved >= touchSlop)
            {
                if(!dragStarted)
                {
                    lastX = downX;
                    lastY = downY;
                }
                float dx = rawX - lastX;
                float dy = rawY - lastY;
                float x = clampX(dx);
                float y = clampY(dy);
                if(bounds.contains((int)x, (int)y) && y > (float)bounds.top)
                {
                    dragging = false;
                    edgeY = -1F;
                } else
                if(edgeY == -1F)
                {
                    edgeY = rawY;
                } else
                if(Math.abs(rawY - edgeY) > (float)touchSlopPx)
                {
                    dragging = true;
                } else
                {
                    dragging = false;
                }
                moveTo(x, y);
                lastX = rawX;
                lastY = rawY;
                dragStarted = true;
                return;
            }
        }

        /**
         * Restores the normal scale and snaps only if the view actually moved. dragStarted is
         * reset on the next ACTION_DOWN, not here, so ClickHelper can still read it on this
         * ACTION_UP.
         */
        void endDrag()
        {
            setScale(NORMAL_SCALE);
            if(dragStarted)
            {
                snapToEdge();
            }
        }

        boolean isDragStarted()
        {
            return dragStarted;
        }

    }


    private static class FloatViewHandler extends Handler
    {

        WeakReference<FloatView> viewRef;

        @Override
        public void handleMessage(Message message)
        {
            FloatView floatview = viewRef.get();
            if (floatview != null)
            {
                // MSG_HIDE fades alpha from 1 to 0.4 over 300 ms and stores the animator so
                // cancelHide can stop it.
                switch (message.what)
                {
                case MSG_HIDE:
                    floatview.alphaAnimator = floatview.createAlphaAnimator(1.0F, DIM_ALPHA);
                    floatview.alphaAnimator.start();
                    return;
                }
            }
        }

        FloatViewHandler(FloatView floatview)
        {
            viewRef = new WeakReference<>(floatview);
        }
    }


    interface CloseFinishedTask
    {

        void onActive(int i);

        void onHidden(int i);

        void onIdle(int i);
    }

}
