package com.torbedor.iReader.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.idea.ActionObservable;

/**
 * Runs an action that needs a login: at once when the user is logged in, otherwise after the login
 * screen ends ("MSG_NOTIFIY_LOGIN_FINISH"), onFailure when it ends without a login.
 */
public class LoginHelper
{
    /** Held here because ActionManager keeps its receivers only weakly. */
    private static ActionObservable.ActionReceiver sPendingReceiver;

    public static void login(String source, final Runnable onSuccess, final Runnable onFailure, String title,
                             String phone, String tip, Bundle extras)
    {
        if (Account.getInstance().isLoggedIn())
        {
            if (onSuccess != null)
            {
                onSuccess.run();
            }
            return;
        }
        Activity activity = APP.getCurrActivity();
        if (activity == null)
        {
            if (onFailure != null)
            {
                onFailure.run();
            }
            return;
        }
        if (sPendingReceiver != null)
        {
            ActionManager.unregisterBroadcastReceiver(sPendingReceiver);
        }
        sPendingReceiver = new ActionObservable.ActionReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                if (sPendingReceiver != this)
                {
                    return;
                }
                sPendingReceiver = null;
                Runnable action = intent.getBooleanExtra("loginSuccess", false) ? onSuccess : onFailure;
                if (action != null)
                {
                    action.run();
                }
            }
        };
        ActionManager.registerBroadcastReceiver(sPendingReceiver, new IntentFilter("MSG_NOTIFIY_LOGIN_FINISH"));
        Intent intent = new Intent(activity, LoginActivity.class);
        if (extras != null)
        {
            intent.putExtras(extras);
        }
        intent.putExtra("LauncherBy", LauncherByType.OpenAuthor);
        intent.putExtra("source", source);
        intent.putExtra("title", title);
        intent.putExtra("LoginPhoneNum", phone);
        intent.putExtra("tip", tip);
        activity.startActivity(intent);
    }
}
