package app.core;
// SKELETON
public class MineTabHelper {}
