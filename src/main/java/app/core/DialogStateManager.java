package app.core;
// SKELETON
public class DialogStateManager {}
