package com.torbedor.iReader.ui.view.widget.editor.bean;
// SKELETON
public class EmotPackInfo {}
