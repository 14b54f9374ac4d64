package com.torbedor.iReader.ui.view.widget;
// SKELETON
public class FreeModeTransitionView extends android.view.View { public FreeModeTransitionView(android.content.Context c){super(c);} public FreeModeTransitionView(android.content.Context c, android.util.AttributeSet a){super(c,a);} }
