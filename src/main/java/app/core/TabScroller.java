package app.core;
// SKELETON
public class TabScroller {}
