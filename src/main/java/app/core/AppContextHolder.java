package app.core;

public class AppContextHolder {
}
