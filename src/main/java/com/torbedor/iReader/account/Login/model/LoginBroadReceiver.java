package com.torbedor.iReader.account.Login.model;

import android.content.Context;
import android.content.Intent;

import com.torbedor.iReader.idea.ActionObservable;

/**
 * Closes a login screen once the login is over ("MSG_NOTIFIY_LOGIN_FINISH"): with an animation
 * when the broadcast asks for it.
 */
public class LoginBroadReceiver extends ActionObservable.ActionReceiver {
    private final LoginFinishListener mListener;

    public LoginBroadReceiver(LoginFinishListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mListener == null || !"MSG_NOTIFIY_LOGIN_FINISH".equals(intent.getAction())) {
            return;
        }
        if (!intent.getBooleanExtra("loginSuccess", false)) {
            return;
        }
        if (intent.getBooleanExtra("needFinishAnimation", false)) {
            mListener.closeWithAnimation(true);
        } else {
            mListener.close(false);
        }
    }

    public interface LoginFinishListener {
        void close(boolean isAnimation);

        void closeWithAnimation(boolean isAnimation);
    }
}
