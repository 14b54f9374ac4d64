/*
 * Hosts a single fragment that PluginFragmentFactory builds from the "url" extra and the intent's
 * extras, shown in a FragmentContainer set as the content view. Intent extras choose the finish
 * animation and night support, and an enableGesture query parameter on the url can turn gestures
 * off. If no fragment is produced, the activity finishes at once.
 */
package com.torbedor.iReader.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.plugin.dync.PluginFragmentFactory;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.fragment.base.FragmentContainer;
import com.vellelor.iReaderFree.R;

public class ActivityContainer extends ActivityBase {

    public static final String EXTRA_SHOW_FINISH_ANIM = "isShowFinishAnim";
    public static final String EXTRA_FULL_SCREEN_CONTENT = "isFullScreenContent";
    private boolean enableGesture = true;
    private boolean enableBack = true;
    /**
     * 退出关闭动画
     */
    private boolean showFinishAnim = true;
    private boolean stopped;
    private boolean fromLogin;
    private boolean supportNight = true;


    @Override
    public void finish() {
        super.finish();
        // The override runs after super.finish() and replaces the transition: zero ids mean no
        // animation, otherwise the push-right pair plays.
        if (!showFinishAnim) {
            Util.overridePendingTransition(this, 0, 0);
        } else {
            Util.overridePendingTransition(this,
                    R.anim.push_right_in,
                    R.anim.push_right_out);
        }
    }


    @Override
    protected boolean isEnableGuesture() {
        return enableGesture;
    }

    @Override
    protected boolean isSupportNight() {
        return supportNight;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromLogin = getIntent().getBooleanExtra("isFromLogin", true);
        showFinishAnim = getIntent().getBooleanExtra(EXTRA_SHOW_FINISH_ANIM, true);
        // Night support is read from the extra named by EXTRA_FULL_SCREEN_CONTENT, defaulting to
        // true.
        supportNight = getIntent().getBooleanExtra(EXTRA_FULL_SCREEN_CONTENT, true);
        FragmentContainer mainContent = new FragmentContainer(this);
        setContentView(mainContent);
        String classUrl = getIntent().getStringExtra("url");
        // An empty or missing url leaves enableGesture true. A url with ?enableGesture=false sets
        // it false, and a url without that parameter yields the default true.
        if (!TextUtils.isEmpty(classUrl)) {
            Uri uri = Uri.parse(classUrl);
            enableGesture = uri.getBooleanQueryParameter("enableGesture", true);
        }
        BaseFragment fragment = PluginFragmentFactory.createFragment(classUrl, getIntent().getExtras());
        if (fragment == null) {
            // Returning here keeps startFragment from being called with a null fragment.
            finish();
            return;
        }
        getCoverFragmentManager().startFragment(fragment, mainContent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // stopped follows the visible lifecycle: false from onStart until onStop sets it true.
        stopped = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }
}
