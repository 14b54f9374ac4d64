package app.core;
// SKELETON
public class ThemeHelper {}
