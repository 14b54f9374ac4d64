package app.core;

public class DiffPluginBase {
}
