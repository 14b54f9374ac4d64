package app.core;
// SKELETON
public class LoginTracker {}
