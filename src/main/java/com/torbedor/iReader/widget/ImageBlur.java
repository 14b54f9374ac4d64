package com.torbedor.iReader.widget;
// SKELETON
public class ImageBlur {}
