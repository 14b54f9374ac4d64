/*
 * Runs the settings screen for the eye-protection screen filter. It keeps the controls and the
 * read config from ConfigMgr in step. onCreate loads the preference XML, looks up the switch, the
 * three seek bars, the intro row and the recover row, binds this fragment as their listener, and
 * fills them from the config. Seek bar events write color, intensity or dim back to the config and
 * start ScreenFilterService while protection is on. A user drag while protection is off goes
 * through Util.changeProtectEyesMIUI, and the switch is re-read once that drag stops. The
 * pendingMiuiRestore flag carries that request from the progress event to the stop event.
 */
package com.torbedor.iReader.setting.ui;

import com.vellelor.iReaderFree.R;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.SwitchPreference;

import com.torbedor.iReader.Entrance.IntentLauncher;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.service.ScreenFilterService;
import com.torbedor.iReader.tools.Util;

public class FragmentSettingProtectEye extends AbsFragmentSetting implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener, PreferenceSeekBar.OnSeekListener
{
    long timestamp;
    PreferenceSwitch protectEyeSwitch;

    private PreferenceSeekBar colorSeekBar;
    private PreferenceSeekBar intensitySeekBar;
    private PreferenceSeekBar dimSeekBar;
    private Preference protectEyeIntroPref;
    PreferenceRightIcon recoverPref;
    /**
     * Set when a drag with protection off has asked the MIUI helper to turn protection on; cleared
     * at the next TYPE_STOP after the switch is re-read.
     */
    private boolean pendingMiuiRestore;
    /**
     * Looks up each preference by key from the XML loaded in onCreate. Only refreshSwitch
     * null-checks its field, so the other keys must exist or later refresh and bind calls fail.
     */
    private void initPreferences()
    {
        protectEyeIntroPref = findPreference(getString(R.string.pref_protect_eye_intro_key));
        protectEyeSwitch = (PreferenceSwitch) findPreference(getString(R.string.pref_protect_eye_switch_key));
        colorSeekBar = (PreferenceSeekBar) findPreference(getString(R.string.pref_protect_eye_color_seekbar));
        intensitySeekBar = (PreferenceSeekBar) findPreference(getString(R.string.pref_protect_eye_intensity_seekbar));
        dimSeekBar = (PreferenceSeekBar) findPreference(getString(R.string.pref_protect_eye_dim_seekbar));
        recoverPref = (PreferenceRightIcon) findPreference(getString(R.string.pref_protect_recover_key));

        recoverPref.setListener(new RecoverClickListener(this));
    }

    private void refreshAll()
    {
        refreshSwitch();
        refreshColor();
        refreshIntensity();
        refreshDim();
    }

    private void refreshSwitch()
    {
        boolean on = ConfigMgr.getInstance().getReadConfig().mProtectEyes;
        if (protectEyeSwitch != null)
        {
            protectEyeSwitch.setChecked(on);
        }
    }

    /**
     * Sets max before min; PreferenceSeekBar only computes range max-min on bind or when both are
     * known. Example: stored color 2000 gives an internal progress of 2000-1000 = 1000 out of a
     * range of 2500.
     */
    private void refreshColor()
    {
        colorSeekBar.setLabelText(getResources().getString(R.string.protect_eye_color));
        colorSeekBar.setMax(3500);
        colorSeekBar.setMin(1000);
        int color = ConfigMgr.getInstance().getReadConfig().mProtectEyesColor;
        colorSeekBar.setProgressWithOffset(color);
    }

    /**
     * Range 1..100. A stored intensity of 50 becomes internal progress 49, and it is reported back
     * as 1+49 = 50.
     */
    private void refreshIntensity()
    {
        intensitySeekBar.setLabelText(getResources().getString(R.string.protect_eye_intensity));
        intensitySeekBar.setMax(100);
        intensitySeekBar.setMin(1);
        int intensity = ConfigMgr.getInstance().getReadConfig().mProtectEyesIntensity;
        intensitySeekBar.setProgressWithOffset(intensity);
    }

