package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torbedor.iReader.ui.extension.pop.item.MenuItem;

import java.util.ArrayList;

/**
 * A popup row of buttons, one per MenuItem, drawn at the fixed position and size given to the
 * constructor. Each button carries its MenuItem as its tag. A click goes to the horizontal-menu
 * listener when one is set; otherwise it only closes the window. A touch counts as inside only
 * within the row's bounds, and the row fades in and out with short alpha animations.
 */
public class WindowHorizontal extends AbsWindow
{
    private ArrayList<MenuItem> menuItems;
    private int leftMargin;
    private int topMargin;
    private int witdh;
    private int height;
    private LinearLayout menuLayout;
    
    ListenerHorizontalMenu listenerHorizontalMenu;
    
    public WindowHorizontal(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public WindowHorizontal(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    /**
     * x and y become the row's left and top margins, and witdh and height its exact size in
     * pixels.
     */
    public WindowHorizontal(Context context, ArrayList<MenuItem> menuItems, int x, int y, int witdh, int height)
    {
        super(context);
        this.leftMargin = x;
        this.topMargin = y;
        this.witdh = witdh;
        this.height = height;
        this.menuItems = menuItems;
    }
    
    @Override
    public void build(int windowId)
    {
        super.build(windowId);
        disableAnimation();
        
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(witdh, height);
        rl.leftMargin = leftMargin;
        rl.topMargin = topMargin;
        
        Context menuContext = getContext();
        menuLayout = new LinearLayout(menuContext);
        menuLayout.setLayoutParams(rl);
        menuLayout.setBackgroundResource(R.drawable.chapter_menu);
        
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Weight 1 on every button gives each an equal share of the row; for example, 4 items in a
        // 400-pixel row get 100 pixels each.
        lp.weight = 1;
        
        // A null list gives an empty row.
        int itemSize = menuItems == null ? 0 : menuItems.size();
        for (int i = 0; i < itemSize; i++)
        {
            MenuItem menuItem = menuItems.get(i);
            Button button = new Button(menuContext);
            button.setTextColor(menuContext.getResources().getColor(R.color.menu_text_color));
            button.setSingleLine();
            button.setGravity(Gravity.CENTER);
            button.setBackgroundResource(menuItem.mImageId);
            button.setText(menuItem.mName);
            menuLayout.addView(button, lp);
            // The tag lets the shared click listener recover the item.
            button.setTag(menuItem);
            button.setOnClickListener(itemClickListener);
        }
        addRoot(menuLayout);
    
    }
    
    @Override
    protected boolean contains(float x, float y)
    {
        // Hit-testing uses the row's laid-out bounds. Before layout they are all zero, the rect is
        // empty, and no point is contained.
        Rect rect = new Rect(menuLayout.getLeft(), menuLayout.getTop(), menuLayout.getRight(), menuLayout.getBottom());
        return rect.contains((int) x, (int) y);
    }
    
    private View.OnClickListener itemClickListener = new OnClickListener(){
        
        @Override
        public void onClick(View v)
        {
            MenuItem items = (MenuItem) v.getTag();
            if (listenerHorizontalMenu != null)
            {
                // With a listener set, closing is left to it, and the window stays open unless the
                // listener closes it.
                listenerHorizontalMenu.onClick(items, WindowHorizontal.this);
            }
            else
            {
                close();
            }
        }
    };
    
    /**
     * 退场动画
     */
    @Override
    public void onCloseAnimation()
    {
        // Fades from 0.8 to 0 over 100 ms. Only this exit animation reports to the inherited
        // mAnimationListener.
        AlphaAnimation animation = new AlphaAnimation(0.8f, 0);
        animation.setDuration(100);
        animation.setAnimationListener(mAnimationListener);
        menuLayout.startAnimation(animation);
    }
    
    @Override
    public void onEnterAnimation()
    {
        // The enter fade goes from 0.5 to full opacity over 100 ms and has no listener.
        AlphaAnimation animation = new AlphaAnimation(0.5f, 1.0f);
        animation.setDuration(100);
        menuLayout.startAnimation(animation);
    }
    
    public void setListenerHorizontalMenu(ListenerHorizontalMenu listenerHorizontalMenu)
    {
        this.listenerHorizontalMenu = listenerHorizontalMenu;
    }
}
