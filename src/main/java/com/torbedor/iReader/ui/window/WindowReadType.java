package com.torbedor.iReader.ui.window;
// SKELETON
public class WindowReadType extends com.torbedor.iReader.ui.window.WindowBase { public WindowReadType(android.content.Context c){super(c);} }
