package app.core;

public class CustomSummary {
}
