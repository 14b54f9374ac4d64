package app.core;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * View animations of the shelf and the cloud shelf. fillAfter keeps the end state on the view
 * after the animation.
 */
public class ShelfAnimationUtil {

    public static void alpha(View view, float fromAlpha, float toAlpha, long duration, Boolean fillAfter,
            Animation.AnimationListener listener) {
        if (view == null) {
            return;
        }
        AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
        start(view, animation, duration, fillAfter, listener);
    }

    /** Scales around the view's centre. */
    public static void scale(View view, float fromX, float toX, float fromY, float toY, long duration, Boolean fillAfter,
            Animation.AnimationListener listener) {
        if (view == null) {
            return;
        }
        ScaleAnimation animation = new ScaleAnimation(fromX, toX, fromY, toY, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        start(view, animation, duration, fillAfter, listener);
    }

    /** The types are Animation.ABSOLUTE / RELATIVE_TO_SELF / RELATIVE_TO_PARENT for each value. */
    public static void translate(View view, int fromXType, float fromX, int toXType, float toX, int fromYType, float fromY,
            int toYType, float toY, long duration, Animation.AnimationListener listener) {
        if (view == null) {
            return;
        }
        TranslateAnimation animation = new TranslateAnimation(fromXType, fromX, toXType, toX, fromYType, fromY, toYType, toY);
        start(view, animation, duration, Boolean.FALSE, listener);
    }

    private static void start(View view, Animation animation, long duration, Boolean fillAfter,
            Animation.AnimationListener listener) {
        animation.setDuration(duration);
        animation.setFillAfter(fillAfter != null && fillAfter);
        if (listener != null) {
            animation.setAnimationListener(listener);
        }
        view.startAnimation(animation);
    }

    /** Fades between fromAlpha and toAlpha while sliding vertically from fromY to toY (pixels). */
    public static void animate(View view, float fromAlpha, float toAlpha, float fromY, float toY, long duration,
            Animator.AnimatorListener listener) {
        if (view == null) {
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.ALPHA, fromAlpha, toAlpha),
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, fromY, toY));
        animator.setDuration(duration);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }
}
