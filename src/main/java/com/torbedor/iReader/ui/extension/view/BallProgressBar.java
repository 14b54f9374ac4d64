package com.torbedor.iReader.ui.extension.view;
// SKELETON
public class BallProgressBar extends android.view.View { public BallProgressBar(android.content.Context c){super(c);} public BallProgressBar(android.content.Context c, android.util.AttributeSet a){super(c,a);} }
