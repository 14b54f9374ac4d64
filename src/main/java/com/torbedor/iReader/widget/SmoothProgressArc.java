package com.torbedor.iReader.widget;
// SKELETON
public class SmoothProgressArc extends android.view.View { public SmoothProgressArc(android.content.Context c){super(c);} public SmoothProgressArc(android.content.Context c, android.util.AttributeSet a){super(c,a);} }
