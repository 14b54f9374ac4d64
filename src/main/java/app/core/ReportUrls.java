package app.core;

public class ReportUrls {
}
