package com.torbedor.iReader.ui.activity;
// SKELETON
public class ActivityAbout extends android.support.v4.app.FragmentActivity {}
