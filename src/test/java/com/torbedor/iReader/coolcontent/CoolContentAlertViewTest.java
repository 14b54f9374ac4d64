package com.torbedor.iReader.coolcontent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The hot-chapter banner slides down from the top and goes back up when dragged up. */
@RunWith(RobolectricTestRunner.class)
public class CoolContentAlertViewTest {

    private static void touch(CoolContentAlertView view, int action, float y) {
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void aDragUpSlidesTheBannerOutOnce() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        CoolContentAlertView view = new CoolContentAlertView(activity);
        parent.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 200));
        view.show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(0, ValueAnimator.getCurrentAnimationsCount());

        // the finger goes on up past the threshold: the moves after the first come while the banner slides out
        touch(view, MotionEvent.ACTION_DOWN, 300);
        touch(view, MotionEvent.ACTION_MOVE, 200);
        touch(view, MotionEvent.ACTION_MOVE, 190);
        touch(view, MotionEvent.ACTION_MOVE, 180);
        assertEquals(1, ValueAnimator.getCurrentAnimationsCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(-200, ((FrameLayout.LayoutParams) view.getLayoutParams()).topMargin);
        assertFalse(view.isShowing);
    }
}
