package com.torbedor.iReader.ui.window;
// SKELETON
public class WindowCartoonRead extends com.torbedor.iReader.ui.window.WindowBase { public WindowCartoonRead(android.content.Context c){super(c);} }
