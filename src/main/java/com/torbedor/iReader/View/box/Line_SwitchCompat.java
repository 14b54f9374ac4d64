package com.torbedor.iReader.View.box;
// SKELETON
public class Line_SwitchCompat extends android.widget.CompoundButton { public Line_SwitchCompat(android.content.Context c){super(c);} public Line_SwitchCompat(android.content.Context c, android.util.AttributeSet a){super(c,a);} }
