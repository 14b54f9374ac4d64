package app.core;

public class RefreshPolicy {
}
