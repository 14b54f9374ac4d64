package com.torbedor.iReader.ui.view.widget;
// SKELETON
public class AutoPayDialogItem {}
