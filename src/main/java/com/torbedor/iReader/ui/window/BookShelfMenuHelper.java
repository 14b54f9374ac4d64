package com.torbedor.iReader.ui.window;
// SKELETON
public class BookShelfMenuHelper {}
