package app.core;

/**
 * A request that runs in the background and tells its listeners how it ended.
 */
public class HttpTask extends HttpEvent {
}
