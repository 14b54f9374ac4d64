package com.torbedor.iReader.ui.fragment.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentHostCallback;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Stack of fragments laid over each other in an activity. Each started fragment covers the one
 * below it; the manager drives their lifecycle by hand, following the activity's, and hands a
 * finished fragment's result to the one that comes back on top.
 */
public class CoverFragmentManager {

    private static final int ANIMATION_DURATION = 250;

    private final Activity mActivity;
    private final ArrayList<BaseFragment> mFragments = new ArrayList<BaseFragment>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final FragmentHostCallback<Activity> mHost;
    private boolean mStarted;
    private boolean mResumed;
    private boolean mGestureEnable = true;

    public CoverFragmentManager(Activity activity) {
        mActivity = activity;
        mHost = new FragmentHostCallback<Activity>(activity, mHandler, 0) {
            @Override
            public Activity onGetHost() {
                return mActivity;
            }

            @Override
            public LayoutInflater onGetLayoutInflater() {
                return mActivity.getLayoutInflater().cloneInContext(mActivity);
            }

            @Override
            public void onStartActivityFromFragment(Fragment fragment, Intent intent, int requestCode, Bundle options) {
                mActivity.startActivityForResult(intent, requestCode, options);
            }
        };
        // The fragments follow the activity's lifecycle without the activity having to forward it.
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
                if (a == mActivity && !mStarted) {
                    CoverFragmentManager.this.onStart();
                }
            }

            @Override
            public void onActivityResumed(Activity a) {
                if (a == mActivity && !mResumed) {
                    CoverFragmentManager.this.onResume();
                }
            }

            @Override
            public void onActivityPaused(Activity a) {
                if (a == mActivity && mResumed) {
                    CoverFragmentManager.this.onPause();
                }
            }

