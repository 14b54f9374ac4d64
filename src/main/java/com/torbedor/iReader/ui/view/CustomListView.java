package com.torbedor.iReader.ui.view;
// SKELETON
public class CustomListView extends android.widget.ListView { public CustomListView(android.content.Context c){super(c);} public CustomListView(android.content.Context c, android.util.AttributeSet a){super(c,a);} }
