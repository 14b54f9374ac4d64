package app.core;

public class AppKeyProvider {
}
