package com.torbedor.iReader.ui.view.widget;
// SKELETON
public class RoundImageView extends android.widget.ImageView { public RoundImageView(android.content.Context c){super(c);} public RoundImageView(android.content.Context c, android.util.AttributeSet a){super(c,a);} }
