package app.core;

public class ActivityStateManager {
}
