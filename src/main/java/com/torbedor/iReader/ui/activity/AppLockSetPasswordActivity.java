package com.torbedor.iReader.ui.activity;
// SKELETON
public class AppLockSetPasswordActivity extends android.support.v4.app.FragmentActivity {}
