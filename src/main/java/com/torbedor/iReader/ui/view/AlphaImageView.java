package com.torbedor.iReader.ui.view;
// SKELETON
public class AlphaImageView extends android.widget.ImageView { public AlphaImageView(android.content.Context c){super(c);} public AlphaImageView(android.content.Context c, android.util.AttributeSet a){super(c,a);} }
