package com.torbedor.iReader.ui.view.widget.editor;
// SKELETON
public class ZyEditorView extends android.view.View { public ZyEditorView(android.content.Context c){super(c);} public ZyEditorView(android.content.Context c, android.util.AttributeSet a){super(c,a);} }
