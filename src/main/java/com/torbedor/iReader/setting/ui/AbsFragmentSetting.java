/*
 * Base PreferenceFragment for setting screens. It passes each lifecycle callback on to an optional
 * presenter and owns a HandlerMessageHelper built from the host activity and this fragment.
 * Incoming messages go to the presenter first, then to the host activity if it is a
 * Handler.Callback. The helper is created in onAttach and again in onActivityCreated. onPause,
 * onStop and onDestroy use it without a null check, so they depend on attach having run.
 * onViewCreated finds the preference ListView and builds the toolbar, and onResume then uses that
 * list.
 */
package com.torbedor.iReader.setting.ui;

import com.vellelor.iReaderFree.R;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.HandlerMessageHelper;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.theme.listener.IAddThemeView;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.toolbar.IToolbar;
import com.torbedor.iReader.toolbar.ZYToolbar;
import com.torbedor.iReader.toolbar.ToolbarBuilder;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.iReader.ui.view.BaseView;

import java.lang.ref.WeakReference;

public abstract class AbsFragmentSetting<P extends FragmentPresenter> extends PreferenceFragment implements Handler.Callback, IAddThemeView, OnThemeChangedListener, IToolbar,BaseView {

    /**
     * Held weakly so the fragment does not keep its host activity reachable.
     */
    private WeakReference<Handler.Callback> callbackRef;
    protected P mPresenter;
    protected SettingAdapter settingAdapter;
    protected HandlerMessageHelper messageHelper = null;
    protected ZYToolbar toolbar;//工具栏
    protected ListView listView;

    /**
     * Left empty here, so the toolbar passed from initToolbar is not registered unless a subclass
     * overrides this.
     */
    @Override
    public void addThemeView(View themeView, String key, int type) {

    }

    @Override
    public void addThemeView(OnThemeChangedListener themeView) {

    }

    /**
     * 从固定的preference中找到或者创建，适用于所有的子类
     */
    protected Preference findOrCreatePreference(String key, String title) {
        // Returns an existing preference for the key. Otherwise it appends a new
        // PreferenceRightIcon to the root screen, so repeat calls with the same key add nothing
        // new.
        Preference preference = findPreference(key);
        if (preference == null) {
            preference = new PreferenceRightIcon(getActivity());
            preference.setTitle(title);
            preference.setKey(key);
            this.getPreferenceScreen().addPreference(preference);
        }
        return preference;
    }

    protected void addPreferenceScreen(String rootName, String key, String title) {
        Preference preference = findPreference(key);
        // rootName must name a PreferenceGroup. If the key already exists, nothing is added.
        PreferenceGroup personal = (PreferenceGroup) findPreference(rootName);
        if (preference == null) {
            preference = getPreferenceManager().createPreferenceScreen(getActivity());
            preference.setTitle(title);
            preference.setKey(key);
            personal.addPreference(preference);
        }
    }

    protected HandlerMessageHelper createMessageHelper() {
        // The activity and this fragment are passed in; the fragment fills both of the last two
        // arguments.
        return new HandlerMessageHelper(getActivity(), this, this);
    }

    protected void initToolbar(View rootView) {
        //初始化ZYToolbar工具栏
        ToolbarBuilder toolbarBuilder = new ToolbarBuilder();
        // May return null, in which case no auto theme is set.
        toolbar = toolbarBuilder.build(this, rootView);
        if (toolbar != null) {
            toolbarBuilder.setAutoTheme(true);
            addThemeView(toolbar);
        }
    }

    public void onNavigationClick(View v) {
        //单击左上角返回键的处理方法
    }

    public boolean onToolMenuItemClick(MenuItem item) {
        //菜单按键的处理方法
        return false;
    }

    @Override
    public void onThemeChanged(boolean isDark) {
        //主题切换的通知方法
    }

    public void assembleToolbar() {
        //通知工具栏进行约束更新
    }

    public Handler getHandler() {
        // Null until onAttach has created the helper.
        return messageHelper != null ? messageHelper.getHandler() : null;
    }

    public void attachPresenter(P presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void setPresenter(Object presenter) {
        // P erases to FragmentPresenter, so passing any other type throws ClassCastException here.
        attachPresenter((P) presenter);
    }

    protected void removePreferenceByKey(String key) {
        Preference preference = findPreference(key);
        // Does nothing if no preference has this key.
        if (preference != null) {
            getPreferenceScreen().removePreference(preference);
        }
    }

    /**
     * This and the next two methods cast the host to ActivityBase, so the fragment must be
     * attached to one.
     */
    public void showProgress(String word) {
        ((ActivityBase) getActivity()).showProgressDialog(word);
    }

    public void showProgressWithListener(String content, APP.ProgressDialogListener l, Object param)
    {
        ((ActivityBase)getActivity()).showProgressDialog(content, l, param);
    }

    public void hideProgress() {
        ((ActivityBase) getActivity()).hideProgressDialog();
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean handle = false;
        // The presenter gets the message first. The activity callback is tried only if the
        // presenter returns false. If both decline, or the activity has been collected, the result
        // is false.
        if (mPresenter != null && mPresenter.handleMessage(msg)) {
            handle = true;
        } else if (callbackRef != null && callbackRef.get() != null && callbackRef.get().handleMessage(msg)) {
            handle = true;
        } else {
            handle = false;
        }
        return handle;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Builds a new helper in place of the one created in onAttach.
        messageHelper = createMessageHelper();
        if (mPresenter != null) {
            mPresenter.onActivityCreated(savedInstanceState);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof Handler.Callback) {
            // Only set when the activity implements Handler.Callback; otherwise messages reach
            // only the presenter.
            callbackRef = new WeakReference<Handler.Callback>((Handler.Callback) activity);
        }

        if (mPresenter != null) {
            mPresenter.onAttach(activity);
        }

        // Creates the helper at attach time so getHandler is not null from then on.
        if (messageHelper == null) {
            messageHelper = createMessageHelper();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingAdapter = new SettingAdapter();
        if (mPresenter != null) {
            mPresenter.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Depends on onAttach having created the helper. The presenter is told onDestroy first,
        // then destroyUI.
        messageHelper.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
            mPresenter.destroyUI();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPresenter != null) {
            mPresenter.onDestroyView();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mPresenter != null) {
            mPresenter.onDetach();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        messageHelper.onPause();
        if (mPresenter != null) {
            mPresenter.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        messageHelper.onResume();
        if (mPresenter != null) {
            mPresenter.onResume();
        }
        // Uses the list found in onViewCreated.
        listView.setBackgroundDrawable(null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mPresenter != null) {
            mPresenter.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mPresenter != null) {
            mPresenter.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        messageHelper.onStop();
        if (mPresenter != null) {
            mPresenter.onStop();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // android.R.id.list is the ListView that PreferenceFragment shows its preferences in.
        listView = (ListView) view.findViewById(android.R.id.list);
        if (listView != null) {
            listView.setPadding(0, 0, 0, 0);
            // The custom item selector is used only below Lollipop.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                listView.setSelector(R.drawable.setting_fragment_list_item_selector);
            }
        }
        // The toolbar is built before the presenter sees the view.
        initToolbar(getView());
        if (mPresenter != null) {
            mPresenter.onViewCreated(view, savedInstanceState);
        }
    }
}
