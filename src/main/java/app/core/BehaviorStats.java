package app.core;

public class BehaviorStats {
}
