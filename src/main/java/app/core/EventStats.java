package app.core;
// SKELETON
public class EventStats {}
