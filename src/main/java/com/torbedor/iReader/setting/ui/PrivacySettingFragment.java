/*
 * Shows a privacy settings screen with five switch rows and keeps them in step with the server
 * through PrivacySettingFragmentPresenter. onCreateView inflates the layout, builds the title bar
 * with an audio play entry menu and wires each row's click to onClick. The personal recommendation
 * switch is first set from a stored preference and then refreshed from a server request. For the
 * four privacy rows, a click only asks the presenter to send the toggled status, and this fragment
 * changes those switches only in applyPrivacyStatus. The recommendation row updates its switch and
 * the stored preference itself from the request callbacks.
 */
package com.torbedor.iReader.setting.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import com.torbedor.iReader.ui.view.widget.titlebar.Menu;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;

import app.core.PrivacyRequestCallback;
import app.core.ThemeUtils;
import app.core.PrivacySettingFragmentPresenter;

public class PrivacySettingFragment extends BaseFragment<PrivacySettingFragmentPresenter> implements View.OnClickListener {
    public Menu<PlayTrendsView> menu;
    public TitleBar titleBar;
    public View rootView;
    public RelativeLayout readBookLayout;
    public SwitchCompat readBookSwitch;
    public RelativeLayout dynamicLayout;
    public SwitchCompat dynamicSwitch;
    public RelativeLayout profileLayout;
    public SwitchCompat profileSwitch;
    public RelativeLayout personalRecommendLayout;
    public SwitchCompat personalRecommendSwitch;
    public RelativeLayout lineLayout;
    public SwitchCompat lineSwitch;

