package com.torbedor.iReader.ui.window;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;

import java.util.ArrayList;

/**
 * A dropdown list of MenuItem rows inside a scroll view, pinned to the right edge just below the
 * title bar. Callers set the items, size, margin, text size, background, gravity and site listener
 * before build, which inflates one row per item with its icon, title, enabled state and an
 * optional badge. Tapping a row reports its item to the site listener and then closes the list.
 * Gravity picks the enter and exit slide animations, and the animating flag stops a new animation
 * from starting while one is running.
 */
public class WindowListSite extends AbsWindow
{
    private ArrayList<MenuItem> items;
    private int width;
    private int height;
    private int topMargin;
    /**
     * Only TOP and BOTTOM pick an animation; any other value leaves the list without enter or exit
     * animation.
     */
    private int gravity = Gravity.TOP;
    private float textSize = 14f;
    private ScrollView scrollView;
    /**
     * 0 means no background was set, and build falls back to R.color.blank.
     */
    private int backgroundBody;
    /**
     * Set when either animation starts. Only the enter animation's end callback clears it; the
     * exit animation's end goes to mAnimationListener instead.
     */
    boolean animating;
    private boolean isTXT;

    public WindowListSite(Context context)
    {
        super(context);
    }

    public WindowListSite(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public WindowListSite(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @SuppressLint("InflateParams")
    @Override
    public void build(int windowId)
    {
        super.build(windowId);
        enableAnimation();
        
        scrollView = (ScrollView) mInflater.inflate(R.layout.listsite_layout, null);
        scrollView.setBackgroundResource(backgroundBody == 0 ? R.color.blank : backgroundBody);
        
        LinearLayout layout = (LinearLayout) scrollView.findViewById(R.id.listsource_item);
        
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        llp.gravity = Gravity.CENTER;
        
        // A null item list gives an empty list body.
        int count = items == null ? 0 : items.size();
        for (int i = 0; i < count; i++)
        {
            MenuItem item = items.get(i);
            LinearLayout inflate = (LinearLayout) mInflater.inflate(R.layout.listsite_item, null);
            inflate.setOnClickListener(itemClickListener);
            inflate.setTag(item);
            
            TextView view = (TextView) inflate.findViewById(R.id.listsource_item_title);
            view.setText(item.mName);
            view.setTextSize(textSize);
            // Disabled items only show disabled text; the row itself keeps its click listener.
            view.setEnabled(item.mEnable);
            
            ImageView icon = ((ImageView) inflate.findViewById(R.id.listsource_item_icon));
            icon.setImageResource(item.mImageId);

            // The badge appears only for a positive count and its text is capped; for example, 5
            // shows "5" and 150 shows "99+".
            if (item.mRedpointNum>0){
                TextView redpoint = ((TextView) inflate.findViewById(R.id.listsource_item_redpoint));
                redpoint.setVisibility(View.VISIBLE);
                redpoint.setText(item.mRedpointNum > 99 ? "99+" : String.valueOf(item.mRedpointNum));
            }

            layout.addView(inflate, llp);
        }
        
        // A height of 0 becomes WRAP_CONTENT.
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(width, height == 0 ? RelativeLayout.LayoutParams.WRAP_CONTENT : height);
        // The list starts below the title bar, at topMargin plus the title-bar button height.
        // setMargin subtracts that same height, so setMargin(0, 200) with a 48-pixel bar stores
        // 152 and ends with a final margin of 200.
        rl.topMargin = topMargin + getResources().getDimensionPixelSize(R.dimen.title_bar_button_height);
        rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // A 16dp gap from the right edge, converted to pixels for this screen.
        rl.rightMargin = Util.dipToPixel(getContext(), 16);
        scrollView.setLayoutParams(rl);
        addRoot(scrollView);
    }

    @Override
    protected boolean contains(float x, float y)
    {
        int left = scrollView.getLeft();
        int top = scrollView.getTop();
        int height = scrollView.getHeight();
        // The comparisons are strict, so a touch exactly on the list's edge counts as outside.
        return x > left && x < left + scrollView.getWidth() && y > top && y < top + height;
    }
    
    @Deprecated
	@Keep
	public void setMargin(int left, int top) {
    	 // left is ignored; only the top value is used.
    	 topMargin = top - getResources().getDimensionPixelSize(R.dimen.title_bar_button_height);
	}
   
    private OnClickListener itemClickListener = new OnClickListener() {
        
        @Override
        public void onClick(View v)
        {
            MenuItem mSite = (MenuItem) v.getTag();
            if (listenerSite != null)
            {
                // The listener runs before close, while the list is still shown.
                listenerSite.onSiteClick(mSite);   
            }
            close();
        }
    };
    
    @Override
    public void onEnterAnimation()
    {
        // A running enter or exit animation blocks a new one.
        if (animating) 
        	return;
            
        Animation an = null;
        if (gravity == Gravity.TOP)
        {
            an = AnimationUtils.loadAnimation(getContext(), R.anim.listsite_showtoup);
        } else if (gravity == Gravity.BOTTOM){
            an = AnimationUtils.loadAnimation(getContext(), R.anim.listsite_showtodown);
        }
        
        if (an != null)
        {
            animating = true;
            // Both directions last 200 ms, whatever the resource declares.
            an.setDuration(200);
            an.setAnimationListener(new Animation.AnimationListener() {
                
                @Override
                public void onAnimationStart(Animation animation)
                {
                
                }
                
                @Override
                public void onAnimationRepeat(Animation animation)
                {
                
                }
                
                @Override
                public void onAnimationEnd(Animation animation)
                {
                    animating = false;
                }
            });
            scrollView.startAnimation(an);
        }
    }
    
    @Override
    public void onCloseAnimation()
    {
        // Any running animation also blocks this one, so a close requested during the enter slide
        // starts no exit animation.
        if (animating) return;
        
        Animation an = null;
        if (gravity == Gravity.TOP)
        {
            an = AnimationUtils.loadAnimation(getContext(), R.anim.listsite_hidetoup);
        } else if (gravity == Gravity.BOTTOM){
            an = AnimationUtils.loadAnimation(getContext(), R.anim.listsite_hidetodown);
        }
        
        if (an != null)
        {
            animating = true;
            an.setDuration(200);
            // The exit animation reports to the inherited mAnimationListener rather than clearing
            // animating.
            an.setAnimationListener(mAnimationListener);
            scrollView.startAnimation(an);
        }
    }

    @Override
    public void setGravity(int gravity)
    {
        this.gravity = gravity;
    }

    /**
     * The margin is measured from below the title bar, because build adds the bar height.
     */
    public void setTopMargin(int topMargin)
    {
        this.topMargin = topMargin;
    }

    public void setTextSize(float textSize)
    {
        this.textSize = textSize;
    }

    public void setItems(ArrayList<MenuItem> items)
    {
        this.items = items;
    }

    ListenerSite listenerSite;
    public void setListenerSite(ListenerSite listenerSite)
    {
        this.listenerSite = listenerSite;
    }

    /**
     * The value goes straight into RelativeLayout params, which take pixels.
     */
    public void setWidth(int dp)
    {
        width = dp;
    }
    
    public void setHeight(int dp)
    {
        height = dp;
    }

    public void setBackgroundBody(int backgroundBody)
    {
        this.backgroundBody = backgroundBody;
    }

    public void setIsTXT(boolean isTXT)
    {
        this.isTXT = isTXT;
    }

}
