/*
 * Shows a floating community-message tip over a tab anchor view inside the fragment's root view,
 * and hides it later. showTip either parks the request in pendingTips, when it is delayed and the
 * fragment is covered or unfocused, or sends it through dispatchTip to tryShowTip. tryShowTip
 * checks the stored badge count, the last shown count and the time interval in TipStateStore, then
 * posts a ShowTipTask on the root. That task places the view, records the show and posts a
 * HideTipTask that removes it after 5000 ms. Calls are expected on the thread that owns the views,
 * since the tasks are posted to the root view.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.Platform.Collection.behavior.ExposeBlock;
import com.torbedor.iReader.bookshelf.manager.MainTabConfig;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.MainTabFragment;
import com.torbedor.iReader.ui.fragment.MessageFragment;
import com.torbedor.iReader.ui.fragment.base.CoverFragmentManager;

import java.util.ArrayList;
import java.util.HashMap;

public class CommunityTipManager {
    final private MainTabFragment fragment;
    public final static int TYPE_NOTICE = 1;
    public final static int TYPE_COMMUNITY = 2;

    public CommunityTipManager(MainTabFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 社区消息提示
     */
    TipInfo currentTip;
    /**
     * Tasks posted to the root view; showTask stays set until its run finishes, so tryShowTip can
     * see a show still waiting and replace it.
     */
    private DelayedTask showTask, hideTask;
    /**
     * Tips waiting for the fragment to become visible, keyed by type, so a newer request of the
     * same type replaces the older one; created lazily and reset to null once empty.
     */
    HashMap<Integer, TipInfo> pendingTips;

    /**
     * Holds one tip request: its type, its text, the tab view it is centred over, and the view or
     * popup used to display it.
     */
    public class TipInfo {
        public int type;
        public String text;
        public View anchorView, tipView;
        public TipPopup popup;
    }

    /**
     * Clears the current tip. A tip whose view is missing or already GONE is closed through its
     * popup; otherwise its view is hidden and detached. currentTip is cleared in both cases, which
     * lets tryShowTip create a new tip.
     */
    public void hideTip() {
        View root = getRootView();
        if (root == null || currentTip == null)
            return;

        ViewGroup container = (ViewGroup) root;

        View v = currentTip.tipView;
        if (v == null || v.getVisibility() == View.GONE) {
            if (currentTip.popup != null)
                currentTip.popup.dismiss();
        } else {
            v.setVisibility(View.GONE);
            if (container.indexOfChild(v) >= 0)
                container.removeView(v);
        }
        currentTip = null;
    }

    public void hideTipIfType(int type) {
        if (currentTip == null)
            return;
        if (currentTip.type == type)
            hideTip();
    }

    /**
     * When delayed is true and the fragment is covered or unfocused, the tip is queued and shown
     * later by showPendingCommunityTip. Otherwise it is dispatched at once; a null anchor view
     * drops the request.
     */
    public void showTip(final boolean delayed, final View view, final int type,
                 final String tipText, final TipCallback callback) {
        if (view == null)
            return;
        final TipInfo tip = new TipInfo();
        tip.anchorView = view;
        tip.type = type;
        tip.text = tipText;
        if (delayed && (isCovered() || !isTabActive())) {
            addPendingTip(tip);
            return;
        }
        dispatchTip(type, tip, callback);
    }

    /**
     * Only the community entry is dispatched, and dispatchTip removes it from the map. Entries of
     * other types stay, so the map is set to null only when nothing else is queued.
     */
    public void showPendingCommunityTip() {
        if (pendingTips == null || getRootView() == null)
            return;
        TipInfo tip = pendingTips.get(TYPE_COMMUNITY);
        if (tip != null)
            dispatchTip(TYPE_COMMUNITY, tip, null);
        if (pendingTips.isEmpty())
            pendingTips = null;
    }

    /**
     * Visibility callback that retries a queued community tip whenever the fragment becomes
     * visible to the user.
     */
    public void onVisibilityChanged(boolean isVisibleToUser) {
        if (isVisibleToUser)
            showPendingCommunityTip();
    }

    private boolean isTabActive() {
        return fragment != null && fragment.isFocused();
    }

    /**
     * Set the first time a HideTipTask runs a callback and never cleared here, so at most one
     * onHide call is made per manager.
     */
    boolean tipDismissed;

    /**
     * Treats a missing fragment, a finishing fragment or a missing cover manager as covered.
     * Otherwise the fragment is covered whenever another fragment is on top of the cover stack.
     */
    private boolean isCovered() {
        if (fragment == null)
            return true;
        if (fragment.isFinishing())
            return true;
        CoverFragmentManager cfm = fragment.getCoverFragmentManager();
        if (cfm == null)
            return true;
        return cfm.getTopFragment() != fragment;
    }

    /**
     * Drops any queued tip of this type before showing, so a tip shown now is not shown a second
     * time from the queue. Only TYPE_COMMUNITY goes on to be shown.
     */
    private void dispatchTip(final int type, final TipInfo tip, final TipCallback callback) {
        removePendingTip(type);

        if (type == TYPE_COMMUNITY) {
            tryShowTip(tip);
        }
    }

    /**
     * Runs a chain of checks in which any failure drops the tip silently: root and anchor present,
     * tab focused, current tab index not 4, badge above zero, and the time and count rules below.
     */
    private void tryShowTip(TipInfo tip) {
        View root = getRootView();
        if (root == null || tip.anchorView == null)
            return;

        if (!isTabActive())
            return;

        if (MainTabConfig.currentTab == 4)
            return;

        long badge = TipStateStore.getInstance().getMessageCount("community");
        if (badge <= 0)
            return;

        long lastShowTime = TipStateStore.getInstance().getLastShowTime("community");
        long lastShownCount = TipStateStore.getInstance().getLastShownCount("community");
        long interval = TipStateStore.getInstance().getShowTipTimeInterval();

        // Both rules must hold. For example, with interval 60000, last show 90000 ms ago, badge 3
        // and last shown count 2, the tip shows; with badge 2 it does not, because the count has
        // not grown.
        boolean match = System.currentTimeMillis() - lastShowTime >= interval &&
                badge > lastShownCount;
        if (!match)
            return;

        // While a tip is displayed, no second view is made. A visible tip of the same type gets
        // the new text and count, and any other case returns.
        if (currentTip != null) {
            if (currentTip.type == tip.type && currentTip.tipView != null
                    && currentTip.tipView.getVisibility() == View.VISIBLE) {
                bindTipText(currentTip.tipView, tip.anchorView, tip.text);
                TipStateStore.getInstance().setLastShownCount(badge, "community");
            }
            return;
        }

        if (tip.tipView == null)
            tip.tipView = createTipView(tip.text);
        View tipView = tip.tipView;
        if (tipView == null)
            return;

        ViewGroup container = (ViewGroup) root;
        // A waiting show of another type blocks this one. A waiting community show is removed and
        // replaced, so only the newest posted task runs.
        if (showTask != null) {
            if (showTask.tipType != TYPE_COMMUNITY)
                return;
            container.removeCallbacks(showTask);
        }
        // Cancels the pending hide so an older timer cannot remove the tip that is about to be
        // shown.
        cancelHideTask(container, tip.type);
        container.post(showTask = new ShowTipTask(tip.type, tip, tipView, container, badge));
    }

    public interface TipCallback {
        public void onHide();
    }

    private View getRootView() {
        return fragment == null ? null : fragment.getView();
    }

    /**
     * Tints the image and text children of the tip white. Only direct children are visited, and
     * the view must be a ViewGroup.
     */
    private void setNotificationTipTheme(View view) {
        int color = view.getResources().getColor(R.color.white);

        ViewGroup vg = (ViewGroup) view;
        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            if (child instanceof ImageView) {
                ((ImageView) child).setColorFilter(color);
            } else if (child instanceof TextView) {
                ((TextView) child).setTextColor(color);
            }
        }
    }

    private void addPendingTip(TipInfo tip) {
        if (pendingTips == null)
            pendingTips = new HashMap<Integer, TipInfo>(2);
        pendingTips.put(tip.type, tip);
    }

    private void removePendingTip(int type) {
        if (pendingTips != null)
            pendingTips.remove(type);
    }

    private void cancelHideTask(View root, int type) {
        if (hideTask != null) {
            root.removeCallbacks(hideTask);
            hideTask = null;
        }
    }

    private void postHideTask(View root, int type, int duration, TipCallback callback) {
        root.postDelayed(hideTask = new HideTipTask(type, callback), duration);
    }

    public class DelayedTask implements Runnable {
        public int tipType;

        public DelayedTask(int type) {
            tipType = type;
        }

        public void run() {
        }
    }

    /**
     * Builds the tip as a horizontal row with an icon at index 0 and a text at index 1;
     * bindTipText depends on that order. Returns null when the fragment or context is gone.
     */
    private View createTipView(final String tipText) {
        if (fragment == null)
            return null;
        Context context = fragment.getContext();
        if (context == null)
            return null;
        LinearLayout container = new LinearLayout(context);
        container.setBackgroundResource(R.drawable.community_msg_tip);
        container.setGravity(Gravity.CENTER);

        ImageView iv = new ImageView(context);
        iv.setImageBitmap(VolleyLoader.getInstance().get(context, R.drawable.community_msg_icon));
        LinearLayout.LayoutParams ivLp = new LinearLayout.LayoutParams(Util.dipToPixel2(14), (int) Util.dipToPixel4(14.4f));
        iv.setLayoutParams(ivLp);

        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        tv.setTextColor(context.getResources().getColor(R.color.white));
        tv.setText(tipText);
        tv.setIncludeFontPadding(false);
        tv.setPadding(Util.dipToPixel2(3), 0, 0, 0);

        container.addView(iv);
        container.addView(tv);
        int p = Util.dipToPixel2(15);
        container.setPadding(p, Util.dipToPixel2(7), p, Util.dipToPixel2(15));

        // Tapping the tip resets the stored message count to 0, opens MessageFragment through the
        // cover manager if there is one, and logs a click event. The tip itself is not hidden
        // here.
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TipStateStore.getInstance().setMessageCount(0);
                if (fragment != null) {
                    CoverFragmentManager cfm = fragment.getCoverFragmentManager();
                    if (cfm != null)
                        cfm.startFragment(new MessageFragment());
                }
                // stat
                EventMapData stat = new EventMapData();
                stat.page_type = "tab_bar";
                stat.cli_res_type = "news";
                stat.cli_res_name = "互动消息";
                Util.clickEvent(stat);
            }
        });

        ViewGroup.LayoutParams containerLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(containerLp);
        return container;
    }

    /**
     * Updates a tip that is already showing: resizes it for the new text, re-centres it over the
     * anchor and sets the text. Empty text, or a view without a TextView at index 1, leaves it
     * unchanged, and any exception is swallowed.
     */
    private void bindTipText(View root, View anchor, String text) {
        if (!(root instanceof ViewGroup) || TextUtils.isEmpty(text))
            return;
        try {
            ViewGroup container = (ViewGroup) root;
            if (container.getChildCount() <= 1 || !(container.getChildAt(1) instanceof TextView))
                return;
            TextView tipText = (TextView) container.getChildAt(1);
            int tipWidth = measureTipWidth(text);
            if (container.getLayoutParams() != null)
                container.getLayoutParams().width = tipWidth;
            int xOffset = (anchor.getMeasuredWidth() - tipWidth) / 2;
            container.setX(anchor.getX() + xOffset);
            tipText.setText(text);
        } catch (Throwable t) {
        }
    }

    /**
     * Picks a fixed width by text length: 1 character gives 54dp, 2 gives 64dp, and any other
     * length, including 0, gives 72dp.
     */
    private int measureTipWidth(String tipText) {
        int length = tipText.length();
        if (length == 1)
            return Util.dipToPixel2(54);
        else if (length == 2)
            return Util.dipToPixel2(64);
        return Util.dipToPixel2(72);
    }

    /**
     * Posted show step that rechecks coverage when it runs, because the fragment may have been
     * covered between the post and the run.
     */
    class ShowTipTask extends DelayedTask {
        View tipView;
        TipInfo tip;
        ViewGroup container;
        long badge;

        public ShowTipTask(int type, TipInfo tip, View view, ViewGroup container, long badge) {
            super(type);
            this.tip = tip;
            this.tipView = view;
            this.container = container;
            this.badge = badge;
        }

        public void run() {
            if (isCovered() || tip.anchorView == null)
                return;
            // Set before the view is attached, so hideTip and the next tryShowTip treat this tip
            // as the one on screen.
            currentTip = tip;
            View anchor = tip.anchorView;
            int dip46 = Util.dipToPixel2(46);
            int tipWidth = measureTipWidth(tip.text);
            tipView.setLayoutParams(new ViewGroup.LayoutParams(tipWidth, dip46));

            // Centres the tip over the anchor. For an anchor 180 px wide and a tip 144 px wide,
            // xOffset is 18, and a tip wider than its anchor gets a negative offset.
            int xOffset = (anchor.getMeasuredWidth() - tipWidth) / 2;
            // Raises the tip above the anchor. If 46dp is 138 px and 12dp is 36 px, yOffset is
            // -102; without immersive mode a 72 px status bar makes it -30.
            int yOffset = -dip46 + Util.dipToPixel2(12);
            if (!fragment.getIsImmersive()) {
                int statusBarHeight = Util.getStatusBarHeight();
                yOffset += statusBarHeight;
            }
            tipView.setX(anchor.getX() + xOffset);
            tipView.setY(anchor.getY() + yOffset);
            setNotificationTipTheme(tipView);
            tipView.setVisibility(View.VISIBLE);
            // The view is added only if it is not already a child, so a reused tip view is not
            // attached twice.
            if (container.indexOfChild(tipView) <= -1)
                container.addView(tipView);

            reportExpose();

            TipStateStore.getInstance().setLastShowTime(System
                    .currentTimeMillis(), "community");
            TipStateStore.getInstance().setLastShownCount(badge, "community");
            // Schedules removal after 5000 ms with no callback; cancelHideTask removes this timer
            // if a new show arrives first.
            postHideTask(container, tip.type, 5000, null);
            // Clearing showTask means the next tryShowTip will not block on, or remove, a task
            // that has already run.
            showTask = null;
        }
    }

    private void reportExpose() {
        EventMapData stat = new EventMapData();
        stat.page_type = "tab_bar";
        stat.cli_res_type = "expose";
        stat.blocks = new ArrayList<ExposeBlock>();
        ExposeBlock ccCenterBlock = new ExposeBlock();
        ccCenterBlock.id = "";
        ccCenterBlock.name = "我的";
        ccCenterBlock.type = "float";
        ccCenterBlock.pos = MainTabConfig.currentTab + "";
        stat.blocks.add(ccCenterBlock);
        Util.showEvent(stat);
    }

    /**
     * Hides the current tip, whatever its type, when the timer fires, then calls the callback at
     * most once through tipDismissed.
     */
    class HideTipTask extends DelayedTask {
        TipCallback callback;

        public HideTipTask(int type, TipCallback callback) {
            super(type);
            this.callback = callback;
        }

        public void run() {
            hideTip();
            if (callback != null && !tipDismissed) {
                tipDismissed = true;
                callback.onHide();
            }
        }
    }
}
