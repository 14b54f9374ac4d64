package com.torbedor.iReader.ui.extension.view;
// SKELETON
public class ThemeRelativeLayout extends android.widget.FrameLayout { public ThemeRelativeLayout(android.content.Context c){super(c);} public ThemeRelativeLayout(android.content.Context c, android.util.AttributeSet a){super(c,a);} }
