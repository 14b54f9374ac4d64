package com.torbedor.iReader.ui.view.widget;
// SKELETON
public class BSCircleTagTextView extends android.widget.TextView { public BSCircleTagTextView(android.content.Context c){super(c);} public BSCircleTagTextView(android.content.Context c, android.util.AttributeSet a){super(c,a);} }
