package app.core;

public class StartViewVisibleListener {
}
