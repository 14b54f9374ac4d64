/*
 * Fetches a per-user status from URL.URL_MANOR_GAME_FORTUNE and reflects it on the main tab. A
 * successful response stores sex, draw count, url and description in shared preferences. When a
 * url arrives, control passes through tryShowTip to onFragmentReady, which may swap the mine-tab
 * icon on the UI thread. Tip popups are built in postShowTip, then placed and auto-hidden by
 * showTip. State is split between fields of the single instance and preference keys, so reset,
 * resetAll and onStart clear both, cancel any pending request and re-allow a fetch.
 */
package app.core;

import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.manager.MainTabConfig;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.MainTabFragment;
import com.torbedor.iReader.ui.view.widget.MainTabBottomItemView;
import com.torbedor.iReader.ui.view.widget.MainTabItemView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class ManorGameManager {

    /**
     * Holder-class idiom: INSTANCE is built when the holder is first initialized, which happens on
     * the first getInstance call. JVM class initialization then yields one instance even if
     * several threads call it at once.
     */
    private static final class InstanceHolder {
        private static ManorGameManager INSTANCE = new ManorGameManager();

        static ManorGameManager get() {
            return INSTANCE;
        }
    }

    private static final String TAG = "ManorGameManager ";

    /**
     * Preference keys. The values written under them outlive the process, unlike the fields below.
     */
    private String keyIsBoy = "sp_key_manor_game_is_boy";
    private String keyHasFortune = "sp_key_manor_game_has_fortune";
    private String keyUrl = "sp_key_manor_game_url";
    private String keyBookShelfDesc = "sp_key_manor_book_shelf_desc";
    private String keyAnimNeedShow = "sp_key_manor_anim_need_show";
    private String keyMainTipsShown = "sp_key_manor_main_tips_has_shown";
    private String keyHasChangeIcon = "sp_key_manor_has_change_icon";
    private String keyLastLiteMode = "sp_key_manor_last_is_lite_mode";

    /**
     * Handle of the latest fortune request, kept so reset, resetAll and onStart can cancel it.
     */
    private PluginRely.HttpChannelContainer httpRequest;

    /**
     * Built lazily in postShowTip and reused afterwards. reset and removeTip drop it.
     */
    private LinearLayout popupView;

    /**
     * A weak reference, so this manager does not keep the fragment alive. Every reader checks
     * get() for null.
     */
    private WeakReference<MainTabFragment> fragmentRef;
    /**
     * Server value. 3 stores a false is-boy flag, and onFragmentReady treats 1 and 3 differently
     * from all other values.
     */
    private int sex;
    private Runnable hideTask;
    private String desc;
    private String url;
    private long drawCount;
    /**
     * True while a request is in flight. requestFortune refuses to start another until a listener
     * event or a reset clears it.
     */
    private boolean requesting;

    /**
     * Set when a tip is scheduled in postShowTip and cleared by hideTip. It blocks a second tip in
     * the meantime.
     */
    public boolean tipShowing;

    private ManorGameManager() {
    }

    public static ManorGameManager getInstance() {
        return InstanceHolder.get();
    }

    private static void log(String msg) {
        LOG.E(TAG, msg);
    }

    @NonNull
    public String getDesc() {
        // Reads the stored value on every call, so it reflects the last successful response even
        // after a restart. A missing key gives the empty default.
        desc = SPHelperTemp.getInstance().getString(keyBookShelfDesc, "");
        return desc;
    }

    @NonNull
    public String getUrl() {
        url = SPHelperTemp.getInstance().getString(keyUrl, "");
        return url;
    }

    /**
     * 清空提示 清空标志 取消请求
     */
    public void reset() {
        // removeTip runs before popupView is nulled, so the view is detached from its parent while
        // it can still be reached.
        removeTip();
        popupView = null;
        requesting = false;
        tipShowing = false;
        // requesting was cleared above, so once the request is cancelled the next requestFortune
        // is not blocked by it.
        if (httpRequest != null) {
            httpRequest.cancel();
        }
    }

    /**
     * Set by the first requestFortune pass. Further passes do nothing until clearShelfChecked,
     * onStart or resetAll clears it.
     */
    private boolean shelfChecked = false;

    public void clearShelfChecked() {
        shelfChecked = false;
    }

    /**
     * 请求财富状况
     */
    public void requestFortune() {
        // Below API 23 no request is made.
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        // A per-user switch built from a fixed prefix plus the account name. It defaults to true,
        // so a user who has never set it still gets requests.
        boolean isShowManorGameInBookshelf = SPHelperTemp.getInstance().getBoolean("sp_manor_is_show_in_bookshelf" + Account.getInstance().getUserName(), true);
        if (!isShowManorGameInBookshelf) {
            return;
        }
        // shelfChecked is set before the requesting check, so a call made while a request is in
        // flight still uses up the check.
        if (shelfChecked) {
            return;
        }
        shelfChecked = true;
        if (requesting) {
            return;
        }
        requesting = true;
        Map<String, String> map = new HashMap<>();
        // "usr" is present only while addSignParam runs, and is removed before the query string is
        // built, so it is not sent as its own parameter.
        map.put("usr", PluginRely.getUserName());
        PluginRely.addSignParam(map);
        map.remove("usr");
        String url = URL.URL_MANOR_GAME_FORTUNE + Util.getUrledParamStr(map);
        PluginRely.IPluginHttpListener pluginHttpListener = new PluginRely.IPluginHttpListener() {
            @Override
            public <T> void onHttpEvent(int tag, Object msg, Object... objects) {
                // Tags -1 and 0 end the request with no data, and tag 5 carries the response
                // string. Any other tag leaves requesting set.
                switch (tag) {
                    case -1:
                    case 0:
                        requesting = false;
                        break;
                    case 5:
                        try {
                            handleResponse((String) msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        requesting = false;
                        break;
                }
            }
        };
        httpRequest = PluginRely.getUrlString(false, PluginRely.appendURLParam(url), pluginHttpListener, null);
    }

    private void handleResponse(String rsp) throws JSONException {
        JSONObject orig = new JSONObject(rsp);
        // getInt throws JSONException when "code" is missing or not numeric. The listener catches
        // it.
        int code = orig.getInt("code");
        // Only code 0 updates the stored values. Any other code removes the stored description and
        // leaves the url, sex and fortune flags as they were.
        if (code == 0) {
            JSONObject json = orig.optJSONObject("body");
            setSex(json.optInt("sex"));
            setDrawCount(json.optLong("drawCount"));
            setUrl(json.optString("url"));
            // Tests the url field that setUrl has just written, so an empty url from the server
            // never triggers a tip attempt.
            if (!StringUtils.isEmpty(url)) {
                tryShowTip();
            }
            setDesc(json.optString("desc"));
        } else {
            clearDescCache();
        }
    }

    public void setMainTabFragment(MainTabFragment fragmentMainTab) {
        this.fragmentRef = new WeakReference<>(fragmentMainTab);
    }

    public void setSex(int sex) {
        this.sex = sex;
        // Only sex 3 stores false. For example 1 stores true and 0 stores true.
        PluginRely.setSPBoolean(keyIsBoy, sex != 3);
    }

    private void setDesc(String s) {
        this.desc = s;
        PluginRely.setSPString(keyBookShelfDesc, s);
    }

    private void clearDescCache() {
        SPHelperTemp.getInstance().remove(keyBookShelfDesc);
    }

    private void setDrawCount(long drawCount) {
        this.drawCount = drawCount;
        // A count of 5 stores true. A count of 0 or below stores false.
        PluginRely.setSPBoolean(keyHasFortune, drawCount > 0);
    }

    private void setUrl(String url) {
        this.url = url;
        PluginRely.setSPString(keyUrl, url);
    }

    public void onTabChanged(int lastIndex, int tabIndex) {
        // The mine tab sits at index 2 in teenagers mode and at index 4 otherwise.
        int mineTabIndex = TeenagersModeManager.getInstance().isTeenagersMode() ? 2 : 4;
        if (tabIndex == mineTabIndex) {
            // Passes false, so the persisted icon-changed flag survives and onFragmentReady will
            // not swap the icon in again.
            restoreTabIcon(false);
            // The animation flag is raised only when the mine tab is newly selected, not when it
            // is reselected. Any other tab lowers it.
            if (tabIndex != lastIndex) {
                PluginRely.setSPBoolean(keyAnimNeedShow, true);
            }
            hideTip();
        } else {
            PluginRely.setSPBoolean(keyAnimNeedShow, false);
        }
    }

    /**
     * Unlike the tab-change path, this also clears the persisted icon-changed flag.
     */
    private void resetTip() {
        hideTip();
        restoreTabIcon(true);
    }

    /**
     * The switched flags record which icon form was replaced. The two resource ids hold the top
     * icon's originals so it can be put back.
     */
    private boolean topIconSwitched;
    private boolean bottomIconSwitched;
    private int normalResId;
    private int pressedResId;

    private boolean isTabHidden() {
        return MainTabConfig.isTabHidden();
    }

    private void restoreTabIcon(boolean clearIconFlag) {
        // Nothing is restored unless one of the icon forms was switched.
        if (bottomIconSwitched || topIconSwitched) {
            if (fragmentRef != null && fragmentRef.get() != null) {
                View view = fragmentRef.get().getMineTabPointView();
                if (view instanceof MainTabItemView) {
                    if (clearIconFlag) {
                        SPHelperTemp.getInstance().setBoolean(keyHasChangeIcon, false);
                    }
                    // The top icon is reset only when both originals were captured as non-zero,
                    // but topIconSwitched is cleared either way.
                    if (normalResId != 0 && pressedResId != 0) {
                        ((MainTabItemView) view).setTopIconResId(normalResId, pressedResId);
                    }
                    topIconSwitched = false;
                }
                if (view instanceof MainTabBottomItemView) {
                    if (clearIconFlag) {
                        SPHelperTemp.getInstance().setBoolean(keyHasChangeIcon, false);
                    }
                    // bottomIconSwitched is cleared only when the drawable is a
                    // TabDrawableDefault.
                    TabDrawable drawable1 = ((MainTabBottomItemView) view).getTabDrawable();
                    if (drawable1 instanceof TabDrawableDefault) {
                        ((TabDrawableDefault) drawable1).setIconRes(-1);
                        bottomIconSwitched = false;
                    }
                }
            }
        }
    }

    private void tryShowTip() {
        // Goes ahead only while the fragment is still alive.
        if (fragmentRef != null && fragmentRef.get() != null) {
            onFragmentReady(fragmentRef.get());
        }
    }

    /**
     * Relies on fragmentRef holding the fragment that onFragmentReady set before posting this
     * call.
     */
    private void applyManorIcon() {
        if (!isTabHidden()) {
            View view = fragmentRef.get().getMineTabPointView();
            if (view instanceof MainTabBottomItemView) {
                if (!isTabHidden()) {
                    TabDrawable drawable1 = ((MainTabBottomItemView) view).getTabDrawable();
                    // The bottom icon is swapped at most once until restoreTabIcon clears the
                    // flag.
                    if (drawable1 instanceof TabDrawableDefault && !bottomIconSwitched) {
                        bottomIconSwitched = true;
                        SPHelperTemp.getInstance().setBoolean(keyHasChangeIcon, true);
                        ((TabDrawableDefault) drawable1).setIconRes(R.drawable.icon_main_tab_manor);
                    }
                }
            } else if (view instanceof MainTabItemView && !topIconSwitched) {
                SPHelperTemp.getInstance().setBoolean(keyHasChangeIcon, true);
                MainTabItemView itemView = (MainTabItemView) view;
                // The originals are captured before the override, so restoreTabIcon can revert
                // them.
                normalResId = itemView.getmResIdN();
                pressedResId = itemView.getmResIdP();
                itemView.setTopIconResId(R.drawable.icon_main_tab_manor, R.drawable.icon_main_tab_manor);
                topIconSwitched = true;
            }
        }
    }

    /**
     * Clears the flag even when no popup exists.
     */
    private void hideTip() {
        tipShowing = false;
        if (popupView != null) {
            Util.dismissPopupView();
            popupView.setVisibility(View.GONE);
        }
        // Removing the pending hideTask stops the 5-second timer from firing again after a manual
        // hide.
        if (hideTask != null && popupView != null) {
            popupView.removeCallbacks(hideTask);
        }
    }

    private void onFragmentReady(final MainTabFragment fragment) {
        if (fragment == null || isTabHidden()) {
            return;
        }
        // The stored reference is replaced only when it points at a different fragment or has been
        // cleared.
        if (!(fragmentRef != null && fragmentRef.get() == fragment)) {
            fragmentRef = new WeakReference<>(fragment);
        }
        // Yields to FortuneGate's first-open state and to a tip pending in TabLiveManager.
        if (FortuneGate.getInstance().isFirstOpen) {
            return;
        }
        if (TabLiveManager.getInstance().isTipPending) {
            return;
        }
        boolean hasChangedIcon = SPHelperTemp.getInstance().getBoolean(keyHasChangeIcon, false);
        boolean shown = SPHelperTemp.getInstance().getBoolean(keyMainTipsShown, false);
        // True for every sex except 1 and 3, for example 0 or 2.
        boolean noField = sex != 1 && sex != 3;
        fragment.getMineTabPointView();
        // The first pass with such a sex marks the tips as shown and, unless the icon was already
        // changed, swaps the icon on the UI thread. Later passes take the daily branch.
        if (!shown && noField) {
            SPHelperTemp.getInstance().setBoolean(keyMainTipsShown, true);
            if (!hasChangedIcon) {
                IreaderApplication.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        applyManorIcon();
                    }
                });
            }
        } else {
            String lastDate = SPHelperTemp.getInstance().getString("sp_key_manor_tips_last_show_date", "");
            String todayDate = DATE.getDateYMD();
            // The daily branch stops when today's date equals the date that showTip saved.
            if (lastDate.equals(todayDate)) {
                return;
            }
            // For drawCount 7 this gives "7" followed by a fixed suffix. For 0 it gives an empty
            // string.
            String text = drawCount > 0 ? drawCount + "财富值待领取" : "";
        }
    }

    /**
     * True only when the popup is a direct child of the fragment's root view and is visible.
     */
    private boolean isTipAttached(final MainTabFragment fragment) {
        int indexOfTip = -1;
        if (popupView != null && fragment.getView() != null && fragment.getView().getRootView() != null) {
            indexOfTip = ((ViewGroup) fragment.getView().getRootView()).indexOfChild(popupView);
        }
        if (indexOfTip > -1 && popupView.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    /**
     * 在书架开关打开且当前未显示时，构建提示视图并在主页为顶层时显示
     */
    private void postShowTip(final View view, final String text, final boolean needSaveDate) {
        // The same per-user switch as in requestFortune.
        boolean isShowManorGameInBookshelf = SPHelperTemp.getInstance().getBoolean("sp_manor_is_show_in_bookshelf" + Account.getInstance().getUserName(), true);
        if (!isShowManorGameInBookshelf) {
            return;
        }
        // tipShowing is set before the post, so a second call made before the runnable runs is
        // dropped.
        if (tipShowing) {
            return;
        }
        if (fragmentRef != null && fragmentRef.get() != null) {
            final MainTabFragment fragment = fragmentRef.get();
            if (view != null && fragment != null && fragment.getView() != null) {
                tipShowing = true;
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        // Shows the tip only when the main tab fragment is the top fragment of the
                        // cover fragment manager.
                        if (fragment != null && fragment.getView() != null && fragment.getCoverFragmentManager() != null
                                && fragment.getCoverFragmentManager().getTopFragment() instanceof MainTabFragment) {
                            // An existing popup is reused, and only its text is replaced.
                            if (popupView != null) {
                                ((TextView) popupView.findViewById(R.id.id_tab_live_tip_text)).setText(text);
                                showTip(view, fragment, needSaveDate);
                                return;
                            }
                            // The container uses the application context, while the text view uses
                            // the fragment's activity.
                            popupView = new LinearLayout(APP.getAppContext());
                            popupView.setBackgroundResource(R.drawable.icon_mine_tip);
                            popupView.setGravity(Gravity.CENTER);
                            TextView textView = new TextView(fragment.getActivity());
                            textView.setId(R.id.id_tab_live_tip_text);
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                            textView.setTextColor(fragment.getResources().getColor(R.color.color_dark_text_primary));
                            textView.setIncludeFontPadding(false);
                            textView.setText(text);
                            textView.setEllipsize(TextUtils.TruncateAt.END);
                            popupView.addView(textView);
                            // A tap clears the stored fortune flag, opens the url with its
                            // appended parameters if there is one and the activity still exists,
                            // then hides the tip.
                            popupView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PluginRely.setSPBoolean(keyHasFortune, false);
                                    if (!TextUtils.isEmpty(url) && fragment.getActivity() != null) {
                                        PluginRely.startActivityOrFragment(fragment.getActivity(),
                                                PluginRely.appendURLParam(url), null);
                                    }
                                    hideTip();
                                }
                            });
                            popupView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT));
                            showTip(view, fragment, needSaveDate);
                        }
                    }
                });
            }
        }
    }

    private void showTip(final View view, final MainTabFragment fragment, final boolean needSaveDate) {
        if (fragment == null || fragment.getView() == null) {
            return;
        }
        if (isTabHidden()) {
            return;
        }
        ViewGroup viewRoot = (ViewGroup) fragment.getView().getRootView();
        if (viewRoot == null || popupView == null) {
            return;
        }
        // Returns early when the popup is already attached and visible, so its position and timer
        // are not reset.
        if (isTipAttached(fragment)) {
            return;
        }
        // The saved date feeds the once-per-day check in onFragmentReady.
        if (needSaveDate) {
            SPHelperTemp.getInstance().setString("sp_key_manor_tips_last_show_date", DATE.getDateYMD());
        }
        popupView.setVisibility(View.VISIBLE);
        int index1 = -1;
        if (viewRoot != null) {
            index1 = viewRoot.indexOfChild(popupView);
        }
        // The popup is added only when it is neither a child of the root nor attached to any other
        // parent.
        if (index1 > -1 || popupView.getParent() != null) {
            // exists
        } else {
            viewRoot.addView(popupView);
        }
        // A measure spec of 0 means UNSPECIFIED, so each view reports its natural size.
        popupView.measure(0, 0);
        // This throwaway image measures the tip drawable's width, which is used for horizontal
        // alignment.
        ImageView img = new ImageView(fragment.getActivity());
        img.setImageResource(R.drawable.icon_mine_tip);
        img.measure(0, 0);
        int width = img.getMeasuredWidth();
        // Example: with a popup height of 60px, 12dp equal to 36px and a status bar of 72px on a
        // non-immersive fragment, the offset is -60+36+72=48, so Y is view.getY()+48.
        int height = -popupView.getMeasuredHeight();
        height += Util.dipToPixel2(12);
        if (!fragment.getIsImmersive()) {
            height += Util.getStatusBarHeight();
        }
        // Aligns the popup's right edge to the view's centre plus half the drawable width. For
        // example, left 100, width 200, drawable 80 and popup 150 give 100+100+40-150=90.
        popupView.setX(view.getLeft() + view.getMeasuredWidth() / 2 + width / 2 - popupView.getMeasuredWidth());
        popupView.setY(view.getY() + height);
        popupView.setAlpha(0);
        // Fades in over 300 ms from the alpha of 0 set just above.
        popupView.animate().setDuration(300).alpha(1).start();
        Util.showPopupView();
        hideTask = new Runnable() {
            @Override
            public void run() {
                hideTip();
            }
        };
        // Auto-hides after 5000 ms. hideTask is kept so that hideTip can cancel it.
        popupView.postDelayed(hideTask, 5000);
    }

    public void onStart() {
        // Below API 23 nothing is done.
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        boolean lastLiteMode = PluginRely.getSPBoolean(keyLastLiteMode, false);
        // When the stored flag is false, the tip, both persisted tip flags and the request guards
        // are cleared, and a new fetch starts. Later calls skip this block while the flag stays
        // true.
        if (!lastLiteMode) {
            resetTip();
            SPHelperTemp.getInstance().setBoolean(keyHasChangeIcon, false);
            SPHelperTemp.getInstance().setBoolean(keyMainTipsShown, false);
            shelfChecked = false;
            requesting = false;
            if (httpRequest != null) {
                httpRequest.cancel();
            }
            // Runs after shelfChecked and requesting are cleared, so neither guard blocks it.
            requestFortune();
        }
        PluginRely.setSPBoolean(keyLastLiteMode, true);
    }

    /**
     * Clears the same state as onStart except the explicit icon-changed flag, and does not start a
     * new request.
     */
    public void resetAll() {
        resetTip();
        SPHelperTemp.getInstance().setBoolean(keyMainTipsShown, false);
        shelfChecked = false;
        requesting = false;
        if (httpRequest != null) {
            httpRequest.cancel();
        }
    }

    public void removeTip() {
        hideTip();
        // popupView is nulled only when it had a parent, so a detached popup stays and is reused
        // by postShowTip.
        if (popupView != null && popupView.getParent() != null) {
            ViewGroup group = (ViewGroup) popupView.getParent();
            group.removeView(popupView);
            popupView = null;
        }
    }
}
