package app.core;
// SKELETON
public class TabDrawableFind {}
