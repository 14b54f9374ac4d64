package com.torbedor.iReader.ui.fragment;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;

/**
 * Full-screen veil shown while the app switches into the free-reading mode; it fades away by
 * itself after the switch has had time to finish.
 */
public class SwitchFreeModeAnimFragment {

    private static final long SHOW_MS = 5000;

    public static void show() {
        final Activity activity = APP.getCurrActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        final TextView veil = new TextView(activity);
        veil.setBackgroundColor(0xF2FFFFFF);
        veil.setGravity(Gravity.CENTER);
        veil.setText("正在切换到免费模式…");
        veil.setClickable(true);
        content.addView(veil, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        veil.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation fade = new AlphaAnimation(1f, 0f);
                fade.setDuration(300);
                veil.startAnimation(fade);
                veil.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        content.removeView(veil);
                    }
                }, 300);
            }
        }, SHOW_MS);
    }
}
