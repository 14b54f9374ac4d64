package com.torbedor.iReader.ui.view;
// SKELETON
public class AutoPayDialogContent extends android.widget.FrameLayout { public AutoPayDialogContent(android.content.Context c){super(c);} public AutoPayDialogContent(android.content.Context c, android.util.AttributeSet a){super(c,a);} }
