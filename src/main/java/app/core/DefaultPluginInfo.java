package app.core;

public class DefaultPluginInfo {
}
