package app.core;

public class BackgroundExecutor2 {
}
