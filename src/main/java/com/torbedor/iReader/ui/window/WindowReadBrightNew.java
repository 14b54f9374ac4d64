package com.torbedor.iReader.ui.window;
// SKELETON
public class WindowReadBrightNew extends com.torbedor.iReader.ui.window.WindowBase { public WindowReadBrightNew(android.content.Context c){super(c);} }
