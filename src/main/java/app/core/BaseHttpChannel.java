package app.core;

/**
 * The base of the app's HTTP channels.
 */
public class BaseHttpChannel extends HttpTask {
}
