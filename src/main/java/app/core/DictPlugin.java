package app.core;

public class DictPlugin {
}
