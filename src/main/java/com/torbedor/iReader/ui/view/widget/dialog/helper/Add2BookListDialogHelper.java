package com.torbedor.iReader.ui.view.widget.dialog.helper;
// SKELETON
public class Add2BookListDialogHelper {}
