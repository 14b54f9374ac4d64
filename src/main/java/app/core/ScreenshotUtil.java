package app.core;

public class ScreenshotUtil {
}
