package app.core;
// SKELETON
public class FreeModeDialog {}
