package com.torbedor.iReader.ui.view;
// SKELETON
public class VIPBookToastView extends android.view.View { public VIPBookToastView(android.content.Context c){super(c);} public VIPBookToastView(android.content.Context c, android.util.AttributeSet a){super(c,a);} }
