/*
 * Draws a book cover image that follows the finger or an animation during a shelf drag, and
 * reports each touch step to listeners. A host passes touches to handleMotionEvent, which sends
 * move events to onDragStart and other actions to onDragMove, then records the last Y and event
 * time. Both route to the grid-shelf, folder or shelf listener by isOnShelf and isToGridShelf, and
 * updateTouchPosition stores the point and redraws. startDragAnimation hands start and end
 * position and scale to the inner DragAnimation, which writes currentX, currentY and scale each
 * frame through the static accessors. onDraw translates and scales the canvas by those shared
 * fields, and resetState returns them to their defaults between drags.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import app.core.BookViewVisibleListener;
import app.core.DragAnimationListener;
import app.core.DragOnBookFolderListener;
import app.core.DragOnBookShelfListener;
import app.core.DragToGridShelfListener;
import app.core.RecycleFolderListener;

public class BookDragView extends ImageView {
    /**
     * While mode equals this value, handleMotionEvent and onTouchEvent consume events without
     * handling them.
     */
    public static final int MODE_DRAG = 1;
    public static final int MODE_NONE = 0;
    public boolean isDragInFolder;
    public boolean isDragPending;
    public boolean isOnShelf;
    public boolean isToGridShelf;
    /**
     * Canvas offset used by onDraw, written either by touch handling (as whole pixels) or by
     * DragAnimation on each frame.
     */
    public float currentX;
    public float currentY;
    /**
     * Start and end of the animated position, set by DragAnimation.configure and read in
     * applyTransformation.
     */
    public float startX;
    public float startY;
    public float endX;
    public float endY;
    public DragAnimationListener dragAnimationListener;
    public RecycleFolderListener recycleFolderListener;
    public Drawable imageDrawable;
    public BookViewVisibleListener bookViewVisibleListener;
    public DragToGridShelfListener dragToGridShelfListener;
    public DragOnBookShelfListener dragOnBookShelfListener;
    public DragOnBookFolderListener dragOnBookFolderListener;
    public ViewStateListener viewStateListener;
    /**
     * Cleared by handleMotionEvent on any action other than down or move; onTouchEvent only
     * forwards events while it is false.
     */
    public boolean touchEnabled = true;
    /**
     * Y and event time of the last event seen by handleMotionEvent; onDragStart passes them on
     * before they are overwritten, so the grid listener gets the previous event's values.
     */
    public float lastTouchY = 0.0f;
    public long lastTouchTime = 0;
    public int mode = MODE_NONE;
    public boolean hasMoved = false;
    public float scale = 1.0f;
    public float startScale = 1.0f;
    public float endScale = 1.0f;

    public DragAnimation animation = new DragAnimation();

    public BookDragView(Context context) {
        super(context);
        init(context);
    }

    public BookDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BookDragView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
    }

    // Static accessors used by DragAnimation; each setter returns the stored value.
    public static float getStartX(BookDragView view) {
        return view.startX;
    }

    public static float setStartX(BookDragView view, float startX) {
        view.startX = startX;
        return startX;
    }

    public static float getEndX(BookDragView view) {
        return view.endX;
    }

    public static float setCurrentY(BookDragView view, float currentY) {
        view.currentY = currentY;
        return currentY;
    }

    public static float setEndX(BookDragView view, float endX) {
        view.endX = endX;
        return endX;
    }

    public static float setScale(BookDragView view, float scale) {
        view.scale = scale;
        return scale;
    }

    public static float getStartY(BookDragView view) {
        return view.startY;
    }

    public static float setStartY(BookDragView view, float startY) {
        view.startY = startY;
        return startY;
    }

    public static float getEndY(BookDragView view) {
        return view.endY;
    }

    public static float setEndY(BookDragView view, float endY) {
        view.endY = endY;
        return endY;
    }

    public static float getStartScale(BookDragView view) {
        return view.startScale;
    }

    public static float setStartScale(BookDragView view, float startScale) {
        view.startScale = startScale;
        return startScale;
    }

    public static float getEndScale(BookDragView view) {
        return view.endScale;
    }

    public static float setEndScale(BookDragView view, float endScale) {
        view.endScale = endScale;
        return endScale;
    }

    public static DragAnimationListener getDragAnimationListener(BookDragView view) {
        return view.dragAnimationListener;
    }

    public static float setCurrentX(BookDragView view, float currentX) {
        view.currentX = currentX;
        return currentX;
    }

    /**
     * Picks one listener by state: on the shelf and heading to the grid, the grid listener with
     * the prior touch Y and time; on the shelf otherwise, the folder listener; off the shelf, the
     * shelf listener. The phase argument is 1, and listeners are notified before the position is
     * updated.
     */
    private void onDragStart(MotionEvent motionEvent) {
        if (isOnShelf) {
            if (isToGridShelf) {
                if (dragToGridShelfListener != null) {
                    dragToGridShelfListener.onDragToGridShelf(1, motionEvent, lastTouchY, lastTouchTime);
                }
            } else {
                if (dragOnBookFolderListener != null) {
                    dragOnBookFolderListener.onDragOnBookFolder(1, motionEvent);
                }
            }
        } else {
            if (dragOnBookShelfListener != null) {
                dragOnBookShelfListener.onDragOnBookShelf(1, motionEvent);
            }
        }
        updateTouchPosition(motionEvent);
    }

    /**
     * Same routing as onDragStart but with phase 2; the position is updated first, and the grid
     * listener gets -1 in place of the last Y and time.
     */
    private void onDragMove(MotionEvent motionEvent) {
        updateTouchPosition(motionEvent);
        if (isOnShelf) {
            if (isToGridShelf) {
                if (dragToGridShelfListener != null) {
                    dragToGridShelfListener.onDragToGridShelf(2, motionEvent, -1.0f, -1);
                }
            } else {
                if (dragOnBookFolderListener != null) {
                    dragOnBookFolderListener.onDragOnBookFolder(2, motionEvent);
                }
            }
        } else {
            if (dragOnBookShelfListener != null) {
                dragOnBookShelfListener.onDragOnBookShelf(2, motionEvent);
            }
        }
    }

    private void updateTouchPosition(MotionEvent motionEvent) {
        // Casting to int drops the fraction, so 12.7 becomes 12.0; postInvalidate schedules onDraw
        // and may be called from any thread.
        currentX = (int) motionEvent.getX();
        currentY = (int) motionEvent.getY();
        postInvalidate();
    }

    @Override
    public void onDetachedFromWindow() {
        // The state listener hears of the detach only after the framework's own detach handling
        // has run.
        super.onDetachedFromWindow();
        if (viewStateListener != null) {
            viewStateListener.onHide();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(currentX, currentY);
        // A scale of 1 is skipped because it would leave the canvas unchanged.
        if (scale != 1) {
            canvas.scale(scale, scale);
        }
        // imageDrawable must be set through setImageDrawable before the first draw; the drawable's
        // own bounds decide where it lands relative to the translated origin.
        imageDrawable.draw(canvas);
        canvas.restore();
        // The visible listener is called with 1 on every frame drawn, not only on the first.
        if (bookViewVisibleListener != null) {
            bookViewVisibleListener.onVisibleChanged(1);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Only stores the drawable; ImageView's setter is not called, so the image reaches the
        // screen only through onDraw above.
        imageDrawable = drawable;
    }

	@Override
    public boolean onTouchEvent(MotionEvent event) {
		// Every event is consumed. It is forwarded as a move only when touchEnabled is false and
		// the view is not in drag mode, which happens after handleMotionEvent has seen an action
		// other than down or move.
		if(touchEnabled){
			return true;
		} else if(mode == MODE_DRAG){
			return true;
		} else {
			onDragMove(event);
			return true;
		}
	}
	
    public boolean handleMotionEvent(MotionEvent ev) {
        // Drag mode swallows the event before anything is recorded, so lastTouchY and
        // lastTouchTime stay unchanged.
        if (mode == BookDragView.MODE_DRAG) {
            return true;
        }

        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            break;
        // Each move event, not only the first, sets touchEnabled and goes through onDragStart with
        // phase 1.
        case MotionEvent.ACTION_MOVE:
            touchEnabled = true;
            onDragStart(ev);
            break;
        // Up, cancel and any other action value clear touchEnabled and are reported with phase 2,
        // which lets onTouchEvent forward the events that follow.
        default:
            touchEnabled = false;
            onDragMove(ev);
            break;
        }
        // Recorded after the listeners ran, so onDragStart saw the previous event's values; a down
        // event does nothing but update these.
        lastTouchY = ev.getY();
        lastTouchTime = ev.getEventTime();

        return true;
    }

    public void notifyRecycleFolder() {
        if (recycleFolderListener != null) {
            recycleFolderListener.onRecycleFolder();
        }
    }

    /**
     * Puts every drag field back to its initial value while keeping the listeners and the
     * drawable, so the same view can serve the next drag.
     */
    public void resetState() {
        lastTouchY = 0.0f;
        lastTouchTime = 0;
        mode = MODE_NONE;
        hasMoved = false;
        isDragInFolder = false;
        isDragPending = false;
        folderInfoSet = false;
        isToGridShelf = false;
        isOnShelf = false;
        touchEnabled = true;
        currentX = 0;
        currentY = 0;
        startX = 0;
        startY = 0;
        endX = 0;
        endY = 0;
        scale = 1.0f;
        startScale = 1.0f;
        endScale = 1.0f;
    }

    public void setmIBookDragViewVisibleListener(BookViewVisibleListener listener) {
        bookViewVisibleListener = listener;
    }

    public void setmIDragAnimationListener(DragAnimationListener listener) {
        dragAnimationListener = listener;
    }

    public void setmIDragToGridShelfListener(DragToGridShelfListener listener) {
        dragToGridShelfListener = listener;
    }

    public void setmIDragOnBookShelfListener(DragOnBookShelfListener listener) {
        dragOnBookShelfListener = listener;
    }

    public void setmIDragOnBookFolderListener(DragOnBookFolderListener listener) {
        dragOnBookFolderListener = listener;
    }

    public void setmIRecyleFolderListener(RecycleFolderListener listener) {
        recycleFolderListener = listener;
    }

    public void setmMode(int mode) {
        this.mode = mode;
    }

    public void setonViewStateChangeListener(ViewStateListener listener) {
        this.viewStateListener = listener;
    }

    /**
     * configure must run before startAnimation so the first frame reads the new bounds; from and
     * to are only handed back through the animation listener.
     */
    public void startDragAnimation(float startX, float endX, float startY, float endY,
                                   float startScale, float endScale, long duration, int from, int to) {
        animation.configure(startX, endX, startY, endY, startScale, endScale, from, to);
        animation.setDuration(duration);
        startAnimation(animation);
    }

    public interface ViewStateListener {
        public void onHide();
    }


    /**
     * Animates the scale of the dragged image and, while dragging into a folder or pending, its position.
     */
    public class DragAnimation extends Animation {
        /**
         * Passed unchanged to onDragAnimation at the start and end of the run.
         */
        public int dragFrom;
        public int dragTo;

        public void configure(float startX, float endX, float startY, float endY,
                              float startScale, float endScale, int from, int to) {
            dragFrom = from;
            dragTo = to;
            setStartX(BookDragView.this, startX);
            setEndX(BookDragView.this, endX);
            setStartY(BookDragView.this, startY);
            setEndY(BookDragView.this, endY);
            setStartScale(BookDragView.this, startScale);
            setEndScale(BookDragView.this, endScale);
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            setInterpolator(new AccelerateInterpolator());
            setAnimationListener(new AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    if (getDragAnimationListener(BookDragView.this) != null) {
                        getDragAnimationListener(BookDragView.this).onDragAnimation(1, DragAnimation.this.dragFrom, DragAnimation.this.dragTo);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (getDragAnimationListener(BookDragView.this) != null) {
                        getDragAnimationListener(BookDragView.this).onDragAnimation(2, DragAnimation.this.dragFrom, DragAnimation.this.dragTo);
                    }

                }
            });
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            // Only folder and pending drags move the image; otherwise currentX and currentY keep
            // the last touch point and only the scale changes.
            if (isDragInFolder || isDragPending) {
                setCurrentX(BookDragView.this, getStartX(BookDragView.this)
                            + (getEndX(BookDragView.this) - getStartX(BookDragView.this))
                            * interpolatedTime);
                setCurrentY(BookDragView.this, getStartY(BookDragView.this)
                            + (getEndY(BookDragView.this) - getStartY(BookDragView.this))
                            * interpolatedTime);
            }
            // Linear blend by interpolatedTime: a start scale of 1, an end of 0.5 and a time of
            // 0.4 give 1 + (0.5 - 1) * 0.4 = 0.8. The position above uses the same formula.
            setScale(BookDragView.this, getStartScale(BookDragView.this)
                     + (getEndScale(BookDragView.this) - getStartScale(BookDragView.this))
                     * interpolatedTime);
            postInvalidate();
        }
    }

    /** Set once the dragged book has been put into the folder it was dropped on. */
    public boolean folderInfoSet;
}