            @Override
            public void onActivityStopped(Activity a) {
                if (a == mActivity && mStarted) {
                    CoverFragmentManager.this.onStop();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (a == mActivity) {
                    a.getApplication().unregisterActivityLifecycleCallbacks(this);
                    CoverFragmentManager.this.onDestroy();
                }
            }
        });
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void startFragment(BaseFragment fragment) {
        startFragment(fragment, null, false);
    }

    public void startFragment(BaseFragment fragment, Bundle args) {
        fragment.setArguments(args);
        startFragment(fragment, null, false);
    }

    public void startFragment(BaseFragment fragment, ViewGroup container) {
        startFragment(fragment, container, false);
    }

    public void startFragmentForResult(BaseFragment fragment, int requestCode) {
        fragment.mRequestCode = requestCode;
        startFragment(fragment, null, false);
    }

    /**
     * @param container where the fragment's view goes; null puts it over the top fragment
     * @param noAnimation true shows the view at once instead of sliding it in
     */
    public void startFragment(BaseFragment fragment, ViewGroup container, boolean noAnimation) {
        if (fragment == null || mFragments.contains(fragment)) {
            return;
        }
        final BaseFragment below = getTopFragment();
        if (container == null) {
            container = below != null && below.getView() != null && below.getView().getParent() instanceof ViewGroup
                    ? (ViewGroup) below.getView().getParent()
                    : (ViewGroup) mActivity.findViewById(android.R.id.content);
        }
        View view = attach(fragment, container);
        mFragments.add(fragment);
        // A fragment may hand back the container itself as its view (the main tabs do).
        if (view != container && view.getParent() == null) {
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (below != null) {
            moveToBack(below);
        }
        if (mStarted) {
            fragment.onStart();
        }
        if (mResumed) {
            fragment.onResume();
        }
        if (below != null && !noAnimation) {
            Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
            animation.setDuration(ANIMATION_DURATION);
            animation.setAnimationListener(new AnimationEnd() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    hideCovered(below);
                }
            });
            view.startAnimation(animation);
        } else if (below != null) {
            hideCovered(below);
        }
    }

    public void finishFragment(BaseFragment fragment) {
        finishFragment(fragment, false);
    }

    public void finishFragmentWithAnimation(BaseFragment fragment) {
        finishFragment(fragment, true);
    }

    public void finishFragment(BaseFragment fragment, boolean withAnimation) {
        int index = mFragments.indexOf(fragment);
        if (index < 0) {
            return;
        }
        // Closing the only page the way a user does (back, a page's close) closes the activity,
        // as BaseFragment.finish() does; without animation the page is only taken away, so that
        // a new one can be put in its place.
        if (withAnimation && mFragments.size() == 1) {
            if (!mActivity.isFinishing()) {
                mActivity.finish();
            }
            return;
        }
        boolean wasTop = index == mFragments.size() - 1;
        if (wasTop) {
            moveToBack(fragment);
        }
        mFragments.remove(index);
        final View view = fragment.getView();
        detach(fragment);
        BaseFragment top = getTopFragment();
        if (wasTop && top != null) {
            bringToFront(top);
            if (fragment.mRequestCode != -1) {
                top.onFragmentResult(fragment.mRequestCode, fragment.mResultCode, fragment.mResultData);
            }
        }
        if (view == null || !(view.getParent() instanceof ViewGroup) || view == mActivity.findViewById(android.R.id.content)) {
            return;
        }
        final ViewGroup parent = (ViewGroup) view.getParent();
        if (withAnimation && wasTop) {
            Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
            animation.setDuration(ANIMATION_DURATION);
            animation.setFillAfter(true);
            animation.setAnimationListener(new AnimationEnd() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // Removing a view inside its own animation callback is not safe, so it waits a frame.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.clearAnimation();
                            parent.removeView(view);
                        }
                    });
                }
            });
            view.startAnimation(animation);
        } else {
            parent.removeView(view);
        }
    }

    /** Finishes every fragment above the first one. */
    public void clearTop() {
        while (mFragments.size() > 1) {
            finishFragment(mFragments.get(mFragments.size() - 1), false);
        }
    }

    /** Puts replacement in the place of fragment, in the same container and stack position. */
    public void replaceFragment(BaseFragment fragment, BaseFragment replacement) {
        int index = mFragments.indexOf(fragment);
        if (index < 0 || replacement == null) {
            return;
        }
        View oldView = fragment.getView();
        ViewGroup container = oldView != null && oldView.getParent() instanceof ViewGroup
                ? (ViewGroup) oldView.getParent()
                : (ViewGroup) mActivity.findViewById(android.R.id.content);
        boolean top = index == mFragments.size() - 1;
        if (top) {
            moveToBack(fragment);
        }
        replacement.mRequestCode = fragment.mRequestCode;
        View view = attach(replacement, container);
        int viewIndex = oldView == null ? -1 : container.indexOfChild(oldView);
        mFragments.set(index, replacement);
        detach(fragment);
        if (oldView != null) {
            container.removeView(oldView);
        }
        if (view != container && view.getParent() == null) {
            container.addView(view, viewIndex < 0 ? container.getChildCount() : viewIndex,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (top) {
            bringToFront(replacement);
        } else {
            hideCovered(replacement);
        }
    }

    public BaseFragment getTopFragment() {
        return mFragments.isEmpty() ? null : mFragments.get(mFragments.size() - 1);
    }

    public BaseFragment getFragmentByIndex(int index) {
        return index >= 0 && index < mFragments.size() ? mFragments.get(index) : null;
    }

    /** @param lastIndex 0 is the top fragment, 1 the one below it, and so on */
    public BaseFragment getFragmentByLastIndex(int lastIndex) {
        return getFragmentByIndex(mFragments.size() - 1 - lastIndex);
    }

    public int getFragmentCount() {
        return mFragments.size();
    }

    public int indexOfFragment(BaseFragment fragment) {
        return mFragments.indexOf(fragment);
    }

    public void setGuestEnable(boolean enable) {
        mGestureEnable = enable;
    }

    /** Whether the top fragment may be closed by a swipe from the edge. */
    public boolean isGuestEnable() {
        BaseFragment top = getTopFragment();
        return mGestureEnable && top != null && mFragments.size() > 1 && top.enableGesture();
    }

    /** White status bar with dark icons when enableWhite, for the given fragment while it is on top. */
    public void setStatusBarMode(BaseFragment fragment, boolean enableWhite) {
        setStatusLightMode(fragment, enableWhite);
    }

    public void setStatusLightMode(BaseFragment fragment, boolean light) {
        if (fragment == null || fragment != getTopFragment() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = mActivity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    /** @return true when the back key was consumed by the top fragment or by closing it */
    public boolean onBackPress() {
        BaseFragment top = getTopFragment();
        if (top == null) {
            return false;
        }
        if (top.onBackPress()) {
            return true;
        }
        if (mFragments.size() > 1) {
            finishFragmentWithAnimation(top);
            return true;
        }
        return false;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        BaseFragment top = getTopFragment();
        return top != null && top.onKeyDown(keyCode, event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        BaseFragment top = getTopFragment();
        return top != null && top.onKeyUp(keyCode, event);
    }

    public boolean onMenuOpened() {
        BaseFragment top = getTopFragment();
        return top != null && top.onMenuOpened();
    }

    public void onStart() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        BaseFragment top = getTopFragment();
        if (top != null) {
            top.onStart();
        }
    }

    public void onResume() {
        if (mResumed) {
            return;
        }
        mResumed = true;
        BaseFragment top = getTopFragment();
        if (top != null) {
            top.onResume();
        }
    }

    public void onPause() {
        if (!mResumed) {
            return;
        }
        mResumed = false;
        BaseFragment top = getTopFragment();
        if (top != null) {
            top.onPause();
        }
    }

    public void onStop() {
        if (!mStarted) {
            return;
        }
        mStarted = false;
        BaseFragment top = getTopFragment();
        if (top != null) {
            top.onStop();
        }
    }

    public void onDestroy() {
        for (int i = mFragments.size() - 1; i >= 0; i--) {
            detach(mFragments.get(i));
        }
        mFragments.clear();
    }

    public void onSaveInstanceState(Bundle outState) {
        BaseFragment top = getTopFragment();
        if (top != null) {
            top.onSaveInstanceState(outState);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BaseFragment top = getTopFragment();
        if (top != null) {
            top.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        BaseFragment top = getTopFragment();
        if (top != null) {
            top.onWindowFocusChange(hasFocus);
        }
    }

    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        for (int i = 0; i < mFragments.size(); i++) {
            mFragments.get(i).onMultiWindowModeChanged(isInMultiWindowMode);
        }
    }

    private View attach(BaseFragment fragment, ViewGroup container) {
        setField(fragment, "mHost", mHost);
        fragment.setCoverFragmentManager(this);
        fragment.onAttach(mActivity);
        Bundle state = null;
        fragment.onCreate(state);
        View view = fragment.createView(fragment.getLayoutInflater(), container, state);
        if (view == null) {
            view = new WrapNoSaveStateFrameLayout(mActivity);
        } else if (view.getParent() == null) {
            view = WrapNoSaveStateFrameLayout.wrap(view);
            // The page swallows touches so that they do not reach the page it covers.
            view.setClickable(true);
        }
        setField(fragment, "mView", view);
        fragment.onViewCreated(view, state);
        fragment.onActivityCreated(state);
        return view;
    }

    private void detach(BaseFragment fragment) {
        fragment.onDestroyView();
        fragment.onDestroy();
        fragment.onDetach();
    }

    private void moveToBack(BaseFragment fragment) {
        if (mResumed) {
            fragment.onPause();
        }
        if (mStarted) {
            fragment.onStop();
        }
    }

    private void bringToFront(BaseFragment fragment) {
        if (fragment.getView() != null) {
            fragment.getView().setVisibility(View.VISIBLE);
        }
        if (mStarted) {
            fragment.onStart();
        }
        if (mResumed) {
            fragment.onResume();
        }
    }

    private void hideCovered(BaseFragment fragment) {
        if (fragment != getTopFragment() && fragment.canRecyle() && fragment.getView() != null) {
            fragment.getView().setVisibility(View.INVISIBLE);
        }
    }

    private static void setField(Fragment fragment, String name, Object value) {
        try {
            Field field = Fragment.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(fragment, value);
        } catch (Exception e) {
            throw new IllegalStateException("cannot set Fragment." + name, e);
        }
    }

    private abstract static class AnimationEnd implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
