package app.core;

public class LayoutConfigLoader {
}
