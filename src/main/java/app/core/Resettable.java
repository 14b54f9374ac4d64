package app.core;
// SKELETON
public class Resettable {}