    /**
     * Min is 0 here, so the internal progress equals the stored dim level, capped at 80.
     */
    private void refreshDim()
    {
        dimSeekBar.setLabelText(getResources().getString(R.string.protect_eye_filter));
        dimSeekBar.setMax(80);
        dimSeekBar.setMin(0);
        int level = ConfigMgr.getInstance().getReadConfig().mProtectEyesDim;
        dimSeekBar.setProgressWithOffset(level);
    }

    @Override
    public void setPresenter(Object object)
    {
    }

    /**
     * The progress argument already has min added back, so it is the real value (for example 2500
     * for the color bar, shown as "2500k"). TYPE_PROGRESS updates the label and may write the
     * config. TYPE_ZERO comes from a bind and only updates the label.
     */
    @Override
    public void onSeekBarChanged(Preference sender, int type, int progress, boolean fromUser)
    {
        if (sender == colorSeekBar)
        {
            if (type == PreferenceSeekBar.TYPE_PROGRESS)
            {
                colorSeekBar.setSuffix(progress + "k");
                // Programmatic changes such as setProgressWithOffset arrive with fromUser false.
                // While protection is off, these leave the config untouched; only a user drag
                // writes it.
                if (fromUser || ConfigMgr.getInstance().getReadConfig().mProtectEyes)
                {
                    ConfigMgr.getInstance().getReadConfig().changeProtectEyesColor(progress);
                }
            }
            else if (type == PreferenceSeekBar.TYPE_ZERO)
            {
                colorSeekBar.setSuffix(progress + "k");
            }
        }
        else if (sender == intensitySeekBar)
        {
            if (type == PreferenceSeekBar.TYPE_PROGRESS)
            {
                intensitySeekBar.setSuffix(progress + "%");
                if (fromUser || ConfigMgr.getInstance().getReadConfig().mProtectEyes)
                {
                    ConfigMgr.getInstance().getReadConfig().changeProtectEyesIntensity(progress);
                }
            }
            else if (type == PreferenceSeekBar.TYPE_ZERO)
            {
                intensitySeekBar.setSuffix(progress + "%");
            }
        }
        else if (sender == dimSeekBar)
        {
            if (type == PreferenceSeekBar.TYPE_PROGRESS)
            {
                dimSeekBar.setSuffix(progress + "%");
                if (fromUser || ConfigMgr.getInstance().getReadConfig().mProtectEyes)
                {
                    ConfigMgr.getInstance().getReadConfig().changeProtectEyesDim(progress);
                }
            }
            else if (type == PreferenceSeekBar.TYPE_ZERO)
            {
                dimSeekBar.setSuffix(progress + "%");
            }
        }
        // Runs after the per-bar handling for every progress event. With protection on, the
        // service is started so the filter picks up the new value. With it off and the user
        // dragging, the MIUI helper is asked to enable it and the switch refresh is deferred to
        // the stop event.
        if (type == PreferenceSeekBar.TYPE_PROGRESS)
        {
            if (ConfigMgr.getInstance().getReadConfig().mProtectEyes && type != PreferenceSeekBar.TYPE_ZERO)
            {
                if (!ConfigMgr.getInstance().getReadConfig().mProtectEyes)
                    ConfigMgr.getInstance().getReadConfig().changeProtectEyes(true);
                ScreenFilterService.start(APP.getAppContext());
            }
            else if (fromUser && type != PreferenceSeekBar.TYPE_ZERO)
            {
                Util.changeProtectEyesMIUI(true, new MiuiSuccessCallback(this), new MiuiFailCallback(this));
                pendingMiuiRestore = true;
            }
        }
        // PreferenceSeekBar sends TYPE_STOP when a drag ends. This re-reads mProtectEyes only if a
        // request was made during that drag.
        if (type == PreferenceSeekBar.TYPE_STOP && pendingMiuiRestore)
        {
            refreshSwitch();
            pendingMiuiRestore = false;
        }
    }

