package app.core;

public class DataSourceManager {
}
