/*
 * A plain View splash with no ad: it shows the same background as WelcomeAdView and the same
 * fading night overlay in night mode. loadAd returns false, so ShowAdActivity posts its delayed
 * close and finishes after 3 s. getIntent returns null, so nothing is started on close, and
 * isClickedAdv returns false, so the close is never held back. initAdManager, cancelAdlistener and
 * setAdTimeout do nothing.
 */
package com.vellelor.iReader.ui.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.module.idriver.ad.ISplashView;

public class WelcomeAdViewDummy extends View implements ISplashView {
    private Paint nightPaint;
    private boolean nightMode;

    public WelcomeAdViewDummy(Context context) {
        super(context);
        initView();
    }

    public WelcomeAdViewDummy(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // The background comes from mOrgResources, as in WelcomeAdView, so both splash variants
        // look the same behind the overlay.
        setBackgroundDrawable(IreaderApplication.getInstance().mOrgResources.getDrawable(R.drawable.slogen_backgroud));
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));

        SharedPreferences preferences = APP.getAppContext().getSharedPreferences("GeneralSetting", APP.getPreferenceMode());
        // Read once here; a later change to the night setting does not affect this view.
        nightMode = preferences.getBoolean("EnableNight", false);
        nightPaint = new Paint();
        nightPaint.setAntiAlias(true);
        nightPaint.setColor(Color.TRANSPARENT);

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // On a plain View the call draws no children, so only the overlay is added on top of the
        // background.
        super.dispatchDraw(canvas);
        if (nightMode) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), nightPaint);
        }
    }

    @Override
    public void startNightAnim() {
        if (nightMode) {
            ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
            animator.setDuration(800);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Same ramp as WelcomeAdView: alpha rises from 0 to 153 over 800 ms.
                    nightPaint.setColor(Color.argb(Math.round(255 * (float) animation.getAnimatedValue() * 0.6f), 0, 0, 0));
                    postInvalidate();
                }
            });
            animator.start();

        }
    }

    @Override
    public boolean isEnterAd() {
        return false;
    }

    @Override
    public void setAdTimeout(long adTimeout) {

    }

    @Override
    public void cancelAdlistener() {

    }

    @Override
    public Intent getIntent() {
        return null;
    }

    @Override
    public boolean loadAd() {
        // false makes ShowAdActivity close after its 3 s delay.
        return false;
    }

    @Override
    public boolean isClickedAdv() {
        return false;
    }

    @Override
    public void initAdManager() {

    }
}
