package com.torbedor.iReader.widget;
// SKELETON
public class BottomNavigationLayout extends android.widget.FrameLayout { public BottomNavigationLayout(android.content.Context c){super(c);} public BottomNavigationLayout(android.content.Context c, android.util.AttributeSet a){super(c,a);} }
