package com.torbedor.iReader.ui.extension.view;
// SKELETON
public class OpenBookView extends android.view.View { public OpenBookView(android.content.Context c){super(c);} public OpenBookView(android.content.Context c, android.util.AttributeSet a){super(c,a);} }
