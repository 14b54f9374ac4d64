package app.core;

public class AdPageHelper {
}
