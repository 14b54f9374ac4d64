package com.torbedor.iReader.ui.activity;
// SKELETON
public class PermissionActivity extends android.support.v4.app.FragmentActivity {}
