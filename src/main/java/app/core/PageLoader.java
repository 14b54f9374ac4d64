package app.core;

public class PageLoader {
}
