package app.core;

public class DanmuStuffConfig {
}
