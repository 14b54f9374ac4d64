package com.torbedor.iReader.ui.window;
// SKELETON
public class WindowAutoScroll extends com.torbedor.iReader.ui.window.WindowBase { public WindowAutoScroll(android.content.Context c){super(c);} }
