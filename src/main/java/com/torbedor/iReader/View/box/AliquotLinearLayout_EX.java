package com.torbedor.iReader.View.box;
// SKELETON
public class AliquotLinearLayout_EX extends android.widget.FrameLayout { public AliquotLinearLayout_EX(android.content.Context c){super(c);} public AliquotLinearLayout_EX(android.content.Context c, android.util.AttributeSet a){super(c,a);} }
