package com.torbedor.iReader.ui.view.widget.slidingBar;
// SKELETON
public class IndicatorStyle {}
