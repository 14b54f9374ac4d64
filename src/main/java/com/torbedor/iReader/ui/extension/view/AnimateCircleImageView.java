package com.torbedor.iReader.ui.extension.view;
// SKELETON
public class AnimateCircleImageView extends android.widget.ImageView { public AnimateCircleImageView(android.content.Context c){super(c);} public AnimateCircleImageView(android.content.Context c, android.util.AttributeSet a){super(c,a);} }
