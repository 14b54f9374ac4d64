package com.torbedor.iReader.ui.extension.view;
// SKELETON
public class MaterialProgressBar extends android.view.View { public MaterialProgressBar(android.content.Context c){super(c);} public MaterialProgressBar(android.content.Context c, android.util.AttributeSet a){super(c,a);} }
