package com.torbedor.iReader.ui.view;
// SKELETON
public class BookBrowserAudioLayout extends android.widget.FrameLayout { public BookBrowserAudioLayout(android.content.Context c){super(c);} public BookBrowserAudioLayout(android.content.Context c, android.util.AttributeSet a){super(c,a);} }
