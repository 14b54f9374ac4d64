package app.core;

public class RecycleBookWindow {
}
