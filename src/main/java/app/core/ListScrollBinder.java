package app.core;
// SKELETON
public class ListScrollBinder {}
