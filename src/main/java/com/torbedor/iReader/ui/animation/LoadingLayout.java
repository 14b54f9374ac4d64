package com.torbedor.iReader.ui.animation;
// SKELETON
public class LoadingLayout extends android.widget.FrameLayout { public LoadingLayout(android.content.Context c){super(c);} public LoadingLayout(android.content.Context c, android.util.AttributeSet a){super(c,a);} }
