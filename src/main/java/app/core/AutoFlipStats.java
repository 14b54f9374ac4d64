package app.core;

public class AutoFlipStats {
}
