package app.core;

public class BadgeStore {
}
