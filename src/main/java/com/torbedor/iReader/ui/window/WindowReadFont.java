package com.torbedor.iReader.ui.window;
// SKELETON
public class WindowReadFont extends com.torbedor.iReader.ui.window.WindowBase { public WindowReadFont(android.content.Context c){super(c);} }
