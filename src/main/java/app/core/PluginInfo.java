package app.core;

public class PluginInfo {
}