    /**
     * PreferenceSeekBar passes true while a finger is on the bar beyond its left margin. Activity
     * gestures are disabled for that time so the drag is not taken as a swipe.
     */
    @Override
    public void onGestureLockChanged(boolean locked)
    {
        ((ActivityBase) getActivity()).setGuestureEnable(!locked);
    }

    /**
     * Returns true for every preference, so each click is reported as handled. The recover branch
     * resets the config, then pushes the restored values into the bars. Each setProgressWithOffset
     * fires onProgressChanged with fromUser false, which writes the config again only when
     * protection is on.
     */
    protected boolean handleClick(Preference preference)
    {
        if (protectEyeIntroPref == preference)
        {
            IntentLauncher.openUrl(getActivity(), URL.EYES_PROTECT_INTRODUCTION_URL, false);
        }
        else if (recoverPref == preference)
        {
            ConfigMgr.getInstance().getReadConfig().recoveryProtectEyesSetting();

            int colorProgress = ConfigMgr.getInstance().getReadConfig().mProtectEyesColor;
            int intensityProgress = ConfigMgr.getInstance().getReadConfig().mProtectEyesIntensity;
            int dimProgress = ConfigMgr.getInstance().getReadConfig().mProtectEyesDim;
            colorSeekBar.setProgressWithOffset(colorProgress);
            intensitySeekBar.setProgressWithOffset(intensityProgress);
            dimSeekBar.setProgressWithOffset(dimProgress);
            if (ConfigMgr.getInstance().getReadConfig().mProtectEyes)
            {
                ScreenFilterService.start(getActivity());
            }

            ConfigMgr.getInstance().getReadConfig().changeProtectEyesPop(true);
        }
        return true;

    }

    /**
     * The new switch value goes to the MIUI helper. The content description is then chosen from
     * mProtectEyes read right after that call, not from newValue. Returning true lets the switch
     * keep the toggled state.
     */
    protected boolean handleSwitchChange(Preference protectEyePref, Object newValue)
    {
        Boolean isOn = (Boolean) newValue;

        if (protectEyeSwitch == protectEyePref)
        {
            Util.changeProtectEyesMIUI(isOn, new MiuiSuccessCallbackReverse(this), new MiuiFailCallbackReverse(this));
            if (ConfigMgr.getInstance().getReadConfig().mProtectEyes)
            {
                Util.setContentDesc(protectEyeSwitch, "eye_protect/on");
            }
            else
            {
                Util.setContentDesc(protectEyeSwitch, "eye_protect/off");
            }
        }
        return true;
    }

    /**
     * Must run after initPreferences, since each field it uses is set there.
     */
    protected void bindListeners()
    {
        protectEyeIntroPref.setOnPreferenceClickListener(this);
        protectEyeSwitch.setOnPreferenceChangeListener(this);
        recoverPref.setOnPreferenceClickListener(this);

        colorSeekBar.setListener(this);
        intensitySeekBar.setListener(this);
        dimSeekBar.setListener(this);
    }

    /**
     * Re-reads every control from the config on any activity result, whatever the request or
     * result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        refreshAll();
    }

    /**
     * The order matters: the XML must be loaded before the lookups, and listeners are bound before
     * refreshAll. That way the TYPE_ZERO and progress events from the refresh reach
     * onSeekBarChanged.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_protect_eyes);
        initPreferences();
        bindListeners();
        refreshAll();
    }

    /**
     * Only SwitchPreference changes are handled; returning false for any other preference rejects
     * its change.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue)
    {
        if (preference instanceof SwitchPreference)
        {
            return handleSwitchChange(preference, newValue);
        }
        return false;
    }

    @Override
    public boolean onPreferenceClick(Preference preference)
    {
        return handleClick(preference);
    }
}
