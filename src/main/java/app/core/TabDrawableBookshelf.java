package app.core;
// SKELETON
public class TabDrawableBookshelf {}
