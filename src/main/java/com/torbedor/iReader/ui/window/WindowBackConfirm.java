package com.torbedor.iReader.ui.window;
// SKELETON
public class WindowBackConfirm extends com.torbedor.iReader.ui.window.WindowBase { public WindowBackConfirm(android.content.Context c){super(c);} }
