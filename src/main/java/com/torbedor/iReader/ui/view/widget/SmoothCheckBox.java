package com.torbedor.iReader.ui.view.widget;
// SKELETON
public class SmoothCheckBox extends android.widget.CompoundButton { public SmoothCheckBox(android.content.Context c){super(c);} public SmoothCheckBox(android.content.Context c, android.util.AttributeSet a){super(c,a);} }
