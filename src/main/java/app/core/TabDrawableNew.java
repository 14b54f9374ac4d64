package app.core;
// SKELETON
public class TabDrawableNew {}
