package app.core;

public class PageTurnHelper {
}
