package com.torbedor.iReader.View.box;
// SKELETON
public class ABSPluginView extends android.view.View { public ABSPluginView(android.content.Context c){super(c);} public ABSPluginView(android.content.Context c, android.util.AttributeSet a){super(c,a);} }
