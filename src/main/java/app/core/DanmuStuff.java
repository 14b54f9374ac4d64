package app.core;

public class DanmuStuff {
}
