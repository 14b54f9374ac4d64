package com.torbedor.iReader.ui.extension.view;
// SKELETON
public class ImageView_TH extends android.widget.ImageView { public ImageView_TH(android.content.Context c){super(c);} public ImageView_TH(android.content.Context c, android.util.AttributeSet a){super(c,a);} }
