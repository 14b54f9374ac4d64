package com.torbedor.iReader.widget;
// SKELETON
public class ShortCutReceiver {}
