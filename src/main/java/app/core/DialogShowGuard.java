package app.core;
// SKELETON
public class DialogShowGuard {}
