package app.core;

public class BrowserUtil {
}
