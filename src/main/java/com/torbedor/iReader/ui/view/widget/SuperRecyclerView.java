package com.torbedor.iReader.ui.view.widget;
// SKELETON
public class SuperRecyclerView extends android.support.v7.widget.RecyclerView { public SuperRecyclerView(android.content.Context c){super(c);} public SuperRecyclerView(android.content.Context c, android.util.AttributeSet a){super(c,a);} }
