package com.torbedor.iReader.ui.activity;
// SKELETON
public class AppLockActivity extends android.support.v4.app.FragmentActivity {}
