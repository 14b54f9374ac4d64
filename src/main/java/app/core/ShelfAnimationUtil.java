package app.core;

import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.torbedor.iReader.widget.CloudTopEditLayout;

public class ShelfAnimationUtil {

    public static void animate(CloudTopEditLayout cloudTopEditLayout, int value, int value2, int value3, int value4, long time, Object obj) {
    }

    public static Object startScaleAnimation(View view, float fraction, float fraction2, float fraction3, float fraction4, long time, Boolean boolean6, Animation.AnimationListener animationListener) {
        return null;
    }

    public static void startAlphaAnimation(View view, float fraction, float fraction2, long time, Boolean boolean4, Object obj) {
    }

    public static Object startTranslateAnimation(LinearLayout linearLayout, int value, float fraction, int value3, float fraction4, int value5, float fraction6, int value7, float fraction8, long time, Animation.AnimationListener animationListener) {
        return null;
    }

    public static void alphaAnimate(View view, float fraction, float fraction2, long time, Boolean boolean4, Object obj) {
    }

    public static Object translateAnimate(RelativeLayout relativeLayout, int value, float fraction, int value3, float fraction4, int value5, float fraction6, int value7, float fraction8, long time, Animation.AnimationListener animationListener) {
        return null;
    }

    public static Object scale(LinearLayout linearLayout, float fraction, float fraction2, float fraction3, float fraction4, long time, Boolean boolean6, Animation.AnimationListener animationListener) {
        return null;
    }

    public static void alpha(View view, float fraction, float fraction2, long time, Boolean boolean4, Object obj) {
    }

    public static Object translate(View view, int value, float fraction, int value3, float fraction4, int value5, float fraction6, int value7, float fraction8, long time, Animation.AnimationListener animationListener) {
        return null;
    }
}
