/*
 * Lays out one floating button per menu item in a horizontal row, and when expanding or collapsing
 * it schedules a task for each button, one after another, 50 ms apart. setItems rebuilds the row.
 * Each button starts invisible with a placeholder image and asks VolleyLoader for its network
 * image, which is cached in a file named after the URL's hash. expand and collapse post one
 * delayed task per non-gone button on a shared Handler, plus a final task after them, and set
 * enabled to false so button clicks are dropped. Accepted clicks go to the ItemClickListener with
 * the pressed button, whose tag holds its item.
 */
package com.torbedor.iReader.operate.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.VolleyLoader;
import com.vellelor.iReaderFree.R;

import java.util.ArrayList;
import java.util.List;

public class FloatingActionMenu extends LinearLayout implements View.OnClickListener {

    // 弹出方向
    public static final int DIRECTION_UP = 0;
    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_DOWN = 2;
    public static final int DIRECTION_RIGHT = 3;

    private static final int BUTTON_WIDTH_DP = 54;
    private static final int BUTTON_HEIGHT_DP = 54;
    private static final int BUTTON_MARGIN_DP = 5;
    /**
     * Gap between button tasks: with three buttons, the tasks run at 0, 50 and 100 ms and the
     * closing task at (3 + 1) × 50 = 200 ms.
     */
    private static final int ITEM_DELAY_MS = 50;

    public List<FloatingMenuItem> items;

    private Handler handler;

    private int direction;
    boolean expanded;
    /**
     * Cleared by expand and collapse and not set back in this class; while it is false,
     * isClickable returns false and onClick drops clicks.
     */
    boolean enabled = true;
    private boolean clickable = true;
    BookDetailView bookDetailView;
    private ItemClickListener itemClickListener;

    public FloatingActionMenu(Context context) {
        this(context, null);
    }

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingActionMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * 54 dp at density 1.5 gives 81 + 0.5, truncated to 81; without a Context the dp value comes
     * back unchanged.
     */
    private int dpToPx(Context context, int dp) {
        if (context != null) {
            return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
        }
        return dp;
    }


    private View createItemView(FloatingMenuItem item) { //创建 view
        FloatingActionButton pvButton = new FloatingActionButton(getContext());
        // 网络图片加载完成前显示的占位图
        pvButton.setImageResource(R.drawable.floating_menu_button);
        String url = item.imageUrl;

        // Equal URLs map to one cache file; a null imageUrl throws here.
        String cacheName = url.hashCode() + "";
        String mCacheName = PATH.getCacheDir() + cacheName;
        // 缓存文件路径
        pvButton.setTag(R.id.tag_image_key, mCacheName);
        VolleyLoader.getInstance().get(url, mCacheName,
                new ButtonImageListener(this, pvButton));

        pvButton.setVisibility(INVISIBLE);
        pvButton.setOnClickListener(this);
        // The default tag holds the item, while R.id.tag_image_key keeps the cache path, so
        // onClick listeners can read the item from the button.
        pvButton.setTag(item);
        return pvButton;
    }

    private void postShowButton(FloatingActionButton button, int delay) {
        handler.postDelayed(new PagerListenerImpl(this, button), delay);
    }

    private void postHideButton(FloatingActionButton button, int delay) {
        handler.postDelayed(new HideButtonTask(this, button), delay);
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Bound to the constructing thread's Looper, which is where every delayed button task
        // runs.
        handler = new Handler();
        direction = DIRECTION_LEFT;
        items = new ArrayList<>();
    }

