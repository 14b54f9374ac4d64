/*
 * Shows a one-page guide that the user leaves through its start button. onCreate builds the whole
 * view in code: a ViewPager over a single inflated page, an optional status-bar cover layered
 * above it and a white root background. Back is ignored, and any click routed to onClick finishes
 * the activity with a slide-out-right transition.
 */
package com.vellelor.iReader.ui.activity.SelectBook;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;

import app.core.UiConfig;

public class UpdateUserGuideActivity extends ActivityBase implements View.OnClickListener {

    public FrameLayout rootLayout;

    /**
     * The exit animation is applied after every finish, including the one triggered by the start
     * button.
     */
    @Override
    public void finish() {
        super.finish();
        Util.overridePendingTransition(this, 0, R.anim.push_right_out);
    }

    @Override
    public boolean isEnableGuesture() {
        return false;
    }

    @Override
    public boolean isSupportStartShowAd() {
        return false;
    }

    /**
     * Left empty so the back key cannot dismiss the guide.
     */
    @Override
    public void onBackPressed() {
        //在引导页时屏蔽返回键
    }

    /**
     * Only the start button is registered with this listener, so it is the one way out.
     */
    @Override
    public void onClick(View view) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window and no decor background leave the root layout's white fill as the
        // only backdrop.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().getDecorView().setBackgroundDrawable(null);
        ViewPager viewPager = new ViewPager(this);
        ArrayList<View> views = new ArrayList<>();
        // Inflated with the application context and no parent; its start button routes to onClick.
        View secondView = View.inflate(APP.getAppContext(), R.layout.select_book_viewpager_second, null);
        secondView.findViewById(R.id.btn_start).setOnClickListener(this);
        views.add(secondView);
        viewPager.setAdapter(new SelBookPagerAdapter(views));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

            }
        });
        rootLayout = new FrameLayout(this);
        FrameLayout.LayoutParams viewPagerlp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.addView(viewPager, viewPagerlp);
        FrameLayout.LayoutParams tvLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvLp.gravity = Gravity.TOP | Gravity.RIGHT;
        // Top margin is 38 dp when statusBarMode is 2 or more and 18 dp otherwise; both branches
        // pass the same application instance.
        tvLp.topMargin = Util.dipToPixel2(UiConfig.statusBarMode >= 2 ? IreaderApplication.getInstance() : IreaderApplication.getInstance(), UiConfig.statusBarMode >= 2 ? 38 : 18);
        tvLp.rightMargin = Util.dipToPixel2(IreaderApplication.getInstance(), 15);
        // The cover is added after the pager, so it draws on top of it across the status-bar
        // height.
        if (UiConfig.isStatusBarCoverEnabled()) {
            FrameLayout.LayoutParams statusBar = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.getStatusBarHeight());
            View statusBarCover = new View(this);
            statusBarCover.setBackgroundColor(UiConfig.getStatusBarCoverColor());
            rootLayout.addView(statusBarCover, statusBar);
        }
        rootLayout.setBackgroundColor(getResources().getColor(R.color.white));
        setContentView(rootLayout);
    }

    @Override
    public void setCurrAcvitity() {
    }

}
