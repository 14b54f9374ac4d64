package app.core;

public class ReportHelper {
}
