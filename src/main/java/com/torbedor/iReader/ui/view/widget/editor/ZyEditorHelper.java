package com.torbedor.iReader.ui.view.widget.editor;
// SKELETON
public class ZyEditorHelper {}
