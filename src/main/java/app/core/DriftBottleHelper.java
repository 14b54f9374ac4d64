package app.core;

public class DriftBottleHelper {
}
