package com.torbedor.iReader.ui.extension.view.listener;
// SKELETON
public class ViewEventListener {}
