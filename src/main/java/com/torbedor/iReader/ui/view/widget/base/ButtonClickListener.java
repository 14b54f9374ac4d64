package com.torbedor.iReader.ui.view.widget.base;
// SKELETON
public class ButtonClickListener {}
