package com.torbedor.iReader.ui.window;
// SKELETON
public class WindowReadSearch extends com.torbedor.iReader.ui.window.WindowBase { public WindowReadSearch(android.content.Context c){super(c);} }
