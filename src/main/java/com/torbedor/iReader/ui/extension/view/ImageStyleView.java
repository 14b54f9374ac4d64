package com.torbedor.iReader.ui.extension.view;
// SKELETON
public class ImageStyleView extends android.widget.ImageView { public ImageStyleView(android.content.Context c){super(c);} public ImageStyleView(android.content.Context c, android.util.AttributeSet a){super(c,a);} }
