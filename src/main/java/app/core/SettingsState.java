package app.core;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.ui.fragment.MainTabFragment;

import java.lang.ref.WeakReference;

/**
 * Remembers the main tabs across starts: which tab was left last and when the tabs were last
 * stopped.
 */
public class SettingsState {

    private static final SettingsState INSTANCE = new SettingsState();
    private WeakReference<MainTabFragment> mMainTab;

    public static SettingsState getInstance() {
        return INSTANCE;
    }

    public void setMainTabFragment(MainTabFragment fragment) {
        mMainTab = new WeakReference<MainTabFragment>(fragment);
    }

    public MainTabFragment getMainTabFragment() {
        return mMainTab == null ? null : mMainTab.get();
    }

    public void onTabSwitch(int fromTab, int toTab) {
        SPHelper.getInstance().setInt("main_tab_last", toTab);
    }

    public void onStop() {
        SPHelper.getInstance().setLong("main_tab_stop_time", System.currentTimeMillis());
    }
}
