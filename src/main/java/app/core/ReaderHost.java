package app.core;
// SKELETON
public class ReaderHost {}
