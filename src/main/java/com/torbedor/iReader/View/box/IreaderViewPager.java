package com.torbedor.iReader.View.box;
// SKELETON
public class IreaderViewPager extends android.support.v4.view.ViewPager { public IreaderViewPager(android.content.Context c){super(c);} public IreaderViewPager(android.content.Context c, android.util.AttributeSet a){super(c,a);} }
