package com.torbedor.iReader.ui.view.bookCityWindow;
// SKELETON
public class BlockedTouchListener {}
