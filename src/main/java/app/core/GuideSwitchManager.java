package app.core;

public class GuideSwitchManager {
}
