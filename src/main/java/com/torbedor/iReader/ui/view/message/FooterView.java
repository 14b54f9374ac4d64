package com.torbedor.iReader.ui.view.message;
// SKELETON
public class FooterView extends android.view.View { public FooterView(android.content.Context c){super(c);} public FooterView(android.content.Context c, android.util.AttributeSet a){super(c,a);} }
