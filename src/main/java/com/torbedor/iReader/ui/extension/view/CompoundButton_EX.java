package com.torbedor.iReader.ui.extension.view;
// SKELETON
public class CompoundButton_EX extends android.widget.CompoundButton { public CompoundButton_EX(android.content.Context c){super(c);} public CompoundButton_EX(android.content.Context c, android.util.AttributeSet a){super(c,a);} }
