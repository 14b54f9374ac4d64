/*
 * Shows the knowledge screen as a window smaller than the display, with the orientation and a
 * recover flag taken from intent extras. onCreate sets the window size first, then initViews hosts
 * a fragment created by name from a plugin path and passes it the intent extras. A night shadow
 * layer goes on the decor view. When the recover flag is set and GraphKeywordConfig holds a live
 * bitmap, that bitmap covers the window for 800 ms and is then hidden and cleared. Message 200001
 * saves a decor-view snapshot into the same shared config, and a later recover launch can show it.
 */
package com.torbedor.iReader.knowledge.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.View.box.NightShadowFrameLayout;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import app.core.ActivityLauncher;
import app.core.GraphKeywordConfig;

public class ActivityKnowledge extends ActivityBase
{
    /**
     * Resolved once from the app context when the class loads; the landscape pair is used when the
     * screen is not portrait.
     */
    public static final int horizontalMargin = APP.getAppContext().getResources().getDimensionPixelSize(R.dimen.dp_15);
    public static final int verticalMargin = APP.getAppContext().getResources().getDimensionPixelSize(R.dimen.dp_30);
    public static final int landscapeHorizontalMargin = APP.getAppContext().getResources().getDimensionPixelSize(R.dimen.dp_128);
    public static final int landscapeVerticalMargin = APP.getAppContext().getResources().getDimensionPixelSize(R.dimen.dp_15);
    public FrameLayout contentLayout;
    /**
     * Read from the intent extras in onCreate before initViews checks it.
     */
    public boolean isRecover = false;

    private void initViews()
    {
        contentLayout = new FrameLayout(this);
        setContentView(contentLayout);
        // Layers added to the decor view after setContentView are drawn above the fragment
        // content.
        ViewGroup decorView = (ViewGroup)getWindow().getDecorView();
        // 夜间模式阴影
        NightShadowFrameLayout nightShadowLayout = new NightShadowFrameLayout(
                getApplicationContext());
        decorView.addView(nightShadowLayout, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        String packageName = ActivityLauncher.getPluginPath("pluginweb_bookbrowser");
        String className = "KnowledgeFragment";
        // The fragment is named as "<plugin path>/KnowledgeFragment".
        String className2 = packageName + "/" + className;
        BaseFragment baseFragment = ActivityLauncher.createFragment(className2, getIntent()
                .getExtras());
        getCoverFragmentManager().startFragment(baseFragment, contentLayout);
        // The bitmap must be non-null and not recycled, because drawing a recycled bitmap throws.
        if (isRecover && GraphKeywordConfig.getInstance().getRecoverBmp() != null
                && !GraphKeywordConfig.getInstance().getRecoverBmp().isRecycled()) {
            final ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageBitmap(GraphKeywordConfig.getInstance().getRecoverBmp());
            decorView.addView(imageView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // After 800 ms the overlay is hidden and the shared bitmap is released through the
            // config, so the fragment underneath shows.
            getHandler().postDelayed(new Runnable()
            {
                @Override public void run()
                {
                    imageView.setVisibility(View.GONE);
                    GraphKeywordConfig.getInstance().clearRecoverBmp();
                }
            }, 800);
        }
    }

    @Override public boolean handleMessage(Message msg)
    {
        if (msg.what == 200001) {
            // The snapshot covers the whole decor view, including the shadow layer and any
            // overlay.
            GraphKeywordConfig.getInstance().saveRecoverBmp(getWindow().getDecorView());
        }
        return super.handleMessage(msg);
    }

    @Override public boolean isNeedShowShadow()
    {
        // The shadow is also shown when there is no fragment manager yet.
        return getCoverFragmentManager() == null || getCoverFragmentManager().getFragmentCount() > 1;
    }

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        boolean isPortrait = true;
        if (getIntent().getExtras() != null) {
            isPortrait = getIntent().getExtras().getBoolean(
                    "intent_key_knowledge_is_portrait", true);
            isRecover = getIntent().getExtras().getBoolean(
                    "intent_key_knowledge_is_recover", false);
        }
        setRequestedOrientation(isPortrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        SystemBarUtil.closeNavigationBar(this);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        int width;
        int height;
        // For example, a DisplayWidth of 1080 px with a dp_15 of 45 px gives a width of 1080 - 90
        // = 990. In landscape the width comes from DisplayHeight minus twice the 128 dp margin
        // instead.
        if (isScreenPortrait()) {
            width = DeviceInfor.DisplayWidth() - horizontalMargin * 2;
            height = DeviceInfor.DisplayHeight() - verticalMargin * 2;
        } else {
            width = DeviceInfor.DisplayHeight() - landscapeHorizontalMargin * 2;
            height = DeviceInfor.DisplayWidth() - landscapeVerticalMargin * 2;
        }
        params.width = width;
        params.height = height;
        getWindow().setAttributes(params);
        // Runs after the window attributes are set, so the content is laid out in the reduced
        // window.
        initViews();
    }

    @Override public void onResume()
    {
        super.onResume();
    }
}
