package app.core;
// SKELETON
public class TabStatusHelper {}
