/*
 * Provides an image button that appears and disappears with a 200 ms scale animation around its
 * center. show and hide each start their animation after cancelling the opposite one, and they
 * switch between VISIBLE and INVISIBLE only when the state actually changes.
 */
package com.torbedor.iReader.operate.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class FloatingActionButton extends AppCompatImageButton {

    private Animation showAnimation;
    private Animation hideAnimation;
    private static final int DURATION_MS = 200;

    public FloatingActionButton(Context context){
        this(context,null);
    }

    public FloatingActionButton(final Context context, final AttributeSet attrs){
        this(context, attrs,0);
    }

    public FloatingActionButton(final Context context, final AttributeSet attrs, final int defStyle){
        super(context,attrs,defStyle);
        initAnimations();
    }

    private void initAnimations(){
        initShowAnimation();
        initHideAnimation();
    }

    private void initShowAnimation(){
        float scale = 0f;
        float scale2 = 1f;
        int pivotXType = ScaleAnimation.RELATIVE_TO_SELF;
        float nPivotXValue = 0.5f;
        int pivotYType = ScaleAnimation.RELATIVE_TO_SELF;
        float nPivotYValue = 0.5f;
        // Scales both axes from 0 to 1, with the pivot at half the view's width and height; the
        // hide animation mirrors this from 1 to 0.
        showAnimation = new ScaleAnimation(scale,scale2,scale,scale2,pivotXType,nPivotXValue,pivotYType,nPivotYValue);
        showAnimation.setDuration(DURATION_MS);
    }

    private void initHideAnimation(){
        float scale = 1f;
        float scale2 = 0f;
        int pivotXType = ScaleAnimation.RELATIVE_TO_SELF;
        float nPivotXValue = 0.5f;
        int pivotYType = ScaleAnimation.RELATIVE_TO_SELF;
        float nPivotYValue = 0.5f;
        hideAnimation = new ScaleAnimation(scale,scale2,scale,scale2,pivotXType,nPivotXValue,pivotYType,nPivotYValue);
        hideAnimation.setDuration(DURATION_MS);
    }

    /**
     * isHidden checks only for INVISIBLE, so a GONE button counts as shown: show does nothing for
     * it, while hide animates it and makes it INVISIBLE.
     */
    public void show(){
        if(isHidden()){
            startShowAnimation();
            super.setVisibility(View.VISIBLE);
        }
    }

    public void hide(){
        if(!isHidden()){
            startHideAnimation();
            // INVISIBLE rather than GONE keeps the button's layout space and matches what isHidden
            // tests.
            super.setVisibility(View.INVISIBLE);
        }
    }

    public boolean isHidden(){
        return getVisibility() == View.INVISIBLE;
    }

    void startShowAnimation(){
        // Stops a running hide animation before the show animation starts; startHideAnimation does
        // the reverse.
        hideAnimation.cancel();
        startAnimation(showAnimation);
    }

    void startHideAnimation(){
        showAnimation.cancel();
        startAnimation(hideAnimation);
    }
}
