package com.torbedor.iReader.account.Login.ui;

import android.os.Bundle;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.ui.fragment.LoginFragment;
import com.torbedor.iReader.ui.fragment.base.FragmentContainer;

/**
 * Hosts the login screen. The intent's extras ("LauncherBy", "LauncherFor", "data") become the
 * LoginFragment's arguments.
 */
public class LoginActivity extends ActivityBase
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        FragmentContainer mainContent = new FragmentContainer(this);
        setContentView(mainContent);
        getCoverFragmentManager().startFragment(LoginFragment.newInstance(getIntent().getExtras()), mainContent);
    }
}
