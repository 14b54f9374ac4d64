package com.torbedor.iReader.guide;
// SKELETON
public class ImageViewSelector extends android.widget.ImageView { public ImageViewSelector(android.content.Context c){super(c);} public ImageViewSelector(android.content.Context c, android.util.AttributeSet a){super(c,a);} }
