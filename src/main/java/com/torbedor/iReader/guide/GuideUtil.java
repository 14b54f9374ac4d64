package com.torbedor.iReader.guide;
// SKELETON
public class GuideUtil {}
