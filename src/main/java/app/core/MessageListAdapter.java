package app.core;
// SKELETON
public class MessageListAdapter {}
