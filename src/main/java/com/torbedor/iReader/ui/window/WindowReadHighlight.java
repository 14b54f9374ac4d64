package com.torbedor.iReader.ui.window;
// SKELETON
public class WindowReadHighlight extends com.torbedor.iReader.ui.window.WindowBase { public WindowReadHighlight(android.content.Context c){super(c);} }
