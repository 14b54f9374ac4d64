package com.torbedor.iReader.ui.extension.view;
// SKELETON
public class LineSwitchHLinearLayout extends android.widget.CompoundButton { public LineSwitchHLinearLayout(android.content.Context c){super(c);} public LineSwitchHLinearLayout(android.content.Context c, android.util.AttributeSet a){super(c,a);} }
