package com.torbedor.iReader.ui.extension.view;
// SKELETON
public class ZYViewPager extends android.support.v4.view.ViewPager { public ZYViewPager(android.content.Context c){super(c);} public ZYViewPager(android.content.Context c, android.util.AttributeSet a){super(c,a);} }
