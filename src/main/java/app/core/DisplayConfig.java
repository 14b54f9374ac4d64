package app.core;
// SKELETON
public class DisplayConfig {}
