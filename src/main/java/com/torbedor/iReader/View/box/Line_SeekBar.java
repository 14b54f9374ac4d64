package com.torbedor.iReader.View.box;
// SKELETON
public class Line_SeekBar extends android.widget.LinearLayout { public Line_SeekBar(android.content.Context c){super(c);} public Line_SeekBar(android.content.Context c, android.util.AttributeSet a){super(c,a);} }
