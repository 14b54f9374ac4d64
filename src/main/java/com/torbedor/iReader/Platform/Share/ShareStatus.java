package com.torbedor.iReader.Platform.Share;

import android.text.TextUtils;

import com.torbedor.iReader.app.APP;

/**
 * The usual answer to a share: its message is shown, and the result is kept as the shared status.
 */
public class ShareStatus implements IShareStatus {
    /** A book shelf "more books" share goes without the edit page. */
    public boolean bookShelfMoreBookHideEdit;
    /** A timeline share of WeChat that is treated apart (no edit page, success counted at once). */
    public boolean isWxFriendSpecial;

    public void setBookShelfMoreBookHideEdit(boolean hideEdit) {
        bookShelfMoreBookHideEdit = hideEdit;
    }

    public void setIsWxFriendSpecial(boolean special) {
        isWxFriendSpecial = special;
    }

    @Override
    public void onShareStatus(MessageReq req, int status, String msg) {
        Share.getInstance().setSharedStatus(status);
        if (!TextUtils.isEmpty(msg)) {
            APP.showToast(msg);
        }
    }
}
