package app.core;

public class CountBadgeDrawable {
}
