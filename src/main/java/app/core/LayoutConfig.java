package app.core;

public class LayoutConfig {
}
