package app.core;
// SKELETON
public class LayoutInflateHelper {}
