package com.torbedor.iReader.ui.view.widget;
// SKELETON
public class MainTabItemView extends android.view.View { public MainTabItemView(android.content.Context c){super(c);} public MainTabItemView(android.content.Context c, android.util.AttributeSet a){super(c,a);} }
