package app.core;
// SKELETON
public class MessageRedPoint {}
