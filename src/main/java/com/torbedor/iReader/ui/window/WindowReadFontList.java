package com.torbedor.iReader.ui.window;
// SKELETON
public class WindowReadFontList extends com.torbedor.iReader.ui.window.WindowBase { public WindowReadFontList(android.content.Context c){super(c);} }
