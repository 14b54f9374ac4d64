package com.torbedor.iReader.ui.view.widget.slidingBar;
// SKELETON
public class SlidingIndicator extends android.view.View { public SlidingIndicator(android.content.Context c){super(c);} public SlidingIndicator(android.content.Context c, android.util.AttributeSet a){super(c,a);} }
