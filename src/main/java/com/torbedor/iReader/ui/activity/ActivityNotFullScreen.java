package com.torbedor.iReader.ui.activity;
// SKELETON
public class ActivityNotFullScreen extends android.support.v4.app.FragmentActivity {}
