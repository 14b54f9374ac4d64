package app.core;

public class NocketManager {
}
