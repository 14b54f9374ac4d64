package app.core;

public class BaseTask {
}
