package com.torbedor.iReader.ui.extension.view;
// SKELETON
public class LoginViewPager extends android.support.v4.view.ViewPager { public LoginViewPager(android.content.Context c){super(c);} public LoginViewPager(android.content.Context c, android.util.AttributeSet a){super(c,a);} }