    /**
     * Direction is read only here, so setDirection must be called before setItems to change the
     * order. For UP and LEFT each button is inserted at index 0, so items A, B, C become children
     * C, B, A. A direction outside the four constants adds no buttons, and a null or empty list
     * leaves the row empty.
     */
    private void addItemsToLayout() {
        removeAllViews();
        if (items == null || items.isEmpty()) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            View item = createItemView(items.get(i));
            if (getDirection() == DIRECTION_UP || getDirection() == DIRECTION_LEFT) {
                addView(item, 0, createButtonLayoutParams());
            } else if (getDirection() == DIRECTION_DOWN || getDirection() == DIRECTION_RIGHT) {
                addView(item, createButtonLayoutParams());
            }
        }
    }

    private LayoutParams createButtonLayoutParams() {
        final int buttonHeight = dpToPx(getContext(), BUTTON_HEIGHT_DP);
        final int buttonWidth = dpToPx(getContext(), BUTTON_WIDTH_DP);
        final int margin = dpToPx(getContext(), BUTTON_MARGIN_DP);
        LayoutParams params = new LayoutParams(buttonWidth, buttonHeight);
        params.setMargins(margin, 0, margin, 0);
        return params;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setBookDetailView(BookDetailView listener) {
        bookDetailView = listener;
    }

    /**
     * Keeps the list by reference; later changes to it appear only after another setItems.
     */
    public void setItems(List<FloatingMenuItem> items) {
        this.items = items;
        addItemsToLayout();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public int getDirection() {
        return direction;
    }

    /**
     * LEFT and UP visit children from index 0, RIGHT and DOWN from the last index; gone or
     * non-button children take no delay slot. Children C, B, A with LEFT get their tasks at 0 ms
     * for C, 50 for B and 100 for A.
     */
    public void expand() {
        if (isExpanded()) {
            return;
        }
        enabled = false;
        final int childCount = getChildCount();
        int delay = 0;
        int visibleCount = 0;
        for (int i = 0; i < childCount; i++) {
            int pos = 0;
            if (getDirection() == DIRECTION_LEFT || getDirection() == DIRECTION_UP) {
                pos = i;
            } else if (getDirection() == DIRECTION_RIGHT || getDirection() == DIRECTION_DOWN) {
                pos = childCount - 1 - i;
            }
            View child = getChildAt(pos);
            if (child instanceof FloatingActionButton && child.getVisibility() != GONE) {
                visibleCount++;
                postShowButton((FloatingActionButton) child, delay);
                delay += ITEM_DELAY_MS;
            }
        }
        // Runs one slot after the last button's task, or at 50 ms when no button qualifies.
        handler.postDelayed(new IndicatorClickListener(this), (visibleCount + 1) * ITEM_DELAY_MS);
    }

    /**
     * Here UP and DOWN visit from index 0 and LEFT and RIGHT from the last index, so children C,
     * B, A with LEFT get A at 0 ms, B at 50 and C at 100.
     */
    public void collapse() {
        if (!isExpanded()) {
            return;
        }
        enabled = false;
        final int childCount = getChildCount();
        int delay = 0;
        int visibleCount = 0;
        for (int i = 0; i < childCount; i++) {
            int pos = 0;
            if (getDirection() == DIRECTION_UP || getDirection() == DIRECTION_DOWN) {
                pos = i;
            } else if (getDirection() == DIRECTION_LEFT || getDirection() == DIRECTION_RIGHT) {
                pos = childCount - 1 - i;
            }
            View child = getChildAt(pos);
            if (child instanceof FloatingActionButton && child.getVisibility() != GONE) {
                visibleCount++;
                postHideButton((FloatingActionButton) child, delay);
                delay += ITEM_DELAY_MS;
            }
        }
        handler.postDelayed(new CloseFinishedTask(this), (visibleCount + 1) * ITEM_DELAY_MS);

    }

    @Override
    public boolean isClickable() {
        return clickable && enabled;
    }

    @Override
    public void onClick(View v) {
        if (isClickable() && itemClickListener != null) {
            itemClickListener.onItemClick((FloatingActionButton) v);
        }
    }

    @Override
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }


    public interface ItemClickListener {
        void onItemClick(FloatingActionButton item);
    }

    public interface BookDetailView {
        void onExpandedChanged(boolean expanded);
    }
}
