package app.core;

public class TaskWrapper {
}
