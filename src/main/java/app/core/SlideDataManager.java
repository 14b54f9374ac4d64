package app.core;

public class SlideDataManager {
}
