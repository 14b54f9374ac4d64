package com.torbedor.iReader.globalDialog.bean;
// SKELETON
public class GlobalDialogBean {}
