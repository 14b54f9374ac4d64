package com.torbedor.iReader.ui.window;
// SKELETON
public class WindowMenu_Bar extends com.torbedor.iReader.ui.window.WindowBase { public WindowMenu_Bar(android.content.Context c){super(c);} }
