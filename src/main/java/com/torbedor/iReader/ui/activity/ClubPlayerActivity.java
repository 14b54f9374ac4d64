package com.torbedor.iReader.ui.activity;
// SKELETON
public class ClubPlayerActivity extends android.support.v4.app.FragmentActivity {}
