package app.core;
// SKELETON
public class OnSortClickListener {}
