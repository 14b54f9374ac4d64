package app.core;
// SKELETON
public class SettingsState {}
