package app.core;

public class ReadAdManager {
}
