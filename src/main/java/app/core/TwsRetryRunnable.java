package app.core;

public class TwsRetryRunnable {
}
