/*
 * Drives the live-streaming entry on the main bottom tab: it fetches the current streamer's id and
 * avatar, draws the avatar into the tab's live drawable, and shows a short-lived tip bubble above
 * the tab. loadData throttles requests through a timestamp in SPHelperTemp, parses the reply into
 * streamerId and avatarUrl, and posts updateTabAvatar to the application handler. Once the image
 * loads, refreshFromFragment calls showPop, which applies day-based limits before showLiveTip and
 * placeLiveTip add the bubble to the fragment's root view. The fragment is held only through a
 * WeakReference, and the flags requesting, avatarBound, isTipPending and needShowPop carry state
 * between these calls.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.manager.MainTabConfig;
import com.torbedor.iReader.cache.glide.ZyImageLoader;
import com.torbedor.iReader.cache.glide.ZyImageLoaderListener;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.MainTabFragment;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class TabLiveManager {
    public static TabLiveManager instance;

    /**
     * Ten minutes in milliseconds, 10 * 60 * 1000 = 600000; isRequestedRecently compares elapsed
     * time against it.
     */
    public static final int REQUEST_INTERVAL_MS = 10 * 60 * 1000;

    /**
     * Chosen by getAPPId from ChannelConfig.channelType and appended to the room URL in loadData.
     */
    public static final String APP_ID_DEFAULT = "YOUR_LIVE_APP_ID_DEFAULT";
    public static final String APP_ID_FIRST = "YOUR_LIVE_APP_ID_FIRST";
    public static final String APP_ID_SECOND = "YOUR_LIVE_APP_ID_SECOND";

    /**
     * Keys into SPHelperTemp for the live switch, the last request time, the next tip index, the
     * last tip time and the last watched-live time.
     */
    public static final String KEY_LIVE_SWITCH = "SP_KEY_MAIN_TAB_BOTTOM_LIVE_STREAMING_SWITCH";
    public static final String KEY_REQUEST_STREAMER = "SP_KEY_TAB_LIVE_REQUEST_STREAMER";
    public static final String KEY_TIP_INDEX = "SP_KEY_TAB_SHOW_LIVE_TIP_INDEX";
    public static final String KEY_TIP_TIME_STAMP = "SP_KEY_TAB_SHOW_LIVE_TIP_TIME_STAMP";
    public static final String KEY_LAST_WATCHED_TIME = "last_watched_live_time";
    /**
     * Copy of the stored live switch, filled by loadLiveSwitch.
     */
    public boolean liveSwitchOn;


    /**
     * Tip sentences shown in turn; tipIndex selects one, and wrapTipIndex sends any index past the
     * end back to 0, so with six entries index 6 becomes 0.
     */
    public static final String[] liveTipTexts = {"风里雨里，直播间等你", "唠这个我可就不困了", "仙女下凡，直播间见", "在逃公主calling you", "你的小甜心正在直播", "我怎么这么好看"};
    /**
     * Tip bubble, built once in showLiveTip and reused afterwards; placeLiveTip adds it to the
     * fragment's root view and hideLiveTip removes it.
     */
    public LinearLayout liveTipView;
    public int tipIndex; // 展示的第几句话

    /**
     * True while a loadData request is in flight, so a second call returns early; events 0 and 5
     * clear it.
     */
    public boolean requesting;
    /**
     * Last parsed streamer data; resetState sets both fields to empty strings, and showPop does
     * nothing while either is empty.
     */
    public String streamerId;
    public String avatarUrl;
    /**
     * Held weakly so this singleton does not keep a destroyed fragment alive; every use checks
     * get() for null.
     */
    public WeakReference<MainTabFragment> fragmentRef;
    /**
     * Handle of the last request, cancelled by reset.
     */
    public PluginRely.HttpChannelContainer requestContainer;
    /**
     * Set once updateTabAvatar finds the tab view; while it is set, refreshAvatarIfNeeded skips
     * the update.
     */
    public boolean avatarBound;
    /**
     * Set when a tip is posted and cleared only by hideLiveTip.
     */
    public boolean isTipPending;
    /**
     * Set by showPop when this fragment is on top but not focused, and cleared when the tip is
     * shown.
     */
    public boolean needShowPop;

    public static final String LOG_TAG = "TabLiveManager ";

    /**
     * Sample bodies in the shape parseStreamerResponse reads: a numeric code and a body holding
     * avatar and streamerId; the first sample has an empty body.
     */
    public static final String[] mockResponses = {
            "{\n    \"msg\": \"success\",\n    \"body\": {\n       \n    },\n    \"code\": 0\n}",
            "{\n    \"msg\": \"success\",\n    \"body\": {\n        \"avatar\":\"http://img-a.example/idc_1/group61/M00/C2/2D/CmQUOF8lUEWEXiS9AAAAAPLQWfM764333988.jpg?v=TwwG2HnD&t=CmQUOF8lUKE.\n\n\",\n        \"streamerId\":\"i3268066358\"\n    },\n    \"code\": 0\n}",
            "{\n    \"msg\": \"success\",\n    \"body\": {\n        \"avatar\":\"https://img-b.example/idc_1/group61/M00/88/C3/CmQUOF8eRD-EEfOvAAAAAK4ZRXk323967153.png?v=iWj8Dal3&t=CmQUOF8eRD8.\n\n\",\n        \"streamerId\":\"i3268066359\"\n    },\n    \"code\": 0\n}"
    };
    public static int tipRotation;

    /**
     * Creates the single instance lazily, checking again under the class lock.
     */
    public static TabLiveManager getInstance() {
        if (instance == null) {
            synchronized (TabLiveManager.class) {
                if (instance == null) {
                    instance = new TabLiveManager();
                }
            }
        }
        return instance;
    }

    /**
     * Zeroing the stored request time means the first loadData after process start is not
     * held back by the ten-minute interval.
     */
    public TabLiveManager() {
        resetState();
        // 应用重启后，需要刷新数据
        SPHelperTemp.getInstance().setLong(KEY_REQUEST_STREAMER, 0L);
    }

    /**
     * This always returns false, so loadData, refreshAvatarIfNeeded and showPop all
     * stop at their enabled check.
     */
    public boolean isLiveEnabled() {
        return false;
    }

    public boolean isLiveTabEnabled() {
        return SPHelperTemp.getInstance().getBoolean(KEY_LIVE_SWITCH, false);
    }

    public void loadLiveSwitch() {
        liveSwitchOn = isLiveTabEnabled();
    }

    /**
     * Tab type 4 is the mount module. Switching to or from it, or to the same tab, skips loading,
     * and entering it also hides the tip and clears the streamer data. Example: 1 to 2 calls
     * loadData, 1 to 4 hides the tip, and 4 to 1 does nothing.
     */
    public void onTabSwitch(int oldTabType, int newTabType) {
        // 4 为挂载模块
        if (newTabType == 4 || oldTabType == 4 || newTabType == oldTabType) {
            // 挂载模块不走这里
            if (newTabType == 4) {
                // 切到挂载模块，隐藏tip
                hideLiveTip();
                resetState();
            }
            return;
        }
        loadData();
    }

    public void onStop() {
        // The tip bubble is not kept across a stop.
        hideLiveTip();
    }

    /**
     * channelType 1 and 2 get their own ids; any other value, such as 0, gets APP_ID_DEFAULT.
     */
    public String getAPPId() {
        int channelType = ChannelConfig.channelType;
        if (channelType == 1) {
            return APP_ID_FIRST;
        } else if (channelType == 2) {
            return APP_ID_SECOND;
        }
        return APP_ID_DEFAULT;
    }

    /**
     * Binds the avatar only if no tab view has been bound since the last reset or
     * resetAvatarBound.
     */
    public void refreshAvatarIfNeeded() {
        if (!isLiveEnabled()) {
            return;
        }
        if (!avatarBound) {
            updateTabAvatar();
        }
    }

    /**
     * Clears all state and cancels any in-flight request. It also zeroes the stored request time,
     * so the next loadData is not throttled.
     */
    public void reset() {
        liveTipView = null;
        tipIndex = 0;
        requesting = false;
        resetState();
        isTipPending = false;
        avatarBound = false;
        LinearLayout liveTipView = this.liveTipView;
        if (liveTipView != null && liveTipView.getVisibility() == View.VISIBLE) {
            this.liveTipView.setVisibility(View.GONE);
        }
        // The in-flight request is cancelled, and requesting was already cleared above, so a new
        // loadData is not blocked by it.
        PluginRely.HttpChannelContainer httpChannelContainer = requestContainer;
        if (httpChannelContainer != null) {
            httpChannelContainer.cancel();
        }
        // 重置，需要刷新数据
        SPHelperTemp.getInstance().setLong(KEY_REQUEST_STREAMER, 0L);
    }

    public void resetAvatarBound() {
        avatarBound = false;
    }

    public void setMainTabFragment(MainTabFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    /**
     * The fragment reference is refreshed before the early exits, so later avatar callbacks
     * through refreshFromFragment reach this fragment even when this call shows nothing.
     */
    public void showPop(MainTabFragment fragment) {
        if (fragment == null) {
            return;
        }
        if (MainTabConfig.isLiteTab()) {
            return;
        }
        if (fragmentRef == null || fragmentRef.get() != fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }
        // A fortune or manor popup that is already showing takes precedence over the live tip.
        if (FortuneGate.getInstance().showing) {
            return;
        }
        if (ManorGameManager.getInstance().tipShowing) {
            return;
        }
        if (!isLiveEnabled()) {
            return;
        }
        if (StringUtil.isEmpty(avatarUrl) || StringUtil.isEmpty(streamerId)) {
            return;
        }
        long mNowTime = System.currentTimeMillis();
        long lastWatchedLiveTmp = SPHelperTemp.getInstance().getLong(KEY_LAST_WATCHED_TIME, 0);
        log("lastWatchedLiveTmp:" + lastWatchedLiveTmp + " getDayBeginNow:" + DATE.getDayBegin(mNowTime));
        // Measured from the start of today: a watch within the last 3 days (3 * 24 * 60 * 60 *
        // 1000 = 259200000 ms) stops the tip. With the default 0, the difference spans the whole
        // epoch, so a user who has never watched passes this check.
        if (DATE.getDayBegin(mNowTime) - lastWatchedLiveTmp < 3 * 24 * 60 * 60 * 1000) { // 3天
            return;
        }
        // The stored time is written by placeLiveTip when a bubble appears, which limits the tip
        // to one per day.
        if (Util.compareToday(mNowTime, SPHelperTemp.getInstance().getLong(KEY_TIP_TIME_STAMP, 0L))) {
            // 今天已经显示过了，不再显示
            return;
        }
        if (fragment.getCoverFragmentManager() == null) {
            return;
        }
        // Acts only when this fragment is on top of the cover stack; if something covers it,
        // neither the tip nor needShowPop changes.
        Fragment topFragment = fragment.getCoverFragmentManager().getTopFragment();
        if (topFragment == fragment) {
            if (fragment.isFocused()) {
                needShowPop = false;
                showLiveTip(fragment.getLiveTabPointView());
            } else {
                needShowPop = true;
            }
        }
    }

    public static void log(String logString) {
        LOG.E(LOG_TAG, logString);
    }

    private void resetState() {
        streamerId = "";
        avatarUrl = "";
    }

    /**
     * 请求直播间数据
     */
    public void loadData() {
        // Gates run in order: feature enabled, no request in flight, outside the ten-minute
        // window, and not in lite-tab mode.
        if (!isLiveEnabled()) {
            return;
        }
        if (requesting) {
            return;
        }
        if (isRequestedRecently()) {
            return;
        }
        if (isMainTabConfigBlocked()) {
            return;
        }
        // Set before the request is issued, so repeated calls return at the check above until
        // event 0 or 5 clears it.
        requesting = true;
        // The app id is appended directly to the room URL, and common parameters are added below.
        final String url = URL.URL_LIVE_TAB_TOP_ROOM + getAPPId();
        PluginRely.IPluginHttpListener listener = new PluginRely.IPluginHttpListener() {
            @Override
            public <T> void onHttpEvent(int eventType, Object obj, Object... objects) {
                switch (eventType) {
                    // Event 0 only clears the flag and writes no request time, so the next
                    // loadData may try again at once.
                    case 0:
                        requesting = false;
                        break;
                    // Event 5 carries the body. The request time is written in finally, even when
                    // parsing throws, so a malformed reply still waits out the ten minutes before
                    // the next request.
                    case 5:
                        log("请求数据成功");
                        try {
                            parseStreamerResponse((String) obj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            //请求完成，加一个保护
                            SPHelperTemp.getInstance().setLong(KEY_REQUEST_STREAMER, System.currentTimeMillis());
                        }
                        requesting = false;
                        break;
                    default:
                        break;
                }
            }
        };
        // Kept so reset can cancel it.
        requestContainer = PluginRely.getUrlString(false, PluginRely.appendURLParam(url), listener, null);
    }

    private boolean isMainTabConfigBlocked() {
        return MainTabConfig.isLiteTab();
    }

    /**
     * getInt throws when code is missing, and the listener in loadData catches that. A repeated
     * streamerId returns before anything changes, so the avatar is fetched only for a new
     * streamer. The update is posted to the application handler, so the view work runs on that
     * handler's thread.
     */
    private void parseStreamerResponse(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        int code = json.getInt("code");
        if (code == 0) {
            JSONObject bodyJson = json.optJSONObject("body");
            final String newStreamerId = bodyJson.optString("streamerId");
            final String newAvatarUrl = bodyJson.optString("avatar");
            if (newStreamerId.equals(streamerId)){
                // 与缓存的 streamerId 相同，不刷新
                return;
            }
            streamerId = newStreamerId;
            avatarUrl = newAvatarUrl;
            IreaderApplication.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    updateTabAvatar();
                }
            });
        }
    }

    /**
     * Example: last request at t and now t + 300000 gives 300000 < 600000, so the request is held
     * back. A stored 0, as set by the constructor and reset, lets the next request through.
     */
    private boolean isRequestedRecently() {
        // 10分钟内，请求过了，不再请求
        long requestTime = SPHelperTemp.getInstance().getLong(KEY_REQUEST_STREAMER, 0);
        long nowTime = System.currentTimeMillis();
        return nowTime - requestTime < REQUEST_INTERVAL_MS;
    }

    /**
     * Re-runs showPop with the held fragment once an avatar has arrived.
     */
    private void refreshFromFragment() {
        if (fragmentRef != null && fragmentRef.get() != null) {
            showPop(fragmentRef.get());
        }
    }

    /**
     * Stops without error when the fragment, its root view or the live tab view is gone.
     * avatarBound is set only after the view is found, so refreshAvatarIfNeeded keeps retrying
     * until then.
     */
    private void updateTabAvatar() {
        if (fragmentRef == null || fragmentRef.get() == null) return;

        MainTabFragment fragment = fragmentRef.get();
        if (fragment == null || fragment.getRootView() == null) {
            return;
        }

        View view = fragment.getRootView().findViewById(R.id.id_main_bottom_tab_live);
        if (view == null) {
            return;
        }

        avatarBound = true;
        // The tab view is cast to TabLiveDrawableProvider and its drawable to TabDrawableLive.
        final TabLiveDrawableProvider live = (TabLiveDrawableProvider) view;
        if (live.getTabLiveDrawable() != null) {
            final TabDrawableLive tabDrawable = (TabDrawableLive) live.getTabLiveDrawable();
            if (!StringUtil.isEmpty(avatarUrl)) {
                // Loads at size 0, 0 in ARGB_8888. A null or recycled bitmap is ignored; on
                // success showPop runs again now that the avatar is drawn, and on error or an
                // empty URL the avatar is cleared.
                ZyImageLoader.getInstance().get(avatarUrl, new ZyImageLoaderListener() {
                    @Override
                    public void onResponse(Bitmap bitmap, String url, boolean isCache) {
                        if (bitmap == null || bitmap.isRecycled()) return;
                        tabDrawable.setAvatar(bitmap);
                        refreshFromFragment();
                    }

                    @Override
                    public void onError(Exception e, String message, Drawable errorImage) {
                        tabDrawable.setAvatar(null);
                    }
                }, 0, 0, Bitmap.Config.ARGB_8888);
            } else {
                tabDrawable.setAvatar(null);
            }
        }
    }

    private void showLiveTip(View tipAnchorView) {
        // isTipPending is set before posting, so repeated calls cannot queue a second tip.
        if (isTipPending) {
            return;
        }
        if (fragmentRef == null || fragmentRef.get() == null) {
            return;
        }
        final MainTabFragment fragment = fragmentRef.get();
        if (tipAnchorView == null || fragment == null || fragment.getView() == null) {
            return;
        }
        isTipPending = true;
        // Runs later on the UI thread through the anchor, so fragment state is checked again
        // inside.
        tipAnchorView.post(new Runnable() {
            @Override
            public void run() {
                if (fragment == null || fragment.getView() == null) {
                    return;
                }
                if (fragment.getCoverFragmentManager() == null) {
                    return;
                }
                Fragment topFragment = fragment.getCoverFragmentManager().getTopFragment();
                // Shows only while a MainTabFragment is on top of the cover stack.
                if (!(topFragment instanceof MainTabFragment)) {
                    return;
                }
                // Reads the saved index and wraps it; a stored 6 with six texts becomes 0.
                tipIndex = wrapTipIndex(SPHelperTemp.getInstance().getInt(KEY_TIP_INDEX, 0));
                // An existing bubble is reused, with only its text updated before it is placed
                // again.
                if (liveTipView != null) {
                    ((TextView) liveTipView.findViewById(R.id.id_tab_live_tip_text)).setText(liveTipTexts[tipIndex]);
                    placeLiveTip(tipAnchorView, fragment);
                    return;
                }

                liveTipView = new LinearLayout(fragment.getActivity());
                liveTipView.setBackgroundResource(R.drawable.icon_live_tip);
                liveTipView.setGravity(Gravity.CENTER);

                TextView text = new TextView(fragment.getActivity());
                text.setId(R.id.id_tab_live_tip_text);
                text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                text.setTextColor(fragment.getResources().getColor(R.color.color_dark_text_primary));

                text.setIncludeFontPadding(false);
                text.setText(liveTipTexts[tipIndex]);
                text.setEllipsize(TextUtils.TruncateAt.END);
                liveTipView.addView(text);
                liveTipView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideLiveTip();
                    }
                });

                // Fixed height of 46 dp; the width wraps the text.
                int liveTipHeight = Util.dipToPixel2(46);
                liveTipView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, liveTipHeight));
                placeLiveTip(tipAnchorView, fragment);
            }
        });
    }

    private void placeLiveTip(View tipAnchorView, MainTabFragment fragment) {
        if (fragment == null || fragment.getView() == null) return;
        ViewGroup rootLayout = (ViewGroup) fragment.getView().getRootView();
        if (rootLayout == null || liveTipView == null) {
            return;
        }
        // A bubble that is already attached and visible is left in place, so the timestamp and
        // index below are not advanced twice.
        if (isTipAttached(fragment)) {
            return;
        }

        liveTipView.setVisibility(View.VISIBLE);
        // Added only when it is neither in this root nor attached to another parent, since a view
        // can have only one parent.
        if (rootLayout.indexOfChild(liveTipView) <= -1 && liveTipView.getParent() == null) {
            rootLayout.addView(liveTipView);
        }
        // measure(0, 0) passes unspecified specs, which gives the bubble its natural size for the
        // offsets below.
        liveTipView.measure(0, 0);
        log("liveTipWidth:" + liveTipView.getMeasuredWidth() + " liveTipHeight:" + liveTipView.getMeasuredHeight());

        // Centers the bubble over the anchor: an anchor 200 px wide and a bubble 120 px wide give
        // xOffset 40.
        int xOffset = (tipAnchorView.getMeasuredWidth() - liveTipView.getMeasuredWidth()) / 2;

        // Raises the bubble by its own height less 12 dp, so it overlaps the anchor's top; outside
        // immersive mode the status bar height is added. Example: height 138 px and 12 dp = 36 px
        // give yOffset -102.
        int yOffset = -liveTipView.getMeasuredHeight() + Util.dipToPixel2(12);
        if (!fragment.getIsImmersive()) {
            yOffset = yOffset + Util.getStatusBarHeight();
        }
        liveTipView.setX(tipAnchorView.getX() + xOffset);
        liveTipView.setY(tipAnchorView.getY() + yOffset);

        // Fades in over 300 ms from fully transparent.
        liveTipView.setAlpha(0f);
        liveTipView.animate().setDuration(300).alpha(1f).start();
        // Records the show time read by showPop's once-per-day check, then stores the next index:
        // tipIndex 5 becomes 6, which wraps to 0.
        SPHelperTemp.getInstance().setLong(KEY_TIP_TIME_STAMP, System.currentTimeMillis());
        SPHelperTemp.getInstance().setInt(KEY_TIP_INDEX, wrapTipIndex(++tipIndex));

        Util.showPopupView();
        // After 10 seconds the bubble is hidden only if it is still attached, so a bubble already
        // closed by a click or a tab switch is left alone.
        tipAnchorView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isTipAttached(fragment)) {
                    hideLiveTip();
                }
            }
        }, 10000); // 展示10秒
    }

    private int wrapTipIndex(int index) {
        return index >= liveTipTexts.length ? 0 : index;
    }

    /**
     * Detaches the bubble and clears isTipPending so a later showLiveTip can proceed. This pairs
     * with Util.showPopupView in placeLiveTip.
     */
    private void hideLiveTip() {
        if (liveTipView == null) return;
        Util.dismissPopupView();
        liveTipView.setVisibility(View.GONE);
        if (liveTipView.getParent() != null) {
            ((ViewGroup) liveTipView.getParent()).removeView(liveTipView);
        }
        isTipPending = false;
    }

    /**
     * Attached means a direct child of the fragment's root view that is also VISIBLE. With no
     * bubble or view, index stays -1 and the result is false.
     */
    private boolean isTipAttached(MainTabFragment fragment) {
        int index = -1;
        if (liveTipView != null && fragment.getView() != null && fragment.getView().getRootView() != null) {
            index = ((ViewGroup) fragment.getView().getRootView()).indexOfChild(liveTipView);
        }
        return index > -1 && liveTipView.getVisibility() == View.VISIBLE;
    }
}
