package com.torbedor.iReader.ui.view.widget.editor;
// SKELETON
public class ZyEditText extends android.widget.EditText { public ZyEditText(android.content.Context c){super(c);} public ZyEditText(android.content.Context c, android.util.AttributeSet a){super(c,a);} }
