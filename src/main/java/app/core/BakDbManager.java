package app.core;

public class BakDbManager {
}
