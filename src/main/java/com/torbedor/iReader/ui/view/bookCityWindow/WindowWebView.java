package com.torbedor.iReader.ui.view.bookCityWindow;
// SKELETON
public class WindowWebView extends android.webkit.WebView { public WindowWebView(android.content.Context c){super(c);} public WindowWebView(android.content.Context c, android.util.AttributeSet a){super(c,a);} }
