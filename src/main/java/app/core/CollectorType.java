package app.core;

public class CollectorType {
}
