package app.core;

public class BaseReadPage {
}
