package com.torbedor.iReader.globalDialog;
// SKELETON
public class FloatViewCloseListener {}
