/*
 * Drives the reading-settings preference screen. onCreate inflates the XML, binds each row to a
 * field, fills the rows from ConfigMgr and the arguments bundle, then registers this fragment as
 * the click and change listener. Switch and list changes arrive in onPreferenceChange, which
 * splits them by preference type. Each handler writes the new value into the config, through
 * configChanger or ConfigMgr directly, and usually sends an analytics event. Clicks open
 * sub-screens or plugins through the presenter. The arguments decide the free-book limits and
 * which layout rows appear, and onResume re-reads everything so values changed in sub-screens show
 * up.
 */
package com.torbedor.iReader.setting.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSON;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.Platform.Collection.behavior.ExposeBlock;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.HttpChannel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.FeeManager;
import app.core.HttpEvent;
import app.core.HttpEventListener;
import app.core.SettingPresenter;

/**
 * Reading-settings screen. Each switch mirrors a field of the read or general config, and changes
 * go through configChanger or ConfigMgr. The bookshelf-recommend switch is the exception: it is
 * synced with the server, fetched on resume while its row is shown and uploaded on stop.
 */
public class FragmentSettingDefault extends AbsReaderFragmentSetting<SettingPresenter>
        implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

    /**
     * Bound in bindPreferences; its checked state mirrors mIsVLayout. refreshPreferenceStates
     * removes this row, fantiPref's row and horizontalPref's row unless the arguments say
     * setting_from is from_read_page.
     */
    public PreferenceSwitch verticalLayoutPref;
    public PreferenceSwitch fantiPref;
    public PreferenceSwitch flipNextPagePref;
    /**
     * Checked when the read config's mScreenDirection equals 1. Toggling passes 1 or 0 to
     * configChanger.screenDirectionTo.
     */
    public PreferenceSwitch horizontalPref;
    public PreferenceSwitch immersivePref;
    /**
     * Bound only on devices with gesture navigation. Otherwise the row is removed and this stays
     * null, so every use repeats the DeviceInfor.hasGestureNavMode() check.
     */
    public PreferenceSwitch gesturePref;
    public PreferenceSwitch volumeKeyPref;
    /**
     * Checked means animation is off: the switch mirrors mDisableAnimation, and its new value goes
     * straight to configChanger.disableAnimation.
     */
    public PreferenceSwitch animationPref;
    public PreferenceSwitch sendIdeaPref;
    /**
     * systemBarPref and immersivePref exclude each other. Turning one on turns the other off, both
     * in the row and in the config.
     */
    public PreferenceSwitch systemBarPref;
    public PreferenceSwitch topBarPref;
    public PreferenceSwitch bottomBarPref;
    public PreferenceSwitch realBookPref;
    public PreferenceSwitch twoPagePref;
    public PreferenceSwitch cloudPref;
    public PreferenceSwitch epubFontPref;
    public PreferenceRightIcon protectEyesPref;
    public PreferenceListRightIcon lightUpTimePref;
    public PreferenceListRightIcon sleepTimePref;
    public PreferenceRightIcon autoBuyPref;
    public PreferenceSwitch autoDownloadFontPref;
    /**
     * Applies most switch and list changes. It is created in onCreate after the listeners are
     * bound, and the handlers that use it run on later user changes.
     */
    public ConfigChanger configChanger;
    /**
     * Synced with the server rather than with a config field. Its cached state lives in SPHelper
     * under sp_bkshelf_recommend, where 1 means on.
     */
    public PreferenceSwitch bookshelfRecommendPref;
    public PreferenceRightIcon readProgressStylePref;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    /**
     * Filled from the arguments in onCreate and sent as page_key and page_name in the report
     * events. It stays null when the fragment has no arguments.
     */
    public String bookId;
    public String bookName;

    public Preference themePref;
    public Preference fontPref;
    public Preference plugPref;
    /**
     * Set once a fetch returns a usable status; while it is false, the fetch shows the cached
     * SPHelper value instead. Nothing in this class sets it back to false.
     */
    public boolean recommendLoaded = false;
    /**
     * Set when the user flips the recommend switch while online. onStop uploads only when it is
     * true.
     */
    public boolean recommendChanged = false;
    /**
     * When false, handlePreferenceClick swallows clicks. onActivityResult sets it back to true
     * when request 28672 returns not OK or without data.
     */
    public boolean clickEnabled = true;
    /**
     * Read from the free_type argument on each refreshPreferenceStates and false without
     * arguments. It blocks the vertical, landscape and two-page switches and the auto-buy click.
     */
    public boolean isFreeType = false;

    /**
     * Created in onCreate and also handed to setPresenter. onPreferenceClick calls it to open the
     * plugin, skin and font screens.
     */
    public SettingPresenter presenter;

    /**
     * Type 1 reads the state and ignores state; type 2 writes it. For example, (2, 0) gives
     * URL_BKSHELF_RECOMMEND_STATE + "?type=2&status=0", which then passes through
     * URL.appendURLParam. (1, -1) gives only "?type=1".
     */
    private String buildRecommendUrl(int operateType, int state) {
        StringBuilder url = new StringBuilder(URL.URL_BKSHELF_RECOMMEND_STATE);
        url.append("?type=").append(operateType);
        if (operateType == 2) {
            url.append("&status=").append(state);
        }
        return URL.appendURLParam(url.toString());
    }

    /**
     * Closes the progress dialog opened by showLoading, through APP.
     */
    private void hideLoading() {
        APP.hideProgressDialog();
    }

    private void openAutoBuySetting() {
        startActivity(new Intent(getActivity(), ActivitySettingAutoBuy.class));
        Util.overridePendingTransition(getActivity(), R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Forwards this fragment's whole arguments bundle, so the style screen gets the same book and
     * origin extras.
     */
    private void openReadProgressStyle() {
        Intent intent = new Intent(getActivity(), ActivityReadProgressStyle.class);
        intent.putExtras(getArguments());
        getActivity().startActivity(intent);
        Util.overridePendingTransition(getActivity(), R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Shows the cached state. With nothing cached, the default 1 shows the switch on.
     */
    private void refreshRecommendSwitch() {
        int state = SPHelper.getInstance().getInt("sp_bkshelf_recommend", 1);
        bookshelfRecommendPref.setChecked(state == 1);
    }

    /**
     * Sets each list's selected value, not its summary, from the read config as a string; for
     * example, 30 becomes "30". Summaries are set separately by updateListSummary.
     */
    private void refreshLightUpAndSleepSummary() {

        lightUpTimePref.setValue(ConfigMgr.getInstance().getReadConfig().mCustomLightUpTime + "");
        sleepTimePref.setValue(ConfigMgr.getInstance().getReadConfig().mRestMindTime + "");
    }

    /**
     * Opened by requestRecommendState; both of that method's callback branches close it.
     */
    private void showLoading() {
        APP.showProgressDialog("加载中");
    }

    /**
     * Only a logged-in account, meaning a non-empty user name, gets the change listener. Otherwise
     * the row is removed, so the fetch on resume skips it and no change can mark it for upload.
     */
    private void setupRecommendPreference() {
        if (!TextUtils.isEmpty(Account.getInstance().getUserName())) {
            bookshelfRecommendPref.setOnPreferenceChangeListener(this);
        } else {
            removePreferenceByKey(getString(R.string.setting_key_setting_bookshelf_recommend));
        }
    }

    /**
     * Runs from onStop. It returns early when nothing changed. When offline (net type -1) it shows
     * a toast instead, and the cached state keeps its old value.
     */
    private void uploadRecommendState() {
        if (bookshelfRecommendPref == null || !recommendChanged) {
            return;
        }
        if (Device.getNetType() == -1) {
            APP.showToast("推荐书籍状态设置失败，请检查网络后重试");
            return;
        }
        HttpChannel httpChannel = new HttpChannel();
        // Captured before sending, so the callback caches exactly the status that was sent.
        final int status = bookshelfRecommendPref.isChecked() ? 1 : 0;
        httpChannel.setOnHttpEventListener(new HttpEventListener() {
            // Updates no views, only SPHelper and toasts, so unlike the fetch callback it does not
            // check whether the fragment is still attached.
            @Override
            public void onHttpEvent(HttpEvent event, int what, Object msg) {
                // 5: response data received
                if (what == 5) {
                    if (msg != null) {
                        String json = (String) msg;
                        try {
                            JSONObject object = new JSONObject(json);
                            // Only code 0 counts as success and updates the cache; any other code
                            // shows the server's msg if there is one. A body that isn't JSON, or
                            // that lacks code, throws and is only logged.
                            if (object.getInt("code") != 0) {
                                String toastMsg = object.optString("msg");
                                if (!TextUtils.isEmpty(toastMsg)) {
                                    APP.showToast(toastMsg);
                                }
                            } else {
                                SPHelper.getInstance().setInt("sp_bkshelf_recommend", status);
                            }
                        } catch (Exception e) {
                            LOG.e(e);
                        }
                    }
                }
            }
        });
        httpChannel.get(buildRecommendUrl(2, status));
    }

    /**
     * Builds the progress-style summary. Mode 0 means the whole book and any other mode the
     * current chapter; style 0 means percent and any other style page numbers. For example, mode 1
     * with style 0 gives "本章 | 百分比". isSimpleMode returns true in this class, so the unit part is
     * added.
     */
    private String getReadProgressStyle() {
        StringBuilder scope = new StringBuilder();
        StringBuilder unit = new StringBuilder();
        int mode = ConfigMgr.getInstance().getReadConfig().mCustomReadProgressMode;
        int style = ConfigMgr.getInstance().getReadConfig().mCustomReadProgStyle;

        if (mode == 0) {
            scope.append("全书");
        } else {
            scope.append("本章");
        }

        if (!isSimpleMode()) return scope.toString();

        if (style == 0) {
            unit.append("百分比");
        } else {
            unit.append("页码");
        }

        return scope + " | " + unit;

    }

    /**
     * Runs on each resume. bindPreferences removes this row from the screen, so as the screen is
     * built here the lookup finds nothing and the fetch is skipped.
     */
    private void requestRecommendState() {
        // A removed row keeps its field, so it is also looked up on the screen.
        if (bookshelfRecommendPref == null || findPreference(bookshelfRecommendPref.getKey()) == null) {
            return;
        }
        showLoading();
        HttpChannel httpChannel = new HttpChannel();
        httpChannel.setOnHttpEventListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpEvent event, final int what, final Object msg) {
                // Drops late responses once the fragment has no activity or is detached.
                if (getActivity() == null || isDetached()) {
                    return;
                }
                // 0: request failed, 5: response data received
                if (what == 0) {
                    // Request failed: show the cached state. Both branches are posted to the UI
                    // thread because they change the switch and the dialog.
                    IreaderApplication.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshRecommendSwitch();
                            hideLoading();
                        }
                    });
                } else if (what == 5) {
                    IreaderApplication.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (msg != null) {
                                String json = (String) msg;
                                try {
                                    JSONObject object = new JSONObject(json);
                                    // A missing body makes optJSONObject return null, so optInt
                                    // throws. The catch logs it, and the cached state is shown
                                    // below. A status of -1 or an absent status is also ignored.
                                    if (object.getInt("code") == 0) {
                                        JSONObject body = object.optJSONObject("body");
                                        int state = body.optInt("status", -1);
                                        if (state != -1) {
                                            bookshelfRecommendPref.setChecked(state == 1);
                                            SPHelper.getInstance().setInt("sp_bkshelf_recommend", state);
                                            recommendLoaded = true;
                                        }
                                    }
                                } catch (Exception e) {
                                    LOG.e(e);
                                }
                            }
                            // Covers a non-zero code, a missing status or a parse error by showing
                            // the cached state, unless an earlier fetch already set
                            // recommendLoaded.
                            if (!recommendLoaded) {
                                refreshRecommendSwitch();
                            }
                            hideLoading();
                        }
                    });
                }
            }
        });
        httpChannel.get(buildRecommendUrl(1, -1));
    }

    /**
     * Must run after addPreferencesFromResource, because every field comes from findPreference on
     * the inflated screen. A row missing from the XML leaves its field null.
     */
    public void bindPreferences() {
        readProgressStylePref = (PreferenceRightIcon) findPreference(getString(R.string.setting_key_read_progress_style));
        verticalLayoutPref = (PreferenceSwitch) findPreference(getString(R.string.setting_key_vertical_layout));
        fantiPref = (PreferenceSwitch) findPreference(getString(R.string.setting_key_fanti));
        flipNextPagePref = (PreferenceSwitch) findPreference(getString(R.string.setting_key_left_click_flip_next_page));
        horizontalPref = (PreferenceSwitch) findPreference(getString(R.string.setting_key_horizontal));
        epubFontPref = (PreferenceSwitch) findPreference(getString(R.string.setting_key_font_for_epub));
        immersivePref = (PreferenceSwitch) findPreference(getString(R.string.setting_key_setting_show_immersive));
        systemBarPref = (PreferenceSwitch) findPreference(getString(R.string.setting_key_read_show_state));
        volumeKeyPref = (PreferenceSwitch) findPreference(getString(R.string.setting_key_read_sound_key));
        animationPref = (PreferenceSwitch) findPreference(getString(R.string.setting_key_use_open_book_animation));
        protectEyesPref = (PreferenceRightIcon) findPreference(getString(R.string.setting_key_protect_eyes_model));
        cloudPref = (PreferenceSwitch) findPreference(getString(R.string.setting_key_read_cloud_sysch));
        autoBuyPref = (PreferenceRightIcon) findPreference(getString(R.string.setting_key_read_auto_buy));
        topBarPref = (PreferenceSwitch) findPreference(getString(R.string.setting_key_read_show_topbar));
        bottomBarPref = (PreferenceSwitch) findPreference(getString(R.string.setting_key_read_show_bottombar));
        realBookPref = (PreferenceSwitch) findPreference(getString(R.string.setting_key_book_bian));
        twoPagePref = (PreferenceSwitch) findPreference(getString(R.string.setting_key_cover_flower));
        autoDownloadFontPref = (PreferenceSwitch) findPreference(getString(R.string.setting_key_auto_download_font_string));
        sendIdeaPref = (PreferenceSwitch) findPreference(getString(R.string.setting_key_sendidea_onlyforself));
        lightUpTimePref = (PreferenceListRightIcon) findPreference(getString(R.string.setting_key_screen_close_time));
        sleepTimePref = (PreferenceListRightIcon) findPreference(getString(R.string.setting_key_title_sleep));
        bookshelfRecommendPref = (PreferenceSwitch) findPreference(getString(R.string.setting_key_setting_bookshelf_recommend));
        if (DeviceInfor.hasGestureNavMode()) {
            gesturePref = (PreferenceSwitch) findPreference(getString(R.string.setting_key_mask_gesture_key));
        } else {
            removePreferenceByKey(getString(R.string.setting_key_mask_gesture_key));
        }

        // isSimpleMode is true in this class, so these three rows are removed and the sleep row's
        // divider is hidden.
        if (isSimpleMode()) {
            sleepTimePref.setLineVisibility(false);
            removePreferenceByKey(getString(R.string.setting_key_double_click_zoom));
            removePreferenceByKey(getString(R.string.setting_key_cartoon_read_sensor));
            removePreferenceByKey(getString(R.string.setting_key_read_network_prompt));
        }

        themePref = findPreference(getString(R.string.setting_key_my_theme));
        fontPref = findPreference(getString(R.string.setting_key_my_font));
        // fontPref and bookshelfRecommendPref leave the screen but keep their fields, so later
        // listener binding and null checks on those fields still see them.
        getPreferenceScreen().removePreference(fontPref);
        plugPref = findPreference(getString(R.string.setting_key_my_plug));
        getPreferenceScreen().removePreference(bookshelfRecommendPref);

    }

    /**
     * An absent key is ignored, so calling it for a row that is already removed does nothing.
     */
    public void removePreferenceById(int id) {
        Preference pre = findPreference(getString(id));
        if (pre != null) {
            getPreferenceScreen().removePreference(pre);
        }
    }

    /**
     * Pulls every row's state from ConfigMgr and the arguments. It runs from onCreate, onResume
     * and onActivityResult, so the row removals below are applied again each time.
     */
    public void refreshPreferenceStates() {
        verticalLayoutPref.setChecked(ConfigMgr.getInstance().getReadConfig().mIsVLayout);
        fantiPref.setChecked(ConfigMgr.getInstance().getReadConfig().mLanguage);
        flipNextPagePref.setChecked(ConfigMgr.getInstance().getReadConfig().mEnableFullScreenNextPage);
        horizontalPref.setChecked(ConfigMgr.getInstance().getReadConfig().mScreenDirection == 1);
        epubFontPref.setChecked(ConfigMgr.getInstance().getReadConfig().mEnableEpubChangeFont);
        immersivePref.setChecked(ConfigMgr.getInstance().getReadConfig().mEnableShowImmersive);
        volumeKeyPref.setChecked(ConfigMgr.getInstance().getReadConfig().mEnableVolumeKey);
        animationPref.setChecked(ConfigMgr.getInstance().getGeneralConfig().mDisableAnimation);
        sendIdeaPref.setChecked(ConfigMgr.getInstance().getReadConfig().mEnableSendIdeaOnlyForself);
        if (DeviceInfor.hasGestureNavMode()) {
            gesturePref.setChecked(ConfigMgr.getInstance().getReadConfig().mEnableGesturekey);
        }
        systemBarPref.setChecked(ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar);
        topBarPref.setChecked(ConfigMgr.getInstance().getReadConfig().mEnableShowTopInfobar);
        bottomBarPref.setChecked(ConfigMgr.getInstance().getReadConfig().mEnableShowBottomInfobar);
        realBookPref.setChecked(ConfigMgr.getInstance().getReadConfig().mEnableRealBook);
        twoPagePref.setChecked(ConfigMgr.getInstance().getReadConfig().mEnableTwoPage);
        cloudPref.setChecked(ConfigMgr.getInstance().getReadConfig().mEnableAutoCloud);
        autoDownloadFontPref.setChecked(ConfigMgr.getInstance().getGeneralConfig().mAutoDownloadFont);


        // Protect-eyes state shows only as summary text, because its row opens a separate screen
        // instead of toggling.
        final boolean enableProtectEyes = ConfigMgr.getInstance().getReadConfig().mProtectEyes;
        protectEyesPref.setSummary(APP.getString(enableProtectEyes ? R.string.setting_protect_eyes_model_on : R.string.setting_protect_eyes_model_off));

        refreshLightUpAndSleepSummary();



        // Each summary shows the entry label that matches the stored number. If the number is not
        // among the entry values, the summary is left unchanged.
        updateListSummary(lightUpTimePref, ConfigMgr.getInstance().getReadConfig().mCustomLightUpTime + "");
        updateListSummary(sleepTimePref, ConfigMgr.getInstance().getReadConfig().mRestMindTime + "");

        Bundle bundle = getArguments();
        isFreeType = bundle != null && bundle.getBoolean("free_type", false);
        if (bundle != null) {
            boolean isLocal = bundle.getBoolean("setting_local_book", false);
            if (!isLocal) {
            }
        }
        FreeControl.getInstance().isCurrentFreeMode();

        hideImmersiveIfUnsupported();
        setupRecommendPreference();

        // Without arguments the layout rows stay. With arguments they stay only when setting_from
        // equals from_read_page.
        if (bundle != null) {
            String fromType = bundle.getString("setting_from", "");
            if (TextUtils.isEmpty(fromType) || !"from_read_page".equals(fromType)) {
                removePreferenceByKey(getString(R.string.setting_key_vertical_layout));
                removePreferenceByKey(getString(R.string.setting_key_fanti));
                removePreferenceByKey(getString(R.string.setting_key_horizontal));
            }
        }

        readProgressStylePref.setSummary(getReadProgressStyle());

        // For example, three books on auto-order give the summary "3本"; an empty list clears the
        // summary.
        JSONArray autoOrderBookList = FeeManager.getAutoOrderBookList();
        if (autoOrderBookList.length() > 0) {
            autoBuyPref.setSummary(autoOrderBookList.length() + "本");
        } else {
            autoBuyPref.clearSummary();
        }

        ((BaseAdapter) getPreferenceScreen().getRootAdapter()).notifyDataSetChanged();
    }

    /**
     * findIndexOfValue returns -1 for an unknown value, and then the summary is left as it was.
     */
    public void updateListSummary(ListPreference list, String value) {
        int index = list.findIndexOfValue(value);
        if (index >= 0) {
            list.setSummary(list.getEntries()[index]);
        }
    }

    @Override
    public boolean onPreferenceClick(Preference pre) {

        // For free books, a row titled 自动购买设置 stops here with a toast, and a row titled 百分比 stops
        // silently. These rows are matched by title text, not by identity.
        if (pre != null && isFreeType) {
            if ("自动购买设置".equals(pre.getTitle())) {
                PluginRely.showToast("当前书籍免费");
                return false;
            } else if ("百分比".equals(pre.getTitle())) {
                return false;
            }
        }

        // The plugin, theme and font rows are compared by identity and opened through the
        // presenter. They then fall through to handlePreferenceClick, which matches none of them.
        if (pre == plugPref) {
            BEvent.event("sd02");
            presenter.openPlugin();
        } else if (pre == themePref) {
            BEvent.event("Skin");
            presenter.openSkinPlugin();
        } else if (pre == fontPref) {
            BEvent.event("Typeface0");
            presenter.openFontPlugin();
        }

        // Re-syncs both lists' selected values with the config on every click.
        refreshLightUpAndSleepSummary();

        return handlePreferenceClick(pre);

    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // List rows are tested first. A row of neither kind is rejected by returning false, which
        // keeps its old value.
        if (preference instanceof ListPreference) {
            return onListPreferenceChange(preference, newValue);
        } else if (preference instanceof SwitchPreference) {
            return onSwitchPreferenceChange(preference, newValue);
        }
        return false;
    }

    /**
     * Every field used here must be non-null except immersivePref, which is null-checked, and
     * gesturePref, which is guarded as in bindPreferences. Both time lists get a click listener
     * and a change listener.
     */
    public void bindPreferenceListeners() {
        readProgressStylePref.setOnPreferenceClickListener(this);
        verticalLayoutPref.setOnPreferenceChangeListener(this);
        fantiPref.setOnPreferenceChangeListener(this);
        flipNextPagePref.setOnPreferenceChangeListener(this);
        horizontalPref.setOnPreferenceChangeListener(this);
        epubFontPref.setOnPreferenceChangeListener(this);
        if (immersivePref != null) {
            immersivePref.setOnPreferenceChangeListener(this);
        }
        if (DeviceInfor.hasGestureNavMode()) {
            gesturePref.setOnPreferenceChangeListener(this);
        }
        volumeKeyPref.setOnPreferenceChangeListener(this);
        animationPref.setOnPreferenceChangeListener(this);
        sendIdeaPref.setOnPreferenceChangeListener(this);

        // 护眼模式
        protectEyesPref.setOnPreferenceClickListener(this);
        // 其他
        systemBarPref.setOnPreferenceChangeListener(this);
        topBarPref.setOnPreferenceChangeListener(this);
        bottomBarPref.setOnPreferenceChangeListener(this);
        realBookPref.setOnPreferenceChangeListener(this);
        twoPagePref.setOnPreferenceChangeListener(this);
        autoBuyPref.setOnPreferenceClickListener(this);
        cloudPref.setOnPreferenceChangeListener(this);
        autoDownloadFontPref.setOnPreferenceChangeListener(this);

        lightUpTimePref.setOnPreferenceChangeListener(this);
        sleepTimePref.setOnPreferenceChangeListener(this);
        lightUpTimePref.setOnPreferenceClickListener(this);
        sleepTimePref.setOnPreferenceClickListener(this);
        themePref.setOnPreferenceClickListener(this);
        fontPref.setOnPreferenceClickListener(this);
        plugPref.setOnPreferenceClickListener(this);
    }

    /**
     * Entry values must parse as integers. For example, choosing "5" on the screen-off row reports
     * ScreenOffTime with set=5 and calls customLightUpTimeTo(5). Returning true lets the list
     * store the new value.
     */
    public boolean onListPreferenceChange(Preference pre, Object val) {
        String v = (String) val;
        if (APP.getString(R.string.setting_key_screen_close_time).equals(pre.getKey())) {
            ArrayMap<String, String> b_map = new ArrayMap<String, String>();
            b_map.put("set", v);
            BEvent.event("ScreenOffTime", b_map);
            int time = Integer.parseInt(v);
            configChanger.customLightUpTimeTo(time);
        } else if (APP.getString(R.string.setting_key_title_sleep).equals(pre.getKey())) {
            ArrayMap<String, String> b_map = new ArrayMap<String, String>();
            b_map.put("set", v);
            BEvent.event("breakTips_mode", b_map);
            int time = Integer.parseInt(v);
            configChanger.restMindTimeTo(time);
        }
        updateListSummary((ListPreference) pre, v);
        return true;
    }

    /**
     * Returns false only for free books on the vertical, landscape and two-page rows, and then the
     * switch does not move. Every other branch returns true, so the switch keeps its new state.
     */
    public boolean onSwitchPreferenceChange(Preference pre, Object val) {
        boolean changeValue = (Boolean) val;
        int value = changeValue ? 1 : 0;
        String v = changeValue ? "1" : "0";
        if (pre == verticalLayoutPref) {
            if (isFreeType) {
                // The toast text depends on FreeControl.isUpgrade(): the free-ad message when it
                // is false, the member message when it is true.
                PluginRely.showToast(getResources().getString(!FreeControl.getInstance().isUpgrade() ? R.string.alert_need_opening_of_the_freeAd : R.string.alert_need_opening_of_the_member));
                return false;
            }
            configChanger.changeHVLayout(changeValue);

            reportVerticalEvent();

        } else if (pre == fantiPref) {
            configChanger.changeLauguage(changeValue);
            reportComplexTypefaceEvent();

        } else if (pre == flipNextPagePref) {
            configChanger.enableFullScreenNextPage(changeValue);
        } else if (pre == horizontalPref) {
            if (isFreeType) {
                PluginRely.showToast(getResources().getString(!FreeControl.getInstance().isUpgrade() ? R.string.alert_need_opening_of_the_freeAd : R.string.alert_need_opening_of_the_member));
                return false;
            }
            configChanger.screenDirectionTo(value);
            reportLandscapeEvent();

        } else if (pre == epubFontPref) {
            // The EPUB font, gesture, send-idea and auto-font rows write ConfigMgr directly
            // instead of going through configChanger. The EPUB change is also broadcast through
            // GlobalObserver.
            ConfigMgr.getInstance().getReadConfig().changeEpubFont(changeValue);
            GlobalObserver.getInstance().notifyEpubFontSwitchChange(changeValue);
            reportBothTypefaceEvent();

        } else if (pre == animationPref) {
            configChanger.disableAnimation(changeValue);
            Util.setContentDesc(pre, changeValue ? "disable_animation/on" : "disable_animation/off");
            ArrayMap<String, String> map = new ArrayMap<String, String>();
            map.put("tg", changeValue ? "1" : "0");
            BEvent.event("mu_animationEffect", map);
        } else if (twoPagePref == pre) {
            if (isFreeType) {
                PluginRely.showToast("当前书籍不支持横屏双翻页");
                return false;
            }
            ArrayMap<String, String> b_map = new ArrayMap<String, String>();
            b_map.put("tg", v);
            BEvent.event("hScreenTurning", b_map);
            configChanger.enableTwoPage(changeValue);
            Util.setContentDesc(pre, changeValue ? "enable_two_page/on" :
                    "enable_two_page/off");
            reportLandscapeTurnEvent();
        } else if (realBookPref == pre) {
            configChanger.enableGlobalRealBook(changeValue);
            ArrayMap<String, String> map = new ArrayMap<String, String>();
            if (changeValue) {
                map.put("tg", "1");
            } else {
                map.put("tg", "0");
            }
            BEvent.event("mu050806", map);
            Util.setContentDesc(pre, changeValue ? "real_book_edge/on" :
                    "real_book_edge/off");

            reportBookSideEvent();

        } else if (volumeKeyPref == pre) {
            ArrayMap<String, String> b_map = new ArrayMap<String, String>();
            b_map.put("tg", v);
            BEvent.event("volPageTurn", b_map);
            Util.setContentDesc(pre, changeValue ? "volume_key_turn_page/on" :
                    "volume_key_turn_page/off");
            configChanger.enableVolumeKey(changeValue);
        } else if (gesturePref == pre) {
            ConfigMgr.getInstance().getReadConfig().enableGestureKey(changeValue);
            APP.showToast(R.string.setting_turn_on_gesture);
        } else if (topBarPref == pre) {
            ArrayMap<String, String> map = new ArrayMap<String, String>();
            map.put("tg", v);
            BEvent.event("mu050808", map);
            configChanger.enableShowTopInfoBar(changeValue);
            Util.setContentDesc(pre, changeValue ? "show_top_bar/on" :
                    "show_top_bar/off");
        } else if (bottomBarPref == pre) {
            ArrayMap<String, String> map = new ArrayMap<String, String>();
            map.put("tg", v);
            BEvent.event("mu050809", map);
            configChanger.enableShowBottomInfoBar(changeValue);
            Util.setContentDesc(pre, changeValue ? "show_bottom_bar/on" :
                    "show_bottom_bar/off");
        } else if (systemBarPref == pre) {
            ArrayMap<String, String> b_map = new ArrayMap<String, String>();
            b_map.put("tg", v);
            BEvent.event("systemState", b_map);
            configChanger.enableShowSysBar(changeValue);
            Util.setContentDesc(pre, changeValue ? "show_system_bar/on" :
                    "show_system_bar/off");
            // Turning the system bar on clears immersive in the row and in the config. Turning it
            // off leaves immersive as it was, and the immersive branch below mirrors this.
            if (changeValue) {
                if (immersivePref != null) {
                    immersivePref.setChecked(false);

                }
                configChanger.enableShowImmersive(false);
                if (immersivePref != null) {
                    Util.setContentDesc(immersivePref, "full_screen/off");
                }
            }
        } else if (immersivePref == pre) {
            ArrayMap<String, String> b_map = new ArrayMap<String, String>();
            b_map.put("tg", v);
            BEvent.event("full_screen", b_map);
            configChanger.enableShowImmersive(changeValue);
            Util.setContentDesc(pre, changeValue ? "full_screen/on" :
                    "full_screen/off");
            if (changeValue) {
                systemBarPref.setChecked(false);
                configChanger.enableShowSysBar(false);
                Util.setContentDesc(systemBarPref, "show_system_bar/off");
            }
        } else if (cloudPref == pre) {
            ArrayMap<String, String> b_map = new ArrayMap<String, String>();
            b_map.put("tg", v);
            BEvent.event("synProgress", b_map);
            configChanger.enableCloud(changeValue);
            Util.setContentDesc(pre, changeValue ? "auto_cloud/on" : "auto_cloud/off");
        } else if (autoDownloadFontPref == pre) {
            ConfigMgr.getInstance().getGeneralConfig().changeAutoDownloadFontSwitch(changeValue);
            ArrayMap<String, String> map = new ArrayMap<String, String>();
            map.put("tg", v);
            BEvent.event("TFaudo_wifi", map);
            Util.setContentDesc(pre, changeValue ? "auto_download_font/on"
                    : "auto_download_font/off");
        } else if (sendIdeaPref == pre) {
            ConfigMgr.getInstance().getReadConfig().changeSendIdeaOnlyForself(changeValue);
        } else if (bookshelfRecommendPref == pre) {
            // Offline, the method still returns true, so the switch first takes the new value. The
            // posted revert then runs afterwards and flips it back, and recommendChanged stays
            // unset.
            if (Device.getNetType() == -1) {
                APP.showToast("推荐书籍状态设置失败，请检查网络后重试");
                IreaderApplication.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        bookshelfRecommendPref.setChecked(!changeValue);
                    }
                });
            } else {
                // Only marks the change; the request is sent later from onStop, with whatever
                // state the switch has then.
                recommendChanged = true;

                EventMapData data = new EventMapData();
                data.page_type = "setting_reading";
                data.page_name = "阅读设置页";
                data.cli_res_type = changeValue ? "book_open" : "book_close";
                data.cli_res_name = changeValue ? "打开书架推荐" : "关闭书架推荐";
                Util.clickEvent(data);

            }
        }
        return true;
    }

    /**
     * Returns true in every case, marking the click as handled.
     */
    public boolean handlePreferenceClick(Preference preference) {
        if (!clickEnabled) {
            return true;
        }
        if (protectEyesPref == preference) {
            BEvent.event("mu050801");
            Intent intent = new Intent(getActivity(), ActivitySettingProtectEyes.class);
            // A negative request code means no result comes back. The new protect-eyes state
            // reaches the summary through refreshPreferenceStates on resume.
            getActivity().startActivityForResult(intent, -1);
            Util.overridePendingTransition(getActivity(), R.anim.push_left_in, R.anim.push_left_out);

        } else if (autoBuyPref == preference) {
            openAutoBuySetting();

        } else if (readProgressStylePref == preference) {
            openReadProgressStyle();
        }
        return true;
    }

    @Override
    public void assembleToolbar() {
        toolbar.setTitle(R.string.setting);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 28672 that comes back not OK or without data skips the refresh. Every other
        // result re-reads all rows.
        if (requestCode == 28672) {
            if (resultCode != Activity.RESULT_OK || data == null) {
                clickEnabled = true;
                return;
            }
        }

        refreshPreferenceStates();
    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: the XML is inflated before bindPreferences, and the fields are bound
        // before refreshPreferenceStates and bindPreferenceListeners use them.
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.setting_txt);
        presenter = new SettingPresenter(this);
        setPresenter(presenter);

        Bundle b = getArguments();
        if (b != null) {
            bookId = b.getString("setting_book_id");
            bookName = b.getString("setting_book_name");
        }

        bindPreferences();
        refreshPreferenceStates();
        bindPreferenceListeners();

        configChanger = new ConfigChanger();

        // Stores the screen direction, language and vertical layout as they are when the screen
        // opens, writing them to SPHelperTemp under these keys.
        int ContextIntConfig = ConfigMgr.getInstance().getReadConfig().mScreenDirection;
        boolean fantiChangeValue = ConfigMgr.getInstance().getReadConfig().mLanguage;
        boolean VerticalChangeValue = ConfigMgr.getInstance().getReadConfig().mIsVLayout;

        SPHelperTemp.getInstance().setInt("ScreenDirectionChangeOnActivityResult",
                ContextIntConfig);
        SPHelperTemp.getInstance().setBoolean("FanTiChangeOnActivityResult", fantiChangeValue);
        SPHelperTemp.getInstance().setBoolean("isVLayoutChangeOnActivityResult", VerticalChangeValue);

    }


    @Override
    public void onResume() {
        super.onResume();
        refreshPreferenceStates();
        // While the recommend row is on the screen, the server state is fetched on every resume,
        // showing the loading dialog until the answer or a failure arrives.
        requestRecommendState();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Uploading on stop sends one request with the final switch state, however many times it
        // was flipped while the screen was shown.
        uploadRecommendState();
    }


    public void hideImmersiveIfUnsupported() {
        // Devices that can't go immersive lose the row.
        if (!DeviceInfor.isCanImmersive(APP.getAppContext())) {
            removePreferenceById(R.string.setting_key_setting_show_immersive);
        }
    }

    public boolean isSimpleMode() {
        // Returns true in this class. That decides the row removals in bindPreferences and the
        // unit part of the progress-style summary.
        return true;
    }


    /**
     * Appends a new switch at the end of the screen with the given key, title and listener, and
     * returns it so the caller can keep it.
     */
    public PreferenceSwitch addSwitchPreference(String key, String title, Preference.OnPreferenceChangeListener listener) {
        PreferenceSwitch switchPreference = new PreferenceSwitch(getActivity());
        switchPreference.setKey(key);
        switchPreference.setTitle(title);
        getPreferenceScreen().addPreference(switchPreference);
        switchPreference.setOnPreferenceChangeListener(listener);
        return switchPreference;
    }

    /**
     * Each report method sends one click event for the in-reader settings panel. They share the
     * same page and block data around a single more_set block and differ only in cli_res_type and
     * cli_res_name. fastjson turns the bean into a JSONObject. Any Throwable is only logged, so a
     * reporting failure never breaks the toggle that called it.
     */
    public void reportBookSideEvent() {
        EventMapData data = new EventMapData();
        data.page_type = "reading";
        data.page_key = bookId;
        data.page_name = bookName;
        data.cli_res_type = "book_side";
        data.cli_res_name = "书边效果";
        data.block_type = "setpanel";
        data.block_name = "设置面板";

        List<ExposeBlock> blocks = new ArrayList<>();
        ExposeBlock block = new ExposeBlock();
        block.id = "";
        block.name = "更多设置";
        block.type = "more_set";
        block.pos = "";
        block.res = new ArrayList<>();

        blocks.add(block);

        data.blocks = blocks;

        try {
            com.alibaba.fastjson.JSONObject jsonObject = (com.alibaba.fastjson.JSONObject) JSON.toJSON(data);
            if (jsonObject != null) {
                PluginRely.clickEventNoRealtime(jsonObject.toString());
            }
        } catch (Throwable t) {
            LOG.e(t);
        }
    }

    /**
     * Sent after the traditional-characters switch changes; same shape as reportBookSideEvent.
     */
    public void reportComplexTypefaceEvent() {
        EventMapData data = new EventMapData();
        data.page_type = "reading";
        data.page_key = bookId;
        data.page_name = bookName;
        data.cli_res_type = "complex";
        data.cli_res_name = "繁体字";
        data.block_type = "setpanel";
        data.block_name = "设置面板";

        List<ExposeBlock> blocks = new ArrayList<>();
        ExposeBlock block = new ExposeBlock();
        block.id = "";
        block.name = "更多设置";
        block.type = "more_set";
        block.pos = "";
        block.res = new ArrayList<>();

        blocks.add(block);

        data.blocks = blocks;
        try {
            com.alibaba.fastjson.JSONObject jsonObject = (com.alibaba.fastjson.JSONObject) JSON.toJSON(data);
            if (jsonObject != null) {
                PluginRely.clickEventNoRealtime(jsonObject.toString());
            }
        } catch (Throwable t) {
            LOG.e(t);
        }
    }

    /**
     * Sent after the EPUB font switch changes; same shape as reportBookSideEvent.
     */
    public void reportBothTypefaceEvent() {
        EventMapData data = new EventMapData();
        data.page_type = "reading";
        data.page_key = bookId;
        data.page_name = bookName;
        data.cli_res_type = "both_typeface";
        data.cli_res_name = "精装书支持字体生效";
        data.block_type = "setpanel";
        data.block_name = "设置面板";

        List<ExposeBlock> blocks = new ArrayList<>();
        ExposeBlock block = new ExposeBlock();
        block.id = "";
        block.name = "更多设置";
        block.type = "more_set";
        block.pos = "";
        block.res = new ArrayList<>();

        blocks.add(block);

        data.blocks = blocks;
        try {
            com.alibaba.fastjson.JSONObject jsonObject = (com.alibaba.fastjson.JSONObject) JSON.toJSON(data);
            if (jsonObject != null) {
                PluginRely.clickEventNoRealtime(jsonObject.toString());
            }
        } catch (Throwable t) {
            LOG.e(t);
        }
    }

    /**
     * Sent after the landscape switch changes, which happens only for books that are not free.
     */
    public void reportLandscapeEvent() {
        EventMapData data = new EventMapData();
        data.page_type = "reading";
        data.page_key = bookId;
        data.page_name = bookName;
        data.cli_res_type = "landscape";
        data.cli_res_name = "横屏";
        data.block_type = "setpanel";
        data.block_name = "设置面板";

        List<ExposeBlock> blocks = new ArrayList<>();
        ExposeBlock block = new ExposeBlock();
        block.id = "";
        block.name = "更多设置";
        block.type = "more_set";
        block.pos = "";
        block.res = new ArrayList<>();

        blocks.add(block);

        data.blocks = blocks;
        try {
            com.alibaba.fastjson.JSONObject jsonObject = (com.alibaba.fastjson.JSONObject) JSON.toJSON(data);
            if (jsonObject != null) {
                PluginRely.clickEventNoRealtime(jsonObject.toString());
            }
        } catch (Throwable t) {
            LOG.e(t);
        }
    }

    /**
     * Sent after the two-page switch changes, after the hScreenTurning event and the config
     * update.
     */
    public void reportLandscapeTurnEvent() {
        EventMapData data = new EventMapData();
        data.page_type = "reading";
        data.page_key = bookId;
        data.page_name = bookName;
        data.cli_res_type = "landscape_turn";
        data.cli_res_name = "横屏双翻页";
        data.block_type = "setpanel";
        data.block_name = "设置面板";

        List<ExposeBlock> blocks = new ArrayList<>();
        ExposeBlock block = new ExposeBlock();
        block.id = "";
        block.name = "更多设置";
        block.type = "more_set";
        block.pos = "";
        block.res = new ArrayList<>();

        blocks.add(block);

        data.blocks = blocks;
        try {
            com.alibaba.fastjson.JSONObject jsonObject = (com.alibaba.fastjson.JSONObject) JSON.toJSON(data);
            if (jsonObject != null) {
                PluginRely.clickEventNoRealtime(jsonObject.toString());
            }
        } catch (Throwable t) {
            LOG.e(t);
        }
    }

    /**
     * Sent after the vertical-layout switch changes, which happens only for books that are not
     * free.
     */
    public void reportVerticalEvent() {
        EventMapData data = new EventMapData();
        data.page_type = "reading";
        data.page_key = bookId;
        data.page_name = bookName;
        data.cli_res_type = "vertical";
        data.cli_res_name = "竖排版";
        data.block_type = "setpanel";
        data.block_name = "设置面板";

        List<ExposeBlock> blocks = new ArrayList<>();
        ExposeBlock block = new ExposeBlock();
        block.id = "";
        block.name = "更多设置";
        block.type = "more_set";
        block.pos = "";
        block.res = new ArrayList<>();

        blocks.add(block);

        data.blocks = blocks;
        try {
            com.alibaba.fastjson.JSONObject jsonObject = (com.alibaba.fastjson.JSONObject) JSON.toJSON(data);
            if (jsonObject != null) {
                PluginRely.clickEventNoRealtime(jsonObject.toString());
            }
        } catch (Throwable t) {
            LOG.e(t);
        }
    }
}
