package app.core;

public class AnalyticsParams {
}
