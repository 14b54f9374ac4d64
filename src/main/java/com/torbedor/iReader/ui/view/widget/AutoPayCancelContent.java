package com.torbedor.iReader.ui.view.widget;
// SKELETON
public class AutoPayCancelContent extends android.widget.FrameLayout { public AutoPayCancelContent(android.content.Context c){super(c);} public AutoPayCancelContent(android.content.Context c, android.util.AttributeSet a){super(c,a);} }
