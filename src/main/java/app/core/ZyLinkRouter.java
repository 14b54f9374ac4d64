package app.core;

public class ZyLinkRouter {
}
