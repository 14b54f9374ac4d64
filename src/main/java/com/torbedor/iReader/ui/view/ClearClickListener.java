package com.torbedor.iReader.ui.view;
// SKELETON
public class ClearClickListener {}
