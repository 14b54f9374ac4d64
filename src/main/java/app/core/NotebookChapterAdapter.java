package app.core;
// SKELETON
public class NotebookChapterAdapter {}
