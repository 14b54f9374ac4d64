package app.core;
// SKELETON
public interface TabItem {}
