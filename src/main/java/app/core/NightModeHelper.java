package app.core;

public class NightModeHelper {
}
