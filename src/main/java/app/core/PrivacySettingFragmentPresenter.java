package app.core;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.setting.ui.PrivacySettingFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

/**
 * The privacy page's presenter: the account's privacy settings go through PrivacySettingPresenter
 * to the server; the personal recommendation switch is a setting of this device.
 */
public class PrivacySettingFragmentPresenter extends FragmentPresenter<PrivacySettingFragment> {
    public static final String KEY_PERSONAL_RECOMMEND = "sp_personal_recommand_status";

    private final PrivacySettingPresenter mPrivacy;

    public PrivacySettingFragmentPresenter(PrivacySettingFragment view) {
        super(view);
        mPrivacy = new PrivacySettingPresenter(this);
    }

    public void getPrivacyInfo() {
        mPrivacy.getPrivacyInfo();
    }

    /** kind 1 reading, 2 feed, 3 profile, 9 note wall; status "closed" or "open". */
    public void updatePrivacyStatus(int kind, String status) {
        mPrivacy.setPrivacyStatus(kind, status);
    }

    public void requestPersonalRecommendStatus(PrivacyRequestCallback callback) {
        callback.onSuccess(SPHelperTemp.getInstance().getBoolean(KEY_PERSONAL_RECOMMEND, true) ? "open" : "closed");
    }

    public void updatePersonalRecommendStatus(boolean recommend, PrivacyRequestCallback callback) {
        SPHelperTemp.getInstance().setBoolean(KEY_PERSONAL_RECOMMEND, recommend);
        callback.onSuccess(recommend ? "open" : "closed");
    }
}
