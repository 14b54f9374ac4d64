package app.core;
// SKELETON
public class CoverDrawable {}
