/*
 * A window with one body view placed by a gravity value set before build. The body is centred,
 * attached as a title bar for TOP, attached as a bottom bar for BOTTOM, or vertically centred
 * against the right or left edge. Callers set the body view, the gravity and optional start and
 * close animations before build runs. Only TOP and BOTTOM get enter and close animations, and each
 * falls back to a built-in animation resource when none was supplied.
 */
package com.torbedor.iReader.ui.window;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

public class WindowGravity extends WindowBase
{
    /**
     * Defaults to 0, which matches no case, so without setBodyGravity build places no body view.
     */
    private int gravity;
    protected View mBodyView;
    private Animation startAnimation;
    private Animation closeAnimation;
    
    public WindowGravity(Context context)
    {
        super(context);
    }
    
    public WindowGravity(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    @SuppressLint("RtlHardcoded")
    @Override
    public void build(int windowId)
    {
        super.build(windowId);
        enableAnimation();
        
        // Only exact values match. Gravity.CENTER (17) centres the body, but TOP combined with
        // another flag, such as TOP|CENTER_HORIZONTAL (49), falls to default and the body is never
        // added.
        switch (gravity)
        {
        case Gravity.CENTER:
        {
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rl.addRule(RelativeLayout.CENTER_IN_PARENT);
            mBodyView.setLayoutParams(rl);
            addRoot(mBodyView);
            break;
        }
        case Gravity.TOP:
            addTitleBar(mBodyView);
            break;
        case Gravity.BOTTOM:
            addButtom(mBodyView);
            break;
        // RIGHT|CENTER_VERTICAL (5|16 = 21) pins the body to the right edge, vertically centred.
        case Gravity.RIGHT | Gravity.CENTER_VERTICAL:
        {
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rl.addRule(RelativeLayout.CENTER_VERTICAL);
            rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mBodyView.setLayoutParams(rl);
            addRoot(mBodyView);
            break;
        }
        // LEFT|CENTER_VERTICAL (3|16 = 19) adds no horizontal rule, because a RelativeLayout child
        // with no rule already sits at the left edge.
        case Gravity.LEFT | Gravity.CENTER_VERTICAL:
        {
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rl.addRule(RelativeLayout.CENTER_VERTICAL);
            mBodyView.setLayoutParams(rl);
            addRoot(mBodyView);
            break;
        }
        default:
            break;
        }
    }
    
    public View getBodyView()
    {
        return mBodyView;
    }
    
    public void setBodyView(View mBodyView)
    {
        this.mBodyView = mBodyView;
    }
    
    @Override
    public void onCloseAnimation()
    {
        // Gravities other than TOP and BOTTOM start no close animation here.
        switch (gravity)
        {
        case Gravity.TOP:
            // An animation given to setCloseAnimation takes precedence over the default resource.
            onCloseTitleAnimation(closeAnimation != null ? closeAnimation : AnimationUtils.loadAnimation(getContext(), R.anim.pull_out_up));
            break;
        case Gravity.BOTTOM:
            onCloseButtomAnimation(closeAnimation != null ? closeAnimation : AnimationUtils.loadAnimation(getContext(), R.anim.dialog_down_out));
            break;
        }
    }
    
    @Override
    public void onEnterAnimation()
    {
        switch (gravity)
        {
        case Gravity.TOP:
            onStartTitleAnimation(startAnimation != null ? startAnimation : AnimationUtils.loadAnimation(getContext(), R.anim.push_in_up));
            break;
        case Gravity.BOTTOM:
            onStartButtomAnimation(startAnimation != null ? startAnimation : AnimationUtils.loadAnimation(getContext(), R.anim.dialog_down_in));
            break;
        }
    }
    
    /**
     * Must be called before build, because build and both animation hooks read this value.
     */
    public void setBodyGravity(int gravity)
    {
        this.gravity = gravity;
    }
 
    public void setCloseAnimation(Animation closeAnimation)
    {
        this.closeAnimation = closeAnimation;
    }

    public void setStartAnimation(Animation startAnimation)
    {
        this.startAnimation = startAnimation;
    }
}
