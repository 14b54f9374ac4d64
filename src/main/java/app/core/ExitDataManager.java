package app.core;

public class ExitDataManager {
}
