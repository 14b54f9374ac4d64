package com.torbedor.iReader.ui.view;
// SKELETON
public class EmptyView extends android.view.View { public EmptyView(android.content.Context c){super(c);} public EmptyView(android.content.Context c, android.util.AttributeSet a){super(c,a);} }
