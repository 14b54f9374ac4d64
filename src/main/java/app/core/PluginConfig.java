package app.core;

public class PluginConfig {
}
