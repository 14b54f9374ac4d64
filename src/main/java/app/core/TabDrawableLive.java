package app.core;
// SKELETON
public class TabDrawableLive {}
