package app.core;
// SKELETON
public class PageDialogChecker {}
