package app.core;

import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.live.LiveNotice;
import com.torbedor.iReader.ui.fragment.MainTabFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.HttpEventSource;
import com.torbedor.net.HttpEventListener;

import org.json.JSONObject;

import java.util.Map;

/**
 * Presenter of the main tabs: reports tab switches, keeps the "me" tab's red point current and
 * fetches the notice of a live room to show over the tabs.
 */
public class MainTabPresenter extends FragmentPresenter<MainTabFragment> {

    private boolean mFocused;
    private HttpChannel mLiveChannel;

    public MainTabPresenter(MainTabFragment view) {
        super(view);
    }

    public void onFocusChanged(boolean focused) {
        mFocused = focused;
        if (focused) {
            refreshRedPoint();
        }
    }

    public void onTabSelected(int position, BaseFragment fragment) {
        Map<String, String> map = new ArrayMap<String, String>();
        map.put("page_type", "main_tab");
        map.put("page_key", String.valueOf(position));
        map.put("page_name", fragment == null ? "" : fragment.getClass().getSimpleName());
        BEvent.showEvent(map, true, null);
    }

    public void refreshRedPoint() {
        if (isViewAttached()) {
            getView().updateMineRedPoint();
        }
    }

    /** Asks for the live room to announce; a room with a title is shown over the tabs. */
    public void requestLiveNotice() {
        if (!mFocused) {
            return;
        }
        if (mLiveChannel != null) {
            mLiveChannel.cancel();
        }
        mLiveChannel = new HttpChannel();
        mLiveChannel.setHttpEventListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpEventSource source, int status, Object msg) {
                if (status != 5 || !(msg instanceof String)) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject((String) msg);
                    JSONObject body = json.optJSONObject("body");
                    if (json.optInt("code", -1) != 0 || body == null || body.optString("title").length() == 0) {
                        return;
                    }
                    final LiveNotice notice = new LiveNotice();
                    notice.title = body.optString("title");
                    notice.cover = body.optString("cover");
                    notice.url = body.optString("url");
                    IreaderApplication.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (isViewAttached()) {
                                getView().showLiveNotice(notice);
                            }
                        }
                    });
                } catch (Exception e) {
                    // A malformed answer shows no notice.
                }
            }
        });
        mLiveChannel.get(URL.appendURLParam(URL.URL_LIVE_TAB_TOP_ROOM));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLiveChannel != null) {
            mLiveChannel.cancel();
        }
    }
}