    public PrivacySettingFragment() {
        // The presenter is attached in the constructor, so mPresenter is ready before onCreateView
        // starts its requests.
        setPresenter(new PrivacySettingFragmentPresenter(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's XML layout params are not resolved against a
        // container.
        rootView = inflater.inflate(R.layout.fragment_privacy_setting, null);
        // Both init methods look up views from rootView, so they must run after it is assigned.
        initTitleBar();
        initViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the audio play entry that initTitleBar added when the view was created.
        updateAudioPlayEntry(true);
    }

    private void initTitleBar() {
        titleBar = rootView.findViewById(R.id.title_bar);
        titleBar.setNavigationIcon(R.drawable.btn_back_selector);
        titleBar.setTitle(getResources().getString(R.string.privacy_setting_title));
        titleBar.setImmersive(getIsImmersive());
        titleBar.enableDrawStatusCover(true);
        titleBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Clears the right padding while keeping the other three sides as they were.
        titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop(), 0, titleBar.getPaddingBottom());
        menu = new Menu<PlayTrendsView>() {
            @Override
            public PlayTrendsView getMenuView() {
                // Creates the PlayTrendsView on the first request and reuses it while the
                // referenced context is alive. Once get() returns null, the cached view is
                // dropped. With no context reference at all, the cached view, which may be null,
                // is returned as is.
                if (mContextRef != null) {
                    Context context = mContextRef.get();
                    if (context != null) {
                        if (mView != null) {
                            return mView;
                        }
                        mView = new PlayTrendsView(context);
                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        mView.setLayoutParams(params);
                        (mView).setDefaultPadding();
                        return mView;
                    } else if (mView != null) {
                        mView = null;
                    }
                }
                return mView;
            }
        };
        titleBar.addMenu(menu);
        titleBar.onThemeChanged(true);
        ThemeUtils.setupNavigationView(titleBar.getNavigationView(), getActivity());
        // Adds the menu view as an audio play entry; onDestroy removes it again.
        updateAudioPlayEntry(false);
    }

    private void initViews() {
        readBookLayout = rootView.findViewById(R.id.privacy_setting_read_book_layout);
        dynamicLayout = rootView.findViewById(R.id.privacy_setting_dynamic_layout);
        profileLayout = rootView.findViewById(R.id.privacy_setting_profile_layout);
        personalRecommendLayout = rootView.findViewById(R.id.setting_key_personal_recommand);
        lineLayout = rootView.findViewById(R.id.privacy_setting_line_layout);
        readBookSwitch = rootView.findViewById(R.id.switch_button_privacy_setting_read_book);
        dynamicSwitch = rootView.findViewById(R.id.switch_button_privacy_setting_dynamic);
        profileSwitch = rootView.findViewById(R.id.switch_button_privacy_setting_profile);
        personalRecommendSwitch = rootView.findViewById(R.id.switch_button_setting_key_personal_recommand);
        lineSwitch = rootView.findViewById(R.id.switch_button_privacy_setting_line);
        // The locally stored value, true when nothing is stored, is shown at once until the server
        // answer arrives.
        boolean os = SPHelperTemp.getInstance().getBoolean("sp_personal_recommand_status", true);
        personalRecommendSwitch.setChecked(os);
        readBookLayout.setOnClickListener(this);
        dynamicLayout.setOnClickListener(this);
        profileLayout.setOnClickListener(this);
        personalRecommendLayout.setOnClickListener(this);
        lineLayout.setOnClickListener(this);

        // On success the switch is checked only when the status is exactly "open", and that value
        // is saved back under the same preference key. A failure leaves the stored value shown.
        mPresenter.requestPersonalRecommendStatus(new PrivacyRequestCallback() {
            @Override
            public void onSuccess(String status) {
                if (getHandler() != null) {
                    // The update is posted through the fragment's handler, and the null checks
                    // guard against the view fields not being set.
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (personalRecommendSwitch != null && personalRecommendLayout != null) {
                                boolean checked = TextUtils.equals(status, "open");
                                personalRecommendSwitch.setChecked(checked);
                                SPHelperTemp.getInstance().setBoolean("sp_personal_recommand_status", checked);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFail(String msg) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.privacy_setting_read_book_layout:
                // inQuickClick filters rapid repeat taps. These three rows send the opposite of
                // their current status. A checked switch here means the status is not "open" (see
                // applyPrivacyStatus), so an unchecked switch sends "closed" and a checked one
                // sends "open". The switch itself is not flipped here.
                if (!PluginRely.inQuickClick())
                    mPresenter.updatePrivacyStatus(1, !readBookSwitch.isChecked() ? "closed" : "open");
                break;
            case R.id.privacy_setting_dynamic_layout:
                if (!PluginRely.inQuickClick())
                    mPresenter.updatePrivacyStatus(2, !dynamicSwitch.isChecked() ? "closed" : "open");
                break;
            case R.id.privacy_setting_profile_layout:
                if (!PluginRely.inQuickClick())
                    mPresenter.updatePrivacyStatus(3, !profileSwitch.isChecked() ? "closed" : "open");
                break;
            case R.id.privacy_setting_line_layout:
                if (!PluginRely.inQuickClick())
                    mPresenter.updatePrivacyStatus(9, lineSwitch.isChecked() ? "closed" : "open");
                break;
            case R.id.setting_key_personal_recommand:
                if (!PluginRely.inQuickClick()) {
                    // recommend is the value the user asks for. This code changes the switch only
                    // in the callbacks below, after the server answers.
                    final boolean recommend = !personalRecommendSwitch.isChecked();
                    mPresenter.updatePersonalRecommendStatus(recommend, new PrivacyRequestCallback() {
                        @Override
                        public void onSuccess(String status) {
                            if (getHandler() != null) {
                                getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (personalRecommendSwitch != null && personalRecommendLayout != null) {
                                            personalRecommendSwitch.setChecked(recommend);
                                            SPHelperTemp.getInstance().setBoolean("sp_personal_recommand_status", recommend);
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFail(String msg) {
                            if (getHandler() != null) {
                                getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (personalRecommendSwitch != null && personalRecommendLayout != null) {
                                            // On failure the switch is set back to the value it
                                            // had before the tap, and a network error toast is
                                            // shown. The stored preference is left unchanged.
                                            personalRecommendSwitch.setChecked(!recommend);
                                        }
                                        APP.showToast(R.string.tip_internet_error);
                                    }
                                });
                            }
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    public void applyPrivacyStatus(String readBookStatus, String dynamicStatus, String profileStatus, String lineStatus) {
        // An empty status among the first three is treated as a failed request: a network error
        // toast is shown and no switch changes. lineStatus is not part of this check.
        if (TextUtils.isEmpty(readBookStatus) || TextUtils.isEmpty(dynamicStatus) ||
                TextUtils.isEmpty(profileStatus)) {
            PluginRely.showToast(getResources().getString(R.string.net_error));
            return;
        }
        // Example: a readBookStatus of "open" leaves the read book switch unchecked, and "closed"
        // checks it. The line switch uses the reverse mapping, checked for "open".
        readBookSwitch.setChecked(!readBookStatus.equals("open"));
        dynamicSwitch.setChecked(!dynamicStatus.equals("open"));
        profileSwitch.setChecked(!profileStatus.equals("open"));
        lineSwitch.setChecked(lineStatus.equals("open"));
    }

    /**
     * isHide true removes the entry and false adds it. Nothing happens before initTitleBar has
     * created the menu.
     */
    public void updateAudioPlayEntry(boolean isHide) {
        if (menu != null) {
            if (isHide) {
                PluginRely.removeViewAudioPlayEntry(menu.getMenuView());
            } else {
                PluginRely.addViewAudioPlayEntry(menu.getMenuView());
            }
        }
    }
}
