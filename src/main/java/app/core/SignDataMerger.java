package app.core;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.sign.SignData;

/**
 * Completes fresh sign-in data with the cached button fields it lacks, so the button keeps its
 * last text, link and icon.
 */
public class SignDataMerger {
    private static final SignDataMerger sInstance = new SignDataMerger();

    public static SignDataMerger getInstance() {
        return sInstance;
    }

    public SignData merge(SignData data) {
        if (data == null) {
            return null;
        }
        if (TextUtils.isEmpty(data.buttonText)) {
            data.buttonText = SPHelper.getInstance().getString("KEY_SIGN_BUTTON_TXT", "");
        }
        if (TextUtils.isEmpty(data.buttonUrl)) {
            data.buttonUrl = SPHelper.getInstance().getString("KEY_SIGN_BUTTON_URL", "");
        }
        if (TextUtils.isEmpty(data.buttonIconUrl)) {
            data.buttonIconUrl = SPHelper.getInstance().getString("KEY_SIGN_BUTTON_ICON_URL", "");
        }
        return data;
    }
}
