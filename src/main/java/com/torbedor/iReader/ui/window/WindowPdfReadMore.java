package com.torbedor.iReader.ui.window;
// SKELETON
public class WindowPdfReadMore extends com.torbedor.iReader.ui.window.WindowBase { public WindowPdfReadMore(android.content.Context c){super(c);} }
