package app.core;

public class DanmuStuffConfig {
    public static int spacing;
}
