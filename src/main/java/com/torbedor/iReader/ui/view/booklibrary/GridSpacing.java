package com.torbedor.iReader.ui.view.booklibrary;
// SKELETON
public class GridSpacing {}
