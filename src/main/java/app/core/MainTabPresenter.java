package app.core;
// SKELETON
public class MainTabPresenter {}
