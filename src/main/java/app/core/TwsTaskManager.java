package app.core;

public class TwsTaskManager {
}
