package app.core;

public class ShelfGuideState {
}
