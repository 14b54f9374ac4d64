package com.torbedor.iReader.ui.extension.view;
// SKELETON
public interface PinchImageView {}
