/*
 * Base for the SDK screens: onCreate inflates the layout a subclass returns from getContentView
 * and then binds the title bar, inside a systrace section. Subclass layouts must therefore contain
 * a MyTitleBarView with id tb, and a subclass's own onCreate code runs after both steps. isInit
 * stays true until the first onResume. hideSoftInput defers closing the keyboard to the next idle
 * moment of the current thread's message queue.
 */
package cn.dradaria.oauthsdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.Trace;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.dradaria.accountsdk.common.SDKLogUtils;
import cn.dradaria.mergesdk.R;

public abstract class BaseActivity extends FragmentActivity {

    public boolean isInit = true;
    public long startTime;
    public MyTitleBarView mTitleBarView;// 头部view

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Start of creation; onResume measures elapsed time from here.
        startTime = System.currentTimeMillis();
        SDKLogUtils.i(this.getClass().getSimpleName() + "=onCreate()");
        super.onCreate(savedInstanceState);
        // beginSection and endSection must pair on the same thread; an exception between them
        // leaves the section open.
        Trace.beginSection(this.getClass().getSimpleName() + "onCreate");
        setContentView(getContentView());
        initTitleBar();
        Trace.endSection();
    }

    public abstract int getContentView();

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        // findViewById returns null when the layout lacks tb, and the next call then throws
        // NullPointerException.
        mTitleBarView = (MyTitleBarView) findViewById(R.id.tb);
        // 给TitleBar左键进行赋值点击事件
        mTitleBarView.setLeftTextOnClickListener(mListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        SDKLogUtils.i(this.getClass().getSimpleName() + "=onResume()=");
        long usedTime = System.currentTimeMillis() - startTime;

        // Cleared on the first resume, so isInit tells the first onResume apart from later ones.
        isInit = false;
    }
    /**
     * Click handler given to the title bar's left button; it takes no action.
     */
    public View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //do nothing
        }
    };

    /**
     * The text and size are not applied; both overloads only call setTitleViewVisible(true), which
     * is empty in this class and can be overridden.
     */
    public void setTitleText(int text) {
        setTitleViewVisible(true);
    }

    public void setTitleText(int text, int textSize) {
        setTitleViewVisible(true);
    }

    public void setTitleViewVisible(boolean visible) {
    }

    public void hideSoftInput() {
        // An IdleHandler runs once the queue has no pending messages, so the hide happens after
        // work already queued; returning false removes it after one run. Must be called on a
        // thread with a Looper.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // Hides only when an input method is active and a view holds focus;
                    // HIDE_NOT_ALWAYS leaves a keyboard the user opened explicitly.
                    if (imm.isActive()) {
                        View view = getCurrentFocus();
                        if (view != null) {
                            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        SDKLogUtils.d(this.getClass().getSimpleName(), "=========onStart()========");
    }

    @Override
    public void onPause() {
        super.onPause();
        SDKLogUtils.d(this.getClass().getSimpleName(), "=========onPause()========");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SDKLogUtils.d(this.getClass().getSimpleName(), "=========onDestroy()========");
    }
}
