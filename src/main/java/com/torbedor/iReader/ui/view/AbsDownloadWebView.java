package com.torbedor.iReader.ui.view;
// SKELETON
public class AbsDownloadWebView extends android.webkit.WebView { public AbsDownloadWebView(android.content.Context c){super(c);} public AbsDownloadWebView(android.content.Context c, android.util.AttributeSet a){super(c,a);} }
