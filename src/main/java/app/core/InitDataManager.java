package app.core;

public class InitDataManager {
}
