package app.core;
// SKELETON
public class ThemeInfo {}
