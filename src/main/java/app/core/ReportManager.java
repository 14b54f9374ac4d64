package app.core;

public class ReportManager {
}
